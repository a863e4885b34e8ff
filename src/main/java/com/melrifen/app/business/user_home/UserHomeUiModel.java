/*
 * Holds the user home screen's state as LiveData and runs its network requests with RxJava.
 * refreshHome chains a personal-info fetch into a homepage fetch, publishing the home info, an
 * expiry time and the raw response, while a loading flag and one-shot toast events report progress
 * and errors. Other lists come from shared repositories, and the zero-price goods list is rebuilt
 * whenever the user id changes. refreshHome and loadAd each dispose their previous subscription
 * before starting another, and onCleared disposes them and cancels pending user API calls.
 */
package com.melrifen.app.business.user_home;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.LiveDataReactiveStreams;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;

import com.melrifen.app.R;
import com.melrifen.app.business.ad.api.AdApi;
import com.melrifen.app.business.user_home.api.UserInfoApi;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.timer.ServerTimeSync;
import com.melrifen.app.common.util.RateLimiter;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.event.SingleEvent;
import com.melrifen.app.kefu.KefuInfoStore;
import com.melrifen.app.model.DataResult;
import com.melrifen.app.model.ad.AdQueryData;
import com.melrifen.app.model.goodsrecommend.JxRecommendGoodsItem;
import com.melrifen.app.model.goodsrecommend.ZeroYuanGoodsItem;
import com.melrifen.app.model.messagecenter.OfficialDynamicItem;
import com.melrifen.app.model.personal_info.PersonalInfo;
import com.melrifen.app.model.personal_info.PersonalInfoData;
import com.melrifen.app.model.userhome.KefuInfo;
import com.melrifen.app.model.userhome.UserHomeData;
import com.melrifen.app.model.userhome.UserHomeInfo;
import com.melrifen.app.model.userhome.UserHomeServiceItem;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.userhome.UserHomeRepository;
import com.melrifen.app.user.message.HomeMessageManager;
import com.melrifen.app.recommend.RecommendRepository;
import com.melrifen.http.okhttp.callback.OKResponseResult;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Consumer;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class UserHomeUiModel extends AndroidViewModel {
    /**
     * Per-instance tag, built from this object's hash code and passed to both API objects.
     */
    private final String tag = "" + hashCode();

    private final UserHomeRepository userManager = UserHomeRepository.getInstance();
    private final HomeMessageManager messageRepository = HomeMessageManager.getInstance();
    @NonNull
    private Disposable homeDisposable = Disposables.empty();
    @NonNull
    private Disposable adDisposable = Disposables.empty();
    @NonNull
    private Disposable wechatDisposable = Disposables.empty();

    @NonNull
    private final CompositeDisposable disposables = new CompositeDisposable();

    private final LiveData<PersonalInfo> personalInfoData;
    private final LiveData<List<OfficialDynamicItem>> officialDynamics;
    private final LiveData<List<UserHomeServiceItem>> serviceItems;
    /**
     * Filled by the homepage request and set to null when the user id becomes null.
     */
    private final MediatorLiveData<UserHomeInfo> homeInfo = new MediatorLiveData<>();
    private final MutableLiveData<AdQueryData> adData = new MutableLiveData<>();
    private final LiveData<List<JxRecommendGoodsItem>> recommendGoods;
    private final LiveData<List<ZeroYuanGoodsItem>> zeroYuanGoods;
    private final MutableLiveData<Long> expireTime = new MutableLiveData<>();
    private final MutableLiveData<SingleEvent<Boolean>> wechatResult = new MutableLiveData<>();
    /**
     * Used by refreshHome with the user id as key; constructed with 200 milliseconds.
     */
    private RateLimiter<String> throttler = new RateLimiter<>(200, TimeUnit.MILLISECONDS);
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    private final MutableLiveData<SingleEvent<CharSequence>> toastMessage = new MutableLiveData<>();
    private final MutableLiveData<OKResponseResult> responseResult = new MutableLiveData<>();

    @NonNull
    private final UserInfoApi userInfoApi;
    @NonNull
    private final AdApi adApi;

    public UserHomeUiModel(@NonNull Application application) {
        super(application);

        RecommendRepository recommendRepository = RecommendRepository.getInstance();
        personalInfoData = userManager.getPersonalInfo();
        officialDynamics = messageRepository.observeOfficialDynamics();
        serviceItems = userManager.getHomeServices();
        recommendGoods = new MutableLiveData<>();
        // Each user-id change builds a fresh mediator that first holds an empty list and then
        // forwards the repository's goods; the Rx stream is converted with LATEST backpressure, so
        // a slow consumer gets only the newest list.
        zeroYuanGoods = Transformations.switchMap(UserSession.getInstance().getUserIdLiveData(), userId -> {
            MediatorLiveData<List<ZeroYuanGoodsItem>> liveData = new MediatorLiveData<>();
            liveData.setValue(Collections.emptyList());
            LiveData<List<ZeroYuanGoodsItem>> fromQuery = LiveDataReactiveStreams.fromPublisher(recommendRepository.getZeroYuanGoods()
                    .toFlowable(io.reactivex.BackpressureStrategy.LATEST));
            liveData.addSource(fromQuery, liveData::setValue);
            return liveData;
        });
        userInfoApi = new UserInfoApi(getApplication(), tag);
        adApi = new AdApi(getApplication(), tag);

        homeInfo.addSource(UserSession.getInstance().getUserIdLiveData(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String userId) {
                // Only a null user id acts: home info and expiry are cleared, while a non-null id
                // leaves both as they are until the next refresh.
                if (userId == null) {
                    // 注销时清除数据
                    homeInfo.setValue(null);
                    expireTime.setValue(null);
                }
            }
        });
    }

    public LiveData<UserHomeInfo> getHomeInfo() {
        return homeInfo;
    }

    public LiveData<SingleEvent<CharSequence>> getToastMessage() {
        return toastMessage;
    }

    public LiveData<Boolean> getLoading() {
        return loading;
    }

    public LiveData<PersonalInfo> getPersonalInfo() {
        return personalInfoData;
    }

    public LiveData<Long> getExpireTime() {
        return expireTime;
    }

    @NonNull
    public LiveData<SingleEvent<Boolean>> getWechatResult() {
        return wechatResult;
    }

    public LiveData<List<ZeroYuanGoodsItem>> getZeroYuanGoods() {
        return zeroYuanGoods;
    }

    public void loadAd() {
        // Disposing first means only the latest query can publish; only a successful result with
        // data updates adData, and errors go to the fatal error handler.
        wechatDisposable.dispose();
        wechatDisposable = adApi.queryAd("userInfoTopNew")
                .map(DataResult::mapToData)
                .subscribe(state -> {
                    if (state.status.isSuccess()) {
                        if (state.data != null) {
                            adData.setValue((AdQueryData) state.data);
                        }
                    }
                }, ErrorReporter.fatalErrorHandler);
    }

    /**
     * 数据加载
     */
    public void refreshHome() {
        // When the limiter refuses the current user id the call returns, leaving any running
        // request untouched.
        if (!throttler.tryAcquire(UserSession.getInstance().getUserId())) {
            return;
        }

        homeDisposable.dispose();

        // Personal info is fetched first, and fetchHomeInfo decides whether the homepage request
        // follows.
        homeDisposable = userManager.fetchPersonalInfo()
                .flatMap(this::fetchHomeInfo)
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        // The spinner appears only when no personal info is held yet, so
                        // refreshing a populated screen shows no spinner.
                        if (personalInfoData.getValue() == null) {
                            loading.setValue(true);
                        }
                    }
                })
                .doFinally(new io.reactivex.functions.Action() {
                    @Override
                    public void run() {
                        // Runs on completion, error or disposal, and clears the flag only if it is
                        // set.
                        if (Boolean.TRUE.equals(loading.getValue())) {
                            loading.setValue(false);
                        }
                    }
                })
                .subscribe(new Consumer<NetResult<UserHomeData>>() {
                    @Override
                    public void accept(NetResult<UserHomeData> result) {
                        // A failure posts its message as a one-shot toast, while a success
                        // replaces any earlier toast event with null.
                        if (!result.success) {
                            toastMessage.setValue(new SingleEvent<CharSequence>(result.getErrorMessage()));
                        } else {
                            toastMessage.setValue(null);
                        }
                    }
                }, ErrorReporter.fatalErrorHandler);
    }

    @Override
    protected void onCleared() {
        // Disposes the three single-request subscriptions and cancels the user API's pending
        // calls.
        homeDisposable.dispose();
        adDisposable.dispose();
        wechatDisposable.dispose();
        userInfoApi.cancelAll();
    }

    private Observable<NetResult<UserHomeData>> fetchHomeInfo(@NonNull NetResult<PersonalInfoData> result) {
        // A failed personal-info result skips the homepage call and emits one result with the same
        // message, which the refreshHome subscriber then toasts. On success the raw response is
        // stored and the homepage is requested for the current user id.
        if (!result.success) {
            return Observable.just(NetResult.<UserHomeData>ofMessage(result.message));
        } else {
            responseResult.setValue(result.result);
            return userInfoApi.observeHomepageInfo(UserSession.getInstance().getUserId())
                    .doOnNext(netResult -> {
                        if (netResult.success) {
                            // Only a success with a non-null inner payload publishes. The info
                            // gets a countdown helper built from the response, support contact
                            // info is saved when present, and expTime is multiplied by 1000 as a
                            // long, so 90 becomes 90000.
                            if (netResult.data != null && netResult.data.getData() != null) {
                                responseResult.setValue(netResult.result);
                                UserHomeInfo info = netResult.data.getData();
                                info.setCountDownHelper(ServerTimeSync.fromResponse(netResult.result));
                                if (info.getKefuInfo() != null) {
                                    KefuInfo kefuInfo = info.getKefuInfo();
                                    KefuInfoStore.getInstance().saveKefuInfo(kefuInfo);
                                }
                                homeInfo.setValue(info);
                                expireTime.setValue(info.getExpTime() * 1000L);
                            }
                        }
                    });
        }
    }

    public LiveData<List<JxRecommendGoodsItem>> getRecommendGoods() {
        return recommendGoods;
    }

    public LiveData<List<OfficialDynamicItem>> getOfficialDynamics() {
        return officialDynamics;
    }

    public LiveData<List<UserHomeServiceItem>> getServiceItems() {
        return serviceItems;
    }

    @NonNull
    public LiveData<AdQueryData> getAdData() {
        return adData;
    }

    public void updateWechat(@NonNull String wechat) {
        // Input is trimmed before checking: blank text shows the empty tip, and more than 20
        // characters after trimming shows the length tip, so "  abc  " is sent as "abc", 20
        // characters pass and 21 are rejected.
        if (wechat.trim().isEmpty()) {
            toastMessage.setValue(new SingleEvent<CharSequence>(ResourceUtil.getStringRes(R.string.wechat_info_empty_tip)));
            return;
        } else {
            wechat = wechat.trim();
            if (wechat.length() > 20) {
                toastMessage.setValue(new SingleEvent<CharSequence>(ResourceUtil.getStringRes(R.string.wechat_info_length_tip)));
                return;
            }
        }
        // The flag is reset on every emitted result and on a thrown error.
        loading.setValue(true);
        disposables.add(userInfoApi.observeUpdateWeChat(wechat)
                .map(DataResult::mapToData)
                .subscribe(state -> {
                    if (state.status.isSuccess() && state.data != null) {
                        // A success fires the one-shot result and reloads personal info; an error
                        // status toasts only a non-null message.
                        wechatResult.setValue(new SingleEvent<>(true));
                        userManager.loadPersonalInfo();
                    } else if (state.status.isError()) {
                        if (state.message != null) {
                            toastMessage.setValue(new SingleEvent<CharSequence>(state.message));
                        }
                    }
                    loading.setValue(false);
                }, e -> {
                    loading.setValue(false);
                    ErrorReporter.fatalErrorHandler.accept(e);
                })
        );
    }

    public LiveData<OKResponseResult> getResponse() {
        return responseResult;
    }
}
