// SKELETON
package com.timehop.stickyheadersrecyclerview;

public class StickyRecyclerHeadersDecoration extends androidx.recyclerview.widget.RecyclerView.ItemDecoration { }
