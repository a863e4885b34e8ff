package com.melrifen.app.common.paging.callback;

/**
 * Receives a position together with start and end bounds.
 */
public interface PageRangeListener {
    void onPageRangeChanged(int position, int start, int end);
}
