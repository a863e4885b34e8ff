/*
 * Holds a page size and a PagedResultHandler in public, mutable fields that the constructor
 * assigns as given.
 */
package com.melrifen.app.common.paging;

import com.melrifen.app.common.paging.callback.PagedResultHandler;
import com.melrifen.app.model.BaseResult;

public class PageLoadConfig<T extends BaseResult, K> {
    public int pageSize;
    public PagedResultHandler listener;

    public PageLoadConfig(int pageSize, PagedResultHandler listener) {
        this.pageSize = pageSize;
        this.listener = listener;
    }
}
