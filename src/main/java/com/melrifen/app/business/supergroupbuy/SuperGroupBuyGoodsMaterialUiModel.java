/*
 * Loads the super group-buy material for one goods item and keeps a share count per material.
 * loadGoodsMaterial publishes the material, its share tips and share type, and a map from tmId to
 * share count; a business error instead flags the page as failed and loads mall recommendations.
 * uiState merges the load result, material, counts and recommendations into one MaterialState that
 * each source mutates and sets again. increaseShareNum bumps a count locally, and a change of user
 * rank reloads the last requested goods.
 */
package com.melrifen.app.business.supergroupbuy;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.ObjectsCompat;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.melrifen.app.event.SingleEvent;
import com.melrifen.app.business.supergroupbuy.api.SuperGroupBuyApi;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.recommend.RecommendRepository;
import com.melrifen.app.state.CommandState;
import com.melrifen.app.model.home.GoodsItemInfo;
import com.melrifen.app.model.supergroupbuy.SuperGroupBuyMaterialData;
import com.melrifen.app.model.supergroupbuy.SuperGroupBuyMaterialInfo;
import com.melrifen.app.model.supergroupbuy.SuperGroupBuyMaterialItem;
import com.melrifen.app.tracer.AppPageTracingHelper;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.CollectionUtil;

import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 超级拼单素材数据处理
 */

public class SuperGroupBuyGoodsMaterialUiModel extends AndroidViewModel {
    /**
     * Per-instance tag handed to the API client so onCleared can cancel this model's requests.
     */
    private final String requestTag = "" + hashCode();
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final MutableLiveData<SingleEvent<CharSequence>> messageEvent = new MutableLiveData<>();
    private final MutableLiveData<CommandState> loadState = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loadSuccess = new MutableLiveData<>();

    private final MutableLiveData<SuperGroupBuyMaterialData> materialData = new MutableLiveData<>();
    private final MutableLiveData<String> shareTips = new MutableLiveData<>();
    private final MutableLiveData<Integer> shareType = new MutableLiveData<>();
    /**
     * Share count keyed by material tmId; increaseShareNum edits this map in place.
     */
    private final MutableLiveData<Map<String, Integer>> shareNumMap = new MutableLiveData<>();

    private final MutableLiveData<Boolean> shareLoading = new MutableLiveData<>();
    private final MediatorLiveData<MaterialState> uiState = new MediatorLiveData<>();
    private final RecommendRepository recommendRepo = RecommendRepository.getInstance();

    private final SuperGroupBuyApi api;
    private String goodsId;

    private String currentUserId;

    public SuperGroupBuyGoodsMaterialUiModel(@NonNull Application application) {
        super(application);
        api = new SuperGroupBuyApi(application, requestTag);
        bindSources();

        // Seeded from the rank LiveData's current value, which may be null; an equal first
        // delivery then does not reload, while a later different rank does. The observer only runs
        // while uiState is observed.
        currentUserId = UserSession.getInstance().getUserRankLiveData().getValue();
        uiState.addSource(UserSession.getInstance().getUserRankLiveData(), user -> {
            if (!ObjectsCompat.equals(user, currentUserId)) {
                currentUserId = user;
                reloadGoods();
            }
        });
    }

    private Map<String, Integer> buildShareNumMap(@Nullable List<SuperGroupBuyMaterialItem> items) {
        // Example: items (a, 2) and (b, 0) give {a=2, b=0}; a repeated tmId keeps the later item's
        // count, and null items give an empty map.
        Map<String, Integer> map = new HashMap<>(CollectionUtil.size(items));
        if (items != null) {
            for (SuperGroupBuyMaterialItem item : items) {
                map.put(item.getTmId(), item.getShareNum());
            }
        }

        return map;
    }

    @NonNull
    private MaterialState currentState() {
        // Falls back to a fresh state before any source has set a value, so callers can mutate the
        // result without a null check.
        MaterialState state = uiState.getValue();
        return state == null ? new MaterialState() : state;
    }

    private void reloadGoods() {
        if (goodsId != null) {
            loadGoodsMaterial(goodsId);
        }
    }

    private void bindSources() {
        uiState.addSource(loadSuccess, success -> {
            MaterialState state = currentState();
            // Only an explicit false marks an error; true or null clears the flag.
            state.setError(Boolean.FALSE.equals(success));
            uiState.setValue(state);
        });
        uiState.addSource(materialData, data -> {
            MaterialState state = currentState();
            // bindMaterialData ignores null, so a null value keeps the previous material fields.
            state.bindMaterialData(data);
            uiState.setValue(state);
        });
        uiState.addSource(shareNumMap, map -> {
            MaterialState state = currentState();
            state.setShareNumMap(map);
            uiState.setValue(state);
        });
        uiState.addSource(recommendRepo.getRecommendList(), list -> {
            MaterialState state = currentState();
            state.setRecommendGoods(list);
            uiState.setValue(state);
        });
    }

    public void loadGoodsMaterial(String goodsId) {
        // Stored before the request so retry and a user change reload the same goods even if this
        // request fails.
        this.goodsId = goodsId;

        loadState.setValue(CommandState.RUNNING);
        disposables.add(api.getMaterial(goodsId).subscribe(netResult -> {
            // Success also requires non-null info, since tips and the page header come from it.
            if (netResult.success && netResult.data != null
                    && netResult.data.getData() != null
                    && netResult.data.getData().getInfo() != null) {
                // The optional tracing helper receives the raw result before any LiveData changes.
                if (tracingHelper != null) {
                    tracingHelper.onGotData(null, netResult.result);
                }

                SuperGroupBuyMaterialData result = netResult.data.getData();
                // Counts are set before the material, so uiState already holds the map when the
                // material items arrive.
                shareNumMap.setValue(buildShareNumMap(netResult.data.getData().getMaterialLists()));
                materialData.setValue(result);
                if (result.getInfo() != null) {
                    shareTips.setValue(result.getInfo().getShareTips());
                }
                shareType.setValue(result.getXcxShareType());
                loadSuccess.setValue(true);
                loadState.setValue(CommandState.SUCCESS);
                return;
            }

            // Picked before branching but used only in the else branch: noNet when there was no
            // result at all, failed otherwise.
            CommandState state = netResult.hasNoResult() ?
                    CommandState.noNet(netResult.message) : CommandState.failed(netResult.message);
            // A non-zero error code is a handled outcome: loadState goes to SUCCESS, the error
            // flag reaches uiState through loadSuccess, and recommendations are fetched to fill
            // the page.
            if (netResult.data != null && netResult.data.getError() != 0) {
                // 获取素材失败，显示推荐信息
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

    public LiveData<String> getShareTips() {
        return shareTips;
    }

    public LiveData<SingleEvent<CharSequence>> getMessageEvent() {
        return messageEvent;
    }

    public LiveData<Boolean> getShareLoading() {
        return shareLoading;
    }

    public LiveData<MaterialState> getUiState() {
        return uiState;
    }

    /**
      * 获取分享类型
      */
    public LiveData<Integer> getShareType() {
        return shareType;
    }

    /**
     * Repeats loadGoodsMaterial with the id stored by the last call.
     */
    public void retry() {
        loadGoodsMaterial(goodsId);
    }

    @Override
    protected void onCleared() {
        // Cancels the tagged requests and disposes the subscriptions so pending results no longer
        // reach this model once it is cleared.
        api.cancelAll();
        disposables.dispose();
        super.onCleared();
    }

    /**
     * Optional; while null, loadGoodsMaterial skips reporting the result.
     */
    private AppPageTracingHelper tracingHelper;

    public void setTracingHelper(AppPageTracingHelper tracingHelper) {
        this.tracingHelper = tracingHelper;
    }

    public LiveData<CommandState> getLoadState() {
        return loadState;
    }

    public void increaseShareNum(String tmid) {
        // Only counts for tmIds that came from the server are bumped; an unknown id, or no map
        // yet, is ignored. Example: {a=2} with tmid a becomes {a=3}.
        Map<String, Integer> map = shareNumMap.getValue();
        if (map == null) {
            return;
        }

        Integer num = map.get(tmid);
        if (num == null) {
            return;
        }

        map.put(tmid, num + 1);
        // The same map instance is set again so the uiState source fires and observers see the new
        // count.
        shareNumMap.setValue(map);
    }

    /**
     * 获取素材数据
     */
    public LiveData<SuperGroupBuyMaterialData> getMaterialData() {
        return materialData;
    }

    public LiveData<Boolean> getLoadSuccess() {
        return loadSuccess;
    }

    /**
     * Mutable holder for the material page; the uiState sources update it in place through its
     * chained setters.
     */
    public static class MaterialState {
        boolean error;
        SuperGroupBuyMaterialInfo info;
        List<SuperGroupBuyMaterialItem> materialItems;
        String msg;

        List<GoodsItemInfo> recommendGoods;

        Map<String, Integer> shareNumMap;

        public String getMsg() {
            return msg;
        }

        public SuperGroupBuyMaterialInfo getInfo() {
            return info;
        }

        public List<SuperGroupBuyMaterialItem> getMaterialItems() {
            return materialItems;
        }

        public List<GoodsItemInfo> getRecommendGoods() {
            return recommendGoods;
        }

        public Map<String, Integer> getShareNumMap() {
            return shareNumMap;
        }

        public boolean isError() {
            return error;
        }

        public MaterialState setError(boolean error) {
            this.error = error;
            return this;
        }

        public MaterialState bindMaterialData(SuperGroupBuyMaterialData data) {
            // Null data leaves info, items and msg as they were.
            if (data != null) {
                this.info = data.getInfo();
                this.materialItems = data.getMaterialLists();
                this.msg = data.getMsg();
            }

            return this;
        }

        public MaterialState setShareNumMap(Map<String, Integer> shareNumMap) {
            this.shareNumMap = shareNumMap;
            return this;
        }

        public MaterialState setRecommendGoods(List<GoodsItemInfo> recommendGoods) {
            this.recommendGoods = recommendGoods;
            return this;
        }
    }
}
