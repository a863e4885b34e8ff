/*
 * Binds one or more paged list repositories to a lifecycle owner and reflects their state in the
 * UI. observe creates a repository per PageRequest and observes its data, state and load-more
 * LiveData, tagging each callback with the request's position. Those callbacks push items into the
 * Epoxy adapter, switch the full-screen loading, no-network and error views, end pull-to-refresh,
 * and set the adapter's load-more footer. The loading views, refresh view, recycler view and
 * adapter come from optional setters and may be null, so each UI step checks them first. clear,
 * run on ON_DESTROY, removes the observers and drops every reference.
 */
package com.melrifen.app.common.paging;

import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.melrifen.app.R;
import com.melrifen.app.common.paging.callback.PageRangeListener;
import com.melrifen.app.common.paging.callback.PagedResultHandler;
import com.melrifen.app.common.paging.datasource.ListDataRepository;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.state.CommandState;
import com.melrifen.app.state.ResourceState;
import com.melrifen.app.state.Status;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.ui.loading.StubLoadingSwitcher;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.ToastUtil;
import com.melrifen.pullrefresh.widget.PullToRefreshView;

import java.util.ArrayList;

public class ListLoadDataManager<T> implements LifecycleObserver {
    public static final String TAG = "ListLoadDataManager";
    private LoadingHelp loadingHelp;
    private StubLoadingSwitcher loadingDialog;
    private PullToRefreshView refreshView;
    private EpoxyRecyclerView recyclerView;
    private BaseEpoxyAdapter adapter;
    /**
     * Null until observe receives at least one request, and null again after clear.
     */
    private ArrayList<ListDataRepository<T>> pages;
    /**
     * Kept so clear can remove the observers registered against it and unregister this object from
     * its lifecycle.
     */
    private LifecycleOwner owner;

    /**
     * Ends the pull-to-refresh animation; handleState calls this for every status except RUNNING.
     */
    private void finishRefresh() {
        if (refreshView != null) {
            refreshView.resetStates();
        }
    }

    /**
     * Switches whichever loading views are set back to the content.
     */
    private void hideLoading() {
        if (loadingHelp != null) {
            loadingHelp.showContent();
        }
        if (loadingDialog != null) {
            loadingDialog.showContent();
        }
    }

    private void showLoading() {
        if (loadingHelp != null) {
            loadingHelp.showLoading();
        }
        if (loadingDialog != null) {
            loadingDialog.showLoading();
        }
    }

    private void showNoNet() {
        if (loadingHelp != null) {
            loadingHelp.showDefaultNoNet();
        }
        if (loadingDialog != null) {
            loadingDialog.showNoNet();
        }
    }

    /**
     * handleState uses this for a failed first load with no data.
     */
    private void showError() {
        if (loadingHelp != null) {
            loadingHelp.showDefaultError();
        }
        if (loadingDialog != null) {
            loadingDialog.showError();
        }
    }

    /**
     * Views are dropped first. Then each repository's three LiveData lose this owner's observers
     * before the repository is cleared, so the callbacks registered in observe are no longer
     * invoked.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void clear() {
        LogUtil.error("test", TAG, "----> clear()");
        loadingHelp = null;
        loadingDialog = null;
        refreshView = null;
        recyclerView = null;
        if (pages != null) {
            int len = pages.size();
            for (int i = 0; i < len; i ++) {
                ListDataRepository<T> repository = pages.get(i);
                if (repository != null) {
                    PagingLiveData<T> pagingLiveData = repository.getPagedList();
                    if (pagingLiveData != null) {
                        if (pagingLiveData.data != null) {
                            pagingLiveData.data.removeObservers(owner);
                        }
                        if (pagingLiveData.state != null) {
                            pagingLiveData.state.removeObservers(owner);
                        }
                        if (pagingLiveData.loadMore !=null) {
                            pagingLiveData.loadMore.removeObservers(owner);
                        }
                    }
                    repository.clear();
                }
            }
            pages.clear();
            pages = null;
        }
        loadDataListener = null;
        // Detaching the listener stops the adapter's next-page requests from reaching loadMore
        // here.
        if (adapter != null) {
            adapter.setListLoadDataListener(null);
            adapter = null;
        }
        // Unregistering lets the owner be released; a second call finds owner null and skips this
        // step.
        if (owner != null) {
            owner.getLifecycle().removeObserver(this);
            owner = null;
        }
    }

    /**
     * Maps the page's current CommandState and items to the UI. RUNNING shows the full loading
     * view. NO_NET and FAILED show the full-screen view only when no items are loaded, and
     * otherwise show a toast over the existing list. Any other status ends refresh and shows
     * content. It returns early when the position has no repository or no state has been posted.
     * For example, FAILED with 20 items loaded and an empty message shows the request_err toast
     * and keeps the list visible.
     */
    @MainThread
    public void handleState(int pageIndex) {
        PagingLiveData<T> pagingLiveData = getPagingLiveData(pageIndex);
        if (pagingLiveData == null) {
            return;
        }
        PagedList<T> dataList = pagingLiveData.data.getValue();
        CommandState commandState = pagingLiveData.state.getValue();
        if (commandState == null) {
            return;
        }
        if (commandState.status == Status.RUNNING) {
            showLoading();
        } else if (commandState.status == Status.NO_NET) {
            finishRefresh();
            if (dataList == null || dataList.isEmpty()) {
                showNoNet();
            } else {
                ToastUtil.showToast(AppGlobal.getApplication(), ResourceUtil.getStringRes(R.string.no_net_tip));
                hideLoading();
            }
        } else if (commandState.status == Status.FAILED) {
            finishRefresh();
            if (dataList == null || dataList.isEmpty()) {
                showError();
            } else {
                // A server message takes precedence over the generic request error text.
                if (!TextUtils.isEmpty(commandState.message)) {
                    ToastUtil.showToast(AppGlobal.getApplication(), commandState.message);
                } else {
                    ToastUtil.showToast(AppGlobal.getApplication(), ResourceUtil.getStringRes(R.string.request_err));
                }
                hideLoading();
            }
        } else if (commandState.status == Status.SUCCESS && (dataList == null || dataList.isEmpty())) {
            finishRefresh();
            hideLoading();
        } else {
            finishRefresh();
            hideLoading();
        }
    }

    /**
     * Shortcut for a single page, which ends up at position 0.
     */
    public void observe(@NonNull LifecycleOwner owner, int pageSize, PagedResultHandler source) {
        PageRequest[] arr = new PageRequest[1];
        arr[0] = new PageRequest(pageSize, source);
        observe(owner, arr);
    }

    /**
     * Registers with the owner's lifecycle before checking requests, so clear still runs on
     * destroy even when there is nothing to observe.
     */
    public void observe(@NonNull LifecycleOwner owner, PageRequest... requests) {
        this.owner = owner;
        this.owner.getLifecycle().addObserver(this);
        if (requests == null || requests.length < 1) {
            return;
        }
        pages = new ArrayList<>();
        for (int i = 0; i < requests.length; i ++) {
            // Callbacks pass the position in requests because getPage looks pages up by list
            // position.
            final int index = i;
            PageRequest request = requests[i];
            if (request != null) {
                // Observing with the owner ties these callbacks to its lifecycle; LiveData
                // delivers only while the owner is active.
                ListDataRepository<T> repository = new ListDataRepository<>(request.pageSize, request.source);
                PagingLiveData<T> pagingLiveData = repository.getPagedList();
                pagingLiveData.data.observe(owner, new Observer<PagedList<T>>() {
                    @Override
                    public void onChanged(@Nullable PagedList<T> data) {
                        // New items go to the adapter first, then handleState updates the loading
                        // views.
                        onDataChanged(index, data);
                    }
                });
                pagingLiveData.state.observe(owner, new Observer<CommandState>() {
                    @Override
                    public void onChanged(@Nullable CommandState commandState) {
                        handleState(index);
                    }
                });
                pagingLiveData.loadMore.observe(owner, new Observer<ResourceState<Boolean>>() {
                    @Override
                    public void onChanged(@Nullable ResourceState<Boolean> booleanResourceState) {
                        onLoadMoreStateChanged(index, booleanResourceState);
                    }
                });
                pages.add(repository);
            }
        }
    }

    /**
     * Returns null when the position has no repository, and every caller treats that as a no-op.
     */
    public PagingLiveData<T> getPagingLiveData(int pageIndex) {
        ListDataRepository<T> repository = CollectionUtil.get(pages, pageIndex);
        return repository == null ? null : repository.getPagedList();
    }

    private ListDataRepository<T> getPage(int pageIndex) {
        return CollectionUtil.get(pages, pageIndex);
    }

    /**
     * Created lazily by setAdapter and reused for later adapters; cleared in clear.
     */
    PageRangeListener loadDataListener;

    public void loadMore(int pageIndex) {
        LogUtil.error("test", TAG, "----> loadMore() index:", pageIndex);
        ListDataRepository<T> repository = getPage(pageIndex);
        if (repository == null) {
            return;
        }
        repository.loadMore();
    }

    /**
     * When the recycler view has no adapter yet, items are stored without building models. The
     * recycler view then takes the adapter as its controller and builds them once. Later updates
     * go through setData. handleState runs afterward so the loading views match the new data.
     */
    public void onDataChanged(int pageIndex, @Nullable PagedList<T> data) {
        if (adapter != null) {
            if (isAdapterDetached()) {
                adapter.setDataNotBuildModels(data == null ? null : data.getItems());
                recyclerView.setControllerAndBuildModels(adapter);
            } else {
                adapter.setData(data == null ? null : data.getItems());
            }
        }
        handleState(pageIndex);
    }

    // True while the recycler view is set but has no adapter attached yet.
    public boolean isAdapterDetached() {
        return recyclerView != null && recyclerView.getAdapter() == null;
    }

    /**
     * Reads the current items and load-more state from the page's LiveData. Nothing happens before
     * items exist, or while the recycler view is set but has no adapter, so the footer is never
     * driven ahead of the list.
     */
    private void onLoadMoreStateChanged(int pageIndex, ResourceState<Boolean> data) {
        PagingLiveData<T> pagingLiveData = getPagingLiveData(pageIndex);
        if (pagingLiveData == null) {
            return;
        }
        if (isAdapterDetached()) {
            return;
        }
        PagedList<T> dataList = pagingLiveData.data.getValue();
        ResourceState<Boolean> resourceState = pagingLiveData.loadMore.getValue();
        if (dataList == null || resourceState == null) {
            return;
        }
        if (resourceState.status == Status.RUNNING) {
            if (adapter != null) {
                adapter.startLoadingMore();
            }
        } else if (resourceState.status.isError()) {
            ToastUtil.showToast(AppGlobal.getApplication(), String.valueOf(resourceState.message));
            if (adapter != null) {
                adapter.setLoadMoreFail();
            }
        } else if (resourceState.status == Status.SUCCESS) {
            // A SUCCESS carrying false means no further pages. True or null leaves load-more
            // enabled.
            if (resourceState.data != null && !resourceState.data.booleanValue()) {
                if (adapter != null) {
                    adapter.setLoadNoMore();
                }
            } else {
                if (adapter != null) {
                    adapter.setHasLoadMore();
                }
            }
        } else {
            // Any other status re-enables load-more.
            if (adapter != null) {
                adapter.setHasLoadMore();
            }
        }
    }

    /**
     * Also used by the LoadingHelp retry, which always reloads position 0.
     */
    public void loadDefaultFirstPage(boolean isShowLoading) {
        loadFirstPage(0, isShowLoading);
    }

    public void loadFirstPage(int pageIndex, boolean isShowLoading) {
        LogUtil.error("test", TAG, "----> loadFirstPage() isShowLoading=", isShowLoading);
        ListDataRepository<T> repository = getPage(pageIndex);
        if (repository == null) {
            return;
        }
        // Posting RUNNING synchronously notifies an active state observer. That observer runs
        // handleState and shows the full loading view before the repository starts the request.
        if (isShowLoading) {
            PagingLiveData<T> pagingLiveData = repository.getPagedList();
            if (pagingLiveData != null) {
                if (pagingLiveData.state != null) {
                    pagingLiveData.state.setValue(CommandState.RUNNING);
                }
            }
        }
        repository.loadFirstPage();
    }

    public void setLoadingHelp(LoadingHelp loadingHelp) {
        this.loadingHelp = loadingHelp;
        if (this.loadingHelp != null) {
            // The retry button reloads position 0 with the loading view shown.
            this.loadingHelp.setReloadListener(new LoadingHelp.ReloadListener() {
                @Override
                public void onRetry() {
                    loadDefaultFirstPage(true);
                }
            });
        }
    }

    public void setRefreshView(PullToRefreshView refreshView) {
        this.refreshView = refreshView;
    }

    public void setAdapter(BaseEpoxyAdapter adapter) {
        this.adapter = adapter;
        if (this.adapter != null) {
            // The listener is installed only when the adapter has none, so a listener the caller
            // already set stays in place.
            if (this.adapter.getListDataLoadListener() == null) {
                if (loadDataListener == null) {
                    loadDataListener = new PageRangeListener() {
                        @Override
                        public void onLoadNextPage(int listIndex, int page, int pageSize) {
                            // Only the list index is used; page and pageSize are not read here.
                            loadMore(listIndex);
                        }
                    };
                }
                this.adapter.setListLoadDataListener(loadDataListener);
            }
        }
    }

    public void setRecyclerView(EpoxyRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void clearPage(int pageIndex) {
        PagingLiveData<T> pagingLiveData = getPagingLiveData(pageIndex);
        if (pagingLiveData != null) {
            // Empties the current PagedList in place without posting a new value, so observers are
            // not notified. The instanceof check also rules out null.
            if (pagingLiveData.data != null && pagingLiveData.data.getValue() instanceof PagedList) {
                pagingLiveData.data.getValue().clear();
            }
        }
    }
}
