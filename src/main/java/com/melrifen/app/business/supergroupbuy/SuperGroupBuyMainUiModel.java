/*
 * Backs the super group buy home screen. It lazily builds one paged goods loader per tab type,
 * tracks a single first-load state shared by all types, and loads top news ads whose slot keys
 * depend on the user session, exposing each result as LiveData. Each type's loader reads pages
 * from the super group buy API through a switchable data source, and a successful first page fires
 * that type's refresh event. The mediator state folds whatever is posted to indexData into tabs
 * and goods.
 */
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
import com.melrifen.app.state.CommandState;
import com.melrifen.app.paging.PageLoader;
import com.melrifen.app.paging.SwitchableDataSource;
import com.melrifen.app.paging.ObservablePageLoader;
import com.melrifen.app.paging.KeyedPagedStorage;
import com.melrifen.app.paging.PagedListLoader;
import com.melrifen.app.event.SingleEvent;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.LogUtils;
import com.melrifen.base.util.ListUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * <p/>
 * 超级抄底主页ViewModel
 */
public class SuperGroupBuyMainUiModel extends AndroidViewModel {

    /**
     * Tag built from this instance's hash code, so both API objects are created with the same
     * per-instance tag.
     */
    private final String requestTag = "" + hashCode();
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * One fetch state for all types: while it is started, fetchData returns early for any type.
     */
    private final MutableLiveData<CommandState> fetchState = new MutableLiveData<>();
    final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    final MutableLiveData<SuperGroupBuyIndexData> indexData = new MutableLiveData<>();
    private final MutableLiveData<NewsAdResultData> newsAdData = new MutableLiveData<>();
    final MutableLiveData<SingleEvent<CharSequence>> messageData = new MutableLiveData<>();

    /**
     * Per-type caches keyed by the tab type string; entries are created on first use and never
     * removed, so a type keeps the same pager, storage, loader and refresh event for the model's
     * lifetime.
     */
    private final HashMap<String, SwitchableDataSource<SuperGroupBuyIndexData.GoodsBean>> pagers =
            new HashMap<>();
    private final HashMap<String, KeyedPagedStorage<SuperGroupBuyIndexData.GoodsBean, Pair<String, String>>> keyMappers =
            new HashMap<>(4);
    private final HashMap<String, PagedListLoader<SuperGroupBuyIndexData.GoodsBean>> listings =
            new HashMap<>();
    private final HashMap<String, MutableLiveData<SingleEvent<Boolean>>> loadingByType = new HashMap<>();
    /**
     * Its only source is indexData, added in the constructor.
     */
    private final MediatorLiveData<UiState> mediatorState = new MediatorLiveData<>();

    private Throttler<String> sortByFilterTypeThrottler = new Throttler<>(1000, TimeUnit.MILLISECONDS);

    private SuperGroupBuyApi superGroupBuyApi;
    private GroupBuyApi groupBuyApi;

    public SuperGroupBuyMainUiModel(@NonNull Application application) {
        super(application);
        superGroupBuyApi = new SuperGroupBuyApi(application, requestTag);
        groupBuyApi = new GroupBuyApi(application, requestTag);
        observeIndexData();
    }

    @NonNull
    private UiState currentState() {
        // Returns the live instance so updates mutate it in place; a new empty state is made only
        // before the first emission.
        UiState currentState = mediatorState.getValue();
        return currentState == null ? new UiState() : currentState;
    }

    /**
     * Users who are not logged in count as eligible; logged-in users count only when their rank
     * string equals "8".
     */
    private boolean isEligibleUser() {
        return !UserSession.getInstance().isLoggedIn()
                || TextUtils.equals(UserSession.getInstance().getUserInfo().getUserRank(), "8");
    }

    private void observeIndexData() {
        mediatorState.addSource(indexData, data -> {
            UiState uiState = currentState();
            uiState.update(data);
            // Setting the same mutated object again is what notifies observers; the mutation alone
            // does not.
            mediatorState.setValue(uiState);
        });
    }

    @NonNull
    public LiveData<SingleEvent<CharSequence>> getMessageData() {
        return messageData;
    }

    public LiveData<UiState> getUiState() {
        return mediatorState;
    }

    public static class UiState {

        private ArrayList<TabData> tabList = new ArrayList<>();

        private ArrayList<SuperGroupBuyIndexData.GoodsBean> goodsList = new ArrayList<>();

        public ArrayList<TabData> getTabList() {
            return tabList;
        }

        /**
         * Null data leaves the state unchanged. Tabs are copied only the first time a non-empty
         * tab list arrives, so later data cannot change them, while goods are replaced each time
         * by a fresh list, empty when the data has none.
         */
        public UiState update(SuperGroupBuyIndexData indexData) {
            if (indexData == null) {
                return this;
            }
            if (ListUtils.isEmpty(this.tabList) && !ListUtils.isEmpty(indexData.getTab())) {
                this.tabList.addAll(indexData.getTab());
            }
            this.goodsList = new ArrayList<>();
            if (!ListUtils.isEmpty(indexData.getLists())) {
                goodsList.addAll(indexData.getLists());
            }
            return this;
        }
    }

    @Override
    protected void onCleared() {
        // Disposing first stops the ad and fetch subscriptions from writing to this model's
        // LiveData fields once it is cleared.
        disposables.dispose();
        superGroupBuyApi.cancelAll();
        super.onCleared();
    }

    @NonNull
    private SwitchableDataSource<SuperGroupBuyIndexData.GoodsBean> getPager(String type) {
        // Lazily wraps a new data source for the type in a switchable source and caches it, so
        // later calls for the same type return the same pager.
        SwitchableDataSource<SuperGroupBuyIndexData.GoodsBean> pager = pagers.get(type);
        if (pager == null) {
            pager = new SwitchableDataSource<>(createDataSource(type));
            pagers.put(type, pager);
        }
        return pager;
    }

    private PageLoader<SuperGroupBuyIndexData.GoodsBean> createDataSource(String type) {
        // Each page request calls the index endpoint with the type and page number, hands the raw
        // result to a PageRequestMapper bound to this model and type, then maps it to a page list;
        // pageSize and isRefresh are not used here.
        return new ObservablePageLoader<>((page, pageSize, isFirstPage, isRefresh) -> superGroupBuyApi.getIndexObservable(type, page)
                .doOnNext(new PageRequestMapper(this, type))
                .map(SuperGroupBuyIndexResult::mapToList)
                .doOnNext(result -> {
                    // Only a successful first page fires the type's refresh event; a failed first
                    // page or any later page leaves the event untouched.
                    if (isFirstPage) {
                        if (result.status.isSuccess()) {
                            getRefreshEvent(type).setValue(new SingleEvent<>(true));
                        }
                    }
                }));
    }

    public void loadNewsAds() {
        String key1;
        String key2;
        // Eligible users get the Ck slot pair, others the Yd pair; for example a user who is not
        // logged in requests "superGroupTopCk,superGroupAdviseCk".
        if (isEligibleUser()) {
            key1 = "superGroupTopCk";
            key2 = "superGroupAdviseCk";
        } else {
            key1 = "superGroupTopYd";
            key2 = "superGroupAdvise";
        }

        disposables.add(
                groupBuyApi.observeAd(key1 + "," + key2, "")
                        .doOnNext(result -> {
                            // A missing result, body or ad payload publishes nothing to
                            // newsAdData; only a non-null message is surfaced, as a one-shot
                            // event.
                            if (result == null || result.data == null || result.data.getData() == null) {
                                if (result != null && result.message != null) {
                                    messageData.setValue(new SingleEvent<>(result.message));
                                }
                            } else {
                                newsAdData.setValue(result.data.getData());
                            }
                        })
                        .subscribe());
    }

    public MutableLiveData<NewsAdResultData> getNewsAdData() {
        return newsAdData;
    }

    @NonNull
    public LiveData<CommandState> getFetchState() {
        return fetchState;
    }

    public LiveData<Boolean> getLoading() {
        return loading;
    }

    @NonNull
    public MutableLiveData<SingleEvent<Boolean>> getRefreshEvent(String type) {
        MutableLiveData<SingleEvent<Boolean>> data = loadingByType.get(type);
        if (data == null) {
            data = new MutableLiveData<>();
            loadingByType.put(type, data);
        }
        return data;
    }

    public void fetchData(String type) {
        // Returns early while an earlier fetch is still started, even if that fetch was for
        // another type.
        CommandState loadState = fetchState.getValue();
        if (loadState != null && loadState.status.isStarted()) {
            return;
        }

        fetchState.setValue(CommandState.RUNNING);
        LogUtils.log("preloadData ", "FetchSuperGroupBuyData init");
        PagedListLoader<SuperGroupBuyIndexData.GoodsBean> listing = getGoodsLoader(type);
        listing.loadFirstPage();
        // Takes the first finished first-page state, copies it into fetchState and then
        // unsubscribes, which lets the next fetchData call proceed.
        disposables.add(listing.getFirstPageEvents()
                .filter((Predicate<CommandState>) state -> {
                    return state.status.isFinished();
                })
                .take(1L)
                .subscribe(fetchState::setValue, ErrorReporter.fatalErrorHandler));
    }

    public void refresh(String type) {
        LogUtils.log("SuperGroupBuyData ", "setSortByType type=" + type);
        // Creates the type's loader first if nothing has used this type yet; unlike fetchData, it
        // leaves fetchState unchanged.
        PagedListLoader<SuperGroupBuyIndexData.GoodsBean> listingNew = getGoodsLoader(type);
        listingNew.refresh();
    }

    @NonNull
    public PagedListLoader<SuperGroupBuyIndexData.GoodsBean> getGoodsLoader(String type) {
        PagedListLoader<SuperGroupBuyIndexData.GoodsBean> listing = listings.get(type);
        if (listing == null) {
            // Each item's storage key is the pair of its tgId and goodsId; the storage is also
            // kept in keyMappers under the same type.
            KeyedPagedStorage<SuperGroupBuyIndexData.GoodsBean, Pair<String, String>> keyMapper =
                    new KeyedPagedStorage<>(item -> Pair.create(item.getTgId(), item.getGoodsId()));
            listing = PagedListLoader.createWithStorage(1, 20, keyMapper, getPager(type));
            keyMappers.put(type, keyMapper);
            listings.put(type, listing);
        }
        return listing;
    }
}
