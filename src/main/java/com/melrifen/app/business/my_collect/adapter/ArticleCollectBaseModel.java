/*
 * Describes one full-width row for a saved article or course. bind copies the cover address, title
 * and subtitle into the holder's views and sets the click and long-click listeners on the row's
 * root view; unbind clears those listeners again. The holder looks up its three child views once
 * in bindView, so bind and unbind only touch fields that were already found.
 */
package com.melrifen.app.business.my_collect.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.view.BaseHolderModel;
import com.melrifen.app.common.view.BaseViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public abstract class ArticleCollectBaseModel extends BaseHolderModel<ArticleCollectBaseModel.ArticleCollectHolder> {
    /**
     * All four text fields may be null and are passed on to the image loader and setText
     * unchanged.
     */
    @Nullable String courseId;
    @Nullable String courseCover;
    @Nullable String courseTitle;
    @Nullable String courseSubtitle;
    DisplayImageOptions imageOptions;
    View.OnClickListener onClickListener;
    View.OnLongClickListener onLongClickListener;

    /**
     * Removing both listeners keeps a recycled row from firing the handlers of the model it showed
     * before.
     */
    public void unbind(@NonNull ArticleCollectHolder holder) {
        holder.view.setOnClickListener(null);
        holder.view.setOnLongClickListener(null);
    }

    @Override
    public void bind(@NonNull ArticleCollectHolder holder) {
        ImageLoaderUtil.getInitializedLoader().displayImage(
                courseCover,
                holder.cover,
                imageOptions
        );
        holder.title.setText(courseTitle);
        holder.subtitle.setText(courseSubtitle);
        holder.view.setOnClickListener(onClickListener);
        holder.view.setOnLongClickListener(onLongClickListener);
    }

    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        // Returning the whole span count makes the row fill its line, e.g. 2 of 2 spans in a
        // two-column grid.
        return totalSpanCount;
    }

    public static class ArticleCollectHolder extends BaseViewHolder {
        public ImageView cover;
        public TextView title;
        public TextView subtitle;

        @Override
        protected void bindView(@NonNull View itemView) {
            super.bindView(itemView);
            cover = (ImageView) itemView.findViewById(R.id.iv_course_cover);
            title = (TextView) itemView.findViewById(R.id.tv_course_title);
            subtitle = (TextView) itemView.findViewById(R.id.tv_des);
        }
    }
}
