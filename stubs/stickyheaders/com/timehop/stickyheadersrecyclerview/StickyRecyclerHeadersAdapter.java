// SKELETON
package com.timehop.stickyheadersrecyclerview;

public interface StickyRecyclerHeadersAdapter<VH extends androidx.recyclerview.widget.RecyclerView.ViewHolder> { }
