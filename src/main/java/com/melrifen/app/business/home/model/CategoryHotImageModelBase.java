/*
 * Binds a list of MultiGraph entries to a full-width Epoxy row of three ImageViews that the nested
 * holder looks up. bind loads each entry's image through the shared image loader with the model's
 * DisplayImageOptions, stores the entry's link URL as that view's tag, and then attaches one
 * shared click listener to all three images. Because the listener is shared, it can tell which
 * image was tapped by reading the view's tag. unbind undoes all of this, and subclasses fill
 * graphs, clickListener and imageOptions before binding.
 */
package com.melrifen.app.business.home.model;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.model.home.MultiGraph;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public abstract class CategoryHotImageModelBase extends EpoxyModelWithHolder<CategoryHotImageModelBase.CategoryHotImageHolder> {
    /**
     * When this is null or empty, bind clears all three images and returns before any listener is
     * attached.
     */
    @Nullable
    ArrayList<MultiGraph> graphs;
    View.OnClickListener clickListener;
    DisplayImageOptions imageOptions;

    @Override
    public void unbind(CategoryHotImageHolder holder) {
        // Clearing listeners, tags and drawables keeps a recycled view from showing old images or
        // firing old clicks.
        holder.image1.setOnClickListener(null);
        holder.image2.setOnClickListener(null);
        holder.image3.setOnClickListener(null);

        holder.image1.setTag(null);
        holder.image2.setTag(null);
        holder.image3.setTag(null);

        holder.image1.setImageDrawable(null);
        holder.image2.setImageDrawable(null);
        holder.image3.setImageDrawable(null);
    }

    @Override
    public void bind(CategoryHotImageHolder holder) {
        // This early return leaves tags and click listeners untouched, so after an unbind the row
        // has none.
        if (graphs == null || graphs.isEmpty()) {
            holder.image1.setImageDrawable(null);
            holder.image2.setImageDrawable(null);
            holder.image3.setImageDrawable(null);
            return;
        }
        // Caps the loop at five entries. For example, a list of 7 gives maxSize 5 and a list of 2
        // gives 2. Only positions 0 to 2 map to an ImageView, so entries at 3 and 4 fall into the
        // default branch and change nothing.
        int maxSize = graphs.size() < 5 ? graphs.size() : 5;

        // 刷新指定范围的数据
        for (int i = 0; i < maxSize; i++) {
            MultiGraph graph = graphs.get(i);
            // A null entry leaves its slot as it was, so that ImageView keeps whatever it showed
            // before.
            if (graph == null)
                continue;
            switch (i) {
                case 0:
                    if (null != holder.image1) {
                        ImageLoaderUtil.getInitializedLoader().displayImage(graph.getImg(),
                                holder.image1, imageOptions);
                        // The tag lets the shared clickListener find which entry's link belongs to
                        // the tapped image.
                        holder.image1.setTag(graph.getLinkUrl());
                    }
                    break;
                case 1:
                    if (null != holder.image2) {
                        ImageLoaderUtil.getInitializedLoader().displayImage(graph.getImg(),
                                holder.image2, imageOptions);
                        holder.image2.setTag(graph.getLinkUrl());
                    }
                    break;
                case 2:
                    if (null != holder.image3) {
                        ImageLoaderUtil.getInitializedLoader().displayImage(graph.getImg(),
                                holder.image3, imageOptions);
                        holder.image3.setTag(graph.getLinkUrl());
                    }
                    break;
                default:
                    break;
            }
        }

        // The listeners are set after the loop, so all three images get one even when fewer than
        // three entries were bound.
        holder.image1.setOnClickListener(clickListener);
        holder.image2.setOnClickListener(clickListener);
        holder.image3.setOnClickListener(clickListener);
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.layout_home_category_hot_image;
    }

    @Override
    public int getSpanSize(int spanCount, int position, int itemCount) {
        // Returning the full span count makes this row take the whole grid width.
        return spanCount;
    }

    public static class CategoryHotImageHolder extends EpoxyHolder {
        public ImageView image1;
        public ImageView image2;
        public ImageView image3;

        @Override
        protected void bindView(View rootView) {
            // These IDs come from layout_home_category_hot_image, the layout that getDefaultLayout
            // supplies for this model.
            image1 = (ImageView) rootView.findViewById(R.id.iv_img_1);
            image2 = (ImageView) rootView.findViewById(R.id.iv_img_2);
            image3 = (ImageView) rootView.findViewById(R.id.iv_img_3);
        }
    }
}
