/*
 * Turns HTTP callbacks into NetResult values pushed into RxJava emitters, and handles app-wide API
 * error codes. Each callback built here is wrapped in ForwardingCallback, whose onSuccess first
 * runs handleGlobalErrors and skips the wrapped callback when that consumes the response. The
 * inner callback from toCallbackWithOptions emits a parsed result on success, an error result on
 * failure or missing network, and completes the emitter in onFinish. The submitFail flag only
 * picks the fallback text: the submit-failure string or the request-error string. Small helpers
 * also wrap ResourceState values in Single or Observable streams delivered on the Android main
 * thread.
 */
package com.melrifen.app.common.net;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.melrifen.app.R;
import com.melrifen.app.UrlConstants;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.business.update.UpdateUtil;
import com.melrifen.app.business.web.WebViewerActivity;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.state.ResourceState;
import com.melrifen.app.model.BaseResult;
import com.melrifen.app.model.ErrorData;
import com.melrifen.base.util.ActivityStack;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.json.gson.GsonUtil;
import com.melrifen.http.okhttp.callback.IOKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.melrifen.watchman.CrashReporter;

import io.reactivex.Emitter;
import io.reactivex.Observable;
import io.reactivex.Single;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.Map;

public class NetResultHelper {

    @NonNull
    public static <T extends BaseResult> NetResult<T> parseResult(OKResponseResult result, boolean showMsg, Class<T> entityClass) {
        // Passes submitFail as true, so a failed entity without its own message gets the
        // submit-failure text; parseResultStrict uses the request-error text instead.
        return parseResultWithFallback(result, showMsg, entityClass, true);
    }

    @NonNull
    private static <T extends BaseResult> NetResult<T> submitFailure(OKResponseResult result) {
        // Attaching the raw response keeps hasNoResult() false, unlike networkError(), which
        // leaves it null.
        NetResult<T> netResult = NetResult.ofMessage(getStringRes(R.string.submit_failure));
        netResult.result = result;
        return netResult;
    }

    @NonNull
    private static <T extends BaseResult> NetResult<T> parseResultWithFallback(OKResponseResult result, boolean showMsg, Class<T> entityClass, boolean submitFail) {
        final NetResult<T> netResult = new NetResult<>();
        netResult.result = result;
        // The parsed object must be an instance of the requested class; a null response, a null
        // resultObj or another type drops to the fallback path below.
        if (result != null && entityClass.isInstance(result.resultObj)) {
            final T entity = (T) result.resultObj;
            netResult.error = entity.getError();
            netResult.data = entity;
            if (entity.isSuccess()) {
                netResult.success = true;
            } else {
                // The server message is used only when showMsg is set; with showMsg false, or an
                // empty server message, the default string below is used instead.
                if (showMsg) {
                    netResult.message = entity.getMsg();
                }
                if (TextUtils.isEmpty(netResult.message)) {
                    netResult.message = submitFail ? NetResultHelper.getStringRes(R.string.submit_failure) : NetResultHelper.getStringRes(R.string.request_err);
                }
            }
            return netResult;
        }

        // A null response or a non-BaseResult object keeps this fallback code; a BaseResult of a
        // different class than requested contributes its own error code, but data stays null and
        // success stays false.
        int error = -88;
        if (result != null && result.resultObj instanceof BaseResult) {
            error = ((BaseResult)result.resultObj).getError();
        }
        netResult.error = error;
        netResult.message = submitFail ? NetResultHelper.getStringRes(R.string.submit_failure) : NetResultHelper.getStringRes(R.string.request_err);
        return netResult;
    }
    @NonNull
    public static <T extends BaseResult> NetResult<T> parseResultStrict(OKResponseResult result, boolean showMsg, Class<T> entityClass) {
        return parseResultWithFallback(result, showMsg, entityClass, false);
    }

    @NonNull
    public static <T extends BaseResult> NetResult<T> networkError() {
        return NetResult.ofMessage(getStringRes(R.string.network_err));
    }

    @NonNull
    public static <T> Single<ResourceState<T>> emitRequestError(boolean startWith, @NonNull Observable<ResourceState<T>> dataStream) {
        final ResourceState<T> error = ResourceState.failedWithData(ResourceUtil.getStringRes(R.string.request_err), null);
        // Uses the first or last item of the stream; if the stream completes without items, emits
        // a failed state carrying the request-error text and no data.
        return startWith ? dataStream.first(error) : dataStream.last(error);
    }

    @NonNull
    public static <T> Observable<ResourceState<T>> toStream(@NonNull ResourceState<T> result) {
        // observeOn makes subscribers receive the value on the main thread.
        return Observable.just(result).observeOn(AndroidSchedulers.mainThread());
    }

    public static OKHttpCallback wrapCallback(IOKHttpCallback callback) {
        // With callSuper false the base OKHttpCallback handlers are skipped; only the global error
        // check and the given callback run.
        return new ForwardingCallback(false, callback);
    }

    public static <T extends BaseResult> OKHttpCallback toCallback(@NonNull final Class<T> entityClass, Emitter<NetResult<T>> emitter) {
        return toCallbackWithOptions(entityClass, emitter, false);
    }

    /**
     * 统一处理返回的结果，用于网络请求后的处理
     * @param entityClass 结果类型
     * @param <T> 泛型
     * @param submitFail 如果是提交类的接口，提交失败和请求出错的提示文案会有点区别
     * @return 回调函数
     */
    private static <T extends BaseResult> OKHttpCallback toCallbackWithOptions(@NonNull final Class<T> entityClass, Emitter<NetResult<T>> emitter, boolean submitFail) {
        return new ForwardingCallback(false, new OKHttpCallback() {
            @Override
            public void onFailure(OKHttpTask task, OKResponseResult result) {
                // A null response, or a status code of 1000 or more, emits nothing here; the
                // emitter still completes in onFinish. Example: status 500 emits an error result,
                // status 1001 does not.
                if (result != null && result.statusCode < 1000) {
                    emitter.onNext(submitFail ? submitFailure(result) : requestError(result));
                }
            }

            @Override
            public void onFinish(OKHttpTask task, OKResponseResult result) {
                // Completion comes only from onFinish; onNetUnavailable emits a value but does not
                // complete the emitter itself.
                emitter.onComplete();
            }

            @Override
            public void onNetUnavailable(boolean hasNetWork, OKHttpTask task) {
                emitter.onNext(networkError());
            }

            @Override
            public void onSuccess(OKHttpTask task, OKResponseResult result) {
                // showMsg is true here, so the server message is shown for failed entities when it
                // is not empty.
                emitter.onNext(parseResultWithFallback(result, true, entityClass, submitFail));
            }
        });
    }

    /**
     * 统一处理API请求返回结果的Errors。
     *
     * @return true 表示这个结果被处理了，callback不需要执行了。
     */
    public static boolean handleGlobalErrors(OKHttpTask task, OKResponseResult result) {
        // Returning false lets the wrapped callback's onSuccess run; true stops it.
        if (task == null || result == null) {
            return false;
        }

        // Non-consuming exits record how long the check took; the two consuming branches below
        // return without recording it.
        long trackBegin = System.currentTimeMillis();

        // While the login screen is on top, responses pass straight through, so no logout or
        // redirect is triggered from there.
        if (ActivityStack.getInstance().getTopActivity() instanceof LoginActivity) {
            result.trackCheckResultTime(trackBegin, System.currentTimeMillis());
            return false;
        }

        // Uses the already parsed object when it is a BaseResult, otherwise parses the raw
        // response text; a null parse result means nothing to handle.
        final BaseResult readResult = result.resultObj instanceof BaseResult ? (BaseResult) result.resultObj :
                GsonUtil.fromJson(result.result, BaseResult.class);
        if (readResult == null) {
            result.trackCheckResultTime(trackBegin, System.currentTimeMillis());
            return false;
        }

        // 请重新登录
        if (readResult.getError() == 2009) {
            // Order matters: report, log out, bring up the main activity, then open the login
            // screen on top with the request URL.
            trackApiError("API Error: need_login", task, result);
            // 退出登录
            UserSession.getInstance().logout("autoLogoutByApi");
            CrashReporter.report("JXSGUtil.goHome");
            CommonHelper.launchMainActivity();
            CrashReporter.report("LoginActivity.openFromApi - url: " + task.getUrl());
            LoginActivity.startWithFlags(AppGlobal.getApplication(), task.getUrl());
            return true;
        } else if (readResult.getError() == 1011) {
            // system_upgrade：系统升级
            CrashReporter.report("API Error: system_upgrade, url: "
                    + task.getUrl());
            UserSession.getInstance().logout("autoLogoutBySystemUpgrade");
            // The error code is used as the page title; the flags require a new task, needed when
            // starting from the application context, and clear any existing task so this page
            // replaces the current screens.
            Intent intent = WebViewerActivity
                    .createIntentWithTitle(AppGlobal.getApplication(),
                            String.valueOf(1011), UrlConstants.tipsUrl());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            AppGlobal.getApplication().startActivity(intent);
            return true;
        }

        // The update dialog is shown only for fresh network responses, so cached payloads do not
        // prompt again.
        if (!result.isFromCache()) { // 非缓存
            final ErrorData errorData = readResult.getErrorData();
            // 检测是否有新版本需要升级
            if (errorData != null && errorData.getVersionUpdate() != null) {
                UpdateUtil.launchUpdateDialog(errorData.getVersionUpdate());
            }
        }

        result.trackCheckResultTime(trackBegin, System.currentTimeMillis());

        return false;
    }

    @NonNull
    public static <T extends BaseResult> NetResult<T> requestError(OKResponseResult result) {
        NetResult<T> netResult = NetResult.ofMessage(getStringRes(R.string.request_err));
        netResult.result = result;
        return netResult;
    }
    @NonNull
    public static <T> Single<ResourceState<T>> toObservable(@NonNull ResourceState<T> result) {
        return Single.just(result).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 统一处理返回的结果，用于网络请求后的处理，区别在于失败或者出错时使用提交失败的提示
     * @param entityClass 结果类型
     * @param <T> 泛型
     * @return 回调函数
     */
    public static <T extends BaseResult> OKHttpCallback toCallbackWithMessage(@NonNull final Class<T> entityClass, Emitter<NetResult<T>> emitter) {
        return toCallbackWithOptions(entityClass, emitter, true);
    }
    public static void trackApiError(@NonNull String error, @NonNull OKHttpTask task, @NonNull OKResponseResult result) {
        // Copies the task's parameters into a new map, so adding url and timing keys does not
        // alter the task's own map.
        final Map<String, Object> requestParams = new HashMap<>(task.getRequestParams());
        requestParams.put("url", task.getUrl());
        requestParams.put("executeAt", result.getExecuteAt());
        requestParams.put("requestAt", result.getRequestSentAt());
        requestParams.put("responseAt", result.getResponseReceivedAt().getTime());
        CrashReporter.reportWithData(error, requestParams);
    }
    /**
     * Package-private so NetResult can resolve its default error text through the same application
     * context.
     */
    static CharSequence getStringRes(@StringRes int resId) {
        return AppGlobal.getApplication().getString(resId);
    }
    /**
     * Forwards every callback event to a replaceable delegate, optionally running the base
     * handlers first.
     */
    public static class ForwardingCallback extends OKHttpCallback {
        final boolean callSuper;
        /**
         * Not final so clear() can drop it; every forwarding method checks for null, so events
         * after clear() are silently ignored.
         */
        IOKHttpCallback delegate;

        public ForwardingCallback(boolean callSuper, IOKHttpCallback callback) {
            this.callSuper = callSuper;
            this.delegate = callback;
        }

        public void clear() {
            this.delegate = null;
        }

        @Override
        public void onFailure(OKHttpTask okHttpTask, OKResponseResult okResponseResult) {
            if (callSuper) {
                super.onFailure(okHttpTask, okResponseResult);
            }
            if (delegate != null) {
                delegate.onFailure(okHttpTask, okResponseResult);
            }
        }

        @Override
        public void onFinish(OKHttpTask okHttpTask, OKResponseResult okResponseResult) {
            if (callSuper) {
                super.onFinish(okHttpTask, okResponseResult);
            }
            LogUtil.error("test","OKHttpTask>>>>>",okHttpTask);
            LogUtil.error("test","OKResponseResult>>>>>",okResponseResult);
            if (delegate != null) {
                delegate.onFinish(okHttpTask, okResponseResult);
            }

        }

        @Override
        public void onNetUnavailable(boolean netAvailable, OKHttpTask okHttpTask) {
            if (callSuper) {
                super.onNetUnavailable(netAvailable, okHttpTask);
            }
            if (delegate != null) {
                delegate.onNetUnavailable(netAvailable, okHttpTask);
            }
        }

        @Override
        public void onProgress(OKHttpTask okHttpTask, long current, long total) {
            if (callSuper) {
                super.onProgress(okHttpTask, current, total);
            }
            if (delegate != null) {
                delegate.onProgress(okHttpTask, current, total);
            }
        }

        @Override
        public void onStart(OKHttpTask okHttpTask) {
            if (callSuper) {
                super.onStart(okHttpTask);
            }
            if (delegate != null) {
                delegate.onStart(okHttpTask);
            }
        }

        @Override
        public void onSuccess(OKHttpTask okHttpTask, OKResponseResult okResponseResult) {
            if (callSuper) {
                super.onSuccess(okHttpTask, okResponseResult);
            }

            // Runs after the optional base handler and before the delegate; when it consumes the
            // response, the delegate gets no onSuccess but still receives onFinish.
            if (handleGlobalErrors(okHttpTask, okResponseResult)) {
                return;
            }
            if (delegate != null) {
                delegate.onSuccess(okHttpTask, okResponseResult);
            }
        }

    }
}
