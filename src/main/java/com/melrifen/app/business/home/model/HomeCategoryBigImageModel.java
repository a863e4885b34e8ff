/*
 * Shows one full-width image in the home category list. bind loads the image URL from the optional
 * top-image info into the holder's ImageView, stores the link URL as the view's tag and attaches
 * the click listener. unbind clears both, so a recycled holder shows nothing stale.
 */
package com.melrifen.app.business.home.model;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.model.home.HomeTopImgInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public abstract class HomeCategoryBigImageModel extends EpoxyModelWithHolder<HomeCategoryBigImageModel.BigImageHolder> {
    @Nullable
    HomeTopImgInfo topImgInfo;
    View.OnClickListener clickListener;
    DisplayImageOptions displayOptions;

    @Override
    public void unbind(HomeCategoryBigImageModel.BigImageHolder holder) {
        // Removes the listener and the image, so a reused view neither fires nor shows this item.
        holder.imageView.setOnClickListener(null);
        holder.imageView.setImageDrawable(null);
    }

    @Override
    public void bind(HomeCategoryBigImageModel.BigImageHolder holder) {
        // Without image info, the view is left blank and no click listener is attached.
        if (this.topImgInfo == null) {
            holder.imageView.setImageDrawable(null);
        } else {
            if (holder.imageView != null) {
                ImageLoaderUtil.getInitializedLoader().displayImage(this.topImgInfo.getImg(), holder.imageView, this.displayOptions);
                // The link URL travels as the view's tag, where a click listener that is handed
                // the view can read it.
                holder.imageView.setTag(this.topImgInfo.getLinkUrl());
            }

            holder.imageView.setOnClickListener(this.clickListener);
        }
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.layout_home_category_big_image;
    }

    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }

    public static class BigImageHolder extends EpoxyHolder {
        public ImageView imageView;

        @Override
        protected void bindView(View itemView) {
            this.imageView = (ImageView)itemView.findViewById(R.id.iv_home_category_big_image);
        }
    }
}
