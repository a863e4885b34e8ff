/*
 * Base Epoxy model for a full-width divider row. bind sets the root view's height to height, or to
 * a default when height is not positive, and paints bgColorResId when it is non-zero.
 */
package com.melrifen.app.business.home.model;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorRes;
import androidx.annotation.Px;

import com.melrifen.app.R;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.base.util.AndroidUtil;

/**
 * description: 分割线
 *
 */
public abstract class DividerLineModel extends com.airbnb.epoxy.EpoxyModelWithHolder<DividerLineModel.DividerLineHolder> {

    @Px
    int height;

    @ColorRes
    int bgColorResId;

    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        // Returning the whole span count makes the divider take a full row in a grid.
        return totalSpanCount;
    }

    @Override
    public void bind(DividerLineHolder holder) {
        View view = holder.view;
        if (view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null) {
                // Any height of 0 or less, including the unset field, becomes
                // AndroidUtil.dpToPxSystem(6.5f). When the view has no layout params, the inflated
                // height is kept.
                params.height = height <= 0 ? AndroidUtil.dpToPxSystem(6.5f) : height;
                holder.view.setLayoutParams(params);
            }

            // A value of 0 means no override, so the layout's background stays.
            if (bgColorResId != 0) {
                holder.view.setBackgroundColor(ResourceUtil.getColorRes(bgColorResId));
            }
        }
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.layout_list_divider_line;
    }

    public static class DividerLineHolder extends com.airbnb.epoxy.EpoxyHolder {
        public View view;

        @Override
        protected void bindView(View itemView) {
            // Keeps the inflated root view; bind reads it and does nothing while it is null.
            this.view = itemView;
        }
    }
}
