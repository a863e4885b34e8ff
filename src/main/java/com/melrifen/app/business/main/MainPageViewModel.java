/*
 * Home-screen view model that loads a category list, a top header block and per-key feed sections,
 * and exposes each result as LiveData. Every request is an RxJava stream from HomeApi or
 * SuperGroupBuyApi, added to one shared CompositeDisposable that onCleared disposes before
 * cancelling both APIs. The inner section classes are created on demand, cached by key for the
 * view model's lifetime, and use the outer APIs and disposables. Staleness is judged by comparing
 * a remembered user rank with the current one. A ready flag is set once, after a delay from
 * construction or after the first full draw, whichever comes first.
 */
package com.melrifen.app.business.main;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.math.MathUtils;
import androidx.core.util.ObjectsCompat;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.melrifen.app.JXSGApplication;
import com.melrifen.app.business.home.api.HomeApi;
import com.melrifen.app.business.supergroupbuy.api.SuperGroupBuyApi;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.timer.ServerTimeSync;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.user.message.HomeMessageManager;
import com.melrifen.app.paging.KeyedPagedStorage;
import com.melrifen.app.paging.ObservablePageLoader;
import com.melrifen.app.paging.PagedListLoader;
import com.melrifen.app.state.CommandState;
import com.melrifen.app.state.ResourceState;
import com.melrifen.app.state.Status;
import com.melrifen.app.loader.ListLoader;
import com.melrifen.app.loader.SwitchingLoader;
import com.melrifen.app.data.supergroupbuy.SuperGroupBuyIndexRepository;
import com.melrifen.app.model.DataResult;
import com.melrifen.app.model.home.GoodsItemInfo;
import com.melrifen.app.model.home.HomeCategoryResult;
import com.melrifen.app.model.home.HomeDataResult;
import com.melrifen.app.model.home.HomeTopData;
import com.melrifen.app.model.home.HomeTopDataResult;
import com.melrifen.app.model.home.IndexTopic;
import com.melrifen.app.model.home.IndexTopicData;
import com.melrifen.app.model.home.IndexTopicResult;
import com.melrifen.app.model.home.MallHomeData;
import com.melrifen.app.model.home.MallRecommendResult;
import com.melrifen.app.model.home.OneCategoryBean;
import com.melrifen.app.model.supergroupbuy.SuperGroupBuyIndexData;
import com.melrifen.app.model.supergroupbuy.TabData;
import com.melrifen.app.event.SingleEvent;
import com.melrifen.app.homeresource.HomeTabManager;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.watchman.CrashReporter;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MainPageViewModel extends AndroidViewModel {
    /**
     * Captured at construction so that onUiFullyDrawn can measure the time from view model
     * creation to the first full draw.
     */
    private long startTimeMs = SystemClock.elapsedRealtime();
    private boolean reportPerf;
    private boolean uiDrawn;
    /**
     * The instance hash code as a string, passed to both API objects created in the constructor.
     */
    private final String instanceTag = "" + hashCode();

    private final MutableLiveData<CommandState> categoryState = new MutableLiveData<>();

    private final MutableLiveData<SingleEvent<CharSequence>> errorMessage = new MutableLiveData<>();
    private final MutableLiveData<Boolean> ready = new MutableLiveData<>();
    private final MutableLiveData<List<OneCategoryBean>> categories = new MutableLiveData<>();

    private final MutableLiveData<ResourceState<HomeTopData>> homeTop = new MutableLiveData<>();
    /**
     * User rank in effect when homeTop last accepted a response. It is null until the first
     * loadHomeTop call.
     */
    private String lastSessionKey;

    private final MutableLiveData<OKResponseResult> responseData = new MutableLiveData<>();

    /**
     * Section caches keyed by tuan type or category id. Entries are never removed, so each key
     * keeps a single section object for the whole life of the view model.
     */
    private final HashMap<String, TuanSection> tuanSections = new HashMap<>();
    private final HashMap<String, CategorySection> categorySections = new HashMap<>();

    private final MutableLiveData<Integer> homeBannerPercent = new MutableLiveData<>();
    private final MutableLiveData<Integer> catBannerPercent = new MutableLiveData<>();
    /**
     * Last clamped percent for each category; it lets setCatBannerVisiblePercent skip repeats.
     * catBannerPercent only carries the most recent change from any category.
     */
    private final HashMap<String, Integer> catBannerPercents = new HashMap<>();

    private final MutableLiveData<Bitmap> backgroundBitmap = new MutableLiveData<>();

    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    @NonNull
    private final HomeApi homeApi;
    private final SuperGroupBuyApi superGroupBuyApi;
    public MainPageViewModel(@NonNull Application application) {
        super(application);
        homeApi = new HomeApi(application, instanceTag);
        superGroupBuyApi = new SuperGroupBuyApi(application, instanceTag);
        // Fallback so that ready still fires if onUiFullyDrawn is never called. postReadyOnce adds
        // its own 100 ms, so ready becomes true about 1100 ms after construction.
        AppGlobal.postDelayed(this::postReadyOnce, 1000L);
    }

    /**
     * True whenever the stored rank differs from the current one, including when nothing is stored
     * yet and the current rank is non-null.
     */
    private boolean isSessionChanged() {
        return !ObjectsCompat.equals(lastSessionKey, UserSession.getInstance().getUserRank());
    }

    private boolean readyPosted;
    /**
     * Only the first call, whether from the constructor timer or from onUiFullyDrawn, schedules
     * the update; later calls do nothing. The value is set 100 ms after that first call.
     */
    private void postReadyOnce() {
        if (!readyPosted) {
            readyPosted = true;
            AppGlobal.postDelayed(() -> ready.setValue(true), 100L);
        }
    }

    @NonNull
    public LiveData<Integer> getHomeBannerPercent() {
        return homeBannerPercent;
    }

    @NonNull
    public LiveData<CommandState> getCategoryState() {
        return categoryState;
    }

    @NonNull
    public LiveData<SingleEvent<CharSequence>> getErrorMessage() {
        return errorMessage;
    }

    @NonNull
    public LiveData<OKResponseResult> getResponseData() {
        return responseData;
    }

    @NonNull
    public LiveData<List<OneCategoryBean>> getCategories() {
        return categories;
    }

    @NonNull
    public LiveData<ResourceState<HomeTopData>> getHomeTop() {
        return homeTop;
    }

    /**
     * Starts a non-forced category load and refreshes the goods of the tuan section keyed "0".
     */
    public void loadHomePage() {
        loadCategories(false);
        getTuanSection("0").refreshGoods();
    }

    /**
     * Only the first call counts. When reporting is on, the elapsed time since construction is
     * recorded; for example, a start of 5000 ms and a current reading of 7300 ms records 2300. The
     * time since application start is recorded only when it is under 13000 ms. Both values are
     * cast to int.
     */
    public void onUiFullyDrawn() {
        if (uiDrawn) {
            return;
        }
        uiDrawn = true;
        if (reportPerf) {
            long startupUptime = SystemClock.elapsedRealtime() - startTimeMs;
            long sinceBoot = SystemClock.elapsedRealtime() - JXSGApplication.getInstance().getStartTime();
            CrashReporter.record("android_mainUiFullyDrawnCost", null, (int) startupUptime);
            if (sinceBoot < 13000L) {
                CrashReporter.record("android_mainUiFullyDrawnSinceBootCost", null, (int) sinceBoot);
            }
        }
        postReadyOnce();
    }
    /**
     * Passes true to both loaders so they skip their in-flight and already-loaded checks.
     */
    public void forceRefresh() {
        loadCategories(true);
        loadHomeTop(true);
    }

    @Override
    protected void onCleared() {
        // Disposing first stops the subscriber callbacks from writing to LiveData; the API calls
        // still pending are then cancelled.
        disposables.dispose();
        homeApi.cancelAll();
        superGroupBuyApi.cancelAll();
        super.onCleared();
    }

    /**
     * When clear is false the call is skipped if a load is already running, or if the last load
     * succeeded and the user rank has not changed since. With clear true the request is always
     * made.
     */
    public void loadHomeTop(boolean clear) {
        ResourceState<HomeTopData> old = homeTop.getValue();
        if (!clear) {
            if (old != null && old.status == Status.RUNNING) {
                return;
            }
            if (old != null && old.status.isSuccess() && !isSessionChanged()) {
                return;
            }
        }

        final String session = UserSession.getInstance().getUserRank();
        // Set here only on the very first load. Later it changes only when a response is applied
        // in the subscriber.
        if (lastSessionKey == null) {
            lastSessionKey = session;
        }

        // The running state keeps the old data, so observers can go on showing it while the
        // request runs.
        homeTop.setValue(ResourceState.running(old != null ? old.data : null));

        // The raw response is published to responseData before it is mapped into a ResourceState.
        disposables.add(homeApi.observeHomeTop()
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .doOnNext((Consumer<NetResult<HomeTopDataResult>>) r -> responseData.setValue(r.result))
                .map((Function<NetResult<HomeTopDataResult>, ResourceState<HomeTopData>>) DataResult::mapToData)
                .subscribe((Consumer<ResourceState<HomeTopData>>) state -> {
                    if (!state.status.isSuccess()) {
                        if (state.message != null) {
                            errorMessage.setValue(new SingleEvent<>(state.message));
                        }
                    }

                    if (state.data == null && old != null && old.data != null) {
                        // Keep showing the previous data when the new response has none
                        homeTop.setValue(ResourceState.fromState(state, old.data));
                    } else {
                        // The rank is recorded only when the new state replaces the old one. When
                        // old data is kept, isSessionChanged can stay true, so the next non-clear
                        // call requests again.
                        lastSessionKey = session;
                        homeTop.setValue(state);
                    }
                }, ErrorReporter.fatalErrorHandler));
    }

    @NonNull
    public LiveData<Boolean> getReady() {
        return ready;
    }

    /**
     * Skips whenever the current state reports started, unless retry is true. The state is
     * overwritten with the outcome of every response, success or not.
     */
    private void loadCategories(boolean retry) {
        CommandState st = categoryState.getValue();
        if (!retry && st != null && st.status.isStarted()) {
            return;
        }
        categoryState.setValue(CommandState.RUNNING);
        disposables.add(homeApi.observeCategories()
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .doOnNext((Consumer<NetResult<HomeCategoryResult>>) r -> responseData.setValue(r.result))
                .map((Function<NetResult<HomeCategoryResult>, ResourceState<List<OneCategoryBean>>>) DataResult::mapToList)
                .subscribe((Consumer<ResourceState<List<OneCategoryBean>>>) state -> {
                    if (state.status.isSuccess()) {
                        // On success, the tuan section keyed by the first category's item id has
                        // its goods refreshed before the category list is published.
                        refreshCategorySection(CollectionUtil.getFirst(state.data));
                        categories.setValue(state.data);
                    } else {
                        if (state.message != null) {
                            errorMessage.setValue(new SingleEvent<>(state.message));
                        }
                    }
                    categoryState.setValue(CommandState.copyOf(state));
                }, ErrorReporter.fatalErrorHandler));
    }

    public void setReportPerf(boolean report) {
        this.reportPerf = report;
    }

    /**
     * Base for one feed section: a section type and key sent to HomeApi, plus its own load state,
     * error events, raw response, home data and a topic pager. Its requests go into the outer view
     * model's disposables.
     */
    public class HomeFeedSection {
        private final int sectionType;
        private final String sectionKey;
        private final MutableLiveData<CommandState> loadState = new MutableLiveData<>();

        /**
         * A mediator, so that subclasses can merge further error sources into the same stream.
         */
        protected final MediatorLiveData<SingleEvent<CharSequence>> errors = new MediatorLiveData<>();

        private final MutableLiveData<OKResponseResult> responseData = new MutableLiveData<>();
        private final MutableLiveData<MallHomeData> homeData = new MutableLiveData<>();
        final PagedListLoader<IndexTopic> topicPager;
        private final MutableLiveData<Integer> topicCount = new MutableLiveData<>();

        /**
         * Receive times of the last successful home-data response and of the last successful first
         * topic page. These times drive the needsRefresh checks in the subclasses. The section's
         * lastSessionKey is separate from the outer one.
         */
        Date lastHomeTime;
        Date lastTopicTime;
        String lastSessionKey;

        /**
         * The topic pager starts at page 1, uses the given page size and fetches each page through
         * fetchTopics.
         */
        HomeFeedSection(int sectionType, String sectionKey, int pageSize) {
            this.sectionType = sectionType;
            this.sectionKey = sectionKey;
            // Topics are keyed by their id, or by their hash code when they have none
            topicPager = PagedListLoader.createWithStorage(1, pageSize,
                    new KeyedPagedStorage<IndexTopic, String>(it -> !TextUtils.isEmpty(it.getItId()) ? it.getItId() : "hc:" + it.hashCode()),
                    new ObservablePageLoader(this::fetchTopics));
        }

        @NonNull
        public LiveData<CommandState> getLoadState() {
            return loadState;
        }

        @NonNull
        public LiveData<SingleEvent<CharSequence>> getErrors() {
            return errors;
        }

        @NonNull
        public LiveData<OKResponseResult> getResponseData() {
            return responseData;
        }

        @NonNull
        public LiveData<MallHomeData> getHomeData() {
            return homeData;
        }

        @NonNull
        public PagedListLoader<IndexTopic> getTopicPager() {
            return topicPager;
        }

        @NonNull
        public LiveData<Integer> getTopicCount() {
            return topicCount;
        }

        /**
         * Also true before any load, as long as the current rank is non-null, because
         * lastSessionKey is still null then.
         */
        public boolean isStale() {
            return !ObjectsCompat.equals(lastSessionKey, UserSession.getInstance().getUserRank());
        }

        /**
         * refresh bypasses the started check. The API receives refresh || usePeq as its third
         * argument, and the same value is passed on to onHomeDataLoaded.
         */
        void loadHomeData(boolean refresh, boolean usePeq) {
            final CommandState st = loadState.getValue();
            if (!refresh && st != null && st.status.isStarted()) {
                return;
            }
            final String session = UserSession.getInstance().getUserRank();
            if (lastSessionKey == null) {
                lastSessionKey = session;
            }
            loadState.setValue(CommandState.RUNNING);
            disposables.add(homeApi.observeHomeData(sectionType, sectionKey, refresh || usePeq)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                    .doOnNext((Consumer<NetResult<HomeDataResult>>) r -> {
                        responseData.setValue(r.result);
                        if (r.data != null && r.data.getData() != null) {
                            // Each payload gets a countdown helper built from the server response
                            // before mapping, so consumers of homeData see it already attached.
                            r.data.getData().setCountDownHelper(ServerTimeSync.fromResponse(r.result));
                        }
                        // The receive time and the session are updated only for a successful
                        // response that carries a payload. A failed or empty response leaves both
                        // unchanged.
                        if (r.success && r.result != null && r.data != null && r.data.getData() != null) {
                            lastHomeTime = r.result.getResponseReceivedAt();
                            lastSessionKey = session;
                        }
                    })
                    .map((Function<NetResult<HomeDataResult>, ResourceState<MallHomeData>>) DataResult::mapToData)
                    .subscribe((Consumer<ResourceState<MallHomeData>>) state -> {
                        if (state.status.isSuccess()) {
                            if (state.data != null) {
                                // The hook runs only for non-null data, but homeData is published
                                // on every success, even with null.
                                onHomeDataLoaded(state.data, refresh || usePeq);
                            }
                            homeData.setValue(state.data);
                        } else {
                            if (state.message != null) {
                                errors.setValue(new SingleEvent<>(state.message));
                            }
                        }
                        loadState.setValue(CommandState.copyOf(state));
                    }, ErrorReporter.fatalErrorHandler));
        }

        @NonNull
        private Observable<ResourceState<List<IndexTopic>>> fetchTopics(int page, int size, boolean restart, boolean usePeq) {
            return homeApi.observeIndexTopic(sectionKey, page, size)
                    .doOnNext((Consumer<NetResult<IndexTopicResult>>) r -> {
                        responseData.setValue(r.result);
                        if (restart) {
                            if (r.success && r.result != null && r.data != null && r.data.getData() != null) {
                                lastTopicTime = r.result.getResponseReceivedAt();
                                LogUtil.error("test", "responseReceivedAt: ", lastTopicTime);
                            }
                        }
                    })
                    .map((Function<NetResult<IndexTopicResult>, ResourceState<IndexTopicData>>) DataResult::mapToData)
                    .map(state -> {
                        if (state.status.isSuccess() && state.data != null) {
                            topicCount.setValue(state.data.getCount());
                            return ResourceState.success(CollectionUtil.nonNullList(state.data.getLists()));
                        }
                        return ResourceState.fromState(state, null);
                    });
        }

        /**
         * Called after a successful home-data load with non-null data; the base version does
         * nothing. needData is refresh || usePeq from loadHomeData.
         */
        protected void onHomeDataLoaded(@NonNull MallHomeData homeData, boolean needData) {}
    }

    /**
     * A category feed section: section type 2, with 20 topics per page.
     */
    public class CategorySection extends HomeFeedSection {

        CategorySection(String sectionKey) {
            super(2, sectionKey, 20);
        }

        public void setBannerVisiblePercent(String categoryId, @IntRange(from = 0, to = 100) int percent) {
            MainPageViewModel.this.setCatBannerVisiblePercent(categoryId, percent);
        }


        /**
         * Uses lastHomeTime. The limit is 30 * 60_000 = 1,800,000 ms. Data loaded 31 minutes ago
         * gives 1,860,000, which is over the limit, so the result is true. A section never loaded
         * counts from 0 ms, so it is always outdated.
         */
        public boolean needsRefresh() {
            if (isStale()) {
                return true;
            }
            Date lastTime = lastHomeTime;
            long lastTimeMs = lastTime != null ? lastTime.getTime() : 0L;
            // Data older than 30 minutes counts as outdated
            return System.currentTimeMillis() - lastTimeMs > 30 * 60_000;
        }

        /**
         * Starts a non-forced home-data load and asks the topic pager for its first page.
         */
        public void loadNextPage() {
            loadHomeData(false, false);
            topicPager.loadFirstPage();
        }

        /**
         * Forces a home-data reload and refreshes the topic pager.
         */
        public void reloadFirstPage() {
            loadHomeData(true, true);
            topicPager.refresh();
        }
    }

    /**
     * A group-buy feed section: section type 1, with 5 topics per page. It adds a selected tab, a
     * repository for each tab, a goods loader that follows the selected tab, and a recommendation
     * pager.
     */
    public class TuanSection extends MainPageViewModel.HomeFeedSection {
        /**
         * The default tab is "1" until chooseTab or setSelectedTab changes it.
         */
        private final MutableLiveData<String> selectedTab = new MutableLiveData<>("1");
        private final HashMap<String, SuperGroupBuyIndexRepository> tabRepositories = new HashMap<>();

        /**
         * Observers hold this one loader, while publishLoader points it at the list of whichever
         * tab is current.
         */
        private final SwitchingLoader<SuperGroupBuyIndexData.GoodsBean> goodsPager = new SwitchingLoader<>();
        private final PagedListLoader<GoodsItemInfo> recommendPager;

        TuanSection(String tuanType) {
            super(1, tuanType, 5);
            // The recommendation pager starts at page 1 with 20 items per page. fetchRecommend
            // passes only the page number to the API.
            recommendPager = PagedListLoader.create(1, 20, new ObservablePageLoader(this::fetchRecommend));
        }

        @NonNull
        private ListLoader<SuperGroupBuyIndexData.GoodsBean> getTabGoods(String tab) {
            SuperGroupBuyIndexRepository repository = tabRepositories.get(tab);
            if (repository == null) {
                repository = new SuperGroupBuyIndexRepository(tab, superGroupBuyApi);
                tabRepositories.put(tab, repository);
                errors.addSource(repository.getErrorLiveData(), errors::setValue);
            }
            return repository.getGoodsList();
        }

        @NonNull
        private ListLoader<SuperGroupBuyIndexData.GoodsBean> getCurrentGoods() {
            String currentTab = selectedTab.getValue();
            return getTabGoods(currentTab);
        }

        @Override
        protected void onHomeDataLoaded(@NonNull MallHomeData homeData, boolean needData) {
            if (chooseTab(homeData.getTuanTab())) {
                goodsPager.publishLoader(getCurrentGoods());
            }
            if (!CollectionUtil.isEmpty(homeData.getTuanTab())) {
                refreshTabGoods(homeData.getTuanTab(), needData);
            }
        }

        @NonNull
        public LiveData<String> getSelectedTab() {
            return selectedTab;
        }

        @NonNull
        public PagedListLoader<GoodsItemInfo> getRecommendPager() {
            return recommendPager;
        }

        @NonNull
        public ListLoader<SuperGroupBuyIndexData.GoodsBean> getGoodsPager() {
            return goodsPager;
        }

        /**
         * Unlike CategorySection, freshness here is measured from lastTopicTime, with the same
         * 30-minute limit.
         */
        public boolean needsRefresh() {
            if (isStale()) {
                return true;
            }
            Date lastTime = lastTopicTime;
            long lastTimeMs = lastTime != null ? lastTime.getTime() : 0L;
            // Data older than 30 minutes counts as outdated
            return System.currentTimeMillis() - lastTimeMs > 30 * 60_000;
        }

        public void loadIfNotLoaded() {
            // True only while the topic pager's first page has no state yet, which in practice
            // means the first call. Only then are the home messages cleared and the tab resources
            // refreshed in the background.
            boolean tryRestore = topicPager.getFirstPageState().getValue() == null;
            loadHomeData(false, true);
            topicPager.loadFirstPage();
            if (tryRestore) {
                HomeMessageManager.getInstance().onCleared();
                HomeTabManager.getInstance().refreshInBackground();
            }
        }

        /**
         * A non-forced home-data load, and the goods loader is pointed at the current tab.
         */
        void refreshGoods() {
            loadHomeData(false, true);
            goodsPager.publishLoader(getCurrentGoods());
        }

        /**
         * Forces the home data, topics and recommendations to reload, and clears the messages and
         * tab resources as on the first load.
         */
        public void reloadAndClear() {
            loadHomeData(true, true);
            topicPager.refresh();
            recommendPager.refresh();
            HomeMessageManager.getInstance().onCleared();
            HomeTabManager.getInstance().refreshInBackground();
        }

        /**
         * Forces only the home data; the topic and recommendation pagers keep what they have.
         */
        public void reload() {
            loadHomeData(true, true);
        }

        /**
         * Only the current tab is refreshed, and only when refresh is true; every listed tab gets
         * loadFirstPage. Null entries are skipped.
         */
        private void refreshTabGoods(@NonNull List<TabData> tuanTabs, boolean refresh) {
            if (refresh) {
                getCurrentGoods().refresh();
            } else {
                getCurrentGoods().loadFirstPage();
            }
            // When the current tab is in the list, its loader also gets loadFirstPage here after
            // the call above.
            for (TabData tab : tuanTabs) {
                if (tab == null) {
                    continue;
                }
                getTabGoods(tab.getType()).loadFirstPage();
            }
        }

        /**
         * Returns true only when the selection changed. If the current tab is listed, the result
         * is false even if "1" was seen earlier. Otherwise "1" wins when listed, and failing that
         * the first entry. For example, with current "4" and tabs ["2","1","3"], "1" is chosen;
         * with tabs ["2","3"], "2" is chosen.
         */
        private boolean chooseTab(@Nullable List<TabData> tabs) {
            if (CollectionUtil.isEmpty(tabs)) {
                return false;
            }

            String currentType = selectedTab.getValue();
            boolean hasTab1 = false;
            for (TabData tab : tabs) {
                if (tab == null) {
                    continue;
                }
                if (TextUtils.equals(tab.getType(), currentType)) {
                    return false;
                } else if (ObjectsCompat.equals(tab.getType(), "1")) {
                    hasTab1 = true;
                }
            }

            if (hasTab1) {
                selectedTab.setValue("1");
                return true;
            }

            TabData defaultTab = CollectionUtil.getFirst(tabs);
            if (defaultTab != null && !TextUtils.equals(defaultTab.getType(), currentType)) {
                selectedTab.setValue(defaultTab.getType());
                return true;
            }
            return false;
        }

        /**
         * Selecting the same tab again does nothing. A different tab is published to the goods
         * loader and force-refreshed.
         */
        public void setSelectedTab(String tab) {
            if (!TextUtils.equals(tab, selectedTab.getValue())) {
                selectedTab.setValue(tab);
                goodsPager.publishLoader(getCurrentGoods());
                getCurrentGoods().refresh();
            }
        }

        @NonNull
        private Observable<ResourceState<List<GoodsItemInfo>>> fetchRecommend(int page, int size, boolean restart, boolean usePeq) {
            return homeApi.observeMallRecommend(page)
                    .map((Function<NetResult<MallRecommendResult>, ResourceState<List<GoodsItemInfo>>>) DataResult::mapToList);
        }
    }

    /**
     * Out-of-range input is clamped, so 130 becomes 100 and -5 becomes 0. An unchanged value is
     * not posted again.
     */
    public void setHomeBannerVisiblePercent(@IntRange(from = 0, to = 100) int percent) {
        percent = MathUtils.clamp(percent, 0, 100);
        if (ObjectsCompat.equals(percent, homeBannerPercent.getValue())) {
            return;
        }
        homeBannerPercent.setValue(percent);
        LogUtil.error("test", "setHomeBannerVisiblePercent percent: ", percent);
    }

    /**
     * Returns the mutable instance, so callers can write to it directly.
     */
    public MutableLiveData<Integer> getCatBannerPercent() {
        return catBannerPercent;
    }

    @NonNull
    public TuanSection getTuanSection(String tuanType) {
        TuanSection section = tuanSections.get(tuanType);
        if (section == null) {
            section = new TuanSection(tuanType);
            tuanSections.put(tuanType, section);
        }
        return section;
    }

    /**
     * The repeat check is made per category. For example, if category A is set to 40 and then
     * category B to 40, B has no stored value, so 40 is posted again.
     */
    private void setCatBannerVisiblePercent(String categoryId, @IntRange(from = 0, to = 100) int percent) {
        percent = MathUtils.clamp(percent, 0, 100);
        if (ObjectsCompat.equals(percent, catBannerPercents.get(categoryId))) {
            return;
        }
        catBannerPercent.setValue(percent);
        catBannerPercents.put(categoryId, percent);
        LogUtil.error("test", "setCatBannerVisiblePercent percent: ", percent);
    }

    public MutableLiveData<Bitmap> getBackgroundBitmap() {
        return backgroundBitmap;
    }

    /**
     * A null bitmap is ignored, so the last one set stays published.
     */
    public void setBackgroundBitmap(Bitmap backgroundBitmap) {
        if (backgroundBitmap != null) {
            this.backgroundBitmap.setValue(backgroundBitmap);
        }
    }

    /**
     * Does nothing without a first category. The category's item id is used as a tuan type key, so
     * the refresh goes to a TuanSection and not to a CategorySection.
     */
    private void refreshCategorySection(@Nullable OneCategoryBean selectedCategory) {
        if (selectedCategory == null) {
            return;
        }
        getTuanSection(selectedCategory.getItemId()).refreshGoods();
    }

    @NonNull
    public CategorySection getCategorySection(String categoryId) {
        CategorySection section = categorySections.get(categoryId);
        if (section == null) {
            section = new CategorySection(categoryId);
            categorySections.put(categoryId, section);
        }
        return section;
    }
}
