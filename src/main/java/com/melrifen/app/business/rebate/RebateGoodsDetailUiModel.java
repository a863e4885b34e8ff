/*
 * Drives a rebate goods detail screen. load(type, goodsId) fetches the detail through RebateApi
 * and spreads the result over separate LiveData fields, which observeSources merges into one
 * mutable RebateGoodsDetailUiState published by the uiState MediatorLiveData. For type 1 the
 * description images and collect lists come inside the detail; for type 2 a follow-up fetch parses
 * description images and may then request similar goods. Purchase links and messages go out as
 * SingleEvent values, and collect calls go through CollectPresenter, which reports back via
 * onCollectChanged. A change of user rank reloads the current goods, and onCleared disposes the
 * subscriptions and cancels both APIs.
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

import com.melrifen.app.business.my_collect.api.CollectApi;
import com.melrifen.app.business.rebate.api.RebateApi;
import com.melrifen.app.business.rebate.link.DescImageParser;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.recommend.RecommendRepository;
import com.melrifen.app.state.CommandState;
import com.melrifen.app.sku.AttrKey;
import com.melrifen.app.collect.CollectPresenter;
import com.melrifen.app.event.SingleEvent;
import com.melrifen.app.model.DataResult;
import com.melrifen.app.model.home.GoodsItemInfo;
import com.melrifen.app.model.rebate.RebateGoodsDetailData;
import com.melrifen.app.model.search.SearchResultItem;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.http.okhttp.callback.OKResponseResult;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.io.IOException;
import java.util.List;

public class RebateGoodsDetailUiModel extends AndroidViewModel implements CollectPresenter.CollectCallback2 {

    /**
     * Per-instance tag passed to both APIs at construction; onCleared calls cancelAll on each of
     * them.
     */
    private final String requestTag = "" + hashCode();
    /**
     * Holds the detail, description-image and similar-goods subscriptions; load adds a new one on
     * every call, and all are disposed together in onCleared.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    @NonNull
    private Disposable idleDisposable = Disposables.empty();
    @NonNull
    private Disposable promotionDisposable = Disposables.empty();
    private final MutableLiveData<SingleEvent<CharSequence>> messageEvent = new MutableLiveData<>();
    private final MutableLiveData<CommandState> stateLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loadSuccess = new MutableLiveData<>();
    private final MutableLiveData<RebateGoodsDetailData> detailLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    private final MutableLiveData<OKResponseResult> rawResult = new MutableLiveData<>();
    private final MutableLiveData<SingleEvent<String>> urlEvent = new MutableLiveData<>();
    private final RebateApi rebateApi;
    /**
     * Null until the first successful load sets it to true; toggleChecked and setChecked change it
     * after that.
     */
    private final MutableLiveData<Boolean> checkedState = new MutableLiveData<>();
    @NonNull
    public final MutableLiveData<Boolean> collected = new MutableLiveData<>();
    private final MediatorLiveData<RebateGoodsDetailUiState> uiState = new MediatorLiveData<>();
    private final CollectApi collectApi;
    private final CollectPresenter collectPresenter;
    private final RecommendRepository recommendRepository = RecommendRepository.getInstance();
    private final DescImageParser descImageParser = new DescImageParser();

    private int type;
    private String goodsId;
    /**
     * Last seen user rank, compared in the rank observer so that only a real change triggers
     * reload.
     */
    private String userRank;

    public RebateGoodsDetailUiModel(@NonNull Application application) {
        super(application);
        rebateApi = new RebateApi(application, requestTag);
        collectApi = new CollectApi(application, requestTag);
        // The presenter shares loading and messageEvent, so its progress and messages appear
        // through the same LiveData as this model's own requests.
        collectPresenter = new CollectPresenter(collectApi, loading, messageEvent, this);
        observeSources();
        // Reading the current rank first means the observer's first delivery is equal and does not
        // trigger a reload.
        userRank = UserSession.getInstance().getUserRankLiveData().getValue();
        // Like every uiState source, this fires only while uiState has an active observer.
        uiState.addSource(UserSession.getInstance().getUserRankLiveData(), s -> {
            if (!ObjectsCompat.equals(s, userRank)) {
                userRank = s;
                reload();
            }
        });
    }

    @NonNull
    private RebateGoodsDetailUiState currentUiState() {
        RebateGoodsDetailUiState uiState = this.uiState.getValue();
        return uiState == null ? new RebateGoodsDetailUiState() : uiState;
    }

    private void reload() {
        // A null goodsId means load was never called, so there is nothing to reload.
        if (goodsId != null) {
            load(type, goodsId);
        }
    }

    private void observeSources() {
        uiState.addSource(loadSuccess, success -> {
            RebateGoodsDetailUiState uiState = currentUiState();
            // Only an explicit false marks failure; null or true gives failed=false.
            uiState.setFailed(Boolean.FALSE.equals(success));
            this.uiState.setValue(uiState);
        });
        uiState.addSource(detailLiveData, data -> {
            RebateGoodsDetailUiState uiState = currentUiState();
            uiState.setGoodsDetail(data);
            // Only type 1 takes description images and collect lists from the detail; for type 2
            // these are filled later by loadDescImages and loadRecommend.
            if (data != null && type == 1) {
                uiState.setDescImages(data.getGoodsDesc());
                // A null or empty list gives hasCollectLists=false.
                uiState.setHasCollectLists(!CollectionUtil.isEmpty(data.getCollectLists()));
                uiState.setCollectLists(data.getCollectLists());
            }
            this.uiState.setValue(uiState);
        });
        uiState.addSource(checkedState, checked -> {
            RebateGoodsDetailUiState uiState = currentUiState();
            // Null counts as unchecked.
            uiState.setChecked(Boolean.TRUE.equals(checked));
            this.uiState.setValue(uiState);
        });
        uiState.addSource(recommendRepository.getRecommendList(), goodsItemInfos -> {
            RebateGoodsDetailUiState uiState = currentUiState();
            uiState.setRecommendGoods(goodsItemInfos);
            this.uiState.setValue(uiState);
        });
    }

    public void requestPurchaseUrl() {
        // Type 1 asks the server for a promotion link, type 2 uses the tbUrl already in the loaded
        // detail, and other types do nothing.
        if (type == 1) {
            // Drops any pending request so only the latest response posts a URL and clears
            // loading.
            promotionDisposable.dispose();
            loading.setValue(true);
            promotionDisposable = rebateApi.observePromotionUrl(goodsId).subscribe(result -> {
                if (result.success) {
                    if (null != result.data && null != result.data.getData()) {
                        urlEvent.setValue(new SingleEvent<>(result.data.getData().getPromotionUrl()));
                    }
                }
                // The server message is posted whether or not the request succeeded.
                if (null != result.message) {
                    messageEvent.setValue(new SingleEvent<>(result.message));
                }
                loading.setValue(false);
            }, e -> {
                loading.setValue(false);
                // Loading is cleared before reporting, so the progress state does not stay on
                // after an error.
                ErrorReporter.fatalErrorHandler.accept(e);
            });
            return;
        }
        if (type == 2) {
            RebateGoodsDetailData data = detailLiveData.getValue();
            // Before a detail has loaded, nothing is emitted.
            if (data == null) {
                return;
            }
            urlEvent.setValue(new SingleEvent<>(data.getTbUrl()));
        }
    }

    @NonNull
    public LiveData<RebateGoodsDetailData> getDetail() {
        return detailLiveData;
    }

    @NonNull
    public LiveData<Boolean> getLoadSuccess() {
        return loadSuccess;
    }

    @NonNull
    public LiveData<CommandState> getState() {
        return stateLiveData;
    }

    @NonNull
    public LiveData<SingleEvent<CharSequence>> getMessageEvent() {
        return messageEvent;
    }

    @NonNull
    public LiveData<SingleEvent<String>> getUrlEvent() {
        return urlEvent;
    }

    @NonNull
    public LiveData<OKResponseResult> getRawResult() {
        return rawResult;
    }

    @NonNull
    public LiveData<Boolean> getLoading() {
        return loading;
    }

    @NonNull
    public LiveData<RebateGoodsDetailUiState> getUiState() {
        return uiState;
    }


    /**
     * True once a detail is present or the last load was marked failed; a state with no detail and
     * failed=false, as while the first load runs, gives false.
     */
    public boolean hasData() {
        RebateGoodsDetailUiState uiState = this.uiState.getValue();
        if (uiState == null) {
            return false;
        }
        if (uiState.getGoodsDetail() != null) {
            return true;
        }
        return uiState.isFailed();
    }

    public void refresh() {
        // Reuses the last type and goodsId; unlike reload there is no null check, so before any
        // load a null goodsId goes to the API as is.
        load(this.type, this.goodsId);
    }

    public void toggleChecked() {
        // Null counts as unchecked, so the first toggle gives true, the next false.
        setChecked(!Boolean.TRUE.equals(checkedState.getValue()));
    }

    public void setChecked(boolean checked) {
        checkedState.setValue(checked);
    }

    @Override
    protected void onCleared() {
        // Subscriptions are disposed before the APIs cancel their requests.
        collectPresenter.dispose();
        promotionDisposable.dispose();
        idleDisposable.dispose();
        disposables.dispose();
        rebateApi.cancelAll();
        collectApi.cancelAll();
        super.onCleared();
    }

    public void cancelCollect() {
        collectPresenter.cancelCollect(type, goodsId);
    }

    @Override
    public void onCollectChanged(int type, String goodsId, boolean collected) {
        // Callbacks for other goods, with a different type or id, for example after load switched
        // goods, are ignored.
        if (type == this.type && ObjectsCompat.equals(goodsId, this.goodsId)) {
            this.collected.setValue(collected);
        }
    }

    public void load(int type, String goodsId) {
        // Stored before the request starts, so refresh, reload, collect and requestPurchaseUrl use
        // these ids even while it runs.
        this.goodsId = goodsId;
        this.type = type;
        stateLiveData.setValue(CommandState.RUNNING);
        disposables.add(rebateApi.observeGoodsDetail(goodsId, type).subscribe(result -> {
            // Success needs the flag plus a non-null payload; anything else takes the failure
            // branch.
            if (result.success && result.data != null && result.data.getData() != null) {
                RebateGoodsDetailData detail = result.data.getData();
                rawResult.setValue(result.result);
                detailLiveData.setValue(detail);
                loadSuccess.setValue(true);
                collected.setValue(detail.isCollected());
                // Keeps an earlier choice on reload; only the first successful load defaults it to
                // true.
                if (checkedState.getValue() == null) {
                    checkedState.setValue(true);
                }
                stateLiveData.setValue(CommandState.SUCCESS);
                // loadDescImages acts only for type 2.
                loadDescImages(type, goodsId, detail.getDescUrl());
                collectPresenter.checkCollectState(type, goodsId);
            } else {
                // hasNoResult picks a no-network state over a failed state; both carry the server
                // message.
                CommandState state = result.hasNoResult() ? CommandState.noNet(result.message) : CommandState.failed(result.message);
                rawResult.setValue(result.result);
                // A non-zero error code sets loadSuccess false, which marks uiState failed, while
                // the command ends as SUCCESS and mall recommendations are requested to fill
                // recommendGoods through the repository source; other failures post the message
                // and the error state.
                if (result.data != null && result.data.getError() != 0) {
                    loadSuccess.setValue(false);
                    stateLiveData.setValue(CommandState.SUCCESS);
                    recommendRepository.loadMallRecommend();
                } else {
                    if (null != result.message) {
                        messageEvent.setValue(new SingleEvent<>(result.message));
                    }
                    stateLiveData.setValue(state);
                }
            }
        }, ErrorReporter.fatalErrorHandler));
    }

    private void loadDescImages(int type, String goodsId, @Nullable String descUrl) {
        if (type == 2) {
            // With no description URL the image fetch is skipped, hasCollectLists is set true, and
            // loadRecommend requests similar goods.
            if (descUrl == null || TextUtils.isEmpty(descUrl)) {
                RebateGoodsDetailUiState uiState = currentUiState();
                uiState.setHasCollectLists(true);
                this.uiState.setValue(uiState);
                loadRecommend(uiState);
                return;
            }
            disposables.add(descImageParser.fetchImages(descUrl)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(goodsItem -> {
                        RebateGoodsDetailUiState uiState = currentUiState();
                        // A null or empty attribute list sets hasCollectLists true, so similar
                        // goods are then fetched; a non-empty list sets it false and loadRecommend
                        // does nothing.
                        uiState.setHasCollectLists(CollectionUtil.isEmpty(goodsItem));
                        uiState.setAttrKeys(goodsItem);
                        this.uiState.setValue(uiState);
                        loadRecommend(uiState);
                    }, throwable -> {
                        RebateGoodsDetailUiState uiState = currentUiState();
                        // A failed fetch is handled like having no images: similar goods are
                        // requested.
                        uiState.setHasCollectLists(true);
                        this.uiState.setValue(uiState);
                        loadRecommend(uiState);
                        // 网络错误不用统计
                        if (!(throwable instanceof IOException)) {
                            ErrorReporter.fatalErrorHandler.accept(throwable);
                        }
                    }));
        }
    }

    public void collect() {
        collectPresenter.addCollect(type, goodsId);
    }


    private void loadRecommend(@NonNull RebateGoodsDetailUiState detailUiState) {
        // Fetches only when hasCollectLists is set and no list exists yet; because the state
        // object is reused across loads, a list from an earlier load stops the request.
        if (detailUiState.hasCollectLists() &&
                detailUiState.getCollectLists() == null) {
            // goodsId and type are read from the fields at call time, so they are the values of
            // the latest load.
            disposables.add(rebateApi.observeLikeGoods(goodsId, type)
                    .map(DataResult::mapToList)
                    .subscribe(listResult -> {
                        // On failure collectLists stays null and nothing else changes.
                        if (listResult.status.isSuccess() && listResult.data != null) {
                            RebateGoodsDetailUiState uiState = currentUiState();
                            uiState.setCollectLists(listResult.data);
                            this.uiState.setValue(uiState);
                        }
                    }, ErrorReporter.fatalErrorHandler));
        }
    }

    /**
     * Mutable holder whose fields are written by the model's observers and loaders; setters return
     * this so calls can be chained.
     */
    public static class RebateGoodsDetailUiState {

        RebateGoodsDetailData goodsDetail;
        boolean checked;
        boolean failed;
        List<AttrKey> attrKeys;
        /**
         * Whether similar goods should be requested and shown; collectLists holds them once they
         * have loaded.
         */
        boolean hasCollectLists;
        List<SearchResultItem> collectLists;
        List<String> descImages;
        List<GoodsItemInfo> recommendGoods;

        public List<String> getDescImages() {
            return descImages;
        }

        public RebateGoodsDetailData getGoodsDetail() {
            return goodsDetail;
        }

        public List<SearchResultItem> getCollectLists() {
            return collectLists;
        }

        public List<GoodsItemInfo> getRecommendGoods() {
            return recommendGoods;
        }

        public List<AttrKey> getAttrKeys() {
            return attrKeys;
        }

        public boolean hasCollectLists() {
            return hasCollectLists;
        }

        public boolean isChecked() {
            return checked;
        }

        public boolean isFailed() {
            return failed;
        }

        public RebateGoodsDetailUiState setGoodsDetail(RebateGoodsDetailData goodsDetail) {
            this.goodsDetail = goodsDetail;
            return this;
        }

        public RebateGoodsDetailUiState setChecked(boolean checked) {
            this.checked = checked;
            return this;
        }

        public RebateGoodsDetailUiState setFailed(boolean failed) {
            this.failed = failed;
            return this;
        }

        public RebateGoodsDetailUiState setAttrKeys(List<AttrKey> attrKeys) {
            this.attrKeys = attrKeys;
            return this;
        }

        public RebateGoodsDetailUiState setDescImages(List<String> descImages) {
            this.descImages = descImages;
            return this;
        }

        public RebateGoodsDetailUiState setCollectLists(List<SearchResultItem> collectLists) {
            this.collectLists = collectLists;
            return this;
        }

        public RebateGoodsDetailUiState setRecommendGoods(List<GoodsItemInfo> recommendGoods) {
            this.recommendGoods = recommendGoods;
            return this;
        }

        public RebateGoodsDetailUiState setHasCollectLists(boolean hasCollectLists) {
            this.hasCollectLists = hasCollectLists;
            return this;
        }

    }

}
