/*
 * Builds signed HTTP requests for the app's backend and hands them out as tasks or RxJava
 * Observables. Each call goes through createHttpTask, which serializes the parameters into a data
 * field and adds a verify field. The token in that field is an MD5 signature over the data,
 * version, time, session token and a random nonce. post then sends the task and parses the
 * response into the requested class. Every task carries this object's tag, so cancelAll on
 * ON_DESTROY cancels them together.
 */
package com.melrifen.app.common.net;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.melrifen.app.model.BaseResult;
import com.melrifen.app.net.PushRegistry;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.Md5Util;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.melrifen.watchman.CrashReporter;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class BaseApi implements LifecycleObserver {
    protected Context context;
    protected String tag;

    public BaseApi(Context context, String tag) {
        // An Activity context is swapped for the application context so pending requests do not
        // keep the Activity; if that fails the given context is kept.
        if (context instanceof Activity) {
            try {
                this.context = context.getApplicationContext();
            } catch (Exception e) {
                this.context = context;
            }
        } else {
            this.context = context;
        }

        // An empty tag falls back to the current time in milliseconds, which still gives cancelAll
        // a group to cancel.
        this.tag = TextUtils.isEmpty(tag) ? System.currentTimeMillis() + "" : tag;
    }

    public OKHttpTask createHttpTask(int requestMethod,
            @NonNull final String apiName, @NonNull final String version,
            final Map<String, ? extends Object> paramMap,
            final OKHttpCallback callback) {

        OKHttpTask task = new OKHttpTask(requestMethod);
        task.setTag(tag);
        task.setUrl(getBaseUrl() + apiName);
        HashMap<String, String> requestParams = new HashMap<>();
        // Null or empty parameters are sent as "{}"; the exact string placed in data is also the
        // one signed, so the two must not diverge.
        String dataJsonParams = "{}";
        if (paramMap != null && !paramMap.isEmpty()) {
            dataJsonParams = GsonUtil2.toJson(paramMap);
        }
        requestParams.put("data", dataJsonParams);
        String verifyJson = buildVerifyJson(dataJsonParams, version);
        requestParams.put("verify", verifyJson);
        task.setRequestParams(requestParams);
        task.setCallback(callback);
        LogUtil.error("test", "createHttpTask ", apiName);
        return task;
    }

    /**
     * 发起网络请求, 返回结果通过NetResultHelper.toCallbackWithMessage包装后发送
     */
    public <T extends BaseResult> Observable<NetResult<T>> requestWithCodec(final int requestMethod,
            @NonNull final String apiName, @NonNull final String version,
            @Nullable final Map<String, ?> paramMap, @NonNull final Class<T> resultCls) {
        // The request is posted from inside the lambda given to Observable.create, not when this method returns.
        return Observable.create((ObservableOnSubscribe<NetResult<T>>) emitter ->
                post(requestMethod, apiName, version, paramMap, resultCls,
                        NetResultHelper.toCallbackWithMessage(resultCls, emitter)));
    }

    /**
     * Returns the task right after handing it to OkHttpUtils, so the response arrives later
     * through callback; parseJsonWithRepair turns the body into resultCls.
     */
    public <T> OKHttpTask post(int requestMethod,
            @NonNull final String apiName, @NonNull final String version,
            final Map<String, ? extends Object> paramMap, final Class<T> resultCls, final OKHttpCallback callback) {

        OKHttpTask task = createHttpTask(requestMethod, apiName, version, paramMap, callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<T>() {
            @Override
            public T createResultObject(String string) {
                return GsonUtil2.parseJsonWithRepair(string, resultCls);
            }
        });
        return task;
    }

    /**
     * 发起网络请求, 返回结果通过NetResultHelper.toCallback包装后发送
     */
    public <T extends BaseResult> Observable<NetResult<T>> request(final int requestMethod,
            @NonNull final String apiName, @NonNull final String version,
            @Nullable final Map<String, ?> paramMap, @NonNull final Class<T> resultCls) {
        // Nothing is sent until subscription, and each subscriber triggers its own request.
        return Observable.create((ObservableOnSubscribe<NetResult<T>>) emitter ->
                post(requestMethod, apiName, version, paramMap, resultCls,
                        NetResultHelper.toCallback(resultCls, emitter)));
    }

    public <T extends BaseResult> Observable<NetResult<T>> request(@NonNull final String apiName,
            @NonNull final String version, @Nullable final Map<String, ?> paramMap,
            @NonNull final Class<T> resultCls) {
        return request(0, apiName, version, paramMap, resultCls);
    }

    public <T extends BaseResult> Observable<NetResult<T>> requestWithCodec(@NonNull final String apiName,
            @NonNull final String version, @Nullable final Map<String, ?> paramMap,
            @NonNull final Class<T> resultCls) {
        return requestWithCodec(0, apiName, version, paramMap, resultCls);
    }

    /**
     * 页面销毁时取消该tag下的所有网络请求
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void cancelAll() {
        if (context == null || TextUtils.isEmpty(tag)) {
            return;
        }
        OkHttpUtils.getInstance(context).cancelTag(tag);
    }

    public static String getBaseUrl() {
        return "https://app-interface.shop.example/";
    }

    public String buildVerifyJson(String dataJsonParams, String version) {
        // A null token is stored as is, and buildVerifyToken formats it as the text null.
        String token = UserSession.getInstance().getAccessToken();

        HashMap<String, String> verifyMap = new HashMap<>();
        // The same time string goes into both the verify map and the signature, so the two always
        // match.
        String time = System.currentTimeMillis() + "";
        verifyMap.put("time", time);
        verifyMap.put("sessionId", token);
        verifyMap.put("registrationId", PushRegistry.getRegistrationId());
        String verifyToken = buildVerifyToken(token, dataJsonParams, version, time);
        verifyMap.put("token", verifyToken);
        verifyMap.put("version", version);
        // 将verify参数转换成json串
        String verifyJsonParams = GsonUtil2.toJson(verifyMap);
        // GsonUtil2 signals failure with null; plain Gson is tried next, and "{}" is the last
        // resort.
        if (null == verifyJsonParams) {
            // 若转换失败, 则用备用的序列化器重试
            CrashReporter.logWarning("retry convert verify params to json");
            try {
                verifyJsonParams = new com.google.gson.Gson().toJson(verifyMap);
            } catch (Exception ex) {
                ex.printStackTrace();
                LogUtil.error("BaseApiGson", ex.toString());
                verifyJsonParams = "{}";
            }
        }
        return verifyJsonParams;
    }

    public String buildVerifyToken(String token, String dataJsonParams, String version, String time) {
        // The eight-character nonce is split into two four-character halves that wrap the digest.
        // For example, nonce a1B2c3D4 gives a1B2 + digest + c3D4, so the receiver can take the
        // nonce back from the first and last four characters.
        String nonceStr = randomString(8);
        String nonceStrFront = nonceStr.substring(0, 4);
        String nonceStrEnd = nonceStr.substring(4);
        // The signed text is the fixed prefix, version, data, time, token and both nonce halves
        // joined with no separators, so the order here is part of the format.
        String verifyFormat = "%1$s%2$s%3$s%4$s%5$s%6$s%7$s";
        String verify = String.format(verifyFormat, "<APP_SECRET>", version, dataJsonParams, time, token, nonceStrFront, nonceStrEnd);
        String tokenMidValue = Md5Util.md5Hex(verify);
        verifyFormat = "%1$s%2$s%3$s";
        return String.format(verifyFormat, nonceStrFront, tokenMidValue, nonceStrEnd);
    }

    /**
     * Each character is a digit with probability 1/2, or otherwise an upper-case or lower-case
     * letter with equal chance. 65 and 97 are the codes of A and a, so nextInt(26) returning 2
     * yields C or c. Digits are appended as int, and the result is still length characters long
     * because each digit is 0 to 9.
     */
    public String randomString(int length) {
        StringBuilder sts = new StringBuilder(length);
        SecureRandom r = new SecureRandom();
        boolean type = false;
        for (int i = 0; i < length; i++) {
            type = r.nextInt(2) % 2 == 0;
            if (type) {
                type = r.nextInt(2) % 2 == 0;
                sts.append((char) ((type ? 65 : 97) + r.nextInt(26)));
            } else {
                sts.append(r.nextInt(10));
            }
        }
        return sts.toString();
    }
}
