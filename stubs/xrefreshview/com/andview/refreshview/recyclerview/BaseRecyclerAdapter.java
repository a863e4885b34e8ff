// Stand-in for XRefreshView's BaseRecyclerAdapter (com.andview.refreshview.recyclerview): a
// RecyclerView adapter whose rows are the subclass's items plus an optional header view before
// them and an optional load-more footer view after them. XRefreshView is not served by any
// registry.
package com.andview.refreshview.recyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** View types of the header and footer rows; item view types must differ from them. */
    public static final int VIEW_TYPE_HEADER = -3;
    public static final int VIEW_TYPE_FOOTER = -4;

    private View customHeaderView;
    private View customLoadMoreView;
    private boolean footerEnabled = true;

    /** Holder for the header or footer row. */
    public abstract VH getViewHolder(View view);

    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem);

    /** position is the item index, the header row not counted. */
    public abstract void onBindViewHolder(VH holder, int position, boolean isItem);

    public abstract int getAdapterItemCount();

    /** True while the adapter holds no items (header and footer not counted). */
    public boolean isEmpty() {
        return getAdapterItemCount() == 0;
    }

    /** View type of the item at the given item index. */
    public int getAdapterItemViewType(int position) {
        return 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            detach(customHeaderView);
            return getViewHolder(customHeaderView);
        }
        if (viewType == VIEW_TYPE_FOOTER) {
            detach(customLoadMoreView);
            return getViewHolder(customLoadMoreView);
        }
        return onCreateViewHolder(parent, viewType, true);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeader(position) || isFooter(position)) {
            return;
        }
        onBindViewHolder((VH) holder, position - getStart(), true);
    }

    @Override
    public final int getItemViewType(int position) {
        if (isHeader(position)) {
            return VIEW_TYPE_HEADER;
        }
        if (isFooter(position)) {
            return VIEW_TYPE_FOOTER;
        }
        return getAdapterItemViewType(position - getStart());
    }

    @Override
    public final int getItemCount() {
        return getAdapterItemCount() + getStart() + (hasFooter() ? 1 : 0);
    }

    /** 1 while a header view is set, else 0: the adapter position of the first item. */
    public int getStart() {
        return customHeaderView == null ? 0 : 1;
    }

    public boolean isHeader(int position) {
        return customHeaderView != null && position == 0;
    }

    public boolean isFooter(int position) {
        return hasFooter() && position == getItemCount() - 1;
    }

    private boolean hasFooter() {
        return customLoadMoreView != null && footerEnabled;
    }

    /** Sets the footer row shown after the items (usually an IFooterCallBack view). */
    public void setCustomLoadMoreView(View footerView) {
        customLoadMoreView = footerView;
        fullSpan(footerView);
        notifyDataSetChanged();
    }

    public View getCustomLoadMoreView() {
        return customLoadMoreView;
    }

    /** Shows or hides the footer row. */
    public void insideEnableFooter(boolean enable) {
        if (footerEnabled != enable) {
            footerEnabled = enable;
            notifyDataSetChanged();
        }
    }

    /** Sets the header row shown before the items; the recycler view's grid gives it a full row. */
    public View setHeaderView(View headerView, RecyclerView recyclerView) {
        customHeaderView = headerView;
        fullSpan(headerView);
        if (recyclerView != null) {
            spanFullRows(recyclerView.getLayoutManager());
        }
        notifyDataSetChanged();
        return headerView;
    }

    public View getCustomHeaderView() {
        return customHeaderView;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        spanFullRows(recyclerView.getLayoutManager());
    }

    private void spanFullRows(RecyclerView.LayoutManager manager) {
        if (!(manager instanceof GridLayoutManager)) {
            return;
        }
        final GridLayoutManager grid = (GridLayoutManager) manager;
        final GridLayoutManager.SpanSizeLookup itemLookup = grid.getSpanSizeLookup();
        if (itemLookup instanceof FullRowLookup) {
            return;
        }
        grid.setSpanSizeLookup(new FullRowLookup(this, grid, itemLookup));
    }

    private static void fullSpan(View view) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
        view.setLayoutParams(lp);
    }

    private static void detach(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** Gives the header and footer rows the whole width of a grid. */
    private static class FullRowLookup extends GridLayoutManager.SpanSizeLookup {
        private final BaseRecyclerAdapter<?> adapter;
        private final GridLayoutManager grid;
        private final GridLayoutManager.SpanSizeLookup itemLookup;

        FullRowLookup(BaseRecyclerAdapter<?> adapter, GridLayoutManager grid,
                GridLayoutManager.SpanSizeLookup itemLookup) {
            this.adapter = adapter;
            this.grid = grid;
            this.itemLookup = itemLookup;
        }

        @Override
        public int getSpanSize(int position) {
            if (adapter.isHeader(position) || adapter.isFooter(position)) {
                return grid.getSpanCount();
            }
            return itemLookup == null ? 1 : itemLookup.getSpanSize(position);
        }
    }
}
