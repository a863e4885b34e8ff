/*
 * Gates opening a link behind a one-time account authorization. startAuthorize checks app login,
 * then either opens the link through AlibcTradeManager or shows a confirmation dialog whose OK
 * button calls authorizeThenRun. That method gets a session from the MemberSDK LoginService on an
 * io thread and, if the profile is not yet linked, fetches an authorization URL from UserInfoApi
 * and opens it in WebViewerActivity. The outcome comes back through postAuthResult into
 * authSuccessLiveData, whose observer marks the relation and opens the saved pendingTarget. The
 * singleton shares the dialog, pending link, subscriptions and lazily created services, and reset
 * clears them.
 */
package com.melrifen.app.business.alibc;

import android.app.Activity;
import android.app.Dialog;
import androidx.lifecycle.GenericLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import android.content.Intent;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.core.util.ObjectsCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ali.auth.third.core.MemberSDK;
import com.ali.auth.third.core.callback.LoginCallback;
import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.login.LoginService;
import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.business.user_home.api.UserInfoApi;
import com.melrifen.app.business.web.WebViewerActivity;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.model.DataResult;
import com.melrifen.app.model.login.TBAuthorize;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.user.PersonalInfoHolder;
import com.melrifen.app.state.ResourceState;
import com.melrifen.base.util.ActivityManager2;
import com.melrifen.base.util.AndroidUtils;
import com.melrifen.base.util.ToastUtils2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;

/**
 * 阿里百川淘宝授权管理类<br />
 * 提供对阿里百川淘宝账户授权功能<br />
 *
 * @see MemberSDK
 * @see LoginService#auth(LoginCallback)
 */
public class TaobaoAuthManager {

    private static final String TAG = "a";
    /**
     * Handed to the UserInfoApi constructor in fetchAuthorizeUrl.
     */
    private static final String apiTag = TAG;

    private static TaobaoAuthManager instance;

    private LoginService loginService;

    private UserInfoApi userInfoApi;

    /**
     * Holds the io-thread login subscription and the URL fetch. It is cleared rather than
     * disposed, so it stays usable for later calls.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * 百川账号授权成功后的session
     */
    public final MutableLiveData<Session> sessionLiveData = new MutableLiveData<>();
    /**
     * 淘宝授权是否成功
     * true表示成功
     */
    public final MutableLiveData<Boolean> authSuccessLiveData = new MutableLiveData<>();

    // 授权提示Dialog
    private Dialog authorizeDialog;
    // 准备调用的跳转h5 link
    private String pendingTarget;

    private TaobaoAuthManager() {

    }

    /**
     * The first check skips locking once the instance exists. The second check inside the lock
     * keeps two racing threads from each creating one.
     */
    public static TaobaoAuthManager getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (TaobaoAuthManager.class) {
            if (instance == null) {
                instance = new TaobaoAuthManager();
            }
        }
        return instance;
    }

    /**
     * Clears SDK login state, drops the service so getLoginService fetches it again from
     * MemberSDK, and cancels and drops the API. It nulls authSuccessLiveData so a stale TRUE
     * cannot replay to a new observer. setValue means this must run on the main thread.
     * sessionLiveData is left as is.
     */
    public void reset() {
        clearLoginSession();
        loginService = null;
        if (userInfoApi != null) {
            userInfoApi.cancelAll();
            userInfoApi = null;
        }
        disposables.clear();
        authSuccessLiveData.setValue(null);

        if (authorizeDialog != null) {
            AndroidUtils.dismissDialogSafely(authorizeDialog);
            authorizeDialog = null;
        }
        pendingTarget = null;
    }

    /**
     * Same lazy double-checked pattern. It can still return null if MemberSDK yields none, so
     * every caller checks for null.
     */
    private LoginService getLoginService() {
        if (loginService != null) {
            return loginService;
        }

        synchronized (TaobaoAuthManager.class) {
            if (loginService == null) {
                loginService = MemberSDK.getService(LoginService.class);
            }
        }
        return loginService;
    }

    /**
     * 百川H5页面的调用入口
     * @param activity
     * @param target 百川跳转链接
     */
    public void startAuthorize(Activity activity, @NonNull String target) {
        // Order: a destroyed activity or empty target does nothing. A logged-out user goes to the
        // login screen and the target is not kept. With no service nothing happens. A linked
        // profile with a valid SDK session opens the link directly, and anything else shows the
        // dialog. Any throwable is reported, not rethrown.
        try {
            if (AndroidUtils.isActivityDestroyed(activity) || TextUtils.isEmpty(target)) {
                return;
            }

            if (!UserSession.getInstance().isLoggedIn()) {
                activity.startActivity(LoginActivity.createIntent(activity));
                return;
            }

            LoginService loginService = getLoginService();
            if (loginService == null) {
                return;
            }

            // 已关联淘宝且百川登录状态有效，则不进入授权弹窗逻辑
            if (PersonalInfoHolder.getInstance().isRelationTaobao() && loginService.checkSessionValid()) {
                AlibcTradeManager.openUrlWithAuth(activity, target);
                return;
            }
            showAuthorizeDialog(target);
        } catch (Throwable e) {
            ErrorReporter.reportIfNotNull(e);
        }
    }

    private void showAuthorizeDialog(String target) {
        // The dialog is built on the current top activity, which may differ from the activity
        // passed to startAuthorize.
        Activity topActivity = ActivityManager2.getInstance().getTopActivity();
        if (AndroidUtils.isActivityDestroyed(topActivity)) {
            return;
        }

        // A dialog built earlier for this same activity and now hidden is just shown again. Its
        // listeners keep the target captured when it was built.
        if (authorizeDialog != null
                && (authorizeDialog.getContext() == topActivity)
                && !authorizeDialog.isShowing()) {
            AndroidUtils.showDialogSafely(authorizeDialog);
            return;
        }

        AndroidUtils.dismissDialogSafely(authorizeDialog);
        Dialog dialog = new Dialog(topActivity, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_tao_bao_authorize_tip);
        View dlgRoot = dialog.findViewById(R.id.dlg_root);
        ViewGroup.LayoutParams rootLP = dlgRoot.getLayoutParams();
        // Fixes the dialog root width at 264dp, converted to pixels.
        rootLP.width = AndroidUtils.dp2px(264.0F);
        dlgRoot.setLayoutParams(rootLP);

        TextView btnAuth = (TextView) dialog.findViewById(R.id.btn_dialog_ok);
        // OK dismisses the dialog and starts the authorization with the captured activity and
        // target. The close icon only dismisses it.
        btnAuth.setOnClickListener(v -> onAuthorizeConfirmed(dialog, topActivity, target, v));

        View ivClose = dialog.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(v -> onDialogClose(dialog, v));
        AndroidUtils.showDialogSafely(dialog);
        this.authorizeDialog = dialog;

        // Only LifecycleOwner activities get the destroy hook. Each newly built dialog registers
        // another observer on its host.
        if (topActivity instanceof LifecycleOwner) {
            LifecycleOwner activityLifecycleOwner = (LifecycleOwner) topActivity;
            Lifecycle lifecycle = activityLifecycleOwner.getLifecycle();
            lifecycle.addObserver((GenericLifecycleObserver) (source, event) -> onAuthActivityLifecycle(source, event));
        }
    }

    private void onAuthorizeConfirmed(Dialog dialog, Activity activity, String target, View v) {
        AndroidUtils.dismissDialogSafely(dialog);
        authorizeThenRun(activity, target);
    }

    private static void onDialogClose(Dialog dialog, View v) {
        AndroidUtils.dismissDialogSafely(dialog);
    }

    /**
     * Only ON_DESTROY acts. It drops the dialog tied to the dying activity, clears pending
     * subscriptions so no result reaches it, and clears the SDK session.
     */
    private void onAuthActivityLifecycle(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (authorizeDialog != null) {
                AndroidUtils.dismissDialogSafely(authorizeDialog);
                authorizeDialog = null;
            }
            if (disposables != null) {
                disposables.clear();
            }
            clearLoginSession();
        }
    }

    /**
     * 淘宝账户授权流程<br />
     * 授权成功之后跳转到target百川H5链接
     * @param activity
     * @param target 百川跳转链接
     * @see #auth(LoginCallback) 操作百川的SDK，如果登录状态有效，则简单获取一下Session。如果登录状态无效，则发起淘宝登录。
     */
    public void authorizeThenRun(Activity activity, String target) {
        try {
            if (AndroidUtils.isActivityDestroyed(activity) || TextUtils.isEmpty(target)) {
                return;
            }
            LoginService loginService = getLoginService();
            if (loginService == null) {
                return;
            }

            // With a valid session, login is skipped and the authorization URL is fetched even if
            // the profile is already linked.
            if (loginService.checkSessionValid()) {
                observeAuthResult(activity, target);
                return;
            }

            // Clears leftover SDK state before the login. The login then runs on an io thread, and
            // its result is observed on the main thread because onSessionResult starts activities
            // and touches LiveData.
            clearLoginSession();
            // 先通过百川sdk登录授权，再处理跳转
            disposables.add(
                Observable.create((ObservableOnSubscribe<Object>) emitter -> requestTaobaoAuth(emitter))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(session -> onSessionResult(activity, target, (Session) session),
                            error -> onAuthError(error)
                    )
            );

        } catch (Throwable e) {
            ErrorReporter.reportIfNotNull(e);
        }
    }

    /**
     * Bridges the SDK callback to the emitter. Success emits the session, then completes. A
     * failure with code 10004 or 10003 only completes, so no toast shows. Any other code is
     * reported and emitted as an error, which onAuthError turns into the fail toast.
     */
    private void requestTaobaoAuth(ObservableEmitter<Object> emitter) {
        auth(new LoginCallback() {
            @Override
            public void onSuccess(Session session) {
                // In RxJava 2 a null item here becomes a NullPointerException error, which reaches
                // onAuthError.
                emitter.onNext(session);
                emitter.onComplete();
            }

            @Override
            public void onFailure(int code, String msg) {
                if (code != 10004 && code != 10003) {
                    String errorCode = String.valueOf(code);
                    // 上报错误信息
                    ErrorReporter.reportAlibcAuthFailure(errorCode, msg);
                    // For example, code 500 with msg "x" yields "doTBAccountAuth() fail! code:500,
                    // msg:x". The onComplete that follows is ignored by the emitter once it has
                    // errored.
                    emitter.onError(new Throwable(String.format(Locale.getDefault(),
                            "doTBAccountAuth() fail! code:%1$d, msg:%2$s", code, msg)));
                }
                emitter.onComplete();
            }
        });
    }

    /**
     * A linked profile opens the link at once. An unlinked one must first complete the web
     * authorization.
     */
    private void onSessionResult(Activity activity, String target, Session sessionResult) {
        if (sessionResult == null) {
            showFailToast();
            return;
        }
        // 是否已关联淘宝
        if (PersonalInfoHolder.getInstance().isRelationTaobao()) {
            if (!AndroidUtils.isActivityDestroyed(activity) && !TextUtils.isEmpty(target)) {
                AlibcTradeManager.openUrlWithAuth(activity, target);
            }
        } else {
            // 未关联：获取授权链接
            observeAuthResult(activity, target);
        }
    }

    private void onAuthError(Throwable error) {
        // 授权失败，显示失败提示
        showFailToast();
    }


    /**
     * Stores the target for onAuthResult and replaces this activity's earlier observers, so each
     * activity has one callback. LiveData hands its current value to a new observer once the owner
     * is started, which is why TRUE is reset to null after use. observe and removeObservers
     * require the main thread. A non-LifecycleOwner activity still fetches the URL but gets no
     * callback.
     */
    @MainThread
    private synchronized void observeAuthResult(Activity activity, String target) {
        if (AndroidUtils.isActivityDestroyed(activity)) {
            return;
        }

        this.pendingTarget = target;
        if (activity instanceof LifecycleOwner) {
            LifecycleOwner lifecycleOwner = (LifecycleOwner) activity;
            authSuccessLiveData.removeObservers(lifecycleOwner);
            authSuccessLiveData.observe(lifecycleOwner, success -> onAuthResult(activity, success));
        }
        // 获取授权参数
        fetchAuthorizeUrl(activity);
    }

    /**
     * Only TRUE acts; FALSE and null are ignored. The identity check holds because postAuthResult
     * autoboxes through Boolean.valueOf, which returns the cached Boolean.TRUE. The value is
     * nulled first so that later observers do not replay it.
     */
    private void onAuthResult(Activity activity, Boolean success) {
        if (success == Boolean.TRUE) {
            authSuccessLiveData.setValue(null);

            PersonalInfoHolder.getInstance().setRelation(true);
            // 授权成功，继续执行跳转
            if (!AndroidUtils.isActivityDestroyed(activity)
                    && !TextUtils.isEmpty(pendingTarget)) {
                AlibcTradeManager.openUrlWithAuth(activity, pendingTarget);
            }
            // 执行一次后删除
            pendingTarget = null;
        }
    }

    /**
     * 获取淘宝授权链接
     */
    private void fetchAuthorizeUrl(Activity activity) {
        if (AndroidUtils.isActivityDestroyed(activity)) {
            return;
        }

        // Created once with the application context and kept until reset.
        if (userInfoApi == null) {
            userInfoApi = new UserInfoApi(JXSGApplication.getApplication(), apiTag);
        }
        // Requests the authorization for the current user id. mapToData turns the DataResult into
        // a ResourceState, handled on the main thread, and a stream error shows the fail toast.
        disposables.add(
            userInfoApi.observeTbAuthorize(UserSession.getInstance().getUserId())
                    .map(DataResult::mapToData)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> this.handleAuthorizeResult(activity, result),
                            error -> onFetchError(error)
                    )
        );
    }

    private void handleAuthorizeResult(Activity activity, ResourceState<TBAuthorize> result) {
        if (result == null) {
            return;
        }
        // A successful result with data opens its URL in WebViewerActivity under the
        // taobao_auth_title string. A failure with a message toasts it, and a failure without one
        // is silent.
        if (result.commandState.isSuccess() && result.data != null) {
            TBAuthorize authorize = result.data;
            String url = authorize.getUrl();
            if (!AndroidUtils.isActivityDestroyed(activity)) {
                Intent intent = WebViewerActivity.createIntent(activity,
                        ResourceUtils.getString(R.string.taobao_auth_title),
                        url, false, true);
                activity.startActivity(intent);
            }
        } else if (result.message != null) {
            showToast(result.message);
        }
    }

    private void onFetchError(Throwable error) {
        showFailToast();
    }

    /**
     * Empty messages are skipped. Posting through runOnMain lets this run from any thread.
     */
    private void showToast(CharSequence message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        JXSGApplication.runOnMain(() -> toastMessage(message));
    }

    private static void toastMessage(CharSequence message) {
        ToastUtils2.showToast(JXSGApplication.getApplication(), message);
    }

    private void showFailToast() {
        JXSGApplication.runOnMain(() -> showAuthFailToast());
    }

    private static void showAuthFailToast() {
        ToastUtils2.showToastRes(JXSGApplication.getApplication(), R.string.taobao_auth_fail);
    }

    /**
     * With a valid session, the callback gets the existing session synchronously and the session
     * is published. Otherwise the SDK login is started and later calls the callback itself,
     * without publishing. With no service or on an exception, the callback is never called, so the
     * Observable in requestTaobaoAuth does not terminate.
     */
    public void auth(LoginCallback callback) {
        try {
            LoginService loginService = getLoginService();
            if (loginService == null) {
                return;
            }

            if (loginService.checkSessionValid()) {
                Session session = loginService.getSession();
                if (callback != null) {
                    callback.onSuccess(session);
                }
                publishSession(session);
            } else {
                loginService.auth(callback);
            }
        } catch (Throwable e) {
            ErrorReporter.reportIfNotNull(e);
        }
    }

    /**
     * Failures while clearing are reported and swallowed, so callers such as reset continue.
     */
    private void clearLoginSession() {
        try {
            LoginService loginService = getLoginService();
            if (loginService != null) {
                loginService.clear();
            }
        } catch (Throwable e) {
            ErrorReporter.reportIfNotNull(e);
        }
    }

    /**
     * 发布百川授权登录信息
     * @param newSession
     */
    private void publishSession(Session newSession) {
        // Both null is skipped. The same token and user id as before is skipped, so observers see
        // no duplicate. For example, old {token A, user 1} and new {token A, user 1} are ignored;
        // a new token B, or a null replacing a session, is posted.
        Session oldSession = sessionLiveData.getValue();
        if (newSession == null && oldSession == null) {
            return;
        }
        if (newSession != null && oldSession != null) {
            // 如果登录凭证与之前的相同，则忽略
            if (ObjectsCompat.equals(newSession.topAccessToken, oldSession.topAccessToken)
                    && ObjectsCompat.equals(newSession.userid, oldSession.userid)) {
                return;
            }
        }
        sessionLiveData.postValue(newSession);
    }


    /**
     * postValue allows any thread. The value reaches observers on the main thread later and
     * triggers onAuthResult for an activity registered through observeAuthResult.
     */
    public void postAuthResult(boolean success) {
        authSuccessLiveData.postValue(success);
    }
}
