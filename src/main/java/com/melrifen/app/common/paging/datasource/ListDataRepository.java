/*
 * Builds the paging pipeline lazily and hands it out as one PagingLiveData. The first getPagedList
 * creates the factory, has it create a single ListDataSource, and wraps that source's page data,
 * result state and load state with two actions, one for the first page and one for loading more.
 * getResultState, getLoadState and getPageData read the factory directly, so they work only after
 * getPagedList has run. clear releases the source's handler and drops the cached PagingLiveData
 * but keeps the factory, so a later getPagedList wraps the same, now cleared, source.
 */
package com.melrifen.app.common.paging.datasource;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.melrifen.app.common.paging.ListLoadDataManager;
import com.melrifen.app.common.paging.PagedList;
import com.melrifen.app.common.paging.PagingLiveData;
import com.melrifen.app.common.paging.callback.PagedResultHandler;
import com.melrifen.app.state.CommandState;
import com.melrifen.app.state.ResourceState;
import com.melrifen.base.util.LogUtil;

public class ListDataRepository<T> {

    private final int pageSize;
    private PagedResultHandler handler;
    private ListDataSourceFactory sourceFactory;

    private PagingLiveData<T> pagedList;

    public ListDataRepository(int pageSize, PagedResultHandler handler) {
        this.handler = handler;
        this.pageSize = pageSize;
    }

    public MutableLiveData<CommandState> getResultState() {
        // Reads the source the factory currently holds; needs getPagedList to have created it.
        return sourceFactory.getDataSourceLiveData().getValue().getResultState();
    }

    public LiveData<ResourceState<Boolean>> getLoadState() {
        return sourceFactory.getDataSourceLiveData().getValue().getLoadState();
    }

    public PagingLiveData<T> getPagedList() {
        // create() publishes the source with setValue, so the getters called while building
        // pagedList below can read it right away.
        if (sourceFactory == null) {
            sourceFactory = new ListDataSourceFactory( pageSize, handler);
            sourceFactory.create();
        }
        if (pagedList == null) {
            // The arguments are evaluated in order, so this relies on the factory created just
            // above.
            pagedList = new PagingLiveData<>(getPageData(), getResultState(), getLoadState(), new Runnable() {
                @Override
                public void run() {
                    // The source is looked up when the action runs rather than captured here, so
                    // it follows whatever source the factory holds at that moment.
                    ListDataSource value = sourceFactory.getDataSourceLiveData().getValue();
                    if (value != null) {
                        value.loadFirstPage();
                    }
                }
            }, new Runnable() {
                @Override
                public void run() {
                    ListDataSource value = sourceFactory.getDataSourceLiveData().getValue();
                    if (value != null) {
                        value.loadMore();
                    }
                }
            });
        }
        return pagedList;
    }

    public LiveData<PagedList<T>> getPageData() {
        return sourceFactory.getDataSourceLiveData().getValue().getPageData();
    }

    public void loadFirstPage() {
        // Unlike the getters above, these checks make loadFirstPage and loadMore no-ops before
        // getPagedList().
        ListDataSourceFactory factory = sourceFactory;
        if (factory == null) {
            return;
        }
        LiveData<ListDataSource> data = factory.getDataSourceLiveData();
        if (data != null) {
            ListDataSource value = data.getValue();
            if (value != null) {
                value.loadFirstPage();
            }
        }
    }

    public void loadMore() {
        ListDataSourceFactory factory = sourceFactory;
        if (factory == null) {
            return;
        }
        LiveData<ListDataSource> data = factory.getDataSourceLiveData();
        if (data != null) {
            ListDataSource value = data.getValue();
            if (value != null) {
                value.loadMore();
            }
        }
    }

    public void clear() {
        LogUtil.error("test", ListLoadDataManager.TAG, ":ListDataRepository-->clear()");
        if (sourceFactory != null) {
            sourceFactory.clear();
        }
        // sourceFactory is not reset, so calling getPagedList again reuses the factory and its
        // cleared source.
        handler = null;
        pagedList = null;
    }
}
