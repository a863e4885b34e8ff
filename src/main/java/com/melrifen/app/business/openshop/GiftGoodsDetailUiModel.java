/*
 * Loads one gift goods detail and, after each successful load, its danmu list through GoodsApi.
 * Results, load state, raw responses, one-shot messages and pause requests are exposed as
 * LiveData. loadGoodsDetail remembers the id, so reload and a user change refetch the same goods.
 * The user-id LiveData is a source of goodsDetailLiveData, so user changes are seen only while the
 * detail has active observers. All subscriptions sit in one CompositeDisposable that is disposed,
 * with pending API calls cancelled, in onCleared.
 */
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
import com.melrifen.app.event.SingleEvent;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.state.CommandState;
import com.melrifen.http.okhttp.callback.OKResponseResult;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

public class GiftGoodsDetailUiModel extends AndroidViewModel {
    private final CompositeDisposable disposables = new CompositeDisposable();

    private final MutableLiveData<SingleEvent<CharSequence>> messageEvent = new MutableLiveData<>();
    private final MutableLiveData<CommandState> loadStateLiveData = new MutableLiveData<>();
    private final MutableLiveData<OKResponseResult> responseLiveData = new MutableLiveData<>();
    /**
     * Set to true on success and to false on a nonzero server error code. Other failures leave it
     * unchanged.
     */
    private final MutableLiveData<Boolean> loadSuccess = new MutableLiveData<>();
    @NonNull
    private final MediatorLiveData<CloudGoodsDetailData> goodsDetailLiveData = new MediatorLiveData<>();
    @NonNull
    private final MediatorLiveData<List<GoodsDetailDanmuItem>> danmuListLiveData = new MediatorLiveData<>();
    @NonNull
    private final MutableLiveData<SingleEvent<Boolean>> pauseEvent = new MutableLiveData<>();

    @NonNull
    private final GoodsApi goodsApi;
    private String goodsId;
    private String userKey;

    public GiftGoodsDetailUiModel(@NonNull Application application) {
        super(application);
        // The API is tagged with this instance's hash code, and onCleared cancels all requests
        // under it.
        goodsApi = new GoodsApi(application, String.valueOf(hashCode()));
        // Seeded with the current id so the first emission of that same id does not reload. Only a
        // different id, including a change to or from null, triggers onUserChanged.
        userKey = (String) UserSession.getInstance().getUserIdLiveData().getValue();
        goodsDetailLiveData.addSource(UserSession.getInstance().getUserIdLiveData(), key -> {
            if (!ObjectsCompat.equals(key, userKey)) {
                userKey = key;
                onUserChanged();
            }
        });
    }

    /**
     * The cast is needed because mapToList's result data is cast to the item list here. A failed
     * or empty result keeps the previous list, and errors go to the fatal error handler.
     */
    @SuppressWarnings("unchecked")
    private void loadDanmu(String goodsId) {
        disposables.add(goodsApi.getGiftDanmu(goodsId)
                .map(DataResult::mapToList)
                .subscribe(result -> {
                    if (result.status.isSuccess() && result.data != null) {
                        danmuListLiveData.setValue((List<GoodsDetailDanmuItem>) result.data);
                    }
                }, ErrorReporter.fatalErrorHandler));
    }

    private void onUserChanged() {
        reload();
    }

    @NonNull
    public LiveData<CommandState> getLoadState() {
        return loadStateLiveData;
    }

    @NonNull
    public LiveData<SingleEvent<CharSequence>> getMessage() {
        return messageEvent;
    }

    @NonNull
    public LiveData<OKResponseResult> getResponse() {
        return responseLiveData;
    }

    @NonNull
    public LiveData<SingleEvent<Boolean>> getPauseEvent() {
        return pauseEvent;
    }

    public void requestPause() {
        // A new SingleEvent on each call lets observers that consume events see every request.
        pauseEvent.setValue(new SingleEvent<>(true));
    }

    /**
     * Loads the detail the first time an id is given; the same id again (for example after a
     * configuration change) keeps the data already loaded.
     */
    public void setGoodsId(String goodsId) {
        // Both values start out null, so a first call with null loads nothing.
        if (!ObjectsCompat.equals(this.goodsId, goodsId)) {
            loadGoodsDetail(goodsId);
        }
    }

    public void reload() {
        // Refetches whatever id was last passed to loadGoodsDetail.
        loadGoodsDetail(goodsId);
    }

    @Override
    protected void onCleared() {
        disposables.dispose();
        goodsApi.cancelAll();
        super.onCleared();
    }

    public void loadGoodsDetail(String goodsId) {
        // The id is stored before the request, so reload can retry it even when this fetch fails.
        this.goodsId = goodsId;
        loadStateLiveData.setValue(CommandState.LOADING);
        disposables.add(goodsApi.fetchCloudGoodsDetail(goodsId).subscribe(result -> {
            // The raw response is posted first, whatever the outcome.
            responseLiveData.setValue(result.result);

            CommandState loadState;
            if (result.success && result.data != null && result.data.getData() != null) {
                CloudGoodsDetailData data = result.data.getData();
                // The requested id overwrites the one in the returned data; the fragment uses it
                // for add to cart and share.
                data.setGoodsId(goodsId);
                goodsDetailLiveData.setValue(data);
                loadSuccess.setValue(true);
                loadStateLiveData.setValue(CommandState.SUCCESS);
                // Danmu is fetched only after a successful detail load, so each reload or user
                // change starts another danmu request.
                loadDanmu(goodsId);
                return;
            }
            // A result with no content becomes a network-error state; anything else becomes a
            // generic error carrying the message.
            if (result.hasNoResult()) {
                loadState = CommandState.noNet(result.message);
            } else {
                loadState = CommandState.error(result.message);
            }
            // A nonzero server error code ends as SUCCESS with loadSuccess false and no message.
            // Every other failure posts its message, if any, and an error or network-error state.
            if (result.data != null && result.data.getError() != 0) {
                loadSuccess.setValue(false);
                loadStateLiveData.setValue(CommandState.SUCCESS);
            } else {
                if (result.message != null) {
                    messageEvent.setValue(new SingleEvent<>(result.message));
                }
                loadStateLiveData.setValue(loadState);
            }
        }, ErrorReporter.fatalErrorHandler));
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
