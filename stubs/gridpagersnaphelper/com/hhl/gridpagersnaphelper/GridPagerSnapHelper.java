// Stand-in for the GridPagerSnapHelper library's GridPagerSnapHelper: makes a horizontal grid
// RecyclerView stop on whole pages (row x column items, one recycler width each), a fling moving
// at most one page.
package com.hhl.gridpagersnaphelper;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

public class GridPagerSnapHelper extends SnapHelper {
    private RecyclerView recyclerView;
    private int row = 1;
    private int column = 1;

    public GridPagerSnapHelper setRow(int row) {
        this.row = Math.max(1, row);
        return this;
    }

    public GridPagerSnapHelper setColumn(int column) {
        this.column = Math.max(1, column);
        return this;
    }

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) throws IllegalStateException {
        this.recyclerView = recyclerView;
        super.attachToRecyclerView(recyclerView);
    }

    private int pageWidth() {
        return recyclerView == null ? 0 : recyclerView.getWidth();
    }

    private int pageOfPosition(int position) {
        return position / (row * column);
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] out = new int[2];
        int width = pageWidth();
        if (width == 0) {
            return out;
        }
        int page = pageOfPosition(layoutManager.getPosition(targetView));
        out[0] = page * width - recyclerView.computeHorizontalScrollOffset();
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        int width = pageWidth();
        if (width == 0 || layoutManager.getChildCount() == 0) {
            return null;
        }
        int page = Math.round(recyclerView.computeHorizontalScrollOffset() / (float) width);
        View view = layoutManager.findViewByPosition(page * row * column);
        return view != null ? view : layoutManager.getChildAt(0);
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        int width = pageWidth();
        int count = layoutManager.getItemCount();
        if (width == 0 || count == 0) {
            return RecyclerView.NO_POSITION;
        }
        int page = recyclerView.computeHorizontalScrollOffset() / width;
        if (velocityX > 0) {
            page++;
        }
        int lastPage = pageOfPosition(count - 1);
        page = Math.max(0, Math.min(page, lastPage));
        return page * row * column;
    }
}
