/*
 * Holds login and registration state as an AndroidViewModel. Each request method subscribes to a
 * LoginApi observable and turns the result into a ResourceState with DataResult::mapToData. It
 * then sets that state on a LiveData the screen reads through a getter. Password login, code login
 * and registration share loadingLiveData as a busy flag and are ignored while it is true. Failed
 * password or register responses also push an event on loadingSubject, which getProgressLiveData
 * exposes lazily. onCleared cancels requests and disposes every subscription.
 */
package com.melrifen.app.business.login.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.melrifen.app.event.SingleEvent;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.login.activity.RegisterInviteCodeActivity;
import com.melrifen.app.business.login.api.LoginApi;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.state.ResourceState;
import com.melrifen.app.userhome.UserHomeRepository;
import com.melrifen.app.model.DataResult;
import com.melrifen.app.model.login.CountryCodeItem;
import com.melrifen.app.model.login.LoginDataResult;
import com.melrifen.app.model.login.OauthLoginSwitch;
import com.melrifen.app.model.login.UserInfo;
import com.melrifen.app.model.login.WeixinUser;
import com.melrifen.app.tracer.ErrorReporter;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;

/**
 * 登录和注册的业务
 */

public class LoginRegisterUiModel extends AndroidViewModel {

    private static final String TAG = "LoginRegisterUiModel";

    /**
     * Subscriptions for API calls.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Holds only the toLiveData subscription, kept apart from the API calls.
     */
    private final CompositeDisposable requestDisposables = new CompositeDisposable();

    private MutableLiveData<OauthLoginSwitch> oauthSwitchLiveData = new MutableLiveData<>();
    private MutableLiveData<ResourceState<UserInfo>> weixinLoginLiveData = new MutableLiveData<>();
    private MutableLiveData<ResourceState<UserInfo>> codeLoginLiveData = new MutableLiveData<>();
    private MutableLiveData<ResourceState<UserInfo>> passwordLoginLiveData= new MutableLiveData<>();
    private MutableLiveData<ResourceState<UserInfo>> registerLiveData = new MutableLiveData<>();
    private MutableLiveData<ResourceState<String>> checkAccountLiveData = new MutableLiveData<>();
    private MutableLiveData<ResourceState<String>> codeLiveData = new MutableLiveData<>();
    private MutableLiveData<ResourceState<ArrayList<CountryCodeItem>>> countryCodeLiveData = new MutableLiveData<>();
    /**
     * Busy flag for password login, code login and registration. It is null before the first
     * request, which isLoading treats as not busy.
     */
    private MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>();

    /**
     * A hot subject: events sent before getProgressLiveData first subscribes are lost.
     */
    private final PublishSubject<SingleEvent<Boolean>> loadingSubject = PublishSubject.create();
    private MutableLiveData<SingleEvent<Boolean>> progressLiveData;
    private LoginApi loginApi = new LoginApi(AppGlobal.getApplication(), TAG);
    private WeixinUser weixinUser;
    /**
     * Last value passed to loadCountryCodes, read back through isOverseas.
     */
    private boolean overseas;

    public LoginRegisterUiModel(@NonNull Application application) {
        super(application);
    }

    public void loginWithWeixin(@NonNull WeixinUser weixinUser) {
        if (weixinUser == null) {
            return;
        }
        // Kept so that getWeixinUser can return it after the request. This call does not check the
        // busy flag.
        this.weixinUser = weixinUser;
        compositeDisposable.add(loginApi.oauthLoginObservable(weixinUser)
                .map(DataResult::mapToData)
                .subscribe(state -> weixinLoginLiveData.setValue(state), ErrorReporter.fatalErrorHandler));
    }


    /**
     * Sends account and password through loginByAccountObservable.
     */
    public void loginWithPassword(String account, String password) {
        // Returns at once while another guarded request is running, so a repeated tap sends one
        // request.
        if (isLoading()) {
            return;
        }
        loadingLiveData.setValue(true);
        compositeDisposable.add(loginApi.loginByAccountObservable(account, password)
                .doOnNext(new Consumer<NetResult<LoginDataResult>>() {

                    @Override
                    public void accept(NetResult<LoginDataResult> result) throws Exception {
                        // Runs before mapToData. A response whose data reports failure also emits
                        // a progress event, read through getProgressLiveData.
                        if (result != null && result.data != null && !result.data.isSuccess()) {
                            loadingSubject.onNext(new SingleEvent<>(true));
                        }
                    }
                })
                .map(DataResult::mapToData)
                .subscribe(state -> {
                    // The busy flag is cleared before the result is set, so observers of the
                    // result already see isLoading as false.
                    loadingLiveData.setValue(false);
                    passwordLoginLiveData.setValue(state);
                }, ErrorReporter.fatalErrorHandler));
    }

    /**
     * Not guarded by the busy flag. Each call sends a request, and the results go to
     * checkAccountLiveData.
     */
    public void checkAccount(String account, String gbCode) {
        compositeDisposable.add(loginApi.checkAccountExistObservable(account, gbCode)
                .map(DataResult::mapToData)
                .subscribe(state -> checkAccountLiveData.setValue(state), ErrorReporter.fatalErrorHandler));
    }

    @NonNull
    public MutableLiveData<Boolean> getLoadingLiveData() {
        return loadingLiveData;
    }

    @NonNull
    public MutableLiveData<ResourceState<UserInfo>> getWeixinLoginLiveData() {
        return weixinLoginLiveData;
    }

    @NonNull
    public MutableLiveData<OauthLoginSwitch> getOauthSwitchLiveData() {
        return oauthSwitchLiveData;
    }

    @NonNull
    public MutableLiveData<ResourceState<UserInfo>> getRegisterLiveData() {
        return registerLiveData;
    }

    @NonNull
    public MutableLiveData<ResourceState<String>> getCheckAccountLiveData() {
        return checkAccountLiveData;
    }

    /**
     * Loads the OAuth switch and the domestic country codes, which also sets overseas back to
     * false.
     */
    public void loadConfig() {
        loadOauthSwitch();
        loadCountryCodes(false);
    }

    public void loadOauthSwitch() {
        // Only the data part of the state is set, so observers get the switch object itself rather
        // than the ResourceState around it.
        compositeDisposable.add(loginApi.getOauthLoginSwitchObservable()
                .map(DataResult::mapToData)
                .subscribe(state -> oauthSwitchLiveData.setValue(state.data), ErrorReporter.fatalErrorHandler));
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Requests are cancelled and references dropped before disposal. A disposed
        // CompositeDisposable also disposes anything added to it later, so requests made after
        // this point deliver nothing.
        loginApi.cancelAll();
        weixinUser = null;
        requestDisposables.dispose();
        compositeDisposable.dispose();
    }

    @NonNull
    public MutableLiveData<ResourceState<ArrayList<CountryCodeItem>>> getCountryCodeLiveData() {
        return countryCodeLiveData;
    }

    @NonNull
    public MutableLiveData<ResourceState<String>> getCodeLiveData() {
        return codeLiveData;
    }

    @NonNull
    public MutableLiveData<ResourceState<UserInfo>> getPasswordLoginLiveData() {
        return passwordLoginLiveData;
    }

    @NonNull
    public MutableLiveData<SingleEvent<Boolean>> getProgressLiveData() {
        // The first call subscribes to loadingSubject, and later calls return the same LiveData.
        if (null == progressLiveData) {
            progressLiveData = toLiveData(loadingSubject);
        }
        return progressLiveData;
    }

    @NonNull
    public MutableLiveData<ResourceState<UserInfo>> getCodeLoginLiveData() {
        return codeLoginLiveData;
    }

    /**
     * 获取验证码
     * @param account 账户名
     * @param gbCode 区号
     */
    public void requestCode(String account, String gbCode, String selector) {
        // Not guarded by the busy flag, so repeated calls each send a request. The results go to
        // codeLiveData.
        compositeDisposable.add(loginApi.requestCodeObservable(account, gbCode, selector)
                .map(DataResult::mapToData)
                .subscribe(state -> codeLiveData.setValue(state), ErrorReporter.fatalErrorHandler));
    }

    public boolean isOverseas() {
        return overseas;
    }

    public void loginByCode(String account, String code) {
        if (isLoading()) {
            return;
        }
        loadingLiveData.setValue(true);
        compositeDisposable.add(loginApi.smsLoginObservable(account, code)
                .map(DataResult::mapToData)
                .subscribe(state -> {
                    // Both the result path and the error path clear the busy flag. Errors are then
                    // passed to the fatal handler.
                    codeLoginLiveData.setValue(state);
                    loadingLiveData.setValue(false);
                }, e -> {
                    loadingLiveData.setValue(false);
                    ErrorReporter.fatalErrorHandler.accept(e);
                }));
    }

    public boolean isLoading() {
        // setValue(true) autoboxes to the cached Boolean.TRUE, so the identity check holds. Before
        // any request the value is null, which gives false.
        return loadingLiveData.getValue() == Boolean.TRUE;
    }

    /**
     * 请求账户与验证码注册接口
     * @param account 账户名
     * @param verifyCode 短信验证码
     * @param password 密码
     * @param recommendCode 推荐码
     * @param gbCode 区号
     * @param fansCardHave 是否有卡
     * @param fansCardType 卡类型
     * @param fansCardHaveTime 获取粉卡时间
     */
    public void registerAccount(String account, String verifyCode, String password,
                                String recommendCode, String gbCode, String fansCardHave,
                                String fansCardType, String fansCardHaveTime) {
        if (isLoading()) {
            return;
        }
        loadingLiveData.setValue(true);
        // Same flow as loginWithPassword: the busy flag goes on, failing responses emit a progress
        // event, and the flag clears before registerLiveData is set.
        compositeDisposable.add(loginApi.registerObservable(account, verifyCode, password, recommendCode,
                gbCode, fansCardHave, fansCardType, fansCardHaveTime)
                .doOnNext(new Consumer<NetResult<LoginDataResult>>() {
                    @Override
                    public void accept(NetResult<LoginDataResult> result) throws Exception {
                        if (result != null && result.data != null && !result.data.isSuccess()) {
                            loadingSubject.onNext(new SingleEvent<>(true));
                        }
                    }
                })
                .map(DataResult::mapToData)
                .subscribe(state -> {
                    loadingLiveData.setValue(false);
                    registerLiveData.setValue(state);
                }, ErrorReporter.fatalErrorHandler));
    }

    public void loadCountryCodes(boolean overseas) {
        this.overseas = overseas;
        compositeDisposable.add(loginApi.getCountryCodeObservable(overseas)
                .map(DataResult::mapToData)
                .subscribe(state -> countryCodeLiveData.setValue(state), ErrorReporter.fatalErrorHandler));
    }

    @NonNull
    private <V> MutableLiveData<V> toLiveData(@NonNull Observable<V> stream) {
        // Bridges an Rx stream to a new LiveData. setValue requires the main thread, so the stream
        // must emit there.
        MutableLiveData<V> returnData = new MutableLiveData<>();
        requestDisposables.add(stream.subscribe(returnData::setValue));
        return returnData;
    }

    public WeixinUser getWeixinUser() {
        return weixinUser;
    }

    /**
     * Static, so any screen can finish a login with it. It stores the user in the session with the
     * area and starts loading personal info. It then opens the invite code screen when
     * isWriteDomain is true, and the jump URL when one is given; both can be started. A null
     * activity or user does nothing.
     */
    public static void handleLoginSuccess(Activity activity, UserInfo userInfo, String loginJumpUrl, String area) {
        if (activity == null || userInfo == null) {
            return;
        }
        UserSession.getInstance().login(userInfo, area);
        UserHomeRepository.getInstance().loadPersonalInfo();
        if (userInfo.isWriteDomain()) {
            Intent intent = RegisterInviteCodeActivity.createIntent(activity, false, true, false);
            activity.startActivity(intent);
        }
        if (!TextUtils.isEmpty(loginJumpUrl)) {
            AppUrlNavigator.openUrl(activity, loginJumpUrl);
        }
    }
}
