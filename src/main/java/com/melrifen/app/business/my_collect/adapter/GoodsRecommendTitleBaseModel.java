/*
 * Shared base for the recommended-goods section title. Binding writes the title into tv_title, and
 * the model spans every column of a grid, so the heading fills a whole row.
 */
package com.melrifen.app.business.my_collect.adapter;

import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.melrifen.app.R;
import com.melrifen.app.common.view.BaseViewHolder;

public abstract class GoodsRecommendTitleBaseModel extends EpoxyModelWithHolder<GoodsRecommendTitleBaseModel.TitleHolder> {

    String title;

    @Override
    public void bind(@NonNull final TitleHolder holder) {
        super.bind(holder);
        if (holder.titleView != null) {
            // A null or empty title clears the view instead of leaving text from a recycled
            // holder; if tv_title is missing, this step is skipped.
            holder.titleView.setText(TextUtils.isEmpty(title) ? "" : title);
        }
    }

    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }

    public static class TitleHolder extends BaseViewHolder {
        public TextView titleView;

        @Override
        protected void bindView(View view) {
            super.bindView(view);
            titleView = (TextView) view.findViewById(R.id.tv_title);
        }
    }
}
