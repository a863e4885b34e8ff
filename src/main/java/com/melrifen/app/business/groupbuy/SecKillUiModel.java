/*
 * Backs the flash-sale screen: it loads the list of sale sessions, picks which session tab is
 * selected, and keeps one paged goods list per session id. selectTab and refreshTabs both go
 * through fetchSeckillTimes, which merges the new session data into the old, updates the
 * selection, map and countdown helper, then pushes status changes to the per-session LiveData. A
 * once-per-tick check compares each session's stored status with server time to flag stale tabs.
 * Collect results arriving over EventBus are applied to every loaded list's storage, and onCleared
 * tears down the bus registration, subscriptions and API requests.
 */
package com.melrifen.app.business.groupbuy;

import android.app.Application;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.core.util.Function;
import androidx.core.util.ObjectsCompat;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.melrifen.app.event.SingleEvent;
import com.melrifen.app.business.groupbuy.api.GroupBuyApi;
import com.melrifen.app.business.my_collect.api.CollectApi;
import com.melrifen.app.common.timer.ServerTimeSync;
import com.melrifen.app.common.timer.TickLiveData;
import com.melrifen.app.common.util.RateLimiter;
import com.melrifen.app.paging.KeyedPagedStorage;
import com.melrifen.app.paging.ObservablePageLoader;
import com.melrifen.app.paging.PageLoader;
import com.melrifen.app.paging.PagedListLoader;
import com.melrifen.app.state.CommandState;
import com.melrifen.app.state.ResourceState;
import com.melrifen.app.state.Status;
import com.melrifen.app.event.message.ErrorResult;
import com.melrifen.app.event.message.StatusMessage;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.model.groupbuy.GroupBuyResultData;
import com.melrifen.app.model.groupbuy.GroupBuyResultItem;
import com.melrifen.app.model.groupbuy.SeckillTime;
import com.melrifen.app.model.groupbuy.SeckillTimeData;
import com.melrifen.app.model.groupbuy.SeckillTimeResult;
import com.melrifen.app.model.home.BannerBean;
import com.melrifen.app.collect.CollectPresenter;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.LogUtil;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 秒杀视图模型。
 */
public class SecKillUiModel extends AndroidViewModel {
    /**
     * Built from this instance's hashCode and handed to both APIs, so both share one tag.
     */
    protected final String requestTag;
    private final GroupBuyApi groupBuyApi;
    private final MutableLiveData<SeckillTimeData> seckillTimeData = new MutableLiveData<>();
    @NonNull
    private Map<String, SeckillTime> seckillTimesMap;
    @Nullable
    private String selectedSId;

    private final MutableLiveData<Boolean> refreshing = new MutableLiveData<>();
    private final MutableLiveData<SingleEvent<CharSequence>> messages = new MutableLiveData<>();
    private final MutableLiveData<CommandState> state = new MutableLiveData<>();
    private final CollectApi collectApi;
    private final CollectPresenter collectController;
    /**
     * Each recompute passes the current value into checkExpired, so an event that has not been
     * consumed yet is kept rather than replaced.
     */
    private final TickLiveData<SingleEvent<Boolean>> expiredTabStatus = new TickLiveData<SingleEvent<Boolean>>(1000L) {
        @Override
        protected SingleEvent<Boolean> transformValue() {
            return SecKillUiModel.this.checkExpired(getValue());
        }
    };
    /**
     * Taken from the latest successful response; null before the first one.
     */
    private ServerTimeSync countDownHelper;
    private final MutableLiveData<BannerBean> banner = new MutableLiveData<>();
    /**
     * Created lazily per session id by getCountdown and updated by notifyStatusChanges when a
     * session's status changes.
     */
    private final HashMap<String, TickLiveData<Integer>> countdownStatuses = new HashMap<>();
    /**
     * Only entries created through getTabStatus receive status-change events; notifyStatusChanges
     * never creates them.
     */
    private final HashMap<String, MutableLiveData<SingleEvent<Integer>>> tabStatusLiveDataMap = new HashMap<>();
    private final HashMap<String, PagedListLoader<GroupBuyResultItem>> pagedListsBySId = new HashMap<>(4);
    /**
     * Holds the same storage that backs each paged list, keyed by session id, so collect updates
     * can reach every list.
     */
    private final HashMap<String, KeyedPagedStorage<GroupBuyResultItem, Pair<String, String>>> itemUpdaters = new HashMap<>(4);
    private final RateLimiter<Boolean> clickThrottle = new RateLimiter<>(1300, TimeUnit.MILLISECONDS);
    private final CompositeDisposable disposables = new CompositeDisposable();

    public SecKillUiModel(@NonNull Application application) {
        super(application);
        seckillTimesMap = Collections.emptyMap();
        requestTag = String.valueOf(hashCode());
        groupBuyApi = new GroupBuyApi(application, requestTag);
        collectApi = new CollectApi(application, requestTag);
        // The presenter is given this model's refreshing and messages LiveData.
        collectController = new CollectPresenter(collectApi, refreshing, messages, null);
        // Registration here is matched by unregister in onCleared; without it the model would stay
        // reachable from the bus.
        EventBus.getDefault().register(this);
    }

    private PageLoader<GroupBuyResultItem> createPageSource(final String sId) {
        // Each page request fetches goods for this one session id and maps the response to a list.
        return new ObservablePageLoader<GroupBuyResultItem>((page, rows, reloadAll, isInit) -> {
                    Observable<NetResult<GroupBuyResultData>> stream =
                            groupBuyApi.observeSeckillGoods(page, rows, sId);
                    return stream.map(GroupBuyResultData::mapToList);
                }
        );
    }

    private Observable<ResourceState<List<SeckillTime>>> fetchSeckillTimes() {
        // The steps run in order: merge, choose the tab, rebuild the lookup map, take the
        // countdown helper, publish, and only then compare old and new statuses. setValue here
        // requires the stream to be delivered on the main thread.
        return groupBuyApi.observeSeckillTimes().map(SeckillTimeResult::mapToData).map((r) -> {
            if (r.status.isSuccess() && r.data != null) {
                final SeckillTimeData oldValue = this.seckillTimeData.getValue();
                final SeckillTimeData newValue = r.data;
                // mergeTimeData replaces newValue's list in place, so its return value is not
                // needed.
                mergeTimeData(oldValue, newValue);
                selectDefaultTab(newValue.getList());
                this.seckillTimesMap = newValue.buildSeckillTimesMap();
                this.countDownHelper = newValue.getCountDownHelper();
                this.seckillTimeData.setValue(newValue);
                // On the first load there is no old data to compare, so no status-change events
                // are sent.
                if (oldValue != null && newValue.getList() != null) {
                    notifyStatusChanges(oldValue.buildSeckillTimesMap(), newValue.getList());
                }
                return ResourceState.success(CollectionUtil.nonNullList(newValue.getList()));
            }
            // Failure or empty data: any message is posted as a one-shot event and the failure
            // state is passed through with no data.
            CharSequence msg = r.message;
            if (msg != null) {
                messages.setValue(new SingleEvent<>(msg));
            }
            return ResourceState.fromState(r, null);
        });
    }

    private Completable refreshSelectedTab() {
        // Reads the selection after fetchSeckillTimes has run, so it refreshes the tab
        // selectDefaultTab settled on.
        String sId = this.selectedSId;
        if (sId == null) {
            return Completable.complete();
        }
        PagedListLoader<GroupBuyResultItem> list = getPagedList(sId);
        list.loadFirstPage();
        // Completes once the first-page load reports a finished status, success or error, so the
        // caller's state stays running until then.
        return list.getFirstPageEvents()
                .filter(configuredCommandState -> configuredCommandState.status.isFinished())
                .take(1L)
                .ignoreElements();
    }

    public PagedListLoader<GroupBuyResultItem> getPagedList(String sId) {
        PagedListLoader<GroupBuyResultItem> list = pagedListsBySId.get(sId);
        // Lazily builds the loader and its storage; storage items are keyed by the pair of item id
        // and goods id, and one loader is reused for the life of the model.
        if (list == null) {
            KeyedPagedStorage<GroupBuyResultItem, Pair<String, String>> storage =
                    new KeyedPagedStorage<>(input -> Pair.create(input.getId(), input.getGoodsId()));
            list = PagedListLoader.createWithStorage(1, 10,
                    storage, createPageSource(sId));
            itemUpdaters.put(sId, storage);
            pagedListsBySId.put(sId, list);
        }
        return list;
    }

    public LiveData<CommandState> getState() {
        return state;
    }

    @Nullable
    public String getSelectedSId() {
        return selectedSId;
    }

    public LiveData<Boolean> getRefreshing() {
        return refreshing;
    }

    public void selectTab(String sId) {
        final CommandState cs = state.getValue();
        // Ignored while a load is already in progress; note that refreshTabs checks only for
        // RUNNING, not any started status.
        if (cs != null && cs.status.isStarted()) {
            return;
        }
        // Set before the fetch so selectDefaultTab keeps this session if the new response still
        // contains it.
        this.selectedSId = sId;
        state.setValue(CommandState.RUNNING);
        disposables.add(fetchSeckillTimes()
                .flatMap(r -> {
                    // On failure or an empty session list, the state is emitted straight away
                    // without loading goods.
                    if (!r.status.isSuccess() || CollectionUtil.isEmpty(r.data)) {
                        return Observable.just(r);
                    }
                    return refreshSelectedTab().andThen(Observable.just(r));
                })
                .subscribe(state::setValue,
                        ErrorReporter.fatalErrorHandler));
    }

    public boolean hasSeckillTimes() {
        SeckillTimeData times = seckillTimeData.getValue();
        return times != null && !CollectionUtil.isEmpty(times.getList());
    }

    public void refreshTabs() {
        LogUtil.error("SecKillUiModel", "refreshTabsData");
        SeckillTimeData times = seckillTimeData.getValue();
        // Only refreshes once sessions exist; the first load has to come through selectTab.
        if (times == null || CollectionUtil.isEmpty(times.getList())) {
            return;
        }
        final CommandState cs = state.getValue();
        if (cs != null && cs.status == Status.RUNNING) {
            return;
        }
        // At most one refresh per 1300 ms window; taps inside the window are dropped.
        if (!clickThrottle.tryAcquire(true)) {
            return;
        }
        LogUtil.error("SecKillUiModel", "refreshTabsData fetch");
        state.setValue(CommandState.RUNNING);
        // Refreshes the session data only, not the goods pages; changed statuses reach the lists
        // through notifyStatusChanges.
        disposables.add(fetchSeckillTimes().subscribe(state::setValue, ErrorReporter.fatalErrorHandler));
    }

    @Override
    protected void onCleared() {
        EventBus.getDefault().unregister(this);
        collectController.dispose();
        disposables.dispose();
        groupBuyApi.cancelAll();
        collectApi.cancelAll();
        super.onCleared();
    }

    @Subscribe
    public void onEvent(@NonNull StatusMessage statusMessage) {
        // Only code 0 is handled; the message is used as the goods id whose collected flag is set
        // to 1.
        if (statusMessage.code != 0) {
            return;
        }
        updateCollectState(statusMessage.message, true);
    }

    public void collect(String goodsId) {
        collectController.addCollect(0, goodsId);
    }

    @Nullable
    public SeckillTime getSeckillTime(String sId) {
        return seckillTimesMap.get(sId);
    }

    @NonNull
    public LiveData<SingleEvent<Integer>> getTabStatus(String sId) {
        MutableLiveData<SingleEvent<Integer>> data = tabStatusLiveDataMap.get(sId);
        if (data == null) {
            data = new MutableLiveData<>();
            tabStatusLiveDataMap.put(sId, data);
        }
        return data;
    }

    @NonNull
    public TickLiveData<Integer> getCountdown(String sId) {
        TickLiveData<Integer> data = countdownStatuses.get(sId);
        if (data == null) {
            data = new TickLiveData<>(1000L);
            // A new countdown is seeded with the session's current status if the session is known,
            // otherwise it starts with no value.
            SeckillTime seckillTime = seckillTimesMap.get(sId);
            if (seckillTime != null) {
                data.setValue(seckillTime.getStatus());
            }
            countdownStatuses.put(sId, data);
        }
        return data;
    }

    public LiveData<SeckillTimeData> getSeckillTimeData() {
        return seckillTimeData;
    }

    @Subscribe
    public void onEvent(@NonNull ErrorResult errorResult) {
        // Only code 0 is handled; the message is used as the goods id whose collected flag is set
        // to 0.
        if (errorResult.code != 0) {
            return;
        }
        updateCollectState(errorResult.message, false);
    }

    public void cancelCollect(String goodsId) {
        collectController.cancelCollect(0, goodsId);
    }

    private void selectDefaultTab(@Nullable List<SeckillTime> items) {
        String sIdTobeSelected = selectedSId;
        // A kept selection must still be in the new list; otherwise the last session with status 2
        // or 3 wins, then the first session, then null for an empty list.
        if (sIdTobeSelected != null && indexOfSId(items, sIdTobeSelected) < 0) {
            sIdTobeSelected = null;
        }
        if (sIdTobeSelected == null) {
            SeckillTime runningSeckillTime = CollectionUtil.get(items, findLastRunningIndex(items));
            if (runningSeckillTime != null) {
                sIdTobeSelected = runningSeckillTime.getsId();
            } else {
                SeckillTime firstSeckillTime = CollectionUtil.getFirst(items);
                if (firstSeckillTime != null) {
                    sIdTobeSelected = firstSeckillTime.getsId();
                }
            }
        }
        this.selectedSId = sIdTobeSelected;
    }

    public LiveData<SingleEvent<CharSequence>> getMessages() {
        return messages;
    }

    @NonNull
    public LiveData<SingleEvent<Boolean>> getExpiredStatus() {
        return expiredTabStatus;
    }

    public ServerTimeSync getCountDownHelper() {
        return countDownHelper;
    }

    @NonNull
    private static SeckillTimeData mergeTimeData(@Nullable SeckillTimeData oldValue, @NonNull SeckillTimeData newValue) {
        if (oldValue == null) {
            return newValue;
        }
        // The merged list keeps the old list's order and session ids: each entry takes the new
        // session with the same id, or a clone of the old one when the response lacks it. Sessions
        // only in the new response are not added.
        List<SeckillTime> effectiveSeckillTimes = null;
        if (oldValue.getList() != null) {
            Map<String, SeckillTime> newSeckillTimeMap = newValue.buildSeckillTimesMap();
            effectiveSeckillTimes =
                    new ArrayList<>(oldValue.getList().size());
            for (SeckillTime oldTime : oldValue.getList()) {
                SeckillTime newTime = newSeckillTimeMap.get(oldTime.getsId());
                if (newTime == null) {
                    newTime = oldTime.clone();
                }
                effectiveSeckillTimes.add(newTime);
            }
        }
        newValue.setList(effectiveSeckillTimes);
        return newValue;
    }

    public static int findLastRunningIndex(@Nullable List<SeckillTime> items) {
        if (CollectionUtil.isEmpty(items)) {
            return -1;
        }
        // Scans from the end, so with statuses [1, 2, 3, 4] it returns 2, the later of the two
        // matching entries.
        for (int i = CollectionUtil.size(items) - 1; i >= 0; i--) {
            SeckillTime t = CollectionUtil.get(items, i);
            if (t != null && (t.getStatus() == 2 || t.getStatus() == 3)) {
                return i;
            }
        }
        return -1;
    }

    public void refreshTabIfNeeded(String sId, int statusTobe) {
        LogUtil.error("SecKillUiModel", "refreshTabIfNeeded sId: ", sId, ", newStatus: ", statusTobe);
        PagedListLoader<GroupBuyResultItem> list = pagedListsBySId.get(sId);
        if (list == null) {
            return;
        }
        // An empty list always refreshes; a non-empty list refreshes only when its first item's
        // status differs from the target.
        GroupBuyResultItem first = CollectionUtil.getFirst(list.getItems().getValue());
        if (first != null && first.getStatus() == statusTobe) {
            LogUtil.error("SecKillUiModel", "refreshTabIfNeeded status is same as list items");
            return;
        }
        LogUtil.error("SecKillUiModel", "refreshTabIfNeeded refresh");
        list.refresh();
    }

    private void updateCollectState(String itemKey, boolean isCollect) {
        // A changed copy is returned rather than editing oldItem; items whose goods id differs or
        // whose flag already matches return null.
        updateItems(storage -> storage.updateItems(oldItem -> {
            if (ObjectsCompat.equals(oldItem.getGoodsId(), itemKey)
                    && oldItem.getIsCollect() != (isCollect ? 1 : 0)) {
                GroupBuyResultItem newItem = oldItem.clone();
                newItem.setIsCollect(isCollect ? 1 : 0);
                return newItem;
            }
            return null;
        }));
    }

    private void updateItems(@NonNull Function<KeyedPagedStorage<GroupBuyResultItem, Pair<String, String>>, ?> updater) {
        for (KeyedPagedStorage<GroupBuyResultItem, Pair<String, String>> s :
                itemUpdaters.values()) {
            // Null values are skipped; every other storage receives the same updater.
            if (s == null) {
                continue;
            }
            updater.apply(s);
        }
    }

    public LiveData<BannerBean> getBanner() {
        return banner;
    }

    @Nullable
    private SingleEvent<Boolean> checkExpired(@Nullable SingleEvent<Boolean> preValue) {
        SeckillTimeData timeData = seckillTimeData.getValue();
        if (timeData == null) {
            return null;
        }
        List<SeckillTime> oldList = timeData.getList();
        ServerTimeSync countDownHelper = timeData.getCountDownHelper();
        if (oldList == null || countDownHelper == null) {
            return null;
        }
        if (!hasExpiredTab(countDownHelper, oldList)) {
            return null;
        }
        LogUtil.error("SecKillUiModel", "has expired tab status");
        // While the previous true event is still unhandled it is returned again, so observers see
        // one pending event instead of a new one each tick.
        if (preValue != null && !preValue.hasBeenHandled()) {
            return preValue;
        }
        return new SingleEvent<>(true);
    }

    // 检查是否有场次的状态与当前时间不符
    private static boolean hasExpiredTab(@NonNull ServerTimeSync countDownHelper, @NonNull List<SeckillTime> items) {
        if (items.isEmpty()) {
            return false;
        }
        for (SeckillTime t : items) {
            int status = t.getStatus();
            long startTimeTobe = t.getStartTimeMs();
            long endTimeTobe = t.getEndTimeMs();
            long countDownThat = countDownHelper.timeLeftUntil(startTimeTobe);
            long countDownThis = countDownHelper.timeLeftUntil(endTimeTobe);
            // A session with timeLeftUntil(start) greater than 0 is never reported.
            if (countDownThat > 0) {
                continue;
            }
            // With timeLeftUntil(end) greater than 0, only status 4 counts as stale.
            if (countDownThis > 0) {
                if (status == 4) {
                    return true;
                }
                continue;
            }
            // Once the end time has passed, any status other than 1 is reported.
            if (status != 1) {
                return true;
            }
        }
        return false;
    }

    private void notifyStatusChanges(@NonNull Map<String, SeckillTime> oldMap, @NonNull List<SeckillTime> newItems) {
        for (SeckillTime newT : newItems) {
            SeckillTime oldT = oldMap.get(newT.getsId());
            // Sessions new to this response, or with an unchanged status, are skipped; for example
            // status 1 becoming 2 updates the countdown to 2 and posts a tab event of 2.
            if (oldT == null || oldT.getStatus() == newT.getStatus()) {
                continue;
            }
            LogUtil.error("SecKillUiModel", "markTabStatusChanged sId: ", newT.getsId(),
                    ", status: ", oldT.getStatus(), " -> ", newT.getStatus());
            getCountdown(newT.getsId()).setValue(newT.getStatus());
            MutableLiveData<SingleEvent<Integer>> data = tabStatusLiveDataMap.get(newT.getsId());
            if (data != null) {
                data.setValue(new SingleEvent<>(newT.getStatus()));
            }
        }
    }

    public static int indexOfSId(@Nullable List<SeckillTime> items, @Nullable String sIdTobeFind) {
        int count = CollectionUtil.size(items);
        int i = 0;
        // Linear search that returns -1 for a null or empty list; a null id matches an entry whose
        // id is also null.
        while (i < count) {
            SeckillTime item = CollectionUtil.get(items, i);
            if (item != null && ObjectsCompat.equals(item.getsId(), sIdTobeFind)) {
                return i;
            }
            i++;
        }
        return -1;
    }
}
