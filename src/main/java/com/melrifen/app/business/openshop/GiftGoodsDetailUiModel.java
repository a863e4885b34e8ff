package com.melrifen.app.business.openshop;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.core.util.ObjectsCompat;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.melrifen.app.business.goodsdetail.api.GoodsApi;
import com.melrifen.app.model.DataResult;
import com.melrifen.app.model.goodsdetail.CloudGoodsDetailData;
import com.melrifen.app.model.goodsdetail.GoodsDetailDanmuItem;
import com.melrifen.app.arch.event.Event;
import com.melrifen.app.tracer.ErrorTracer;
import com.melrifen.app.data.UserManager;
import com.melrifen.app.data.state.LoadState;
import com.melrifen.http.okhttp.callback.OKResponseResult;

import d.a.r.a_2;

import java.util.List;

/**
 * Activity-scoped state for the gift goods detail page. It reloads the current goods whenever the
 * logged-in user key changes.
 */
public class GiftGoodsDetailUiModel extends AndroidViewModel {
    private final a_2 disposables = new a_2();

    private final MutableLiveData<Event<CharSequence>> messageEvent = new MutableLiveData<>();
    private final MutableLiveData<LoadState> loadStateLiveData = new MutableLiveData<>();
    private final MutableLiveData<OKResponseResult> responseLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loadSuccess = new MutableLiveData<>();
    @NonNull
    private final MediatorLiveData<CloudGoodsDetailData> goodsDetailLiveData = new MediatorLiveData<>();
    @NonNull
    private final MediatorLiveData<List<GoodsDetailDanmuItem>> danmuListLiveData = new MediatorLiveData<>();
    @NonNull
    private final MutableLiveData<Event<Boolean>> pauseEvent = new MutableLiveData<>();

    @NonNull
    private final GoodsApi goodsApi;
    private String goodsId;
    private String userKey;

    public GiftGoodsDetailUiModel(@NonNull Application application) {
        super(application);
        // Tagged with this instance's hash; onCleared cancels through this same api object.
        goodsApi = new GoodsApi(application, String.valueOf(hashCode()));
        // The current key is captured first, so the source's initial delivery of that same value
        // does not cause a reload.
        userKey = (String) UserManager.getInstance().getUserKey().getValue();
        goodsDetailLiveData.addSource(UserManager.getInstance().getUserKey(), key -> {
            // ObjectsCompat.equals also covers a null key. The source is only observed while
            // goodsDetailLiveData has active observers, so a switch is seen when observing
            // resumes.
            if (!ObjectsCompat.equals(key, userKey)) {
                userKey = key;
                onUserChanged();
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void loadDanmu(String goodsId) {
        disposables.b(goodsApi.getDanmuList(goodsId)
                .c(DataResult::mapToList)
                .a(result -> {
                    // Only a successful result with data replaces the list; failures keep the
                    // previous danmu.
                    if (result.state.isSuccess() && result.data != null) {
                        danmuListLiveData.setValue((List<GoodsDetailDanmuItem>) result.data);
                    }
                }, ErrorTracer.ERROR_CONSUMER));
    }

    private void onUserChanged() {
        reload();
    }

    @NonNull
    public LiveData<LoadState> getLoadState() {
        return loadStateLiveData;
    }

    @NonNull
    public LiveData<Event<CharSequence>> getMessage() {
        return messageEvent;
    }

    @NonNull
    public LiveData<OKResponseResult> getResponse() {
        return responseLiveData;
    }

    @NonNull
    public LiveData<Event<Boolean>> getPauseEvent() {
        return pauseEvent;
    }

    public void requestPause() {
        pauseEvent.setValue(new Event<>(true));
    }

    public void reload() {
        // Uses the last requested id; before any loadGoodsDetail call this is null.
        loadGoodsDetail(goodsId);
    }

    @Override
    protected void onCleared() {
        disposables.b();
        goodsApi.cancelAll();
        super.onCleared();
    }

    public void loadGoodsDetail(String goodsId) {
        this.goodsId = goodsId;
        loadStateLiveData.setValue(LoadState.LOADING);
        disposables.b(goodsApi.getGoodsDetail(goodsId).a(result -> {
            responseLiveData.setValue(result.response);

            LoadState loadState;
            if (result.success && result.data != null && result.data.getData() != null) {
                CloudGoodsDetailData data = result.data.getData();
                // The id is stamped onto the data because add to cart and share read it from the
                // detail.
                data.setGoodsId(goodsId);
                goodsDetailLiveData.setValue(data);
                loadSuccess.setValue(true);
                loadStateLiveData.setValue(LoadState.LOADED);
                // Danmu is requested only after the detail loaded successfully.
                loadDanmu(goodsId);
                return;
            }
            if (result.isNetError()) {
                loadState = LoadState.netError(result.message);
            } else {
                loadState = LoadState.error(result.message);
            }
            // A nonzero server error code ends as LOADED with loadSuccess false and no message.
            // Every other failure posts its message, if any, and an error or network-error state.
            if (result.data != null && result.data.getError() != 0) {
                loadSuccess.setValue(false);
                loadStateLiveData.setValue(LoadState.LOADED);
            } else {
                if (result.message != null) {
                    messageEvent.setValue(new Event<>(result.message));
                }
                loadStateLiveData.setValue(loadState);
            }
        }, ErrorTracer.ERROR_CONSUMER));
    }

    @NonNull
    public LiveData<CloudGoodsDetailData> getGoodsDetail() {
        return goodsDetailLiveData;
    }

    @NonNull
    public LiveData<Boolean> getLoadSuccess() {
        return loadSuccess;
    }

    @NonNull
    public LiveData<List<GoodsDetailDanmuItem>> getDanmuList() {
        return danmuListLiveData;
    }
}
