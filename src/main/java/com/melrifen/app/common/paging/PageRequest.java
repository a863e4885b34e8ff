package com.melrifen.app.common.paging;

import com.melrifen.app.common.paging.callback.PagedResultHandler;
import com.melrifen.app.model.BaseResult;

/**
 * Pairs a page size with the handler that supplies its results; the manager passes both to a new
 * repository.
 */
public class PageRequest<T extends BaseResult, K> {
    public int pageSize;
    public PagedResultHandler source;

    public PageRequest(int pageSize, PagedResultHandler source) {
        this.pageSize = pageSize;
        this.source = source;
    }
}
