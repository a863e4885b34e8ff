/*
 * Drives a goods detail screen. loadGoodsDetail fetches the detail through GoodsApi and publishes
 * it to goodsDetail. Several child MediatorLiveData values watch goodsDetail and start follow-up
 * requests (shop recommendations, flash-sale danmu, zero-yuan data) only for matching details. A
 * ticker recomputes the group-buy status from server-synced time. A change of user rank reloads
 * the last goodsId, and collect results from CollectPresenter update the collected flag.
 * loadGoodsDetail must run before reload, and every subscription is released in onCleared.
 */
package com.melrifen.app.business.goodsdetail;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.ObjectsCompat;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.melrifen.app.event.SingleEvent;
import com.melrifen.app.business.goodsdetail.api.GoodsApi;
import com.melrifen.app.business.my_collect.api.CollectApi;
import com.melrifen.app.common.timer.ServerTimeSync;
import com.melrifen.app.common.timer.TickLiveData;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.address.selected.SelectedAddressManager;
import com.melrifen.app.cartbadge.CartBadgeManager;
import com.melrifen.app.recommend.RecommendRepository;
import com.melrifen.app.state.CommandState;
import com.melrifen.app.model.DataResult;
import com.melrifen.app.model.address.AddressItem;
import com.melrifen.app.model.goodsdetail.GoodsDetailCommentItem;
import com.melrifen.app.model.goodsdetail.GoodsDetailDanmuItem;
import com.melrifen.app.model.goodsdetail.GoodsDetailData;
import com.melrifen.app.model.goodsdetail.GoodsDetailGroupInfo;
import com.melrifen.app.model.goodsdetail.GoodsDetailShopRecommendGoodsItem;
import com.melrifen.app.model.goodsdetail.SecKillGoodsDetailDanmuResult;
import com.melrifen.app.model.goodsdetail.ZeroYuanGoodsData;
import com.melrifen.app.model.home.GoodsItemInfo;
import com.melrifen.app.collect.CollectPresenter;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.http.okhttp.callback.OKResponseResult;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.util.List;

/**
 * Implements CollectCallback2 so that results of checkCollectState arrive in onCollectChanged.
 */
public class GoodsDetailUiModel extends AndroidViewModel implements CollectPresenter.CollectCallback2 {
    /**
     * Shared singleton; loadGoodsDetail asks it for mall recommendations when the response body
     * carries an error code, and getRecommendGoods exposes its list.
     */
    private final RecommendRepository recommendManager = RecommendRepository.getInstance();
    /**
     * Holds every network subscription, the child observers' included, so onCleared can dispose
     * them together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @NonNull
    final GoodsApi goodsApi;
    @NonNull
    private final CollectApi collectApi;

    private final MutableLiveData<SingleEvent<CharSequence>> toastMessage = new MutableLiveData<>();
    private final MutableLiveData<CommandState> loadingState = new MutableLiveData<>();
    /**
     * Receives the raw result of every detail response, successful or not.
     */
    private final MutableLiveData<OKResponseResult> responseResult = new MutableLiveData<>();
    @NonNull
    public final MutableLiveData<Boolean> detailLoaded = new MutableLiveData<>();

    /* ******************************************* 商品数据 ********************************** */
    @NonNull
    public final MediatorLiveData<GoodsDetailData> goodsDetail = new MediatorLiveData<>();
    /**
     * The child mediators take goodsDetail as their source, so their follow-up requests start only
     * once the UI observes the child LiveData.
     */
    @NonNull
    final MediatorLiveData<List<GoodsDetailShopRecommendGoodsItem>> shopRecommendGoods = new MediatorLiveData<>();
    @NonNull
    final MediatorLiveData<List<GoodsDetailDanmuItem>> secKillDanmu = new MediatorLiveData<>();
    @NonNull
    final MediatorLiveData<ZeroYuanGoodsData> zeroYuanGoods = new MediatorLiveData<>();
    @NonNull
    final MediatorLiveData<List<GoodsDetailCommentItem>> zeroYuanComments = new MediatorLiveData<>();
    @NonNull
    final MediatorLiveData<List<GoodsDetailDanmuItem>> zeroYuanDanmu = new MediatorLiveData<>();

    /**
     * Written both from a freshly loaded detail and from collect callbacks.
     */
    @NonNull
    public final MutableLiveData<Boolean> isCollected = new MutableLiveData<>();
    @NonNull
    public final MutableLiveData<Boolean> collectEnabled = new MutableLiveData<>();
    @NonNull
    public final MutableLiveData<Boolean> buyEnabled = new MutableLiveData<>();
    @NonNull
    private final MutableLiveData<SingleEvent<Boolean>> pauseVideoEvent = new MutableLiveData<>();

    private final CollectPresenter collectPresenter;
    /**
     * Starts with a 100 ms tick interval, which transformValue then adjusts to the group status.
     */
    private final TickLiveData<Integer> countdownTicker = new GroupCountdownLiveData(100L);

    private final CartBadgeManager statisticsManager = CartBadgeManager.getInstance();
    private final SelectedAddressManager addressManager = SelectedAddressManager.getInstance();

    /**
     * Set by loadGoodsDetail and reused by reload; it is null until the first load.
     */
    private String goodsId;
    /**
     * Last seen user rank, compared so that only a real change triggers a reload.
     */
    private String userId;
    /**
     * When null or empty, getCustomerId falls back to the session's mobile phone.
     */
    @Nullable
    private String customerId;

    public final @NonNull LiveData<Integer> groupStatus;

    public GoodsDetailUiModel(@NonNull Application application) {
        super(application);

        // Both APIs get the same tag, built from this instance's hash code.
        goodsApi = new GoodsApi(application, String.valueOf(hashCode()));
        collectApi = new CollectApi(application, String.valueOf(hashCode()));
        // The two MutableLiveData arguments are fresh and not kept here; results come back through
        // this class as the callback.
        collectPresenter = new CollectPresenter(collectApi, new MutableLiveData<>(), new MutableLiveData<>(), this);

        // Reading the rank before attaching the source means the value LiveData delivers on first
        // observe matches and does not cause a reload.
        userId = UserSession.getInstance().getUserRankOrEmpty();
        goodsDetail.addSource(UserSession.getInstance().getUserRankLiveData(), userId -> {
            if (!ObjectsCompat.equals(userId, this.userId)) {
                this.userId = userId;
                onUserChanged();
            }
        });

        // groupStatus exposes the count held by the shared CartBadgeManager, which the next line
        // asks to refresh.
        groupStatus = statisticsManager.getCount();
        statisticsManager.refreshCartNum();

        // Each new detail pushes a value right away, so the status is recomputed without waiting
        // for the next tick.
        countdownTicker.addSource(goodsDetail, new Observer<GoodsDetailData>() {
            @Override
            public void onChanged(@Nullable GoodsDetailData goodsDetailData) {
                countdownTicker.emitValue();
            }
        });

        bindChildObservers();
    }

    private void bindChildObservers() {
        shopRecommendGoods.addSource(goodsDetail, new RecommendGoodsObserver());
        secKillDanmu.addSource(goodsDetail, new SecKillDanmuObserver());

        zeroYuanGoods.addSource(goodsDetail, new ZeroYuanActionObserver());
        zeroYuanComments.addSource(goodsDetail, new ZeroYuanCommentObserver());
        zeroYuanDanmu.addSource(goodsDetail, new ZeroYuanDanmuObserver());
    }

    /**
     * Template for the child observers: a subclass decides whether a detail needs a request and
     * builds that request; this base keeps at most one live request per observer.
     */
    abstract class BaseDetailObserver implements Observer<GoodsDetailData> {
        private Disposable subscription;

        BaseDetailObserver() {
            subscription = Disposables.empty();
        }

        @Override
        public final void onChanged(GoodsDetailData goodsDetailData) {
            // Null details and details that fail the check are ignored, which leaves the earlier
            // request and the earlier published value in place.
            if (goodsDetailData != null && shouldSubscribe(goodsDetailData)) {
                // Disposing the previous request stops a response for an older detail from
                // overwriting data for the current one.
                subscription.dispose();
                subscription = createSubscription(goodsDetailData);
                disposables.add(subscription);
            }
        }

        /**
         * 是否要订阅
         *
         * @param goodsDetailData 商品详情信息
         */
        protected abstract boolean shouldSubscribe(@NonNull GoodsDetailData goodsDetailData);

        /**
         * 当需要订阅时创建订阅
         *
         * @param goodsDetailData 商品详情信息
         */
        protected abstract @NonNull
        Disposable createSubscription(@NonNull GoodsDetailData goodsDetailData);
    }

    /**
     * Any change of rank reloads the detail for the last goodsId.
     */
    private void onUserChanged() {
        // 重新加载数据
        reload();
    }

    @NonNull
    public LiveData<List<GoodsDetailShopRecommendGoodsItem>> getShopRecommendGoods() {
        return shopRecommendGoods;
    }

    @Nullable
    public String getCustomerId() {
        if (TextUtils.isEmpty(customerId)) {
            return UserSession.getInstance().getMobilePhone();
        }
        return customerId;
    }

    @NonNull
    public LiveData<List<GoodsDetailDanmuItem>> getZeroYuanDanmu() {
        return zeroYuanDanmu;
    }

    @NonNull
    public LiveData<ZeroYuanGoodsData> getZeroYuanGoods() {
        return zeroYuanGoods;
    }

    @NonNull
    public LiveData<List<GoodsDetailCommentItem>> getZeroYuanComments() {
        return zeroYuanComments;
    }

    @NonNull
    public LiveData<SingleEvent<Boolean>> getPauseVideoEvent() {
        return pauseVideoEvent;
    }

    /**
     * Each call wraps true in a new SingleEvent, so repeated pauses are each delivered.
     */
    public void notifyPauseVideo() {
        pauseVideoEvent.setValue(new SingleEvent<>(true));
    }

    /**
     * Releases the presenter and Rx subscriptions first, then cancels HTTP calls on both APIs.
     */
    @Override
    protected void onCleared() {
        collectPresenter.dispose();
        disposables.dispose();
        goodsApi.cancelAll();
        collectApi.cancelAll();
        super.onCleared();
    }

    /**
     * Called before any loadGoodsDetail, this passes a null goodsId.
     */
    public void reload() {
        loadGoodsDetail(goodsId);
    }

    @NonNull
    public LiveData<CommandState> getLoadingState() {
        return loadingState;
    }

    @NonNull
    public LiveData<SingleEvent<CharSequence>> getToastMessage() {
        return toastMessage;
    }

    @NonNull
    public LiveData<String> getAddressChanges() {
        return addressManager.getDisplayAddress();
    }

    public String getAddressId() {
        return addressManager.getAddressId();
    }

    @NonNull
    public LiveData<OKResponseResult> getResponseResult() {
        return responseResult;
    }

    @NonNull
    public LiveData<List<GoodsDetailDanmuItem>> getSecKillDanmu() {
        return secKillDanmu;
    }

    /**
     * Type 0 is the goods type that loadGoodsDetail checks; callbacks for other types or other ids
     * are ignored.
     */
    @Override
    public void onCollectChanged(int type, String id, boolean isCollect) {
        if (type == 0 && ObjectsCompat.equals(id, goodsId)) {
            GoodsDetailData goodsDetailData = goodsDetail.getValue();
            if (goodsDetailData != null) {
                // The cached detail is changed in place without setValue, so goodsDetail observers
                // and the child requests are not triggered again.
                goodsDetailData.setIsCollect(isCollect ? 1 : 0);
            }
            this.isCollected.setValue(isCollect);
        }
    }

    public void setCustomerId(@Nullable String customerId) {
        this.customerId = customerId;
    }

    @NonNull
    public LiveData<List<GoodsItemInfo>> getRecommendGoods() {
        return recommendManager.getRecommendList();
    }

    /**
     * Marks loading as RUNNING, then the response takes one of three paths: success, a body-level
     * error code, or another failure.
     */
    public void loadGoodsDetail(String goodsId) {
        this.goodsId = goodsId;
        loadingState.setValue(CommandState.RUNNING);
        disposables.add(goodsApi.fetchGoodsDetail(goodsId)
                .subscribe(netResult -> {
                    responseResult.setValue(netResult.result);
                    // Success needs the success flag plus non-null data and an inner payload.
                    if (netResult.success && netResult.data != null && netResult.data.getData() != null) {
                        GoodsDetailData goodsDetailData = netResult.data.getData();
                        if (goodsDetailData.getGroupInfo() != null) {
                            // Attaches server-time sync from the response so computeGroupStatus
                            // measures against server time rather than device time.
                            goodsDetailData.getGroupInfo().setCountDownHelper(ServerTimeSync.fromResponse(netResult.result));
                        }

                        // Child observers read getGoodsId for their requests, so the id is stamped
                        // before publishing.
                        goodsDetailData.setGoodsId(goodsId);
                        // Publishing here starts the child observers and the countdown emission.
                        goodsDetail.setValue(goodsDetailData);
                        detailLoaded.setValue(true);

                        this.isCollected.setValue(goodsDetailData.isCollected());
                        loadingState.setValue(CommandState.SUCCESS);
                        // The answer arrives later through onCollectChanged and may override the
                        // flag set just above.
                        collectPresenter.checkCollectState(0, goodsId);

                        addressManager.refresh();
                        return;
                    }

                    // Computed up front but used only by the final failure path: noNet when there
                    // is no result, failed otherwise.
                    CommandState state = netResult.hasNoResult() ? CommandState.noNet(netResult.message) : CommandState.failed(netResult.message);
                    // A nonzero body error is treated as a finished load with no usable detail: no
                    // toast, loading SUCCESS, and mall recommendations are shown instead.
                    if (netResult.data != null && netResult.data.getError() != 0) {
                        detailLoaded.setValue(false);
                        loadingState.setValue(CommandState.SUCCESS);

                        // 加载商城推荐
                        recommendManager.loadMallRecommend();
                        return;
                    }

                    // Only on the remaining failures is the message shown as a toast, and only
                    // when present.
                    if (netResult.message != null) {
                        toastMessage.setValue(new SingleEvent<>(netResult.message));
                    }
                    loadingState.setValue(state);

                }, ErrorReporter.fatalErrorHandler));
    }

    public void selectAddress(AddressItem address) {
        addressManager.setAddress(address);
    }

    public TickLiveData<Integer> getCountdownTicker() {
        return countdownTicker;
    }

    /**
     * Returns null for a missing detail, a non-group detail or missing group info; otherwise it
     * returns the computed status.
     */
    private Integer resolveGroupStatus(@Nullable GoodsDetailData goodsDetailData) {
        if (goodsDetailData == null) {
            return null;
        }

        final GoodsDetailGroupInfo groupInfo = goodsDetailData.getGroupInfo();
        if (!goodsDetailData.isGroup() || groupInfo == null) {
            return null;
        }

        return computeGroupStatus(groupInfo);
    }

    /**
     * 1: in progress, 2: ended or unknown, 3: not started
     */
    public int computeGroupStatus(@NonNull GoodsDetailGroupInfo groupInfo) {
        ServerTimeSync timeSync = groupInfo.getCountDownHelper();
        if (timeSync == null) {
            return 2;
        }
        long startTimeMs = groupInfo.getStartTimeMs();
        long endTimeMs = groupInfo.getEndTimeMs();
        long timeUntilStart = timeSync.timeLeftUntil(startTimeMs);
        long timeUntilEnd = timeSync.timeLeftUntil(endTimeMs);
        if (timeUntilStart > 0L) {
            return 3;
        } else if (timeUntilEnd > 0L) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Recomputes the group status on each tick from the current detail and changes its own
     * interval to match.
     */
    private class GroupCountdownLiveData extends TickLiveData<Integer> {

        GroupCountdownLiveData(long tickIntervalMs) {
            super(tickIntervalMs);
        }

        @Override
        protected Integer transformValue() {
            Integer groupStatus = resolveGroupStatus(goodsDetail.getValue());
            // Null is mapped to -1 before the switch, since switching on a null Integer would
            // throw on unboxing.
            switch (groupStatus == null ? -1 : groupStatus) {
                case 1:
                case 3:
                    // Status 3 (not started) or 1 (in progress) keeps 100 ms ticks; ended, unknown
                    // or non-group states set the interval to 0.
                    setTickIntervalMs(100L);
                    break;
                default:
                    setTickIntervalMs(0L);
            }
            return groupStatus;
        }
    }

    /**
     * Fetches shop recommendations only for details whose order type is 1.
     */
    private class RecommendGoodsObserver extends BaseDetailObserver {

        @Override
        protected boolean shouldSubscribe(@NonNull GoodsDetailData goodsDetailData) {
            return goodsDetailData.getOrderType() == 1;
        }

        @NonNull
        @Override
        protected Disposable createSubscription(@NonNull GoodsDetailData goodsDetailData) {
            return goodsApi.getShopRecommendGoods(goodsDetailData.getGoodsId())
                    .map(DataResult::mapToList)
                    .subscribe(listListResourceState -> {
                        // Failed or empty results are dropped, and any earlier list stays shown.
                        if (listListResourceState.status.isSuccess() && listListResourceState.data != null) {
                            shopRecommendGoods.setValue(listListResourceState.data);
                        }
                    }, ErrorReporter.fatalErrorHandler);
        }
    }

    /**
     * Loads flash-sale danmu only while the group is in progress. The status is checked once per
     * detail value, so a group that starts later is not picked up until goodsDetail emits again.
     */
    private class SecKillDanmuObserver extends BaseDetailObserver {

        @Override
        protected boolean shouldSubscribe(@NonNull GoodsDetailData goodsDetailData) {
            return goodsDetailData.isGroup() && goodsDetailData.getGroupInfo() != null && computeGroupStatus(goodsDetailData.getGroupInfo()) == 1;
        }

        @NonNull
        @Override
        protected Disposable createSubscription(@NonNull GoodsDetailData goodsDetailData) {
            return goodsApi.getSecKillDanmu().map(SecKillGoodsDetailDanmuResult::mapToDanmuList)
                    .subscribe(listListResourceState -> {
                        if (listListResourceState.status.isSuccess() && listListResourceState.data != null) {
                            secKillDanmu.setValue(listListResourceState.data);
                        }
                    }, ErrorReporter.fatalErrorHandler);
        }
    }

    /**
     * For order type 6, the zero-yuan data embedded in the detail is shown at once and replaced by
     * the fetched version if that request succeeds.
     */
    private class ZeroYuanActionObserver extends BaseDetailObserver {

        @Override
        protected boolean shouldSubscribe(@NonNull GoodsDetailData goodsDetailData) {
            return goodsDetailData.getOrderType() == 6;
        }

        @NonNull
        @Override
        protected Disposable createSubscription(@NonNull GoodsDetailData goodsDetailData) {
            zeroYuanGoods.setValue(goodsDetailData.getZeroAct());
            return goodsApi.getZeroYuanActions(goodsDetailData.getGoodsId()).subscribe(netResult -> {
                if (netResult.success && netResult.data != null && netResult.data.getData() != null) {
                    zeroYuanGoods.setValue(netResult.data.getData());
                }
            }, ErrorReporter.fatalErrorHandler);
        }
    }

    /**
     * Loads zero-yuan comments for order type 6; failures keep the previous list.
     */
    private class ZeroYuanCommentObserver extends BaseDetailObserver {
        @Override
        protected boolean shouldSubscribe(@NonNull GoodsDetailData goodsDetailData) {
            return goodsDetailData.getOrderType() == 6;
        }

        @NonNull
        @Override
        protected Disposable createSubscription(@NonNull GoodsDetailData goodsDetailData) {
            return goodsApi.getZeroYuanCommentList(goodsDetailData.getGoodsId()).subscribe(netResult -> {
                if (netResult.success && netResult.data != null && netResult.data.getData() != null) {
                    zeroYuanComments.setValue(netResult.data.getData());
                }
            }, ErrorReporter.fatalErrorHandler);
        }
    }

    /**
     * Loads zero-yuan danmu for order type 6, mapped to a list; only successful non-null results
     * are published.
     */
    private class ZeroYuanDanmuObserver extends BaseDetailObserver {
        @Override
        protected boolean shouldSubscribe(@NonNull GoodsDetailData goodsDetailData) {
            return goodsDetailData.getOrderType() == 6;
        }

        @NonNull
        @Override
        protected Disposable createSubscription(@NonNull GoodsDetailData goodsDetailData) {
            return goodsApi.getZeroYuanDanmu(goodsDetailData.getGoodsId()).map(DataResult::mapToList)
                    .subscribe(listListResourceState -> {
                        if (listListResourceState.status.isSuccess() && listListResourceState.data != null) {
                            zeroYuanDanmu.setValue(listListResourceState.data);
                        }
                    }, ErrorReporter.fatalErrorHandler);
        }
    }
}
