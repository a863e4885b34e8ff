/*
 * Drives the super group-buy goods detail page. loadGoodsDetail fetches the detail, attaches a
 * server-time helper and publishes it; on a business error it instead falls back to loading mall
 * recommendations. A ticking LiveData recomputes the sale status from that helper every 100 ms
 * while the item is pending or on sale, and saleStatus forwards only changed values. uiState folds
 * the detail, load result, status, recommendations and display address into one GoodsDetailState
 * that each source mutates and sets again. checkAndBuy uses the goodsId of the last load to ask
 * the server whether buying is allowed, then emits a navigation intent or a message.
 */
package com.melrifen.app.business.supergroupbuy;

import android.app.Application;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.ObjectsCompat;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.melrifen.app.event.SingleEvent;
import com.melrifen.app.business.order_confirm.SuperGroupBuyOrderConfirmActivity;
import com.melrifen.app.business.supergroupbuy.api.SuperGroupBuyApi;
import com.melrifen.app.common.timer.ServerTimeSync;
import com.melrifen.app.common.timer.TickLiveData;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.address.selected.SelectedAddressManager;
import com.melrifen.app.recommend.RecommendRepository;
import com.melrifen.app.state.CommandState;
import com.melrifen.app.model.address.AddressItem;
import com.melrifen.app.model.goodsdetail.GoodsSku;
import com.melrifen.app.model.home.GoodsItemInfo;
import com.melrifen.app.model.supergroupbuy.SuperGroupBuyCanShoppingData;
import com.melrifen.app.model.supergroupbuy.SuperGroupBuyGoodsDetailData;
import com.melrifen.app.tracer.ErrorReporter;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

/**
 * 超级拼单商品详情
 */
public class SuperGroupBuyGoodsDetailUiModel extends AndroidViewModel {

    /**
     * Per-instance tag handed to the API client; onCleared calls cancelAll on that client to drop
     * this model's pending requests.
     */
    private final String requestTag = "" + hashCode();
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final MutableLiveData<SingleEvent<CharSequence>> messageEvent = new MutableLiveData<>();
    private final MutableLiveData<CommandState> loadState = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loadSuccess = new MutableLiveData<>();

    private final MutableLiveData<SuperGroupBuyGoodsDetailData> goodsDetail = new MutableLiveData<>();
    private final MutableLiveData<Boolean> buyCheckLoading = new MutableLiveData<>();

    private final MutableLiveData<SingleEvent<Intent>> navigateEvent = new MutableLiveData<>();
    @NonNull
    private final MutableLiveData<SingleEvent<Boolean>> pauseVideoEvent = new MutableLiveData<>();

    /**
     * Every source callback mutates the same GoodsDetailState instance and sets it again, so
     * observers receive that one object each time.
     */
    private final MediatorLiveData<GoodsDetailState> uiState = new MediatorLiveData<>();
    private final MediatorLiveData<Integer> saleStatus = new MediatorLiveData<>();
    /**
     * User rank seen last; when UserSession reports a different one, the current goods are
     * reloaded.
     */
    private String currentUserId;
    /**
     * Id of the last requested goods, reused by retry, reloadGoods and checkAndBuy.
     */
    private String goodsId;
    private final SuperGroupBuyApi api;
    private final RecommendRepository recommendRepo = RecommendRepository.getInstance();
    private final SelectedAddressManager addressManager = SelectedAddressManager.getInstance();

    /**
     * Ticks every 100 ms to re-evaluate computeSaleStatus against server time, so the status can
     * roll from 0 to 1 to 3 without a new request.
     */
    private final TickLiveData<Integer> countDown = new TickLiveData<Integer>(100) {
        @Override
        protected Integer transformValue() {
            Integer saleStatusValue = computeSaleStatus(goodsDetail.getValue());

            // Only statuses 0 and 1 depend on the clock in computeSaleStatus, so the 100 ms
            // interval is kept just for them; any other status, or no detail yet (null), sets the
            // interval to 0.
            if (saleStatusValue != null) {
                // 只待开始中进行时限时处理
                if (saleStatusValue == 0 || saleStatusValue == 1) {
                    setTickIntervalMs(100);
                } else {
                    setTickIntervalMs(0);
                }
            } else {
                setTickIntervalMs(0);
            }

            return saleStatusValue;
        }
    };

    public SuperGroupBuyGoodsDetailUiModel(@NonNull Application application) {
        super(application);
        api = new SuperGroupBuyApi(application, requestTag);

        // A new detail makes countDown emit at once, so status and interval are recomputed for the
        // new data instead of waiting for the next tick.
        countDown.addSource(goodsDetail, data -> countDown.emitValue());
        // Forwards countDown only when the status is non-null and differs from the current value,
        // so repeated 100 ms ticks don't re-notify observers; a null status leaves the last value
        // in place. As with any MediatorLiveData source, this only runs while saleStatus has an
        // active observer.
        saleStatus.addSource(countDown, status -> {
            if (ObjectsCompat.equals(status, saleStatus.getValue())) {
                return;
            }

            if (status != null) {
                saleStatus.setValue(status);
            }
        });

        bindSources();

        // Seeded with the current rank so the LiveData's first delivery of the same value does not
        // reload; only a later, different rank does. The observer hangs on uiState, so it only
        // fires while uiState is observed.
        currentUserId = UserSession.getInstance().getUserRankOrEmpty();
        uiState.addSource(UserSession.getInstance().getUserRankLiveData(), user -> {
            if (!ObjectsCompat.equals(user, currentUserId)) {
                currentUserId = user;
                reloadGoods();
            }
        });
    }

    @NonNull
    private GoodsDetailState currentState() {
        // Falls back to a fresh state before any source has set a value, so callers can mutate the
        // result without a null check.
        GoodsDetailState state = uiState.getValue();
        return state == null ? new GoodsDetailState() : state;
    }

    private void reloadGoods() {
        // Nothing to reload until a loadGoodsDetail call has stored an id.
        if (goodsId != null) {
            loadGoodsDetail(goodsId);
        }
    }

    private void bindSources() {
        uiState.addSource(loadSuccess, success -> {
            GoodsDetailState state = currentState();
            // Only an explicit false marks an error; true or null clears the flag.
            state.setError(Boolean.FALSE.equals(success));
            uiState.setValue(state);
        });
        uiState.addSource(goodsDetail, data -> {
            GoodsDetailState state = currentState();
            state.setGoodsDetail(data);
            // Status is computed here as well so the state carries a status for the new detail
            // immediately, even when saleStatus has not changed.
            state.setSaleStatus(computeSaleStatus(data));
            uiState.setValue(state);
        });
        uiState.addSource(saleStatus, status -> {
            GoodsDetailState state = currentState();
            state.setSaleStatus(status);
            uiState.setValue(state);
        });
        uiState.addSource(recommendRepo.getRecommendList(), list -> {
            GoodsDetailState state = currentState();
            state.setRecommendGoods(list);
            uiState.setValue(state);
        });
        // The display address from the shared address manager is stored in the state's message
        // field.
        uiState.addSource(addressManager.getDisplayAddress(), message -> {
            GoodsDetailState state = currentState();
            state.setMessage(message);
            uiState.setValue(state);
        });
    }

    public void loadGoodsDetail(String goodsId) {
        // Stored before the request so retry and a user change reload the same goods even if this
        // request fails.
        this.goodsId = goodsId;

        loadState.setValue(CommandState.RUNNING);
        // Success needs the success flag plus a non-null body and inner data; anything else falls
        // through to the failure branches below.
        disposables.add(api.getGoodsDetail(goodsId).subscribe(netResult -> {
            if (netResult.success && netResult.data != null
                    && netResult.data.getData() != null) {
                SuperGroupBuyGoodsDetailData data = netResult.data.getData();
                // computeSaleStatus measures start and end times against this helper built from
                // the raw response; without it a pending or on-sale item evaluates to 3.
                data.setCountDownHelper(ServerTimeSync.fromResponse(netResult.result));
                // Setting the detail first drives countDown and uiState before loadSuccess clears
                // the error flag.
                goodsDetail.setValue(data);
                loadSuccess.setValue(true);
                loadState.setValue(CommandState.SUCCESS);
                // 更新地址信息
                addressManager.refresh();
                return;
            }

            // Picked before branching but used only in the else branch: noNet when there was no
            // result at all, failed otherwise.
            CommandState state = netResult.hasNoResult() ?
                    CommandState.noNet(netResult.message) : CommandState.failed(netResult.message);
            // A body with a non-zero error code counts as a handled outcome: loadState goes to
            // SUCCESS so the page leaves its loading state, the error flag reaches uiState through
            // loadSuccess, and recommendations are fetched to fill the page.
            if (netResult.data != null && netResult.data.getError() != 0) {
                // 获取详情失败，显示推荐信息
                loadSuccess.setValue(false);
                loadState.setValue(CommandState.SUCCESS);
                recommendRepo.loadMallRecommend();
            } else {
                // Request-level failures show the message once when there is one and expose the
                // noNet or failed state.
                if (netResult.message != null) {
                    messageEvent.setValue(new SingleEvent<>(netResult.message));
                }
                loadState.setValue(state);
            }
        }, ErrorReporter.fatalErrorHandler));
    }

    public TickLiveData<Integer> getCountDown() {
        return countDown;
    }

    public LiveData<CommandState> getLoadState() {
        return loadState;
    }

    public LiveData<SingleEvent<CharSequence>> getMessageEvent() {
        return messageEvent;
    }

    public LiveData<SingleEvent<Intent>> getNavigateEvent() {
        return navigateEvent;
    }

    public String getAddressId() {
        return addressManager.getAddressId();
    }

    public LiveData<Boolean> getBuyCheckLoading() {
        return buyCheckLoading;
    }

    public LiveData<GoodsDetailState> getUiState() {
        return uiState;
    }

    @NonNull
    public LiveData<SingleEvent<Boolean>> getPauseVideoEvent() {
        return pauseVideoEvent;
    }

    public void notifyPauseVideo() {
        pauseVideoEvent.setValue(new SingleEvent<>(true));
    }

    /**
     * Repeats loadGoodsDetail with the id stored by the last call.
     */
    public void retry() {
        loadGoodsDetail(goodsId);
    }

    /**
     * Sets a flag in the merged state for the view to act on; nothing in this class clears it.
     */
    public void markRefreshPending() {
        GoodsDetailState state = currentState();
        state.setPendingRefresh(true);
        uiState.setValue(state);
    }

    @Override
    protected void onCleared() {
        // Cancels the tagged requests and disposes the subscriptions so pending results no longer
        // reach this model once it is cleared.
        api.cancelAll();
        disposables.dispose();
        super.onCleared();
    }

    public LiveData<SuperGroupBuyGoodsDetailData> getGoodsDetail() {
        return goodsDetail;
    }

    public LiveData<Boolean> getLoadSuccess() {
        return loadSuccess;
    }

    public LiveData<Integer> getSaleStatus() {
        return saleStatus;
    }

    /**
      * 查询是否可以购买
      *
      * @param count   购买数量
      */
    public void checkAndBuy(@NonNull String addressId, @NonNull GoodsSku sku, long count) {
        // The loading flag stays up until the check result arrives; the request uses the goodsId
        // from the last loadGoodsDetail, not a parameter.
        buyCheckLoading.setValue(true);
        disposables.add(api.checkCanShopping(goodsId, count)
                .subscribe(checkResult -> {
                    buyCheckLoading.setValue(false);
                    if (checkResult.success && checkResult.data != null
                            && checkResult.data.getData() != null) {
                        SuperGroupBuyCanShoppingData data = checkResult.data.getData();

                        // Status 1 emits a one-shot order-confirm intent carrying goods id, count
                        // as text, SKU id and the given address id; any other status shows
                        // statusDesc if it is present.
                        if (data.getStatus() == 1) {
                            Intent intent = SuperGroupBuyOrderConfirmActivity.createIntent(getApplication(),
                                    goodsId, "", String.valueOf(count),
                                    sku.getId(), "1",
                                    addressId);
                            navigateEvent.setValue(new SingleEvent<>(intent));
                        } else if (data.getStatusDesc() != null) {
                            messageEvent.setValue(new SingleEvent<>(data.getStatusDesc()));
                        }
                    } else if (checkResult.message != null) {
                        messageEvent.setValue(new SingleEvent<>(checkResult.message));
                    }
                }, ErrorReporter.fatalErrorHandler));
    }

    /**
     * 计算当前商品状态
     *
     * @param goodsDetail 商品详情数据
     * @return 状态
     */
    public Integer computeSaleStatus(@Nullable SuperGroupBuyGoodsDetailData goodsDetail) {
        // No detail yet gives null, which sets countDown's interval to 0 and is ignored by
        // saleStatus.
        if (goodsDetail == null) {
            return null;
        }

        int status = goodsDetail.getStatus();
        Integer calcStatus;
        // Statuses other than 0 and 1 pass through from the server unchanged; only 0 and 1 are
        // re-derived from time.
        if (status != 0 && status != 1) {
            calcStatus = goodsDetail.getStatus();
        } else {
            // 只需要计算待开始和开始中的情况
            ServerTimeSync countDownHelper = goodsDetail.getCountDownHelper();

            // Without a time helper the countdown cannot be judged, so the item is reported as 3.
            if (countDownHelper == null) {
                calcStatus = 3;
            } else {
                long startTime = goodsDetail.getStartTimeMs();
                long endTime = goodsDetail.getEndTimeMs();
                long nowToStart = countDownHelper.timeLeftUntil(startTime);
                long nowToEnd = countDownHelper.timeLeftUntil(endTime);

                // Example: start 5 s ahead and end 60 s ahead gives 0; start passed with end 60 s
                // ahead gives 1; both passed gives 3. A server status of 0 can thus turn into 1
                // locally.
                if (nowToStart > 0) {
                    calcStatus = 0;
                } else if (nowToEnd > 0) {
                    calcStatus = 1;
                } else {
                    calcStatus = 3;
                }
            }
        }

        return calcStatus;
    }

    public void selectAddress(AddressItem addressItem) {
        addressManager.setAddress(addressItem);
    }

    /**
     * Mutable holder for everything the page renders; its chained setters return this and are
     * called in place by the uiState sources.
     */
    public static class GoodsDetailState {
        SuperGroupBuyGoodsDetailData goodsDetail;
        boolean error;
        Integer saleStatus;
        List<GoodsItemInfo> recommendGoods;
        String message;
        boolean pendingRefresh;

        /**
          * 获取商品详情信息
          */
        public SuperGroupBuyGoodsDetailData getGoodsDetail() {
            return goodsDetail;
        }

        public Integer getSaleStatus() {
            return saleStatus;
        }

        public List<GoodsItemInfo> getRecommendGoods() {
            return recommendGoods;
        }

        public String getMessage() {
            return message;
        }

        public boolean isPendingRefresh() {
            return pendingRefresh;
        }

        public boolean isError() {
            return error;
        }

        public GoodsDetailState setGoodsDetail(SuperGroupBuyGoodsDetailData goodsDetail) {
            this.goodsDetail = goodsDetail;
            return this;
        }

        public GoodsDetailState setError(boolean error) {
            this.error = error;
            return this;
        }

        public GoodsDetailState setSaleStatus(Integer saleStatus) {
            this.saleStatus = saleStatus;
            return this;
        }

        public GoodsDetailState setMessage(String message) {
            this.message = message;
            return this;
        }

        public GoodsDetailState setRecommendGoods(List<GoodsItemInfo> recommendGoods) {
            this.recommendGoods = recommendGoods;
            return this;
        }

        public GoodsDetailState setPendingRefresh(boolean pendingRefresh) {
            this.pendingRefresh = pendingRefresh;
            return this;
        }
    }
}
