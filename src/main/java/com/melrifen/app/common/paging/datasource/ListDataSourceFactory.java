/*
 * Owns the page size and handler used to build a ListDataSource and exposes the current source
 * through LiveData. create() builds a source and publishes it with setValue, so
 * getDataSourceLiveData().getValue() returns it right away, and each call replaces the previous
 * source. clear forwards to the current source and then drops the handler, so a source created
 * afterwards gets a null handler and sends no requests.
 */
package com.melrifen.app.common.paging.datasource;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.melrifen.app.common.paging.ListLoadDataManager;
import com.melrifen.app.common.paging.callback.PagedResultHandler;
import com.melrifen.base.util.LogUtil;

public class ListDataSourceFactory {

    private final int pageSize;

    private final MutableLiveData<ListDataSource> dataSourceLiveData = new MutableLiveData<>();
    private PagedResultHandler handler;

    public ListDataSourceFactory(int pageSize, PagedResultHandler handler) {
        this.pageSize = pageSize;
        this.handler = handler;
    }

    public void clear() {
        LogUtil.error("test", ListLoadDataManager.TAG, ":ListDataSourceFactory-->clear()");
        ListDataSource value = getDataSourceLiveData().getValue();
        if (value != null) {
            value.clear();
        }
        handler = null;
    }

    public ListDataSource create() {
        ListDataSource source = new ListDataSource(pageSize, handler);
        dataSourceLiveData.setValue(source);
        return source;
    }

    public LiveData<ListDataSource> getDataSourceLiveData() {
        return dataSourceLiveData;
    }
}
