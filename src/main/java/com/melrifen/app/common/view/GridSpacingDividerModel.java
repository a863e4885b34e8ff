/*
 * Sets a grid cell's left and right offsets from its span index, so the outer edges and the gaps
 * all equal horizontalSpace while each cell gives up nearly the same total width. The vertical
 * offsets come from BaseHolderModel's getItemOffsets, which runs first.
 */
package com.melrifen.app.common.view;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Px;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.epoxy.EpoxyHolder;

/**
 * Holder model for grid cells: besides the bottom divider of {@link BaseHolderModel} it keeps
 * horizontalSpace on both outer edges and between the columns, split so every column gets the
 * same width.
 */
public abstract class GridSpacingDividerModel<T extends EpoxyHolder> extends BaseHolderModel<T> {
    @Px
    protected int horizontalSpace;

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Views without an adapter position keep only the offsets set by the base class.
        if (parent.getChildAdapterPosition(view) == RecyclerView.NO_POSITION) {
            return;
        }
        // Outside a GridLayoutManager these defaults act as one column, which gives
        // horizontalSpace on both sides.
        int spanIndex = 0;
        int spanCount = 1;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof GridLayoutManager.LayoutParams && parent.getLayoutManager() instanceof GridLayoutManager) {
            spanIndex = ((GridLayoutManager.LayoutParams) params).getSpanIndex();
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        // Example: 2 columns, 10px: the left cell gets 10/5, the right cell 5/10.
        outRect.left = horizontalSpace - spanIndex * horizontalSpace / spanCount;
        // With 3 columns and 12px, the lefts are 12, 8, 4 and the rights are 4, 8, 12, so each
        // cell gives up 16 and each gap is 12. Integer division rounds down, so 10px gives cell
        // losses of 13, 13 and 14.
        outRect.right = (spanIndex + 1) * horizontalSpace / spanCount;
    }
}
