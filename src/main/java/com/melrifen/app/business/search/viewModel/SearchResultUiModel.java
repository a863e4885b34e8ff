/*
 * Backs a search results screen by building and caching, for each tab type, a CombinedLoader that
 * pages search results, and for type 0 also pages mall recommendations after them. Requests go
 * through searchResultApi and homeApi. On refresh their replies update the per-type total page
 * counts, the cached SearchData and the shared page, count and loading subjects, which reach the
 * UI as LiveData through toMediatorLiveData. pagingSource is the single paging object the screen
 * observes; startLoading, refreshPage and forceRefreshPage point it at a tab's pager before
 * loading. Hot search words, tab loading and history come from a SearchUiModel supplied through
 * setUiModel.
 */
package com.melrifen.app.business.search.viewModel;

import android.app.Application;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.ObjectsCompat;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.melrifen.app.UrlConstants;
import com.melrifen.app.business.home.api.HomeApi;
import com.melrifen.app.business.search.api.SearchApi;
import com.melrifen.app.business.search.api.SearchResultApi;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.paging.ListStore;
import com.melrifen.app.paging.ObservablePageLoader;
import com.melrifen.app.paging.PageLoader;
import com.melrifen.app.paging.PagedListLoader;
import com.melrifen.app.state.ResourceState;
import com.melrifen.app.loader.CombinedLoader;
import com.melrifen.app.loader.LoadController;
import com.melrifen.app.event.SingleEvent;
import com.melrifen.app.model.DataResult;
import com.melrifen.app.model.home.GoodsItemInfo;
import com.melrifen.app.model.search.SearchData;
import com.melrifen.app.model.search.SearchHot;
import com.melrifen.app.model.search.SearchResult;
import com.melrifen.app.model.search.SearchResultItem;
import com.melrifen.app.model.search.filter.SearchParams;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.http.okhttp.callback.OKResponseResult;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.Collections;
import java.util.List;

public class SearchResultUiModel extends AndroidViewModel {

    /**
     * Set by setUiModel and dropped in onCleared; the methods that use it do nothing or fall back
     * while it is null.
     */
    private SearchUiModel searchUiModel;
    private static final String TAG = "SearchResultUiModel";

    private CompositeDisposable loadDisposables = new CompositeDisposable();

    private HomeApi homeApi;
    private SearchApi searchApi;
    private SearchResultApi searchResultApi;

    /**
     * Last value seen from UserSession's rank LiveData; used to ignore repeated emissions of the
     * same value.
     */
    private String currentCityId;

    private final CompositeDisposable subscriptions = new CompositeDisposable();
    private MutableLiveData<OKResponseResult> responseLiveData = new MutableLiveData<>();
    private MutableLiveData<Integer> totalPages;
    /**
     * Latest total page count of whichever tab last published one; all types share it, so it
     * replays the last tab's value to new subscribers.
     */
    private final io.reactivex.subjects.BehaviorSubject<Integer> pageSubject = io.reactivex.subjects.BehaviorSubject.create();
    /**
     * Per-type total page count; a type's entry is created empty on first request and filled from
     * refresh replies.
     */
    private SparseArray<MutableLiveData<Integer>> pageLiveDataCache = new SparseArray<>();
    /**
     * Latest result count, published only by the type 0 goods search and republished by
     * startLoading for tab 0.
     */
    private final io.reactivex.subjects.BehaviorSubject<Integer> countSubject = io.reactivex.subjects.BehaviorSubject.create();
    private MediatorLiveData<SingleEvent<Boolean>> loadingState;
    /**
     * Receives a fresh SingleEvent(true) when loading starts and when a refresh succeeds, so each
     * event can be consumed once.
     */
    private final io.reactivex.subjects.BehaviorSubject<SingleEvent<Boolean>> loadingSubject = io.reactivex.subjects.BehaviorSubject.create();

    /**
     * The one paging object exposed to the screen; its params are swapped to the pager of the
     * current tab.
     */
    private final PagedDataController<SearchResultItem, GoodsItemInfo> pagingSource = new PagedDataController<>();

    /**
     * Pagers keyed by tab type; getOrCreatePager reuses them and forceRefreshPage replaces them.
     */
    private final SparseArray<CombinedLoader<SearchResultItem, GoodsItemInfo>> pagersByPage = new SparseArray<>();

    /**
     * Empty second list shared by every tab other than type 0.
     */
    private final PagedListLoader<GoodsItemInfo> emptyPageList = PagedListLoader.createEmpty();


    /**
     * Per-type search parameters, created with defaults on first use or set through
     * putSearchParams.
     */
    private final SparseArray<SearchParams> paramsCache = new SparseArray<>();

    /**
     * Last SearchData that requestSearchPage received on refresh, per type.
     */
    private final SparseArray<SearchData> dataCache = new SparseArray<>();

    /**
     * When true, the goods search sends "1" as its last argument and the recommendation list
     * returns empty without a request.
     */
    private boolean filterEnabled = false;


    /**
     * Reads the current rank value first, so the source's first emission, which carries the same
     * value, does not reset paging. MediatorLiveData listens to its sources only while it has
     * active observers, so a change is seen only while the loading LiveData is observed.
     */
    public SearchResultUiModel(@NonNull Application application) {
        super(application);
        searchApi = new SearchApi(AppGlobal.getApplication(), TAG);
        searchResultApi = new SearchResultApi(AppGlobal.getApplication(), TAG);
        currentCityId = UserSession.getInstance().getUserRankLiveData().getValue();

        getLoadingLiveData().addSource(UserSession.getInstance().getUserRankLiveData(), cityId -> {
            if (!ObjectsCompat.equals(cityId, currentCityId)) {
                currentCityId = cityId;
                resetCity();
            }
        });
    }

    private void resetCity() {
        resetPaging();
    }

    /**
     * Types 0, 1 and 2 start with sortOrder 1 and sortBy 6; any other type keeps the SearchParams
     * defaults.
     */
    @NonNull
    private SearchParams createDefaultParams(int type) {
        SearchParams params = new SearchParams();

        if (type == 0 || type == 1 || type == 2) {
            params.setSortOrder(1);
            params.setSortBy(6);
        }

        return params;
    }

    @NonNull
    private MutableLiveData<Integer> getPageLiveData(int type) {
        MutableLiveData<Integer> liveData = this.pageLiveDataCache.get(type);
        if (liveData == null) {
            liveData = new MutableLiveData<>();
            pageLiveDataCache.put(type, liveData);
        }

        return liveData;
    }

    /**
     * Asks the SearchUiModel's tab loader to load the given tab, passing false as the first
     * argument; does nothing before setUiModel.
     */
    public void requestPage(int type) {
        if (searchUiModel != null) {
            searchUiModel.getTabLoader().loadTab(false, type);
        }
    }

    @NonNull
    public LiveData<OKResponseResult> getResponseLiveData() {
        return responseLiveData;
    }

    /**
     * Without a SearchUiModel a new empty LiveData is returned; it never gets a value, so a caller
     * observing it before setUiModel receives nothing later.
     */
    @NonNull
    public LiveData<List<SearchHot>> getHotSearchLiveData() {
        if (searchUiModel != null) {
            return searchUiModel.getTabLoader().getResultLiveData();
        } else {
            return new MutableLiveData<>();
        }
    }

    /**
     * Created on first call; since pageSubject is a BehaviorSubject, the returned LiveData starts
     * with the latest published count.
     */
    @NonNull
    public LiveData<Integer> getPageCountLiveData() {
        if (totalPages == null) {
            totalPages = toMediatorLiveData(pageSubject);
        }
        return totalPages;
    }


    @NonNull
    public PageLoader<GoodsItemInfo> createGoodsPager() {
        return new ObservablePageLoader<>(this::requestRecommendGoods);
    }

    public void resetPaging() {
        pagingSource.refresh();
    }

    /**
     * Reuses the tab's cached pager, whereas forceRefreshPage builds a new one.
     */
    public void refreshPage(int currentPageIndex) {
        pagingSource.setParams(getOrCreatePager(currentPageIndex));
        // loadFirstPage() does nothing when the cached pager has already loaded.
        pagingSource.loadFirstPage();
    }

    /**
     * The params object is looked up once, when the pager is built. The lambda reads its fields on
     * every request, so changes to that same object apply to later pages. A new object stored by
     * putSearchParams reaches only pagers built afterwards.
     */
    public PageLoader<SearchResultItem> createSearchPager(int type) {
        final SearchParams params = getSearchParams(type);

        return new ObservablePageLoader<>((page, pageSize, isRefresh, isLoadMore) -> requestGoodsSearch(type
                , params.getCatId()
                , params.getSortBy()
                , params.getSortOrder()
                , params.getPrice()
                , params.getBrandId()
                , params.getKeyWords()
                , page
                , pageSize
                , isRefresh
                , isLoadMore));
    }


    /**
     * First the loading event goes out, then pagingSource moves to this tab's pager. Then
     * pageSubject is republished with this tab's stored total, or 0 if none, so the shared page
     * count matches the visible tab. For tab 0 the last result count is republished as well, with
     * 0 when none exists.
     */
    public void startLoading(int currentPageIndex) {
        loadingSubject.onNext(new SingleEvent<>(true));
        pagingSource.setParams(getOrCreatePager(currentPageIndex));

        final Integer count = getPageLiveData(currentPageIndex).getValue();
        pageSubject.onNext(count == null ? 0 : count);

        if (currentPageIndex == 0) {
            countSubject.onNext(countSubject.getValue() == null ? 0 : countSubject.getValue());
        }
    }


    /**
     * Cancels pending requests on every API, releases pagingSource and the cached pagers, stops
     * the subject subscriptions and clears the LiveData values. loadingState is non-null here
     * because the constructor creates it through getLoadingLiveData.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        searchApi.cancelAll();
        searchResultApi.cancelAll();
        if (homeApi != null) {
            homeApi.cancelAll();
        }

        this.searchUiModel = null;

        this.pagingSource.dispose();

        this.pagersByPage.clear();

        loadDisposables.clear();
        subscriptions.clear();

        responseLiveData.setValue(null);
        if (totalPages != null) {
            totalPages.setValue(null);
        }

        pageLiveDataCache.clear();
        loadingState.setValue(null);

    }

    public LoadController getPageView(int currentPageIndex) {
        return getOrCreatePager(currentPageIndex);
    }

    @NonNull
    public SearchParams getSearchParams(int type) {
        SearchParams params = this.paramsCache.get(type);
        if (params == null) {
            params = createDefaultParams(type);
            this.paramsCache.put(type, params);
        }

        return params;
    }

    /**
     * Find hot search words by platform
     */
    public SearchHot findHotByPlatform(int platform) {
        // With no hot words loaded, returns a new SearchHot with position 0 and media platform 0.
        // Otherwise returns the first non-null entry whose media platform equals platform, or null
        // when none matches.
        final List<SearchHot> hotSearchList = getHotSearchLiveData().getValue();

        final int size = CollectionUtil.size(hotSearchList);
        if (size <= 0) {
            SearchHot defaultSearchHot = new SearchHot();
            defaultSearchHot.setPosition(0);
            defaultSearchHot.setMediaPlatform(0);
            return defaultSearchHot;
        } else {
            for (int i = 0; i < size; i++) {
                SearchHot hot = CollectionUtil.get(hotSearchList, i);
                if (hot != null && hot.getMediaPlatform() == platform) {
                    return hot;
                }
            }
        }

        return null;
    }

    /**
     * Type 0 follows only its pager. Other types also need the stored total to be unknown or above
     * 1, so with a total of 1 the result is false even while the pager reports more.
     */
    public boolean hasMorePages(int type) {
        if (type == 0) {
            return getOrCreatePager(type).hasMore();
        } else {
            LiveData<Integer> totalPagesLiveData = getPageLiveData(type);
            return getOrCreatePager(type).hasMore() && (totalPagesLiveData.getValue() == null || totalPagesLiveData.getValue() > 1);
        }
    }

    /**
     * A selected tab is always reloaded with a new pager; an unselected one only switches
     * pagingSource to its cached pager.
     */
    public void requestPageData(int currentPageIndex, boolean isSelected) {
        if (isSelected) {
            forceRefreshPage(currentPageIndex);
        } else {
            startLoading(currentPageIndex);
        }
    }

    /**
     * Replaces the tab's cached pager with a new one, so pages and state loaded earlier are
     * dropped before the refresh.
     */
    public void forceRefreshPage(int currentPageIndex) {
        this.pagingSource.setParams(createPager(currentPageIndex, true));
        this.pagingSource.refresh();
    }


    @NonNull
    public CombinedLoader<SearchResultItem, GoodsItemInfo> getOrCreatePager(int type) {
        return createPager(type, false);
    }


    @Nullable
    public SearchData getSearchData(int type) {
        return dataCache.get(type);
    }

    public void setKeyword(String key) {
        if (searchUiModel != null) {
            searchUiModel.saveHistory(key);
        }
    }

    /**
     * Serves non-zero types. A plain load, neither refresh nor load more, of a page past the known
     * total makes no request: with a total of 3, page 4 returns an empty success list.
     */
    private Observable<ResourceState<List<SearchResultItem>>> requestSearchPage(int type, int page,
                                                                       boolean isRefresh, boolean isLoadMore) {
        final SearchParams params = getSearchParams(type);
        final Integer totalPage = getPageLiveData(type).getValue();
        // Past the last known page there is nothing more to load
        if (!isRefresh && !isLoadMore && totalPage != null && page > totalPage) {
            return NetResultHelper.toObservable(ResourceState.success(Collections.<SearchResultItem>emptyList())).toObservable();
        }

        return searchResultApi.observeMedia(page, params.getKeyWords()
                , type
                , params.getSortBy()
                , params.getSortOrder()
                , params.getPrice()
                , params.getParams())
                .doOnNext(netResult -> {
                    // The raw result of every reply is published, whatever the outcome.
                    responseLiveData.setValue(netResult.result);

                    if (isRefresh && netResult.success && netResult.data != null) {
                        SearchData data = netResult.data.getData();
                        if (data != null) {
                            // The type's own entry and pageSubject are updated only when the new
                            // total differs from the value that any tab last published on
                            // pageSubject.
                            Integer currentTotalPage = pageSubject.getValue();
                            if (currentTotalPage == null || currentTotalPage != data.getTotalPage()) {
                                getPageLiveData(type).setValue(data.getTotalPage());
                                pageSubject.onNext(data.getTotalPage());
                            }

                            dataCache.put(type, data);
                        }
                    }
                })
                .map(SearchResult::mapToList)
                .doOnNext(listResult -> {
                    // An empty first page after a successful refresh emits a loading event.
                    if (isRefresh && listResult.status.isSuccess() && CollectionUtil.isEmpty(listResult.data)) {
                        loadingSubject.onNext(new SingleEvent<>(true));
                    }
                });
    }

    /**
     * Serves type 0. Unlike requestSearchPage, a successful refresh always sets the type's total
     * pages, pageSubject and countSubject from the reply.
     */
    private Observable<ResourceState<List<SearchResultItem>>> requestGoodsSearch(int type, String categoryId,
                                                                        int sortBy, int sortOrder,
                                                                        String priceRegion, String brandId,
                                                                        String keywords, int page,
                                                                        int pageSize, boolean isRefresh, boolean isLoadMore) {
        return searchResultApi.observeGoods(categoryId, page, pageSize, sortBy, sortOrder, priceRegion, brandId, keywords, filterEnabled ? "1" : "0")
                .doOnNext(netResult -> {
                    responseLiveData.setValue(netResult.result);
                    if (isRefresh && netResult.success && netResult.data != null) {
                        SearchData data = netResult.data.getData();
                        if (data != null) {
                            getPageLiveData(type).setValue(data.getTotalPage());
                            pageSubject.onNext(data.getTotalPage());
                            countSubject.onNext(data.getCount());
                        }
                    }
                })
                .map(SearchResult::mapToList)
                .doOnNext(listResult -> {
                    if (isRefresh && listResult.status.isSuccess()) {
                        loadingSubject.onNext(new SingleEvent<>(true));
                    }
                    // Also hands each mapped result to the tab's pager through onLoadResult;
                    // getOrCreatePager returns the cached pager, building it if missing.
                    getOrCreatePager(type).onLoadResult(listResult, isRefresh, isLoadMore);
                });
    }

    /**
     * Obtain a mall recommendation commodity list
     */
    @NonNull
    private Observable<ResourceState<List<GoodsItemInfo>>> requestRecommendGoods(int page, int pageSize,
                                                                        boolean isRefresh, boolean isLoadMore) {
        // With the filter on, the recommendations are an empty success list and no request is
        // made.
        if (filterEnabled) {
            return NetResultHelper.toObservable(ResourceState.success(Collections.<GoodsItemInfo>emptyList())).toObservable();
        }

        // Created on first use; onCleared cancels it only if it exists.
        if (homeApi == null) {
            homeApi = new HomeApi(AppGlobal.getApplication(), TAG);
        }

        // Only page is sent; pageSize and the refresh flags do not affect this request.
        return homeApi.observeMallRecommend(page)
                .map(DataResult::mapToList);
    }

    @NonNull
    public MediatorLiveData<SingleEvent<Boolean>> getLoadingLiveData() {
        if (loadingState == null) {
            loadingState = toMediatorLiveData(loadingSubject);
        }
        return loadingState;
    }

    @NonNull
    public PagedData<SearchResultItem, GoodsItemInfo> getPagingSource() {
        return pagingSource;
    }

    public void setFilterEnabled(boolean filterEnabled) {
        this.filterEnabled = filterEnabled;
    }

    public void putSearchParams(int page, SearchParams params) {
        this.paramsCache.put(page, params);
    }


    /**
     * Types that UrlConstants.NonZeroChecker treats as non-zero get one search list backed by
     * requestSearchPage, plus the shared empty second list. Type 0 gets the goods search as its
     * primary list and the recommendation pager as its second, each with its own ListStore. With
     * forceRefresh false, a cached pager is returned unchanged.
     */
    @NonNull
    public CombinedLoader<SearchResultItem, GoodsItemInfo> createPager(int type, boolean forceRefresh) {
        CombinedLoader<SearchResultItem, GoodsItemInfo> pager = pagersByPage.get(type);
        if (pager == null || forceRefresh) {
            final PagedListLoader<SearchResultItem> primary;
            final PagedListLoader<GoodsItemInfo> second;
            if (UrlConstants.NonZeroChecker.isNonZero(type)) {
                final PageLoader<SearchResultItem> dataLoader = new ObservablePageLoader<>((page, pageSize, isRefresh,
                                                                                            isLoadMore) -> requestSearchPage(type, page, isRefresh, isLoadMore));
                primary = PagedListLoader.createWithStorage(1, 0, new ListStore<SearchResultItem>(),
                        dataLoader);
                second = emptyPageList;
            } else {
                primary = PagedListLoader.createWithStorage(1, 10, new ListStore<SearchResultItem>(),
                        createSearchPager(0));
                second = PagedListLoader.createWithStorage(1, 20, new ListStore<GoodsItemInfo>(),
                        createGoodsPager());
            }

            pager = new CombinedLoader<>(primary, second);
            pagersByPage.put(type, pager);
        }

        return pager;
    }

    /**
     * BehaviorSubject replays its latest value on subscribe, so the LiveData gets it at once.
     * setValue runs on whatever thread calls onNext, and LiveData requires that to be the main
     * thread. The subscription lasts until onCleared clears subscriptions.
     */
    @NonNull
    private <V> MediatorLiveData<V> toMediatorLiveData(@NonNull Observable<V> publisher) {
        final MediatorLiveData<V> liveData = new MediatorLiveData<>();
        subscriptions.add(publisher.subscribe(liveData::setValue));

        return liveData;
    }


    /**
     * Needed for hot words, tab loading and history; calling it again replaces the model.
     */
    public void setUiModel(SearchUiModel uiModel) {
        this.searchUiModel = uiModel;
    }
}
