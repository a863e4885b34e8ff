/*
 * Runs one paged list: the handler sends each request with the single shared callback, and the
 * callback turns every response into LiveData updates. loadFirstPage asks the handler for page
 * one; loadMore asks for the next page and first marks loadState running, so a second call is
 * ignored until a result replaces that state. The page of a response is read from its task, and
 * page one is kept apart throughout: its outcomes go to resultState and replace pageData, while
 * later pages go to loadState and append to the existing PagedList. hasMore, set by checkHasMore,
 * is carried in every loadState value.
 */
package com.melrifen.app.common.paging.datasource;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.melrifen.app.R;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.common.paging.ListLoadDataManager;
import com.melrifen.app.common.paging.PagedList;
import com.melrifen.app.common.paging.callback.PagedResultHandler;
import com.melrifen.app.common.paging.callback.PagingHttpCallback;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.model.BaseResult;
import com.melrifen.app.state.CommandState;
import com.melrifen.app.state.ResourceState;
import com.melrifen.app.state.Status;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.List;

public class ListDataSource<T extends BaseResult, K> {

    private final int pageSize;
    private PagedResultHandler handler;
    private final MutableLiveData<CommandState> resultState = new MutableLiveData<>();
    private final MutableLiveData<ResourceState<Boolean>> loadState = new MutableLiveData<>();
    private final MutableLiveData<PagedList> pageData = new MutableLiveData<>();

    /**
     * Written by checkHasMore on each successful page and copied into every loadState value,
     * including the running and failed ones.
     */
    private volatile boolean hasMore = false;
    private int loadedCount = 0;

    /**
     * The same instance is passed to both handler methods; it routes each response by the page
     * read from the task, not by which method sent it.
     */
    private PagingHttpCallback callback = new PagingHttpCallback() {
        final Runnable retryAction = new Runnable() {
            @Override
            public void run() {
                ListDataSource.this.loadFirstPage();
            }
        };

        final Runnable loadMoreAction = new Runnable() {
            @Override
            public void run() {
                ListDataSource.this.loadMore();
            }
        };

        // A null local object counts as page 1; otherwise it must unbox as an Integer or the cast
        // throws ClassCastException. Example: a task carrying 3 takes the later-page branches.
        private int getPage(OKHttpTask task) {
            Object localObj = task.getLocalObj();
            int page = 1;
            if (localObj != null) {
                page = (int) localObj;
            }
            return page;
        }

        @Override
        public void onFailure(OKHttpTask task, OKResponseResult result) {
            super.onFailure(task, result);
            // Without a task the page is unknown, so after the base handling no state is posted.
            if (task == null) {
                return;
            }
            int page = getPage(task);
            LogUtil.error("test", ListLoadDataManager.TAG, ":doListDataResult-->onFailure() page=", page);
            // A page-one failure is a whole-list state on resultState; a later page fails only on
            // loadState, with the current hasMore, and pageData is left as it was.
            if (page == 1) {
                // 第一页，如果失败，提示点击重试，
                setPendingAction(retryAction);
                resultState.postValue(CommandState.failed(ResourceUtil.getStringRes(R.string.request_err)));
            } else {
                // 非第一页，如果失败，显示上拉加载更多，底部条目显示加载失败，点击重新加载
                setPendingAction(loadMoreAction);
                loadState.postValue(ResourceState.failedWithData(ResourceUtil.getStringRes(R.string.request_err), hasMore));
            }
        }

        @Override
        public void onNetUnavailable(boolean isUnavailable, OKHttpTask task) {
            super.onNetUnavailable(isUnavailable, task);
            if (task == null) {
                return;
            }
            int page = getPage(task);
            LogUtil.error("test", ListLoadDataManager.TAG, ":doListDataResult-->onNetUnavailable() page=", page);
            // Same split as onFailure, but page one is reported as noNet with the no-network
            // message.
            if (page == 1) {
                setPendingAction(retryAction);
                resultState.postValue(CommandState.noNet(ResourceUtil.getStringRes(R.string.no_net_tip)));
            } else {
                setPendingAction(loadMoreAction);
                loadState.postValue(ResourceState.failedWithData(ResourceUtil.getStringRes(R.string.no_net_tip), hasMore));
            }
        }

        @Override
        public void onSuccess(OKHttpTask task, OKResponseResult result) {
            super.onSuccess(task, result);
            LogUtil.error("test","OKHttpTask>>>>>", task);
            LogUtil.error("test","OKResponseResult>>>>>", result);
            // A true result means the response was handled globally, so only the running state of a
            // later page is ended for it.
            if (NetResultHelper.handleGlobalErrors(task, result)) {
                if (getPage(task) != 1) {
                    loadState.postValue(ResourceState.failedWithData(ResourceUtil.getStringRes(R.string.request_err), hasMore));
                }
                return;
            }

            if (task == null) {
                return;
            }
            int page = getPage(task);
            handleResult(result, page);
        }

        private void handleResult(OKResponseResult result, int page) {
            LogUtil.error("test", ListLoadDataManager.TAG, ":doListDataResult-->page=", page);
            // With no result or a cleared handler, a later page still gets a failed loadState so
            // its running state ends; page one posts nothing.
            if (result == null || handler == null) {
                if (page != 1) {
                    loadState.postValue(ResourceState.failedWithData(ResourceUtil.getStringRes(R.string.request_err), hasMore));
                }
                return;
            }
            // resultObj must be a BaseResult or null, or this cast throws ClassCastException.
            BaseResult resultObj = (BaseResult) result.resultObj;
            if (page == 1) {
                if (handler.isFailed(resultObj)) {
                    // 第一页，如果失败，提示点击重试，
                    setPendingAction(retryAction);
                    // The server message is used when present; a null resultObj or an empty
                    // message falls back to the handler's error text.
                    resultState.postValue(CommandState.failed(resultObj != null && !TextUtils.isEmpty(resultObj.getMsg())  ? resultObj.getMsg() : handler.getErrorMessage()));
                } else {
                    setPendingAction(null);
                    List list = handler.parseList(result, resultObj);
                    // This local shadows the field, but checkHasMore has already written the field
                    // too.
                    boolean hasMore = checkHasMore(list, pageSize);
                    LogUtil.error("test", ListLoadDataManager.TAG, ":doListDataResult-->first page>> has more data=", hasMore);
                    // A fresh PagedList on every page-one success, so a refresh drops earlier
                    // pages instead of appending to them.
                    PagedList pagedList = new PagedList(pageSize);
                    pagedList.addItems(list);
                    pageData.postValue(pagedList);
                    resultState.postValue(CommandState.SUCCESS);
                    // Posting success here also ends any running state left by loadMore.
                    loadState.postValue(ResourceState.success(hasMore));
                    // The raw response body, result.result, is passed on as the extra string.
                    handler.onPageLoaded(result, resultObj, list, page, result.result);
                }
            } else {
                if (handler.isFailed(resultObj)) {
                    // 非第一页，如果失败，显示上拉加载更多，底部条目显示加载失败，点击重新加载
                    setPendingAction(loadMoreAction);
                    loadState.postValue(ResourceState.failedWithData(resultObj != null && !TextUtils.isEmpty(resultObj.getMsg())  ? resultObj.getMsg() : handler.getErrorMessage(), hasMore));
                } else {
                    setPendingAction(null);
                    List list = handler.parseList(result, resultObj);
                    boolean hasMore = checkHasMore(list, pageSize);
                    LogUtil.error("test", ListLoadDataManager.TAG, ":doListDataResult-->load more>> has more data=", hasMore);
                    // Covers a later page arriving before any first page was stored; setValue
                    // publishes at once, so getValue below is not null.
                    if (pageData.getValue() == null) {
                        pageData.setValue(new PagedList(pageSize));
                    }
                    // Appends to the same PagedList and posts that same object again; e.g. two
                    // full pages with pageSize 20 leave it holding 40 items.
                    pageData.getValue().addItems(list);
                    pageData.postValue(pageData.getValue());
                    loadState.postValue(ResourceState.success(hasMore));
                    handler.onPageLoaded(result, resultObj,list, page, result.result);
                }
            }
        }
    };

    public ListDataSource( int pageSize, PagedResultHandler handler) {
        this.pageSize = pageSize;
        this.handler = handler;
        // Starting as success(true) keeps the first loadMore from being blocked by the running
        // check.
        loadState.setValue(ResourceState.success(true));
    }

    void setPendingAction(Runnable action) {

    }

    /**
     * Example with pageSize 20: 20 items give true, 15 give false, and an empty or null list gives
     * false. A last page of exactly 20 still gives true, so the next request is the one that comes
     * back empty.
     */
    boolean checkHasMore(List<K> list, int pageSize) {
        if (list != null) {
            loadedCount += list.size();
        }
        this.hasMore = !(list == null || list.isEmpty() || list.size() < pageSize);
        return hasMore;
    }

    public MutableLiveData<CommandState> getResultState() {
        return resultState;
    }

    public LiveData<ResourceState<Boolean>> getLoadState() {
        return loadState;
    }

    public LiveData<PagedList> getPageData() {
        return pageData;
    }

    /**
     * Unlike loadMore, this neither checks nor sets the running state, so a refresh can start
     * while a next-page request is in flight.
     */
    public void loadFirstPage() {
        setPendingAction(null);
        if (handler != null) {
            handler.requestFirstPage(callback);
        }
    }

    public void loadMore() {
        // Responses use postValue, so a RUNNING value can still be read here until the posted
        // update is dispatched, and a quick second call is dropped.
        if (loadState.getValue() != null && loadState.getValue().status == Status.RUNNING) {
            LogUtil.error("test", ListLoadDataManager.TAG, ":loadMore() has task is running, return!!!");
            return;
        }
        setPendingAction(null);
        // setValue requires this method to be called on the main thread.
        loadState.setValue(ResourceState.running(hasMore));
        if (handler != null) {
            handler.sendRequest(callback);
        }
    }


    /**
     * After this, callbacks and loadMore/loadFirstPage no longer reach the handler.
     */
    public void clear() {
        LogUtil.error("test", ListLoadDataManager.TAG, ":ListDataSource-->clear()");
        // Requests already in flight still deliver to the old callback; their success paths then
        // stop at the null-handler check in handleResult.
        handler = null;
        callback = null;
    }
}
