/*
 * Adds horizontal spacing to the divider model's bottom offset, reading span index, span size and
 * span count from the grid layout.
 */
package com.melrifen.app.common.view;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Px;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Goods cell in a grid: besides the bottom divider of {@link DividerModel} it keeps a left space
 * on the first column (horizontalSpaceBeginning), a right space on the last column
 * (horizontalSpaceEnd) and splits horizontalSpaceMiddle between neighbouring columns.
 */
public abstract class BaseGoodsItemModel<V extends View> extends DividerModel<V> {
    @Px
    protected int horizontalSpaceBeginning;
    @Px
    protected int horizontalSpaceMiddle;
    @Px
    protected int horizontalSpaceEnd;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The super call fills the bottom divider offset first; only left and right are set after
        // it.
        super.getItemOffsets(outRect, view, parent, state);
        if (parent.getChildAdapterPosition(view) == RecyclerView.NO_POSITION) {
            return;
        }
        // These defaults treat the item as a one-column, full-width cell, so outside a
        // GridLayoutManager it gets both the beginning and end space.
        int spanIndex = 0;
        int spanSize = 1;
        int spanCount = 1;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof GridLayoutManager.LayoutParams && parent.getLayoutManager() instanceof GridLayoutManager) {
            spanIndex = ((GridLayoutManager.LayoutParams) params).getSpanIndex();
            spanSize = ((GridLayoutManager.LayoutParams) params).getSpanSize();
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        outRect.left = spanIndex == 0 ? horizontalSpaceBeginning : horizontalSpaceMiddle / 2;
        // With spanCount 2 and middle 20 px, the left cell (index 0, size 1) gets beginning on the
        // left and 10 on the right. The right cell (index 1) gets 10 on the left and end on the
        // right. A full-width cell (index 0, size 2) gets beginning and end.
        outRect.right = spanIndex + spanSize >= spanCount ? horizontalSpaceEnd : horizontalSpaceMiddle / 2;
    }
}
