/*
 * Full-width placeholder shown when a collection list has no entries. bind sets the message from a
 * string resource and pushes the picture down by a top margin that depends on whether
 * recommendations are shown.
 */
package com.melrifen.app.business.my_collect.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.melrifen.app.R;
import com.melrifen.app.common.view.BaseViewHolder;
import com.melrifen.base.util.AndroidUtil;

public abstract class CollectEmptyBaseModel extends EpoxyModelWithHolder<CollectEmptyBaseModel.CollectEmptyHolder> {

    /**
     * Defaults to collect_tip until a subclass setter changes it.
     */
    @StringRes
    int textRes = R.string.collect_tip;
    boolean hasRecommendData ;

    @Override
    public void bind(@NonNull CollectEmptyHolder holder) {
        // The cast requires the picture's parent to be a LinearLayout, or it throws
        // ClassCastException; when the view has no params, the margin step is skipped.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.pictureView.getLayoutParams();
        if (params != null){
            // Less top margin when recommendations are shown below
            if (hasRecommendData){
                params.setMargins(0, AndroidUtil.dpToPxSystem(65.0F), 0, 0);
            }else {
                params.setMargins(0, AndroidUtil.dpToPxSystem(144.0F), 0, 0);
            }
            // Setting the params back makes the view lay itself out again with the new top margin.
            holder.pictureView.setLayoutParams(params);
        }
        holder.textView.setText(textRes);
    }

    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }

    public static class CollectEmptyHolder extends BaseViewHolder {

        public View pictureView;
        public TextView textView;

        @Override
        protected void bindView(View itemView) {
            super.bindView(itemView);
            pictureView = itemView.findViewById(R.id.iv_home_big_picture);
            textView = (TextView) itemView.findViewById(R.id.tv_text);
        }
    }

}
