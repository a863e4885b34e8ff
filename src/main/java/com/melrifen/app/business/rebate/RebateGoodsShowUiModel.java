/*
 * Holds one rebate goods item, handed in through bindGoods, and exposes it together with load
 * state, error messages, promotion URLs and a combined UiState as LiveData. bindGoods stores the
 * type, id and data, publishes them, and for type 2 starts loading description images into the
 * UiState. The uiState mediator listens to goodsData, detailVisible and the session's user-rank
 * LiveData. When the rank changes to a new value and the user is logged in, user-related data is
 * fetched and merged into the current goods. requestPromotionUrl only works after bindGoods has
 * supplied goods, and onCleared releases the API and every subscription.
 */
package com.melrifen.app.business.rebate;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.ObjectsCompat;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.melrifen.app.sku.AttrKey;
import com.melrifen.app.business.rebate.api.RebateApi;
import com.melrifen.app.business.rebate.link.DescImageParser;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.state.CommandState;
import com.melrifen.app.event.SingleEvent;
import com.melrifen.app.model.DataResult;
import com.melrifen.app.model.rebate.RebateGoodsShowData;
import com.melrifen.app.model.rebate.RebateGoodsUserRelatedData;
import com.melrifen.app.tracer.ErrorReporter;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.io.IOException;
import java.util.List;

public class RebateGoodsShowUiModel extends AndroidViewModel {

    /**
     * Per-instance tag built from hashCode() (hash 123456 gives "123456"), passed to the RebateApi
     * constructor.
     */
    private final String requestTag = hashCode() + "";
    /**
     * Collects the user-related and description-image subscriptions so onCleared can dispose them
     * together.
     */
    private final io.reactivex.disposables.CompositeDisposable compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
    /**
     * Holds only the latest promotion-URL request, so a new request can dispose the one before it.
     */
    private Disposable disposable = Disposables.empty();

    private final MutableLiveData<SingleEvent<CharSequence>> errorMessage = new MutableLiveData<>();
    private final MutableLiveData<CommandState> loadState = new MutableLiveData<>();

    private final MutableLiveData<Boolean> hasGoods = new MutableLiveData<>();

    private final MutableLiveData<RebateGoodsShowData> goodsData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> promoting = new MutableLiveData<>();
    private final MutableLiveData<SingleEvent<String>> promotionUrl = new MutableLiveData<>();

    private final MutableLiveData<Boolean> detailVisible = new MutableLiveData<>();

    /**
     * Single mutable UiState snapshot, rebuilt in place by the source callbacks; MediatorLiveData
     * forwards sources only while uiState has an active observer.
     */
    private final MediatorLiveData<UiState> uiState = new MediatorLiveData<>();

    private final RebateApi api;
    private final DescImageParser goodsRepository = new DescImageParser();

    private String goodsId;
    private String lastUserId;
    private int type;

    private RebateGoodsShowData goodsShowData;

    public RebateGoodsShowUiModel(@NonNull Application application) {
        super(application);
        api = new RebateApi(application, requestTag);

        bindSources();
        // Seeding with the current rank makes the mediator ignore the first delivery of that same
        // value when the source attaches; only a later, different value triggers a reload, e.g.
        // "A" at construction then "B".
        lastUserId = UserSession.getInstance().getUserRankLiveData().getValue();
        uiState.addSource(UserSession.getInstance().getUserRankLiveData(), (String rank) -> {
            if (!ObjectsCompat.equals(rank, lastUserId)) {
                lastUserId = rank;
                refreshIfLoggedIn();
            }
        });
    }

    @NonNull
    private UiState currentState() {
        // Reuses the instance already emitted, so each update mutates it; a new UiState is made
        // only before the first emission.
        UiState state = uiState.getValue();
        if (state == null) {
            state = new UiState();
        }
        return state;
    }

    private void loadUserRelatedData() {
        // Without bound goods there is nothing to merge into, so no request is made.
        RebateGoodsShowData goods = goodsData.getValue();
        if (goods == null) {
            return;
        }
        // Captured so the callback still has goods if goodsData was cleared while the request ran.
        RebateGoodsShowData finalData = goods;
        compositeDisposable.add(api.observeGoodsUserRelated(type,
                goodsId,
                goods.getIsOwner(),
                goods.getGoodsPrice(),
                goods.getCouponMoney(),
                goods.getRate())
                .map(DataResult::mapToData)
                .subscribe(result -> {
                    RebateGoodsShowData data = finalData;
                    if (result.status.isSuccess() && result.data != null) {
                        // Re-read because bindGoods may have replaced the goods during the
                        // request; the merge targets the newest value and falls back to the
                        // captured one when it is null.
                        data = goodsData.getValue();
                        if (data == null) {
                            data = finalData;
                        }
                        data.mergeUserRelatedData((RebateGoodsUserRelatedData) result.data);
                        // The merge mutates the object in place, so setting it again is what
                        // notifies goodsData observers and uiState.
                        goodsData.setValue(data);
                    } else {
                        CharSequence msg = result.message;
                        if (msg != null) {
                            errorMessage.setValue(new SingleEvent<CharSequence>(msg));
                        }
                    }
                }, ErrorReporter.fatalErrorHandler));
    }

    /**
     * User-related data is only requested for a logged-in session; a rank change while logged out
     * leaves the goods as they are.
     */
    private void refreshIfLoggedIn() {
        if (UserSession.getInstance().isLoggedIn()) {
            loadUserRelatedData();
        }
    }

    private void bindSources() {
        uiState.addSource(goodsData, it -> {
            UiState state = currentState();
            state.setGoods(it);
            uiState.setValue(state);
        });
        uiState.addSource(detailVisible, it -> {
            UiState state = currentState();
            // A null value, before anything set it, counts as hidden.
            state.setDetailVisible(Boolean.TRUE.equals(it));
            uiState.setValue(state);
        });
    }

    public LiveData<RebateGoodsShowData> getGoodsData() {
        return goodsData;
    }

    public LiveData<Boolean> getHasGoods() {
        return hasGoods;
    }

    public LiveData<CommandState> getLoadState() {
        return loadState;
    }

    public LiveData<SingleEvent<CharSequence>> getErrorMessage() {
        return errorMessage;
    }

    public LiveData<SingleEvent<String>> getPromotionUrl() {
        return promotionUrl;
    }

    public int getType() {
        return type;
    }

    @NonNull
    public LiveData<Boolean> getPromoting() {
        return promoting;
    }

    public LiveData<UiState> getUiState() {
        return uiState;
    }

    public boolean hasGoodsData() {
        // Reads the mediator rather than goodsData, so this stays false until uiState has received
        // a goods emission through an active observer.
        UiState state = uiState.getValue();
        if (state == null) {
            return false;
        }
        return state.getGoods() != null;
    }

    public void refresh() {

    }

    public void toggleDetailVisible() {
        // Null counts as false, so the first toggle on an unset value shows the detail.
        setDetailVisible(!Boolean.TRUE.equals(detailVisible.getValue()));
    }

    @Override
    protected void onCleared() {
        // API requests are cancelled before the two disposable holders are released.
        api.cancelAll();
        disposable.dispose();
        compositeDisposable.dispose();
        super.onCleared();
    }

    public void bindGoods(int type, String goodsId, RebateGoodsShowData goods) {
        this.type = type;
        this.goodsId = goodsId;
        this.goodsShowData = goods;

        // Set before the null check, so binding null clears any earlier goods from uiState as
        // well.
        goodsData.setValue(goods);
        loadState.setValue(CommandState.SUCCESS);

        if (goods != null) {
            goodsData.setValue(goods);
            hasGoods.setValue(true);

            // Defaults to shown only on first bind; a value the user toggled survives later
            // rebinds.
            if (detailVisible.getValue() == null) {
                detailVisible.setValue(true);
            }
            loadState.setValue(CommandState.SUCCESS);

            // goodsId is passed in the shopId slot; loadDescriptionItems itself skips any type
            // other than 2.
            loadDescriptionItems(type, goodsId, goods.getDescUrl());
        } else {
            hasGoods.setValue(false);
            loadState.setValue(CommandState.SUCCESS);
        }
    }

    public void requestPromotionUrl() {
        // Nothing can be requested before bindGoods supplies goods.
        if (this.goodsShowData == null) {
            return;
        }
        if (this.type == 1) {
            //需要请求推广链接地址
            disposable.dispose();
            // The previous request is disposed just above so only the latest result reaches
            // promotionUrl; promoting stays true until the result or error callback resets it.
            promoting.setValue(true);

            disposable = api.observeMediaGoodsUrl(this.goodsId, goodsShowData.getCouponUrl()).subscribe(result -> {
                if (result.success && result.data != null &&
                        result.data.getData() != null) {
                    promotionUrl.setValue(new SingleEvent<>(result.data.getData().getPromotionUrl()));
                }
                // A server message is posted whether or not a URL was delivered.
                CharSequence msg = result.message;
                if (msg != null) {
                    errorMessage.setValue(new SingleEvent<CharSequence>(msg));
                }
                promoting.setValue(false);
            }, e -> {
                promoting.setValue(false);
                ErrorReporter.fatalErrorHandler.accept(e);
            });
        } else if (this.type == 2) {
            //直接使用，无需推广地址获取
            String exchangeUrl = goodsShowData.getTbUrl();
            // Any type other than 1 or 2 changes neither promotionUrl nor promoting.
            promotionUrl.setValue(new SingleEvent<>(exchangeUrl));
        }
    }

    private void loadDescriptionItems(int type, String shopId, @Nullable String descUrl) {
        if (type != 2) {
            return;
        }
        if (descUrl == null || TextUtils.isEmpty(descUrl)) {
            return;
        }

        // Results are moved to the main thread because the callback calls uiState.setValue.
        compositeDisposable.add(goodsRepository
                .fetchImages(descUrl)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(items -> {
                    UiState state = currentState();
                    state.setDescItems(items);
                    uiState.setValue(state);
                }, error -> {
                    // IOException failures are dropped without a report; any other error goes to
                    // the fatal handler.
                    if (!(error instanceof IOException)) {
                        ErrorReporter.fatalErrorHandler.accept(error);
                    }
                }));
    }

    // -------- uiState 相关

    public void setDetailVisible(boolean visible) {
        // Feeds the detailVisible source, which copies the flag into uiState.
        detailVisible.setValue(visible);
    }

    /**
     * Mutable state object; observers receive the same instance each time, so they should read its
     * fields when notified. descItems stays null until description images arrive.
     */
    public static class UiState {
        RebateGoodsShowData goods;
        boolean detailVisible;

        List<AttrKey> descItems;

        @Nullable
        public RebateGoodsShowData getGoods() {
            return goods;
        }

        @Nullable
        public List<AttrKey> getDescItems() {
            return descItems;
        }

        public boolean isDetailVisible() {
            return detailVisible;
        }

        public UiState setGoods(@Nullable RebateGoodsShowData goods) {
            this.goods = goods;
            return this;
        }

        public UiState setDetailVisible(boolean detailVisible) {
            this.detailVisible = detailVisible;
            return this;
        }

        public UiState setDescItems(List<AttrKey> descItems) {
            this.descItems = descItems;
            return this;
        }
    }
}
