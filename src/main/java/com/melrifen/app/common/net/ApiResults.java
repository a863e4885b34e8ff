/*
 * Turns raw OKHttp responses into ApiResult objects and feeds them into RxJava. buildCallback
 * wraps a callback in CallbackWrapper, so every successful response first passes
 * handleGlobalError, which may log the user out and open a screen. Only after that does
 * convertResult check the body type and success flag and pick a message. Failures and offline
 * cases map to fixed error results. The emitter gets onNext from success, failure or no-network,
 * and onComplete from onFinish.
 */
package com.melrifen.app.common.net;

import android.app.Activity;
import android.content.Intent;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import android.text.TextUtils;

import com.melrifen.app.ApiUrls;
import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.business.update.UpdateUtil;
import com.melrifen.app.business.web.WebViewerActivity;
import com.melrifen.app.common.util.JXSGUtil;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.model.BaseResult;
import com.melrifen.app.model.ErrorData;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.state.ResourceState;
import com.melrifen.base.util.ActivityManager2;
import com.melrifen.base.util.DebugLog;
import com.melrifen.http.json.gson.GsonUtil;
import com.melrifen.http.okhttp.callback.IOKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import io.reactivex.Emitter;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 对请求的数据进行转换处理的工具类
 */
public class ApiResults {

    /**
     * The two public converters differ only in the fallback message: request-error text here,
     * submit-failure text in toSubmitResult.
     */
    @NonNull
    public static <T extends BaseResult> ApiResult<T> toApiResult(
            final OKResponseResult result,
            boolean handleErrorLogic,
            Class<T> clazz) {
        return convertResult(result, handleErrorLogic, clazz, false);
    }

    @NonNull
    public static <T extends BaseResult> ApiResult<T> toSubmitResult(
            final OKResponseResult result,
            boolean handleErrorLogic,
            Class<T> clazz) {
        return convertResult(result, handleErrorLogic, clazz, true);
    }

    @NonNull
    private static <T extends BaseResult> ApiResult<T> convertResult(
            final OKResponseResult result,
            boolean handleErrorLogic,
            Class<T> clazz,
            boolean isSubmitResult) {
        ApiResult<T> apiResult = new ApiResult<>();
        apiResult.result = result;
        T data = null;
        // A null response or a body not of clazz ends here with success false and data null; a
        // null resultObj also lands here, since isInstance(null) is false.
        if (result != null && clazz.isInstance(result.resultObj)) {
            data = (T) result.resultObj;
            apiResult.data = data;
        } else {
            apiResult.message = isSubmitResult ? getString(R.string.submit_failure) : getString(R.string.request_err);
            return apiResult;
        }

        if (data.isSuccess()) {
            apiResult.success = true;
        } else {
            // With handleErrorLogic false the server's msg is ignored and the fallback below
            // always applies. With it true, an empty or null msg still falls back: a failed body
            // with msg "" on a submit call yields the submit-failure text.
            if (handleErrorLogic) {
                apiResult.message = data.getMsg();
            }

            if (TextUtils.isEmpty(apiResult.message)) {
                apiResult.message = isSubmitResult ? getString(R.string.submit_failure) : getString(R.string.request_err);
            }
        }
        return apiResult;
    }

    /**
     * 一个请求错误的结果
     */
    @NonNull
    public static <T extends BaseResult> ApiResult<T> requestErrorResult(final OKResponseResult result) {
        ApiResult<T> apiResult = ApiResult.failure(getString(R.string.request_err));
        apiResult.result = result;
        return apiResult;
    }

    /**
     * 一个提交错误的结果
     */
    @NonNull
    private static <T extends BaseResult> ApiResult<T> submitErrorResult(final OKResponseResult result) {
        ApiResult<T> apiResult = ApiResult.failure(getString(R.string.submit_failure));
        apiResult.result = result;
        return apiResult;
    }

    /**
     * 获取一个网络错误的结果
     */
    @NonNull
    public static <T extends BaseResult> ApiResult<T> networkErrorResult() {
        return ApiResult.failure(getString(R.string.network_err));
    }

    @NonNull
    public static <T> Single<ResourceState<T>> emitResult(boolean immediate, @NonNull Observable<ResourceState<T>> request) {
        // When immediate is set the Single takes the first emitted state, otherwise the last. If
        // the Observable completes without emitting, the Single yields a failure state with the
        // request-error text and null data.
        ResourceState<T> defaultResult = ResourceState.failedWithData(ResourceUtils.getString(R.string.request_err), null);
        return immediate ? request.first(defaultResult) : request.last(defaultResult);
    }

    @NonNull
    public static <T> Single<ResourceState<T>> observeOnMain(@NonNull ResourceState<T> model) {
        // Only the delivery thread changes; Single.just holds the model that is already built.
        return Single.just(model).observeOn(AndroidSchedulers.mainThread());
    }

    @NonNull
    public static <T> Observable<ResourceState<T>> singleOnMain(@NonNull ResourceState<T> model) {
        return Observable.just(model)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * callSuper is false, so only the delegate gets callbacks, and in onSuccess it gets them only
     * after the global error check.
     */
    public static OKHttpCallback wrapCallback(IOKHttpCallback delegate) {
        return new CallbackWrapper(false, delegate);
    }

    public static <T extends BaseResult> OKHttpCallback callbackFor(
            @NonNull final Class<T> clazz,
            final Emitter<ApiResult<T>> emitter) {
        return buildCallback(clazz, emitter, false);
    }

    public static <T extends BaseResult> OKHttpCallback submitCallbackFor(
            @NonNull final Class<T> clazz,
            final Emitter<ApiResult<T>> emitter) {
        return buildCallback(clazz, emitter, true);
    }

    private static <T extends BaseResult> OKHttpCallback buildCallback(
            @NonNull final Class<T> clazz,
            final Emitter<ApiResult<T>> emitter,
            final boolean isSubmitResult) {
        return new CallbackWrapper(false, new OKHttpCallback() {

            @Override
            public void onSuccess(OKHttpTask task, OKResponseResult obj) {
                // handleErrorLogic is always true here, so server messages reach the emitter when
                // present.
                emitter.onNext(convertResult(obj, true, clazz, isSubmitResult));
            }

            @Override
            public void onFailure(OKHttpTask task, OKResponseResult obj) {
                // A failure with a null result or a status code of 1000 or above emits nothing
                // here, which leaves the stream to end through onFinish.
                if ((null != obj) && (obj.statusCode < 1000)) {
                    emitter.onNext(isSubmitResult ? submitErrorResult(obj) : requestErrorResult(obj));
                }
            }

            @Override
            public void onNetUnavailable(boolean netAvailable, OKHttpTask task) {
                emitter.onNext(networkErrorResult());
            }

            @Override
            public void onFinish(OKHttpTask task, OKResponseResult result) {
                // Completion is tied to onFinish alone, so a failure that emitted nothing ends as
                // an empty stream.
                emitter.onComplete();
            }
        });
    }

    /**
     * Returns true only when it has started its own navigation for one of two error codes, which
     * tells CallbackWrapper to drop the response. Every other path returns false and lets the
     * delegate run.
     */
    public static boolean handleGlobalError(OKResponseResult result) {
        if (result == null) {
            return false;
        }

        final long start = System.currentTimeMillis();

        Activity topActivity = ActivityManager2.getInstance().getTopActivity();

        // 登录页面不处理
        if (topActivity instanceof LoginActivity) {
            result.trackCheckResultTime(start, System.currentTimeMillis());
            return false;
        }

        BaseResult baseResult = null;

        // 获取当前的错误类
        if (result.resultObj instanceof BaseResult) {
            baseResult = (BaseResult) result.resultObj;
        } else {
            // When the body was not parsed into a BaseResult, the raw text is parsed as one so its
            // error fields can be read.
            baseResult = GsonUtil.fromJson(result.result, BaseResult.class);
        }

        // 如果没有错误，外面的调用处应该会接管后面的逻辑
        if (baseResult == null) {
            result.trackCheckResultTime(start, System.currentTimeMillis());
            return false;
        }

        // Error 2009 ends the session and returns to the main activity first, then starts
        // LoginActivity as a new task on top.
        if (baseResult.getError() == 2009) {
            UserSession.getInstance().logout();

            JXSGUtil.backToMainActivity();
            Intent intent = new Intent(JXSGApplication.getApplication(), LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            JXSGApplication.getInstance().startActivity(intent);
            return true;
        } else if (baseResult.getError() == 1011) {
            UserSession.getInstance().logout();

            Intent newIntent = WebViewerActivity.createIntentWithTitle(JXSGApplication.getApplication(), String.valueOf(1011), ApiUrls.getTipsUrl());
            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            JXSGApplication.getInstance().startActivity(newIntent);
            return true;
        } else if (!result.isFromCache()) {
            ErrorData errorData = baseResult.getErrorData();
            if (errorData != null && errorData.getVersionUpdate() != null) { // 版本更新提示
                UpdateUtil.launchUpdateDialog(errorData.getVersionUpdate());
            }

            if (errorData != null && errorData.getTinkerPatch() != null) {
                UpdateUtil.handleTinkerPatch(errorData.getTinkerPatch());
            }
        }

        // Timing is recorded on each path that returns false; the two navigation paths return
        // without it.
        result.trackCheckResultTime(start, System.currentTimeMillis());
        return false;
    }

    /**
     * Reads the string through the application instance, so it works without an Activity context.
     */
    static CharSequence getString(@StringRes int id) {
        return JXSGApplication.getInstance().getString(id);
    }

    /**
     * Forwards each callback to an optional delegate, and also to the base OKHttpCallback when
     * callSuper is set. onSuccess puts the global error check between the two.
     */
    public static class CallbackWrapper extends OKHttpCallback {
        final boolean callSuper;
        IOKHttpCallback delegate;

        public CallbackWrapper(boolean callSuper, IOKHttpCallback delegate) {
            this.callSuper = callSuper;
            this.delegate = delegate;
        }

        @Override
        public void onStart(OKHttpTask task) {
            if (callSuper) {
                super.onStart(task);
            }
            if (delegate != null) {
                delegate.onStart(task);
            }
        }

        @Override
        public void onProgress(OKHttpTask task, long currentSize, long totalSize) {
            if (callSuper) {
                super.onProgress(task, currentSize, totalSize);
            }
            if (delegate != null) {
                delegate.onProgress(task, currentSize, totalSize);
            }
        }

        @Override
        public void onSuccess(OKHttpTask task, OKResponseResult result) {
            if (callSuper) {
                super.onSuccess(task, result);
            }
            // A true result means navigation has already started, so the delegate's onSuccess is
            // skipped; onFinish is forwarded separately.
            if (handleGlobalError(result)) {
                return;
            }
            if (delegate != null) {
                delegate.onSuccess(task, result);
            }
        }

        @Override
        public void onFailure(OKHttpTask task, OKResponseResult result) {
            if (callSuper) {
                super.onFailure(task, result);
            }
            if (delegate != null) {
                delegate.onFailure(task, result);
            }
        }

        @Override
        public void onNetUnavailable(boolean netAvailable, OKHttpTask task) {
            if (callSuper) {
                super.onNetUnavailable(netAvailable, task);
            }
            if (delegate != null) {
                delegate.onNetUnavailable(netAvailable, task);
            }
        }

        @Override
        public void onFinish(OKHttpTask task, OKResponseResult result) {
            if (callSuper) {
                super.onFinish(task, result);
            }

            DebugLog.logError("test", "OKHttpTask>>>>>", task);
            DebugLog.logError("test", "OKResponseResult>>>>>", result);

            if (delegate != null) {
                delegate.onFinish(task, result);
            }
        }

        /**
         * After this call the base class still gets callbacks when callSuper is set, but nothing
         * is forwarded, so a dropped listener receives no late results.
         */
        public void clearDelegate() {
            this.delegate = null;
        }
    }
}
