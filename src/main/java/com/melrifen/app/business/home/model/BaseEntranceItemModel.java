/*
 * Renders one entrance tile: an icon loaded through Glide and a title whose text color follows an
 * optional theme color. bind copies graph, position and click listener into the holder and stores
 * the holder as the root view's tag, so one shared click listener can read from the view which
 * tile was tapped. unbind undoes each of these, so a recycled view keeps no old listener, tag,
 * image request or data.
 */
package com.melrifen.app.business.home.model;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.glide.GlideImageLoader;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.model.home.MultiGraph;
import com.melrifen.base.util.AndroidUtil;

public abstract class BaseEntranceItemModel extends EpoxyModelWithHolder<BaseEntranceItemModel.EntranceHolder> {
    /**
     * Nullable. A null graph, or one whose image URL is empty, makes bind hide the tile's views
     * instead of filling them.
     */
    @Nullable
    MultiGraph graph;
    /**
     * Passed to setTextColorWithFallback, with the gray4 resource color as the fallback.
     */
    String themeColor;
    int position;
    View.OnClickListener clickListener;

    @Override
    public void unbind(BaseEntranceItemModel.EntranceHolder holder) {
        // Clears the listener and tag set in bind, so a recycled root view cannot report a click
        // for this model.
        View rootView = holder.rootView;
        if (rootView != null) {
            rootView.setOnClickListener(null);
            rootView.setTag(null);
        }
        ImageView imageView = holder.imageView;
        if (imageView != null) {
            // Cancels the image request tied to this view before clearing the drawable.
            GlideImageLoader.clearRequest(imageView);
            imageView.setImageDrawable(null);
        }
        holder.graph = null;
    }

    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        // Four tiles per row. A total span count of 8 gives each tile 2 spans. Integer division
        // drops any remainder, so 10 also gives 2.
        return totalSpanCount / 4;
    }

    @Override
    public void bind(BaseEntranceItemModel.EntranceHolder holder) {
        if (graph == null || TextUtils.isEmpty(graph.getImg())) {
            // INVISIBLE rather than GONE keeps the tile's space in the row. No listener or tag is
            // set on this path.
            holder.imageView.setVisibility(View.INVISIBLE);
            holder.nameView.setVisibility(View.INVISIBLE);
            return;
        }
        // Visibility has to be restored because a recycled holder may have been hidden by the
        // branch above.
        holder.imageView.setVisibility(View.VISIBLE);
        holder.nameView.setVisibility(View.VISIBLE);

        holder.graph = graph;
        holder.position = position;
        holder.rootView.setOnClickListener(clickListener);
        // The tag lets the click listener, which all tiles share, find the tapped tile's graph and
        // position.
        holder.rootView.setTag(holder);

        // Requests a 40dp-square image, with the gray shape drawable as the fallback resource.
        GlideImageLoader.loadImage(holder.imageView,
                AndroidUtil.dpToPxSystem(40.0F), AndroidUtil.dpToPxSystem(40.0F),
                graph.getImg(), R.drawable.shape_bg_gray_no_corners2);

        holder.nameView.setText(graph.getTitle());
        AndroidUtil.setTextColorWithFallback(holder.nameView, themeColor,
                ResourceUtil.getColorRes(R.color.gray4));
    }

    public static class EntranceHolder extends EpoxyHolder {
        public View rootView;
        public ImageView imageView;
        public TextView nameView;
        public MultiGraph graph;
        public int position;

        @Override
        protected void bindView(View itemView) {
            rootView = itemView;
            imageView = (ImageView) itemView.findViewById(R.id.iv_entrance_img);
            nameView = (TextView) itemView.findViewById(R.id.tv_entrance_name);
        }
    }
}
