// Stand-in for timehop's StickyRecyclerHeadersAdapter (com.timehop.stickyheadersrecyclerview),
// which is served only built against the old support RecyclerView: an adapter that groups its
// items under headers (items with the same header id share one header; a negative id has none).
package com.timehop.stickyheadersrecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {
    long getHeaderId(int position);

    VH onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(VH holder, int position);

    int getItemCount();
}
