/*
 * Loads the logged-in user's store info through MyShopApi and spreads it over LiveData fields: the
 * H5 URL, the goods list, the raw store info and a request state, plus error messages wrapped in
 * SingleEvent. A MediatorLiveData turns each non-null store info into a MakerShopUiState and also
 * watches the session's user id, so a login or logout is noticed while uiState has active
 * observers. Logging out disposes requests and clears store info, and logging in reloads it.
 * Removing the previous disposable before each request keeps at most one store request alive.
 */
package com.melrifen.app.business.my_store;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.core.util.ObjectsCompat;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.melrifen.app.business.my_store.api.MyShopApi;
import com.melrifen.app.common.util.AppTextCreator;
import com.melrifen.app.model.DataResult;
import com.melrifen.app.model.ad.AdQueryData;
import com.melrifen.app.model.my_store.MyStoreAd;
import com.melrifen.app.model.my_store.MyStoreGoodsItem;
import com.melrifen.app.model.my_store.MyStoreInfo;
import com.melrifen.app.event.SingleEvent;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.state.CommandState;
import com.melrifen.app.userhome.UserHomeRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.util.List;

public class MakerShopUiModel extends AndroidViewModel {

    /**
     * Hash-based tag handed to MyShopApi; onCleared cancels the API's requests through cancelAll.
     */
    private final String tag = String.valueOf(hashCode());
    private final MyShopApi api;
    @NonNull
    private final MutableLiveData<CommandState> requestState = new MutableLiveData<>();
    private final MutableLiveData<SingleEvent<CharSequence>> errorMessage = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loadingState = new MutableLiveData<>();
    private final MutableLiveData<String> h5Url = new MutableLiveData<>();
    private final MutableLiveData<List<MyStoreGoodsItem>> goodsList = new MutableLiveData<>();
    @NonNull
    private final MediatorLiveData<MakerShopUiState> uiState = new MediatorLiveData<>();
    @NonNull
    private final MutableLiveData<MyStoreInfo> storeInfo = new MutableLiveData<>();
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Latest store request; it starts as an empty disposable so that the first remove in
     * loadStoreInfo has something to pass.
     */
    private Disposable disposable = Disposables.empty();

    /**
     * User id last acted on; an emission equal to it does not trigger a reload.
     */
    private String lastUserId;

    public MakerShopUiModel(@NonNull Application application) {
        super(application);
        api = new MyShopApi(application, tag);
        bindUiState();
        // Read before the source is added, so the value the mediator delivers on first activation
        // matches it and does not trigger onLoginStateChanged.
        lastUserId = UserSession.getInstance().getUserIdLiveData().getValue();
        uiState.addSource(UserSession.getInstance().getUserIdLiveData(), signature -> {
            if (!ObjectsCompat.equals(signature, lastUserId)) {
                lastUserId = signature;
                onLoginStateChanged();
            }
        });
    }

    /**
     * Mutable holder for the card list; bindUiState fills it from store info and re-posts the same
     * instance on each update.
     */
    public static class MakerShopUiState {
        private String title;
        private String buttonText;
        private String myOrderAmount;
        private String orderAmount;
        private String diffOrderMsg;
        private String orderAmountUrl;
        private int orderPercentage;
        private AdQueryData adQueryData;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setButtonText(String buttonText) {
            this.buttonText = buttonText;
        }

        public String getButtonText() {
            return buttonText;
        }

        public String getMyOrderAmount() {
            return myOrderAmount;
        }

        public void setDiffOrderMsg(String diffOrderMsg) {
            this.diffOrderMsg = diffOrderMsg;
        }

        public String getOrderAmount() {
            return orderAmount;
        }

        public String getDiffOrderMsg() {
            return diffOrderMsg;
        }

        public String getOrderAmountUrl() {
            return orderAmountUrl;
        }

        public void setOrderPercentage(int orderPercentage) {
            this.orderPercentage = orderPercentage;
        }

        public String getTitle() {
            return title;
        }

        public void setMyOrderAmount(String myOrderAmount) {
            this.myOrderAmount = myOrderAmount;
        }

        public void setOrderAmount(String orderAmount) {
            this.orderAmount = orderAmount;
        }

        public int getOrderPercentage() {
            return orderPercentage;
        }

        public void setOrderAmountUrl(String orderAmountUrl) {
            this.orderAmountUrl = orderAmountUrl;
        }

        public AdQueryData getAdQueryData() {
            return adQueryData;
        }

        public void setAdQueryData(AdQueryData adQueryData) {
            this.adQueryData = adQueryData;
        }
    }

    @NonNull
    private MakerShopUiState getCurrentUiState() {
        // Returns the existing state object rather than a copy, so updates mutate the instance
        // observers already hold; a fresh one is made only while uiState has no value.
        MakerShopUiState state = uiState.getValue();
        return state == null ? new MakerShopUiState() : state;
    }

    private void onLoginStateChanged() {
        // 登录状态更新
        if (!UserSession.getInstance().isLoggedIn()) {
            // remove disposes the in-flight request and clear disposes the rest. The null info
            // then clears the header, while uiState keeps its last value because its source skips
            // null.
            disposables.remove(disposable);
            disposables.clear();
            storeInfo.setValue(null);
        } else {
            loadStoreInfo(true);
        }
    }

    private void bindUiState() {
        uiState.addSource(storeInfo, info -> {
            if (info == null) {
                return;
            }
            MakerShopUiState state = getCurrentUiState();
            state.setButtonText("消费升级云店");
            // The title uses the raw order amount, while the amount fields get the yen prefix from
            // AppTextCreator.
            state.setTitle(String.format("消费满%s元升级云店", info.getOrderAmount()));
            state.setMyOrderAmount(AppTextCreator.prefixYen(info.getMyOrderAmount()));
            state.setOrderAmount(AppTextCreator.prefixYen(info.getOrderAmount()));
            state.setDiffOrderMsg(info.getDiffOrderMsg());
            state.setOrderAmountUrl(info.getOrderAmountUrl());
            state.setOrderPercentage(info.getMyOrderPercentage());
            MyStoreAd ad = info.getAd();
            // Ad query data is null unless both the ad and its ck object are present.
            state.setAdQueryData(ad != null && ad.getCk() != null ? ad.getCk().toAdQueryData() : null);
            uiState.setValue(state);
        });
    }

    @NonNull
    public LiveData<String> getH5UrlLiveData() {
        return h5Url;
    }

    @NonNull
    public LiveData<MyStoreInfo> getStoreInfoLiveData() {
        return storeInfo;
    }

    @NonNull
    public LiveData<CommandState> getRequestStateLiveData() {
        return requestState;
    }

    @NonNull
    public LiveData<SingleEvent<CharSequence>> getErrorMessageLiveData() {
        return errorMessage;
    }

    @NonNull
    public LiveData<Boolean> getLoadingLiveData() {
        return loadingState;
    }

    @NonNull
    public LiveData<MakerShopUiState> getUiStateLiveData() {
        return uiState;
    }

    public void refresh() {
        loadStoreInfo(false);
    }

    public void forceRefresh() {
        loadStoreInfo(true);
    }

    @Override
    protected void onCleared() {
        // Disposing the composite ends any pending store subscription before the API cancels its
        // own calls.
        disposables.dispose();
        api.cancelAll();
        super.onCleared();
    }

    private void loadStoreInfo(boolean updateState) {
        if (UserSession.getInstance().isLoggedIn()) {
            // When logged out, nothing happens and requestState is left unchanged. Otherwise
            // LOADING is set, and removing the previous disposable disposes any request still in
            // flight.
            requestState.setValue(CommandState.LOADING);
            disposables.remove(disposable);
            disposable = api.getMyStoreInfo()
                    .map(DataResult::mapToDataResult)
                    .subscribe(result -> {
                        // Success needs a success status and a non-null payload. h5Url and
                        // goodsList are set before storeInfo, so storeInfo observers that read
                        // them see the new values.
                        if (result.status.isSuccess() && result.data != null && result.data.getData() != null) {
                            MyStoreInfo storeInfo = result.data.getData();
                            h5Url.setValue(storeInfo.getH5Url());
                            goodsList.setValue(storeInfo.getGoodsLists());
                            this.storeInfo.setValue(storeInfo);
                        } else {
                            // Error code 50023 reloads personal info instead of showing a message;
                            // other failures post their message in a SingleEvent when it is
                            // non-null.
                            if (result.data != null && result.data.getError() == 50023) {
                                UserHomeRepository.getInstance().loadPersonalInfo();
                            } else {
                                CharSequence errorMessage = result.message;
                                if (errorMessage != null) {
                                    this.errorMessage.setValue(new SingleEvent<>(errorMessage));
                                }
                            }
                        }
                        // After either success or failure, the request state is updated from the
                        // result, and the fragment uses it to settle its loading view.
                        requestState.setValue(CommandState.copyOf(result));
                    }, ErrorReporter.fatalErrorHandler);
            disposables.add(disposable);
        }
    }

    @NonNull
    public LiveData<List<MyStoreGoodsItem>> getGoodsListLiveData() {
        return goodsList;
    }
}
