/*
 * Runs an action only once the app user is logged in and the account holds the authorization
 * chosen by authType. ensureAuthorizedWithTip either runs the action, opens LoginActivity or shows
 * a tip dialog whose OK button calls authorizeSession. That logs into AlibcLogin through an Rx
 * Observable bridged by AuthEmitterCallback, then observeLoginThenRun stores the action, watches
 * loginStateLiveData and opens a server-issued authorization page. When postLoginState(true)
 * arrives, the observer marks the type, reloads personal info and runs the stored action.
 * authType, pendingAction, authDialog and disposables are shared across these calls and reset
 * clears them.
 */
package com.melrifen.app.taobaoauth;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.util.ObjectsCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.ali.auth.third.core.MemberSDK;
import com.ali.auth.third.core.config.AuthOption;
import com.ali.auth.third.core.context.KernelContext;
import com.ali.auth.third.core.cookies.CookieManagerWrapper;
import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.login.LoginService;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.melrifen.app.R;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.business.user_home.api.UserInfoApi;
import com.melrifen.app.business.web.WebViewerActivity;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.DataResult;
import com.melrifen.app.model.login.TBAuthorize;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.user.PersonalInfoHolder;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.userhome.UserHomeRepository;
import com.melrifen.base.util.ActivityStack;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class TaobaoAuthManager {
    /**
     * Tag handed to the lazily created UserInfoApi, whose requests reset cancels.
     */
    private static final String TAG = "p";
    private static TaobaoAuthManager instance;
    private UserInfoApi userInfoApi;
    /**
     * Holds the SDK login and authorization subscriptions; reset and the activity destroy observer
     * clear it, which disposes the entries but leaves the container usable for later adds.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Last auth type requested; observeLoginThenRun overwrites it and the delayed retry after
     * logout reuses it, so only one type is tracked at a time.
     */
    private int authType = 1;
    private LoginService loginService;
    private Dialog authDialog;
    /**
     * The action waiting for authorization; the login-state observer takes and nulls it so it runs
     * at most once, and reset and activity destroy clear it.
     */
    private Runnable pendingAction;

    /**
     * Fed by postSession, which skips posts that change neither token nor user id.
     */
    public final MutableLiveData<Session> sessionLiveData = new MutableLiveData<>();
    /**
     * TRUE means authorization finished; the observer sets it back to null after handling so the
     * sticky value is not replayed to the next observer.
     */
    public final MutableLiveData<Boolean> loginStateLiveData = new MutableLiveData<>();

    private TaobaoAuthManager() {
    }

    public static TaobaoAuthManager getInstance() {
        if (null != instance) {
            return instance;
        }
        synchronized (TaobaoAuthManager.class) {
            if (null == instance) {
                instance = new TaobaoAuthManager();
            }
        }
        return instance;
    }

    /**
     * Bridges the SDK login callback into an Rx emitter; the emitter is held weakly, so once it
     * has been collected results are dropped without notice.
     */
    public class AuthEmitterCallback implements AlibcLoginCallback {
        private WeakReference<ObservableEmitter<Session>> emitter;

        public AuthEmitterCallback(ObservableEmitter<Session> emitter) {
            this.emitter = new WeakReference<>(emitter);
        }

        @Override
        public void onFailure(int code, String msg) {
            // 10004 and 10003 are ignored, any other code is reported as an error
            if (code != 10004 && code != 10003) {
                ErrorReporter.reportAlibcAuthFailure(String.valueOf(code), msg);
                if (emitter != null && emitter.get() != null) {
                    emitter.get().onError(new Throwable(String.format(Locale.getDefault(),
                            "doTBAccountAuth() fail! code:%1$d, msg:%2$s", code, msg)));
                }
            }
            // onComplete follows every failure, so an ignored code ends the stream with no value
            // and no error; after onError the emitter drops this extra terminal call.
            if (emitter != null && emitter.get() != null) {
                emitter.get().onComplete();
            }
        }

        @Override
        public void onSuccess(int code, String userId, String userNick) {
            // Only code 2 emits the current SDK session; any other success code completes with no
            // value, so the subscriber in authorizeSession does nothing.
            if (code == 2) {
                if (emitter != null && emitter.get() != null) {
                    emitter.get().onNext(AlibcLogin.getInstance().getSession());
                }
            }
            if (emitter != null && emitter.get() != null) {
                emitter.get().onComplete();
            }
        }
    }

    @Nullable
    private LoginService getLoginService() {
        try {
            if (loginService != null) {
                return loginService;
            }
            synchronized (TaobaoAuthManager.class) {
                if (loginService == null) {
                    loginService = MemberSDK.getService(LoginService.class);
                }
            }
        } catch (Throwable e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
        return loginService;
    }

    @MainThread
    private synchronized void observeLoginThenRun(Activity activity, int authType, @NonNull Runnable action) {
        if (AndroidUtil.isActivityFinishing(activity)) {
            return;
        }
        this.authType = authType;
        pendingAction = action;
        if (activity instanceof LifecycleOwner) {
            LifecycleOwner lifecycleOwner = (LifecycleOwner) activity;
            // Removing this owner's earlier observers keeps repeated calls from stacking observers
            // that would each run an action.
            loginStateLiveData.removeObservers(lifecycleOwner);
            loginStateLiveData.observe(lifecycleOwner, observer -> {
                if (observer == Boolean.TRUE) {
                    loginStateLiveData.setValue(null);
                    // Reads the field, not the parameter, so a later call that changed authType
                    // decides which flag is set.
                    PersonalInfoHolder.getInstance().setByType(this.authType, true);
                    UserHomeRepository.getInstance().loadPersonalInfo();

                    // The action is taken and the field cleared before running it, so an action
                    // that starts a new flow can store its own pendingAction without it being
                    // wiped.
                    Runnable runnable = this.pendingAction;
                    this.pendingAction = null;
                    if (!AndroidUtil.isActivityFinishing(activity) && runnable != null) {
                        runnable.run();
                    }
                }
            });
        }
        // Runs even when the activity is not a LifecycleOwner; then no observer is registered and
        // the action is only stored.
        fetchAuthorization(activity, authType);
    }

    /**
     * Restores the initial state: SDK session cleared, service and api dropped so they are rebuilt
     * lazily, subscriptions disposed, login state and dialog cleared. Must run on the main thread
     * because LiveData.setValue requires it.
     */
    public void reset() {
        logoutService();
        loginService = null;
        if (userInfoApi != null) {
            userInfoApi.cancelAll();
            userInfoApi = null;
        }

        disposables.clear();
        loginStateLiveData.setValue(null);
        if (authDialog != null) {
            AndroidUtil.dismissDialog(authDialog);
            authDialog = null;
        }
        pendingAction = null;
    }

    private void showAuthError(Throwable throwable) {
        // Posted to the main thread so the error path can be reached from any thread.
        AppGlobal.runOnMainThread(() -> ToastUtil.showToastResource(AppGlobal.getApplication(), R.string.taobao_auth_fail));
        ErrorReporter.reportThrowableIfNotNull(throwable);
    }

    /**
     * 是否为 https 的淘宝授权页地址
     * @param url
     * @return
     */
    public static boolean isTaobaoAuthUrl(@NonNull String url) {
        // Only scheme and host are checked: https on either auth host passes with any path or
        // query, while http on the same host fails; a parse exception yields false.
        try {
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            String host = uri.getHost();
            boolean isAuthHost = "oauth.m.taobao.com".equals(host) || "oauth.taobao.com".equals(host);
            return "https".equals(scheme) && isAuthHost;
        } catch (Exception e) {
            // ignore
        }
        return false;
    }

    /**
     * oauth.m.taobao.com -> oauth.taobao.com，并追加 view=wap
     * @param url
     * @return
     */
    public static String toTaobaoAuthUrl(@NonNull String url) {
        try {
            // Any URL that is not https on an auth host is returned untouched; a parse or build
            // exception also leaves it as given.
            if (TextUtils.isEmpty(url) || !isTaobaoAuthUrl(url)) {
                return url;
            }
            Uri uri = Uri.parse(url);
            Uri.Builder builder = uri.buildUpon();
            // authority() replaces the host part; for example a URL on either auth host with query
            // a=1 ends up on the host set here with query a=1&view=wap.
            builder.authority("oauth.taobao.com").appendQueryParameter("view", "wap");
            url = builder.build().toString();
        } catch (Exception e) {
            // ignore
        }
        return url;
    }

    private void showToast(CharSequence msgRes) {
        // Null or empty messages show nothing.
        if (TextUtils.isEmpty(msgRes)) {
            return;
        }
        AppGlobal.runOnMainThread(() -> ToastUtil.showToast(AppGlobal.getApplication(), msgRes));
    }

    private void logoutService() {
        try {
            LoginService service = getLoginService();
            if (service != null) {
                service.clear();
            }
        } catch (Throwable e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
    }

    /**
     * With an SDK login present it logs out first: code 3 clears the session, finishes the given
     * activity and, a second later, retries authorization on whatever activity is then on top, but
     * only if an action is still pending. Any other success code only shows a hint and reports it,
     * without loading the page; a logout failure loads url in the WebView. With no SDK login the
     * page loads directly.
     */
    public void loginAndOpen(Activity activity, WebView webView, String url) {
        try {
            if (AndroidUtil.isActivityFinishing(activity)) {
                return;
            }
            // 先退出登录再跳转
            if (AlibcLogin.getInstance().isLogin()) {
                // 退出
                logout(new AlibcLoginCallback() {
                    @Override
                    public void onSuccess(int code, String openId, String nick) {
                        if (code == 3) {
                            postSession(null);
                            if (activity != null) {
                                activity.finish();
                            }
                            // 延迟后重新授权
                            AppGlobal.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (pendingAction != null) {
                                        // Passing false selects the H5-only option and skips the
                                        // already-authorized shortcut; authType is the last stored
                                        // value.
                                        authorizeSession(false, ActivityStack.getInstance().getTopActivity(), authType, pendingAction);
                                    }
                                }
                            }, 1000);
                        } else {
                            AppGlobal.runOnMainThread(() -> ToastUtil.showSimpleToast(ResourceUtil.getStringRes(R.string.logout_fail_hint)));
                            ErrorReporter.reportAlibcTradeLogoutFailure(String.valueOf(code), " openId:" + openId + ", userNick:" + nick);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        ErrorReporter.reportAlibcTradeLogoutFailure(String.valueOf(code), msg);
                        loadAuthPage(webView, url);
                    }
                });
            } else {
                loadAuthPage(webView, url);
            }
        } catch (Throwable e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
    }

    public boolean isLogoutUrl(@NonNull String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            // The SDK's own check is tried first; the fallback needs https, a login host and
            // "logout" anywhere in the path.
            if (getLoginService() != null && getLoginService().isLogoutUrl(url)) {
                return true;
            }
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            String host = uri.getHost();
            String path = uri.getPath();
            boolean isLoginHost = "login.m.taobao.com".equals(host) || "login.taobao.com".equals(host) ;
            return "https".equals(scheme) && isLoginHost
                    && !TextUtils.isEmpty(path) && path.contains("logout");
        } catch (Exception e) {
            // ignore
        }
        return false;
    }

    private void loadAuthPage(WebView webView, String url) {
        if (webView != null) {
            // History is cleared before loading so back navigation does not return to pages shown
            // before the auth page.
            webView.clearHistory();
            webView.loadUrl(url);
        }
    }

    void ensureAuthorized(Activity activity, int authType, @NonNull Runnable action) {
        ensureAuthorizedWithTip(activity, authType, action, null);
    }

    /**
     * Order matters: a finishing activity stops everything, a missing app login opens
     * LoginActivity instead of the dialog, and a mismatch starts a personal-info reload without
     * waiting for it, so the next check uses the cached state.
     */
    void ensureAuthorizedWithTip(Activity activity, int authType, @NonNull Runnable action, @Nullable AuthTipStyle tipStyle) {
        try {
            if (AndroidUtil.isActivityFinishing(activity)) {
                return;
            }
            if (!UserSession.getInstance().isLoggedIn()) {
                LoginActivity.startFromActivity(activity);
                return;
            }
            if (PersonalInfoHolder.getInstance().isTaobaoMismatch()) {
                UserHomeRepository.getInstance().loadPersonalInfo();
            }
            // Already holding this auth type skips the dialog and runs the action at once on the
            // caller's thread.
            if (PersonalInfoHolder.getInstance().isRelationOrChannel(authType)) {
                action.run();
                return;
            }
            showAuthDialog(authType, action, tipStyle);
        } catch (Throwable e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
    }

    private void showAuthDialog(int authType, @NonNull Runnable action, @Nullable AuthTipStyle tipStyle) {
        // The dialog belongs to the top visible activity, not the one passed to
        // ensureAuthorizedWithTip, and OK later authorizes against this top activity.
        Activity activity = ActivityStack.getInstance().getTopVisibleActivity();
        if (AndroidUtil.isActivityFinishing(activity)) {
            return;
        }
        // A hidden dialog already built for this same activity is shown again as it was, keeping
        // its original action, type and style; otherwise the old dialog is dismissed and a new one
        // is built.
        if (authDialog != null && authDialog.getContext() == activity && !authDialog.isShowing()) {
            AndroidUtil.showDialog(authDialog);
            return;
        }
        AndroidUtil.dismissDialog(authDialog);
        Dialog dialog = new Dialog(activity, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_tao_bao_authorize_tip);
        View root = dialog.findViewById(R.id.dlg_root);
        ImageView imageView = dialog.findViewById(R.id.iv_image);
        TextView titleView = dialog.findViewById(R.id.tv_dialog_title);
        TextView contentView = dialog.findViewById(R.id.tv_dialog_content);

        ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
        // Fixes the dialog width at 264 dp, converted to pixels.
        layoutParams.width = AndroidUtil.dpToPxSystem(264);
        root.setLayoutParams(layoutParams);

        TextView okView = dialog.findViewById(R.id.btn_dialog_ok);
        okView.setOnClickListener(v -> {
            AndroidUtil.dismissDialog(dialog);
            authorizeSession(true, activity, authType, action);
        });
        dialog.findViewById(R.id.iv_close).setOnClickListener(v -> AndroidUtil.dismissDialog(dialog));
        // A custom style wins; otherwise type 2 gets the channel image and texts and any other
        // type the relation ones.
        if (tipStyle != null) {
            imageView.setImageResource(tipStyle.getImageRes());
            titleView.setText(tipStyle.getTitle());
            contentView.setText(tipStyle.getContent());
            okView.setBackgroundResource(tipStyle.getButtonRes());
        } else if (2 == authType) {
            imageView.setImageResource(R.drawable.ic_rebate_tb_channel_auth);
            titleView.setText(R.string.taobao_auth_tip_for_channel);
            contentView.setText(R.string.taobao_auth_tip2_for_channel);
            okView.setBackgroundResource(R.drawable.bg_btn_rebate_channel_auth);
        } else {
            imageView.setImageResource(R.drawable.ic_rebate_tb_relation_auth);
            titleView.setText(R.string.taobao_auth_tip_for_relation);
            contentView.setText(R.string.taobao_auth_tip2_for_relation);
            okView.setBackgroundResource(R.drawable.bg_btn_rebate_relation_auth);
        }
        dialog.setCanceledOnTouchOutside(false);
        // Not cancelable, so it closes only through OK or the close icon.
        dialog.setCancelable(false);
        AndroidUtil.showDialog(dialog);
        authDialog = dialog;

        // On the activity's destroy the pending action, dialog and all subscriptions are dropped,
        // so no callback runs against the destroyed activity; an observer is added each time a
        // dialog is built for a LifecycleOwner.
        if (activity instanceof LifecycleOwner) {
            ((LifecycleOwner) activity).getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    pendingAction = null;
                    if (authDialog != null) {
                        AndroidUtil.dismissDialog(authDialog);
                        authDialog = null;
                    }
                    if (disposables != null) {
                        disposables.clear();
                    }
                }
            });
        }
    }

    /**
     * isSaveUserId is true from the dialog's OK button and false for the retry after logout. It
     * picks the SDK auth option in showLogin, and when false it skips the already-authorized
     * shortcut.
     */
    private void authorizeSession(boolean isSaveUserId, Activity activity, int authType, @NonNull Runnable action) {
        try {
            if (AndroidUtil.isActivityFinishing(activity)) {
                return;
            }
            // 已授权则直接执行
            if (isSaveUserId && PersonalInfoHolder.getInstance().isRelationOrChannel(authType)) {
                action.run();
                return;
            }
            // With an SDK login already present, the SDK login step is skipped and the server
            // authorization flow starts.
            if (AlibcLogin.getInstance().isLogin()) {
                observeLoginThenRun(activity, authType, action);
            } else {
                // showLogin runs on an io thread and results are handled on the main thread; the
                // subscription sits in disposables so reset or activity destroy can cancel it.
                disposables.add(Observable.create((ObservableOnSubscribe<Session>) emitter -> {
                    showLogin(isSaveUserId, new AuthEmitterCallback(emitter));
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe((Consumer<Session>) object -> {
                            if (object == null) {
                                showAuthError(new RuntimeException("session is null"));
                            } else {
                                // If the SDK login already brought the needed type, the action
                                // runs directly; otherwise the authorization page is fetched and
                                // the action waits for postLoginState(true).
                                if (PersonalInfoHolder.getInstance().isRelationOrChannel(authType)) {
                                    if (!AndroidUtil.isActivityFinishing(activity)) {
                                        action.run();
                                    }
                                } else {
                                    observeLoginThenRun(activity, authType, action);
                                }
                            }
                        }, e -> showAuthError(e)));
            }
        } catch (Throwable e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
    }

    /**
     * Asks the server for an authorization URL for the app user and type, refreshes SDK cookies on
     * an io thread on success, then opens the URL in WebViewerActivity on the main thread; any
     * stream error shows the auth failure toast.
     */
    private void fetchAuthorization(Activity activity, int authType) {
        if (AndroidUtil.isActivityFinishing(activity)) {
            return;
        }
        if (userInfoApi == null) {
            userInfoApi = new UserInfoApi(AppGlobal.getApplication(), TAG);
        }
        disposables.add(
                userInfoApi.observeTbAuthorize(UserSession.getInstance().getUserId(), authType)
                        .map(DataResult::mapToData)
                        .observeOn(io.reactivex.schedulers.Schedulers.io())
                        .doOnNext(result -> {
                            if (result == null) {
                                return;
                            }
                            // Cookies are refreshed before the main-thread step opens the page; a
                            // refresh failure is reported and the page still opens.
                            if (result.status.isSuccess() && result.data != null) {
                                try {
                                    CookieManagerWrapper.INSTANCE.refreshCookie();
                                } catch (Throwable e) {
                                    ErrorReporter.reportThrowableIfNotNull(e);
                                }
                            }
                        })

                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(result -> {
                            if (result == null) {
                                return;
                            }
                            if (result.status.isSuccess() && result.data != null) {
                                // The URL goes through toTaobaoAuthUrl before opening; if the
                                // activity finished meanwhile, nothing is opened.
                                String url = ((TBAuthorize) result.data).getUrl();
                                if (!AndroidUtil.isActivityFinishing(activity)) {
                                    activity.startActivity(WebViewerActivity.createIntentWithCanGoBack(activity,
                                            ResourceUtil.getStringRes(R.string.taobao_auth_title), toTaobaoAuthUrl(url),
                                            false, true));
                                }
                            } else {
                                // A failed result with no message shows nothing.
                                if (result.message != null) {
                                    showToast(result.message);
                                }
                            }
                        }, e -> showAuthError(e))
        );
    }

    /**
     * Posts only on change: null over null, and a session with the same token and user id as the
     * current one, are skipped. For example, after logout postSession(null) posts once and a
     * second null is ignored. Because postValue is asynchronous, two quick calls compare against
     * the same old value.
     */
    private void postSession(Session session) {
        Session currentSession = sessionLiveData.getValue();
        if (session == null && currentSession == null) {
            return;
        }
        if (session != null && currentSession != null
                && ObjectsCompat.equals(session.topAccessToken, currentSession.topAccessToken)
                && ObjectsCompat.equals(session.userid, currentSession.userid)) {
            // 没变化，不通知
            return;
        }
        sessionLiveData.postValue(session);
    }

    public void postLoginState(boolean state) {
        // Uses postValue so it can be called from any thread; the observer in observeLoginThenRun
        // reacts to TRUE only.
        loginStateLiveData.postValue(state);
    }

    public void showLogin(boolean isSaveUserId, AlibcLoginCallback callback) {
        try {
            // authOption is a static field, so it is set just before each showLogin: NORMAL when
            // isSaveUserId is true, H5ONLY when false.
            KernelContext.authOption = isSaveUserId ? AuthOption.NORMAL : AuthOption.H5ONLY;
            AlibcLogin.getInstance().showLogin(callback);
        } catch (Throwable e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
    }

    public void logout(AlibcLoginCallback callback) {
        try {
            // Exceptions thrown while starting logout are reported and swallowed.
            AlibcLogin.getInstance().logout(callback);
        } catch (Throwable e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
    }

    /**
     * The fallback accepts any https URL on the login hosts, whatever the path, so logout URLs
     * match too. Check isLogoutUrl first when the two must be told apart.
     */
    public boolean isLoginUrl(@NonNull String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            if (getLoginService() != null && getLoginService().isLoginUrl(url)) {
                return true;
            }
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            String host = uri.getHost();
            boolean isLoginHost = "login.m.taobao.com".equals(host) || "login.taobao.com".equals(host) ;
            return "https".equals(scheme) && isLoginHost;
        } catch (Exception e) {
            // ignore
        }
        return false;
    }

    /**
     * Supplies the image, title, body text and button background for the tip dialog, replacing the
     * built-in per-type look.
     */
    public interface AuthTipStyle {
        @DrawableRes
        int getImageRes();
        @StringRes
        int getTitle();
        @StringRes
        int getContent();
        @DrawableRes
        int getButtonRes();
    }
}
