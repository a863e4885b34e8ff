package com.melrifen.app.business.supergroupbuy;

import android.app.Application;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.melrifen.app.business.groupbuy.api.GroupBuyApi;
import com.melrifen.app.business.supergroupbuy.api.SuperGroupBuyApi;
import com.melrifen.app.common.util.Throttler;
import com.melrifen.app.model.groupbuy.ad.NewsAdResultData;
import com.melrifen.app.model.supergroupbuy.SuperGroupBuyIndexData;
import com.melrifen.app.model.supergroupbuy.SuperGroupBuyIndexResult;
import com.melrifen.app.model.supergroupbuy.TabData;
import com.melrifen.app.core.state.LoadState;
import com.melrifen.app.core.paging.DataSource;
import com.melrifen.app.core.paging.DataSourceFactory;
import com.melrifen.app.core.paging.FunctionalPageSource;
import com.melrifen.app.core.paging.KeyMapper;
import com.melrifen.app.core.paging.PagedLoader;
import com.melrifen.app.arch.event.Event;
import com.melrifen.app.tracer.ErrorTracer;
import com.melrifen.app.core.UserManager;
import com.melrifen.base.util.LogUtils;
import com.melrifen.base.util.ListUtils;

import d.a.r.CompositeDisposable;
import d.a.t.Predicate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * <p/>
 * 超级抄底主页ViewModel
 */
public class SuperGroupBuyMainUiModel extends AndroidViewModel {

    /**
     * Both API clients built in the constructor get this same tag, derived from this instance's
     * hash code.
     */
    private final String requestTag = "" + hashCode();
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final MutableLiveData<LoadState> fetchState = new MutableLiveData<>();
    final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    final MutableLiveData<SuperGroupBuyIndexData> indexData = new MutableLiveData<>();
    private final MutableLiveData<NewsAdResultData> newsAdData = new MutableLiveData<>();
    final MutableLiveData<Event<CharSequence>> messageData = new MutableLiveData<>();

    /**
     * The maps below cache one object per tab type, created on first request and kept for the
     * ViewModel's lifetime; a null type is a key of its own.
     */
    private final HashMap<String, DataSourceFactory<SuperGroupBuyIndexData.GoodsBean>> pagers =
            new HashMap<>();
    private final HashMap<String, KeyMapper<SuperGroupBuyIndexData.GoodsBean, Pair<String, String>>> keyMappers =
            new HashMap<>(4);
    private final HashMap<String, PagedLoader<SuperGroupBuyIndexData.GoodsBean>> listings =
            new HashMap<>();
    private final HashMap<String, MutableLiveData<Event<Boolean>>> loadingByType = new HashMap<>();
    /**
     * Holds the UiState derived from indexData; it stays unset until indexData first gets a value.
     */
    private final MediatorLiveData<UiState> mediatorState = new MediatorLiveData<>();

    private Throttler<String> sortByFilterTypeThrottler = new Throttler<>(1000, TimeUnit.MILLISECONDS);

    private SuperGroupBuyApi superGroupBuyApi;
    private GroupBuyApi groupBuyApi;

    public SuperGroupBuyMainUiModel(@NonNull Application application) {
        super(application);
        superGroupBuyApi = new SuperGroupBuyApi(application, requestTag);
        groupBuyApi = new GroupBuyApi(application, requestTag);
        // The UiState source is wired here, before anyone can observe getUiState.
        observeIndexData();
    }

    @NonNull
    private UiState currentState() {
        // Before the first update there is no value, so a fresh empty state is used.
        UiState currentState = mediatorState.getValue();
        return currentState == null ? new UiState() : currentState;
    }

    /**
     * Logged-out users always pass; logged-in users pass only when their rank is exactly "8".
     */
    private boolean isEligibleUser() {
        return !UserManager.getInstance().isLoggedIn()
                || TextUtils.equals(UserManager.getInstance().getUserInfo().getUserRank(), "8");
    }

    private void observeIndexData() {
        // The same UiState object is mutated and set again, so observers receive the instance they
        // already held, with new contents.
        mediatorState.addSource(indexData, data -> {
            UiState uiState = currentState();
            uiState.update(data);
            mediatorState.setValue(uiState);
        });
    }

    @NonNull
    public LiveData<Event<CharSequence>> getMessageData() {
        return messageData;
    }

    public LiveData<UiState> getUiState() {
        return mediatorState;
    }

    /**
     * Screen state built from index data: tabs are fixed once set, goods follow the latest data.
     */
    public static class UiState {

        private ArrayList<TabData> tabList = new ArrayList<>();

        private ArrayList<SuperGroupBuyIndexData.GoodsBean> goodsList = new ArrayList<>();

        public ArrayList<TabData> getTabList() {
            return tabList;
        }

        /**
         * Null data leaves the state unchanged.
         */
        public UiState update(SuperGroupBuyIndexData indexData) {
            if (indexData == null) {
                return this;
            }
            // Tabs are filled only while still empty, so later responses never replace them.
            if (ListUtils.isEmpty(this.tabList) && !ListUtils.isEmpty(indexData.getTab())) {
                this.tabList.addAll(indexData.getTab());
            }
            // Goods are replaced on every call and become empty when the response has none.
            this.goodsList = new ArrayList<>();
            if (!ListUtils.isEmpty(indexData.getLists())) {
                goodsList.addAll(indexData.getLists());
            }
            return this;
        }
    }

    @Override
    protected void onCleared() {
        disposables.b();
        superGroupBuyApi.cancelAll();
        super.onCleared();
    }

    @NonNull
    private DataSourceFactory<SuperGroupBuyIndexData.GoodsBean> getPager(String type) {
        // The same factory comes back for a type on every call, so each tab keeps its own data
        // source.
        DataSourceFactory<SuperGroupBuyIndexData.GoodsBean> pager = pagers.get(type);
        if (pager == null) {
            pager = new DataSourceFactory<>(createDataSource(type));
            pagers.put(type, pager);
        }
        return pager;
    }

    private DataSource<SuperGroupBuyIndexData.GoodsBean> createDataSource(String type) {
        return new FunctionalPageSource<>((page, pageSize, isFirstPage, isRefresh) -> superGroupBuyApi.loadIndexPage(type, page)
                .b(new PageRequestMapper(this, type))
                .c(SuperGroupBuyIndexResult::mapToList)
                .b(result -> {
                    // The loading event for a type fires only after a successful first page; later
                    // pages and failures post nothing.
                    if (isFirstPage) {
                        if (result.state.isSuccess()) {
                            getLoadingLiveData(type).setValue(new Event<>(true));
                        }
                    }
                }));
    }

    public void loadNewsAds() {
        String key1;
        String key2;
        // Both ad slot keys go in one comma-joined request; which pair is used depends on
        // isEligibleUser.
        if (isEligibleUser()) {
            key1 = "superGroupTopCk";
            key2 = "superGroupAdviseCk";
        } else {
            key1 = "superGroupTopYd";
            key2 = "superGroupAdvise";
        }

        disposables.b(
                groupBuyApi.getNewsAds(key1 + "," + key2, "")
                        .b(result -> {
                            // When data is missing, the server message is posted instead if there
                            // is one, and newsAdData keeps its previous value.
                            if (result == null || result.data == null || result.data.getData() == null) {
                                if (result != null && result.message != null) {
                                    messageData.setValue(new Event<>(result.message));
                                }
                            } else {
                                newsAdData.setValue(result.data.getData());
                            }
                        })
                        .g());
    }

    public MutableLiveData<NewsAdResultData> getNewsAdData() {
        return newsAdData;
    }

    @NonNull
    public LiveData<LoadState> getFetchState() {
        return fetchState;
    }

    public LiveData<Boolean> getLoading() {
        return loading;
    }

    @NonNull
    public MutableLiveData<Event<Boolean>> getLoadingLiveData(String type) {
        // Created on first request and reused, so observers registered before the first page loads
        // still get its event.
        MutableLiveData<Event<Boolean>> data = loadingByType.get(type);
        if (data == null) {
            data = new MutableLiveData<>();
            loadingByType.put(type, data);
        }
        return data;
    }

    public void fetchData(String type) {
        // Ignored while an earlier fetch is still started, whatever type it was for, because
        // fetchState is shared by all types.
        LoadState loadState = fetchState.getValue();
        if (loadState != null && loadState.status.isStarted()) {
            return;
        }

        fetchState.setValue(LoadState.INITIAL);
        LogUtils.log("preloadData ", "FetchSuperGroupBuyData init");
        PagedLoader<SuperGroupBuyIndexData.GoodsBean> listing = getListing(type);
        listing.loadInitial();
        disposables.b(listing.observeInitialState()
                .a((Predicate<LoadState>) state -> {
                    // Only finished initial states are passed on to fetchState.
                    return state.status.isFinished();
                })
                .b(1L)
                .a(fetchState::setValue, ErrorTracer.ON_ERROR));
    }

    public void setSortType(String type) {
        LogUtils.log("SuperGroupBuyData ", "setSortByType type=" + type);
        // Refreshes that type's listing directly, without the fetchState guard used by fetchData.
        PagedLoader<SuperGroupBuyIndexData.GoodsBean> listingNew = getListing(type);
        listingNew.refresh();
    }

    @NonNull
    public PagedLoader<SuperGroupBuyIndexData.GoodsBean> getListing(String type) {
        PagedLoader<SuperGroupBuyIndexData.GoodsBean> listing = listings.get(type);
        if (listing == null) {
            KeyMapper<SuperGroupBuyIndexData.GoodsBean, Pair<String, String>> keyMapper =
                    new KeyMapper<>(item -> Pair.create(item.getTgId(), item.getGoodsId()));
            listing = PagedLoader.create(1, 20, keyMapper, getPager(type));
            keyMappers.put(type, keyMapper);
            listings.put(type, listing);
        }
        return listing;
    }
}
