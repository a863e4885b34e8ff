package com.melrifen.app.common.paging;

import com.melrifen.app.common.paging.callback.PagedResultHandler;
import com.melrifen.app.model.BaseResult;

/**
 * Pairs a page index with the handler that supplies its results; the manager passes both to a new
 * repository.
 */
public class PageRequest<T extends BaseResult, K> {
    public int pageIndex;
    public PagedResultHandler source;

    public PageRequest(int pageIndex, PagedResultHandler source) {
        this.pageIndex = pageIndex;
        this.source = source;
    }
}
