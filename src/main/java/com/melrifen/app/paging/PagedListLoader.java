/*
 * Loads a list page by page from a PageLoader into a PagedList, and exposes the items and the
 * state of first-page and next-page loads as LiveData and Observables. load fetches the start page
 * and replaces the list; loadNextPage computes the next index from the stored item count or from
 * the pages handled, then appends. handleResult alone updates the paging counters before passing
 * the page to the PagedList. isLoading stops next-page loads and unforced first loads while
 * another load runs, and a failed load leaves a retry task for retryRefresh or retryNextPage.
 */
package com.melrifen.app.paging;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.common.util.RateLimiter;
import com.melrifen.app.state.CommandState;
import com.melrifen.app.state.ResourceState;
import com.melrifen.app.state.Status;
import com.melrifen.app.loader.ListLoader;
import com.melrifen.base.util.CollectionUtil;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 分页加载列表指定页面数据的基础加载器
 */
public class PagedListLoader<T> implements ListLoader<T> {
    private final int startPosition; // 起始页，比如说后端如果是用1开始算第一页就是1
    private final int pageSize; // 每页大小

    @NonNull private final PageLoader<T> pageLoader;
    @NonNull private final PagedList<T> pagedList;

    private LiveData<List<T>> liveData;
    private LiveData<CommandState> nextPageState;
    private LiveData<CommandState> firstPageState;

    // 加载加载更多的最后一页的位置，toZero表示是刷新列表
    private int lastPosition;
    // 最后加载的一页是否满页，即可能还有下一页
    private boolean lastPageFull;
    // 按条目数推算页码，出现没有新增条目的重复页后关闭
    private boolean countPagesByItems;

    /**
     * Set when a load fails and cleared when a new one starts, so a retry repeats only the latest
     * failed load.
     */
    private Runnable refreshRetryTask;
    private Runnable loadMoreRetryTask;
    /**
     * Its result in loadNextPage picks between an immediate request and one delayed by 500 ms.
     */
    private final RateLimiter<Boolean> throttle;

    private final BehaviorSubject<CommandState> afterStateSubject;
    private final BehaviorSubject<CommandState> initialStateSubject;
    /**
     * Holds in-flight page requests and is cleared by each refresh; liveDataSubscriptions
     * separately holds the bridges made by toLiveData.
     */
    private final CompositeDisposable pageLoads;
    private final CompositeDisposable liveDataSubscriptions;

    /**
     * Pages handled since the last start-page load: set to 1 there, incremented for each later
     * page, and decremented once when an overlapping page adds nothing.
     */
    private int loadedPageCount;
    // 正在加载数据
    private boolean isLoading;

    @NonNull
    public static <T> PagedListLoader<T> create(int pageStartIndex,
                                                int pageSize,
                                                @NonNull PageLoader<T> pageLoader) {
        return new PagedListLoader<>(pageStartIndex, pageSize, new ListStore<>(), pageLoader);
    }

    @NonNull
    public static <T> PagedListLoader<T> createWithStorage(int pageStartIndex,
                                                           int pageSize,
                                                           @NonNull PagedList<T> storage,
                                                           @NonNull PageLoader<T> pageLoader) {
        return new PagedListLoader<>(pageStartIndex, pageSize, storage, pageLoader);
    }

    @NonNull
    public static <T> PagedListLoader<T> createEmpty() {
        // A page size of Integer.MAX_VALUE means any result is a short page. lastPageFull then
        // stays false and no further page is requested.
        return createWithStorage(0, Integer.MAX_VALUE, new ListStore<>(), (p1, p2, reset, p3) -> NetResultHelper.toObservable(
                ResourceState.success(Collections.emptyList())));
    }

    private PagedListLoader(int startPosition,
                            int pageSize,
                            @NonNull PagedList<T> pagedList,
                            @NonNull PageLoader<T> pageLoader) {
        throttle = new RateLimiter<>(500, TimeUnit.MILLISECONDS);
        afterStateSubject = BehaviorSubject.create();
        initialStateSubject = BehaviorSubject.create();
        loadedPageCount = 0;
        isLoading = false;
        lastPageFull = false;
        countPagesByItems = true;
        pageLoads = new CompositeDisposable();
        liveDataSubscriptions = new CompositeDisposable();

        this.startPosition = startPosition;
        this.pageSize = pageSize;

        this.pagedList = pagedList;
        this.pageLoader = pageLoader;
    }

    /**
     * True when the stored count is not a whole number of pages; with pageSize 20 and 45 items, 45
     * % 20 = 5, so it is true.
     */
    private boolean hasPartialPage() {
        return countPagesByItems && pagedList.hasMore() && pageSize > 1
                && (pagedList.getItemCount() % pageSize) != 0;
    }

    /**
     * Depends only on whether the last page came back full; loadNextPage does nothing while this
     * is false.
     */
    @Override
    public boolean hasMore() {
        return lastPageFull;
    }

    /**
     * Reads the LiveData from getItems, which creates and subscribes it on the first call.
     */
    public boolean hasItems() {
        return !CollectionUtil.isEmpty(getItems().getValue());
    }

    public boolean hasData() {
        return hasItems();
    }

    @Override
    public boolean isEmpty() {
        return !hasItems();
    }

    @Override
    public boolean hasLoadedPage() {
        return loadedPageCount > 0;
    }

    // 计算下一次要加载的页码
    @VisibleForTesting
    int computeNextPageIndex() {
        // hasPartial is -1 only when hasPartialPage is true, which needs countPagesByItems and
        // pageSize > 1, so it is always 0 in the last branch.
        int hasPartial = hasPartialPage() ? -1 : 0;
        if (countPagesByItems && pagedList.hasMore() && pageSize > 1) {
            // Ceiling division. With startPosition 1 and pageSize 20, 40 items give 2 pages and
            // index 3. 45 items give 3 pages minus the partial one, also index 3, so the short
            // page is requested again.
            int pageCount = (pagedList.getItemCount() + pageSize - 1) / pageSize;
            return startPosition + Math.max(0, pageCount + hasPartial);
        } else if (countPagesByItems && pageSize > 1) {
            int pageCount = (pagedList.getItemCount() + pageSize - 1) / pageSize;
            return startPosition + Math.max(0, pageCount + hasPartial);
        } else {
            // Without counting by items, the index follows loadedPageCount, the number of pages
            // handled so far.
            Integer nextPageIndex = pagedList.getNextPage();
            // E.g. startPosition 0 after two pages handled gives index 2; with a non-null
            // getNextPage of 4 the result is 5, never below startPosition.
            if (!countPagesByItems || nextPageIndex == null) {
                return startPosition + Math.max(0, loadedPageCount + hasPartial);
            } else {
                return Math.max(startPosition,
                        nextPageIndex + 1 + hasPartial);
            }
        }
    }

    /**
     * Each stream is subscribed once per getter, lazily. All subscriptions are added to
     * liveDataSubscriptions.
     */
    @NonNull
    private <V> LiveData<V> toLiveData(@NonNull Observable<V> reactiveStream) {
        // The subscription starts at once, so the LiveData receives emissions from the first
        // getter call on, even before it has observers.
        MutableLiveData<V> liveData = new MutableLiveData<>();
        liveDataSubscriptions.add(reactiveStream.subscribe(liveData::setValue));
        return liveData;
    }

    @Override
    @NonNull
    public LiveData<CommandState> getNextPageState() {
        if (nextPageState == null) {
            nextPageState = toLiveData(afterStateSubject);
        }
        return nextPageState;
    }

    @Override
    @NonNull
    public LiveData<CommandState> getFirstPageState() {
        if (firstPageState == null) {
            firstPageState = toLiveData(initialStateSubject);
        }
        return firstPageState;
    }

    @NonNull
    @Override
    public Observable<CommandState> getNextPageEvents() {
        return afterStateSubject;
    }

    @Override
    public void refresh() {
        load(true);
    }

    @NonNull
    @Override
    public Observable<CommandState> getFirstPageEvents() {
        return initialStateSubject;
    }

    public void retryRefresh() {
        // Read into a local once, so run() uses the same task that was checked for null.
        Runnable refreshRetryTask = this.refreshRetryTask;
        if (refreshRetryTask != null) {
            refreshRetryTask.run();
        }
    }

    @Override
    public void retryNextPage() {
        Runnable loadMoreRetryTask = this.loadMoreRetryTask;
        if (loadMoreRetryTask != null) {
            loadMoreRetryTask.run();
        }
    }

    private void load(boolean force) {
        // Unforced calls start only once: they do nothing while a load runs or after any page was
        // handled, so repeated loadFirstPage calls are ignored while refresh always reloads.
        if (!force && (isLoading || loadedPageCount > 0)) {
            return;
        }

        isLoading = true;
        refreshRetryTask = null;
        loadMoreRetryTask = null;

        // A refresh always targets startPosition.
        final int pageIndex = startPosition;
        final int pageSize = this.pageSize;
        // Disposes any in-flight first-page or next-page request, so an older result cannot land
        // after this refresh.
        pageLoads.clear();

        // 下拉刷新时loadMore的error state不会被主动reset掉，刷新列表后需要手动reset
        CommandState loadMoreState = afterStateSubject.getValue();
        if (loadMoreState != null && !loadMoreState.status.isSuccess()) {
            afterStateSubject.onNext(CommandState.SUCCESS);
        }
        initialStateSubject.onNext(CommandState.RUNNING);

        pageLoads.add(pageLoader.fetchPage(pageIndex, pageSize, true, force)
                .subscribeOn(Schedulers.computation())
                .flatMap(state -> {
                    if (state.status == Status.SUCCESS) {
                        // The state is passed on only after applyUpdate's Completable finishes, so
                        // the first-page state follows the list update.
                        return handleResult(state.data, true, pageIndex, pageSize).toSingleDefault(state);
                    } else {
                        // The retry repeats the same force flag.
                        refreshRetryTask = () -> load(force);
                        return Single.just(state);
                    }
                })
                .subscribe(state -> {
                    isLoading = false;
                    initialStateSubject.onNext(CommandState.copyOf(state));
                }));
    }

    @Override
    public void loadFirstPage() {
        load(false);
    }

    @Override
    public void loadNextPage() {
        // 正在刷新列表不分页
        if (!isLoading && lastPageFull) {
            // A call that fails the throttle still loads, only delayed by 500 ms on the main
            // thread, instead of being dropped.
            boolean isFast = throttle.tryAcquire(true);
            final boolean needDelay = !isFast;

            isLoading = true;
            loadMoreRetryTask = null;

            final int pageIndex = computeNextPageIndex();
            final int pageSize = this.pageSize;
            // An index at or below startPosition is fetched and stored as a refresh: toZero makes
            // handleResult reset loadedPageCount and the PagedList replace its items.
            final boolean toZero = pageIndex <= startPosition;
            afterStateSubject.onNext(CommandState.RUNNING);

            Single<ResourceState<List<T>>> pageSource = pageLoader.fetchPage(pageIndex, pageSize,
                    toZero, false);

            Single<ResourceState<List<T>>> scheduledSource = needDelay
                    ? pageSource.delay(500L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    : pageSource.subscribeOn(Schedulers.computation());

            pageLoads.add(scheduledSource.flatMap(stateWithData -> {
                if (stateWithData.status == Status.SUCCESS) {
                    return handleResult(stateWithData.data, toZero, pageIndex, pageSize).toSingleDefault(stateWithData);
                } else {
                    // A failed page can be retried through retryNextPage().
                    loadMoreRetryTask = this::loadNextPage;
                    return Single.just(stateWithData);
                }
            }).subscribe(stateWithData -> {
                isLoading = false;
                afterStateSubject.onNext(CommandState.copyOf(stateWithData));
            }));
        }
    }

    @Override
    @NonNull
    public LiveData<List<T>> getItems() {
        if (liveData == null) {
            liveData = toLiveData(pagedList.observeList());
        }
        return liveData;
    }

    @NonNull
    private Completable handleResult(@Nullable List<T> pageResult, boolean toZero, int lastPageIndex,
                             int pageSize) {
        // A null page is treated as empty, which also ends paging through lastPageFull.
        if (pageResult == null) {
            pageResult = Collections.emptyList();
        }

        final boolean isOverlapping;
        if (toZero) {
            isOverlapping = false;
            loadedPageCount = 1;
        } else {
            // A page overlaps when its index is not past the previous one, as when the partial
            // page is requested again.
            isOverlapping = lastPosition >= lastPageIndex;
            loadedPageCount++;
        }

        lastPosition = lastPageIndex;
        // With pageSize 20, a page of 20 items keeps paging on and 19 or 0 stop it; with pageSize
        // 1 or less, any non-empty page counts as full.
        lastPageFull = !pageResult.isEmpty()
                && (pageSize <= 1 || pageResult.size() >= pageSize);

        // Captured before applyUpdate, so the completion check can tell whether the overlapping
        // page added items.
        final int oldCount = pagedList.getItemCount();
        Completable reactiveStream = pagedList.applyUpdate(pageResult, toZero, lastPageIndex);
        // 重叠分页
        if (isOverlapping && !pageResult.isEmpty()) {
            return reactiveStream
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete(() -> {
                        // Growth means counting by items still advances, so nothing changes.
                        if (oldCount < pagedList.getItemCount()) {
                            return;
                        }

                        // An overlapping page that added nothing means counting by items would
                        // request the same page again. The page index falls back to loadedPageCount
                        // and getNextPage().
                        countPagesByItems = false;
                        // Undoes the increment for the page that added nothing, never going below
                        // 1.
                        if (loadedPageCount > 1) {
                            loadedPageCount--;
                        }
                    });
        } else {
            return reactiveStream;
        }
    }
}
