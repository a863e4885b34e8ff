/*
 * Loads share information for one rebate goods item through ShareApi and publishes the outcome as
 * LiveData for the share UI. loadShareInfo picks a share type and request parameters from the
 * fullInfo flag and the goods' platform type, stores both arguments for retry, and sets loadState
 * to RUNNING before subscribing. Each result updates shareInfo and rebateTopMsg on success, or
 * errorMessage on failure, and then always replaces loadState. Subscriptions live in one
 * CompositeDisposable that onCleared disposes after cancelling ShareApi's pending requests.
 */
package com.melrifen.app.business.rebate;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.melrifen.app.event.SingleEvent;
import com.melrifen.app.common.share.api.ShareApi;
import com.melrifen.app.state.CommandState;
import com.melrifen.app.userhome.UserHomeRepository;
import com.melrifen.app.model.DataResult;
import com.melrifen.app.model.rebate.RebateGoodsShareGoodsInfo;
import com.melrifen.app.model.share.ShareInfo;
import com.melrifen.app.model.share.ShareInfoResult;
import com.melrifen.app.tracer.ErrorReporter;

import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;
import java.util.Map;

public class RebateGoodsShareUiModel extends AndroidViewModel {
    /**
     * Built from this instance's identity hash and passed to ShareApi, so the requests it issues
     * carry a tag unique to this view model.
     */
    private final String requestTag = String.valueOf(this.hashCode());
    private final CompositeDisposable disposables = new CompositeDisposable();

    private final MutableLiveData<SingleEvent<CharSequence>> errorMessage = new MutableLiveData<>();
    private final MutableLiveData<CommandState> loadState = new MutableLiveData<>();
    private final MutableLiveData<ShareInfo> shareInfo = new MutableLiveData<>();
    private final MutableLiveData<String> rebateTopMsg = new MutableLiveData<>();

    private ShareApi shareApi;

    /**
     * fullInfo and goodsInfo keep the last arguments given to loadShareInfo; retry replays them,
     * so it relies on at least one earlier load.
     */
    private boolean fullInfo;
    private RebateGoodsShareGoodsInfo goodsInfo;

    public RebateGoodsShareUiModel(@NonNull Application application) {
        super(application);
        this.shareApi = new ShareApi(application, requestTag);
    }

    public void loadShareInfo(boolean fullInfo, @NonNull RebateGoodsShareGoodsInfo goodsInfo) {
        this.fullInfo = fullInfo;
        this.goodsInfo = goodsInfo;
        boolean loadSimpleShareInfo = !fullInfo;
        Map<String, String> param = new HashMap<>();
        param.put("goodsId", goodsInfo.getGoodsId());
        int platformType = goodsInfo.getPlatformType();
        String shareType;
        // RUNNING is published before the request is built and sent; retry reads this value to
        // avoid starting a second load while one is still in flight.
        loadState.setValue(CommandState.RUNNING);
        // The simple variant sends only goodsId and uses share type "64" for platform type 1 or
        // "75" for any other type; the full variant uses "65" or "76" and adds the goods fields
        // below.
        if (loadSimpleShareInfo) { // 简化分享信息
            if (platformType == 1) {
                shareType = "64";
            } else {
                shareType = "75";
            }
        } else { // 完整分享
            param.put("goodsImg", goodsInfo.getGoodsImg());
            param.put("goodsName", goodsInfo.getGoodsName());
            param.put("rebateMoney", goodsInfo.getRebateMoney());
            param.put("shareMoney", goodsInfo.getShareMoney());
            // The coupon price is sent under the key shopPrice, and the goods price is sent under
            // marketPrice a few lines down.
            param.put("shopPrice", goodsInfo.getCouponPrice());
            param.put("rate", goodsInfo.getRate());
            param.put("couponDiscount", goodsInfo.getCouponDiscount());

            param.put("isOwner", goodsInfo.getIsOwner());
            param.put("marketPrice", goodsInfo.getGoodsPrice());

            // Platform type 1 adds couponUrl; every other platform type adds tbUrl instead.
            if (platformType == 1) {
                shareType = "65";
                param.put("couponUrl", goodsInfo.getCouponUrl());
            } else {
                shareType = "76";
                param.put("tbUrl", goodsInfo.getTbUrl());
            }
        }
        disposables.add(shareApi.observeShareInfo(shareType, param, false)
                .doOnNext(result -> {
                    // Runs before the map step, on the raw result: error code 50049 triggers a
                    // reload of the personal info, and the result still continues downstream
                    // unchanged.
                    if (result.data != null && ((ShareInfoResult) result.data).getError() == 50049) {
                        UserHomeRepository.getInstance().loadPersonalInfo();
                    }
                })
                .map(DataResult::mapToData)
                .subscribe(result -> {
                    // shareInfo is set only when the status is success and data is non-null;
                    // otherwise an error toast event is posted, but only when a message exists.
                    if (result.status.isSuccess() && result.data != null) {
                        ((MutableLiveData) shareInfo).setValue(result.data);
                        rebateTopMsg.setValue(result.data.getRebateTopMsg());
                    } else if (result.message != null) {
                        errorMessage.setValue(new SingleEvent<>(result.message));
                    }
                    // Runs on every delivered result, success or not, so the RUNNING state set at
                    // the start is always replaced by the result's own state.
                    loadState.setValue(CommandState.copyOf(result));
                }, ErrorReporter.fatalErrorHandler));
    }

    @NonNull
    public LiveData<CommandState> getLoadState() {
        return loadState;
    }

    @NonNull
    public LiveData<SingleEvent<CharSequence>> getErrorMessage() {
        return errorMessage;
    }

    @NonNull
    public LiveData<String> getRebateTopMsg() {
        return rebateTopMsg;
    }


    @NonNull
    public LiveData<ShareInfo> getShareInfo() {
        return shareInfo;
    }

    /**
     * Ignored while a load is running; otherwise it reloads with the stored fullInfo and
     * goodsInfo.
     */
    public void retry() {
        CommandState value = loadState.getValue();
        if (value != null && value.status.isRunning()) {
            return;
        }
        loadShareInfo(fullInfo, goodsInfo);
    }

    @Override
    protected void onCleared() {
        // Pending ShareApi requests are cancelled before the subscriptions are disposed.
        shareApi.cancelAll();
        disposables.dispose();
        super.onCleared();
    }

    public RebateGoodsShareGoodsInfo getGoodsInfo() {
        return goodsInfo;
    }
}
