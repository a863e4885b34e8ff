/*
 * Fills one full-width list row from the model's fields. bindHolder loads the cover image through
 * the shared image loader, sets the title and description text, and attaches both listeners to the
 * row view; unbindHolder detaches them. Each of a, b, c and d casts its argument to
 * CollectItemHolder and delegates to one of these two, so a holder of another type throws
 * ClassCastException. CollectItemHolder's view fields stay null until its bindView runs.
 */
package com.melrifen.app.business.my_collect.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.epoxy.EpoxyHolder;
import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.common.view.BaseViewHolder;
import com.melrifen.app.common.view.BaseHolderModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public abstract class CollectItemModel extends BaseHolderModel {

    @Nullable
    String courseId;
    @Nullable
    String coverUrl;
    @Nullable
    String titleText;
    @Nullable
    String descriptionText;

    DisplayImageOptions imageOptions;

    View.OnClickListener clickListener;
    View.OnLongClickListener longClickListener;

    @Override
    public void a(@NonNull Object viewHolder) {
        unbindHolder((CollectItemHolder) viewHolder);
    }

    @Override
    public void b(@NonNull Object viewHolder) {
        bindHolder((CollectItemHolder) viewHolder);
    }

    @Override
    public void c(@NonNull EpoxyHolder holder) {
        unbindHolder((CollectItemHolder) holder);
    }

    @Override
    public void d(@NonNull EpoxyHolder holder) {
        bindHolder((CollectItemHolder) holder);
    }

    public void bindHolder(@NonNull CollectItemHolder holder) {
        ImageLoaderHelper.getImageLoader().displayImage(this.coverUrl, holder.cover, imageOptions);
        holder.title.setText(titleText);
        holder.description.setText(descriptionText);

        holder.view.setOnClickListener(clickListener);
        holder.view.setOnLongClickListener(longClickListener);
    }

    public void unbindHolder(@NonNull CollectItemHolder holder) {
        // Clearing the listeners stops a recycled view from firing the callbacks of the model it
        // last showed; the text and image stay until the next bind overwrites them.
        holder.view.setOnClickListener(null);
        holder.view.setOnLongClickListener(null);
    }

    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        // Returning the whole count makes each item span a full grid row; for example, 2 spans
        // gives 2.
        return totalSpanCount;
    }

    public static class CollectItemHolder extends BaseViewHolder {

        public ImageView cover;
        public TextView title;
        public TextView description;

        @Override
        protected void bindView(@NonNull View view) {
            super.bindView(view);

            cover = (ImageView) view.findViewById(R.id.iv_course_cover);
            title = (TextView) view.findViewById(R.id.tv_course_title);
            description = (TextView) view.findViewById(R.id.tv_des);
        }

    }

}
