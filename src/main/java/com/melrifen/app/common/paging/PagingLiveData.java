/*
 * Bundles the LiveData a paged repository exposes: the accumulated PagedList, the request
 * CommandState, and the load-more state, where a Boolean false marks the last page. state is
 * mutable so ListLoadDataManager can post RUNNING itself.
 */
package com.melrifen.app.common.paging;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.melrifen.app.state.CommandState;
import com.melrifen.app.state.ResourceState;

public class PagingLiveData<T> {
    @NonNull
    public final LiveData<PagedList<T>> data;
    @NonNull
    public final MutableLiveData<CommandState> state;
    @NonNull
    public final LiveData<ResourceState<Boolean>> loadMore;

    public PagingLiveData(@NonNull LiveData<PagedList<T>> data,
                          @NonNull MutableLiveData<CommandState> state,
                          @NonNull LiveData<ResourceState<Boolean>> loadMore,
                          @NonNull Runnable mRetryCallback,
                          @NonNull Runnable mRefreshCallback) {
        this.data = data;
        this.state = state;
        this.loadMore = loadMore;
    }
}
