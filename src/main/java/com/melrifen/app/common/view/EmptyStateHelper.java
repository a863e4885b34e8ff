/*
 * Jumps a grid list back to its first row after a data change. show does nothing while there is no
 * adapter or no items, so it can be called on every update.
 */
package com.melrifen.app.common.view;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The list adapter puts its empty-state row first; after the data changed this brings the list
 * back to its top so that row (or the new first rows) is in view.
 */
public class EmptyStateHelper {
    @NonNull
    private final RecyclerView recyclerView;
    @NonNull
    private final GridLayoutManager layoutManager;

    public EmptyStateHelper(@NonNull RecyclerView recyclerView, @NonNull GridLayoutManager layoutManager) {
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
    }

    public void show() {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        // Stopping a running fling first keeps it from carrying the list on after the jump. Offset
        // 0 aligns row 0 with the top edge.
        recyclerView.stopScroll();
        layoutManager.scrollToPositionWithOffset(0, 0);
    }
}
