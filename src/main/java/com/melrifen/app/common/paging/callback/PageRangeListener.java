package com.melrifen.app.common.paging.callback;

/**
 * Asked by the adapter to load the next page of the list at listIndex.
 */
public interface PageRangeListener {
    void onLoadNextPage(int listIndex, int page, int pageSize);
}
