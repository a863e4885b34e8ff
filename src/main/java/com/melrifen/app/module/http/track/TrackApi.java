/*
 * Builds signed requests for the tracking endpoint and cancels them as a group. createTask
 * prefixes the path with getBaseUrl, then buildRequestParams merges the caller's params over
 * shared identity fields and serializes them to JSON as "data". buildVerify then adds a "verify"
 * JSON holding a seconds timestamp and an MD5 signature of that data. Every task carries this
 * instance's tag, which cancelRequests passes to OkHttpUtils to drop them all at once.
 * appendParams is a separate static query-string helper.
 */
package com.melrifen.app.module.http.track;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melrifen.app.user.UserSession;
import com.melrifen.app.net.PushRegistry;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.base.util.Md5Util;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public class TrackApi {

    protected Context context;
    /**
     * Shared by every task this instance creates, so cancelRequests drops all of them together.
     */
    protected String tag;

    public TrackApi(Context context, String tag) {
        // An Activity is replaced by its application context so the stored context is not the
        // Activity itself.
        if (context instanceof Activity) {
            try {
                this.context = context.getApplicationContext();
            } catch (Exception e) {
                this.context = context;
            }
        } else {
            this.context = context;
        }

        if (TextUtils.isEmpty(tag)) {
            // With no tag given, the current time in milliseconds becomes the tag, so instances
            // made in different milliseconds get distinct tags.
            this.tag = System.currentTimeMillis() + "";
        } else {
            this.tag = tag;
        }
    }

    private HashMap<String, Object> buildCommonParams(HashMap<String, ?> params) {
        HashMap<String, Object> commonParams = new HashMap<>();
        // A missing user id is sent as "0" rather than being left empty.
        commonParams.put("ja_uid", TextUtils.isEmpty(UserSession.getInstance().getUserId()) ? "0" : UserSession.getInstance().getUserId());
        commonParams.put("ja_uuid", PushRegistry.getRegistrationId());
        commonParams.put("ja_platform", "android");
        commonParams.put("ja_version", "6.2.3");
        if (params != null && !params.isEmpty()) {
            // Caller keys are added last, so a caller key such as "ja_uid" overrides the common
            // value.
            commonParams.putAll(params);
        }
        return commonParams;
    }

    public void cancelRequests() {
        if (this.context != null && !TextUtils.isEmpty(tag)) {
            OkHttpUtils.getInstance(this.context).cancelTag(tag);
        }
    }

    public OKHttpTask createTask(int requestType, @NonNull String url, HashMap<String,Object> params, OKHttpCallback callback) {
        OKHttpTask task = new OKHttpTask(requestType);
        task.setTag(tag);
        // The path is appended right after the base URL's trailing slash, so it is expected
        // without a leading slash.
        task.setUrl(getBaseUrl() + url);
        task.setRequestParams(buildRequestParams(params));
        task.setCallback(callback);
        return task;
    }

    public String buildVerify(String data) {
        HashMap<String, String> params = new HashMap<>();
        // The timestamp is in whole seconds, and the same value goes into both "time" and the
        // signature, so the receiver can recompute the sign.
        String time = (System.currentTimeMillis() / 1000) + "";
        params.put("time", time);
        params.put("sign", sign(data, time));
        return GsonUtil2.toJson(params);
    }

    public HashMap<String, String> buildRequestParams(HashMap<String,Object> params) {
        HashMap<String, String> newParams = new HashMap<>();
        String data = GsonUtil2.toJson(buildCommonParams(params));
        newParams.put("data", data);
        newParams.put("verify", buildVerify(data));
        return newParams;
    }

    public String sign(String data, String time) {
        // Signs the string "data_time", e.g. data {"a":1} with time 1000 is hashed as
        // {"a":1}_1000.
        return Md5Util.md5Hex(String.format("%1$s_%2$s", data, time));
    }

    public static String appendParams(String url, Map<String, String> params) {
        if (params != null && !params.isEmpty()) {
            StringBuilder sBuilder = new StringBuilder(url);
            // With no "?" yet, one is added, e.g. "a" with {k=v} becomes "a?" and then "a?k=v".
            if (!TextUtils.isEmpty(url) && !url.contains("?")) {
                sBuilder.append("?");
            }

            // A URL that already has a query, such as "a?x=1", gets "&" first and becomes
            // "a?x=1&k=v"; an empty URL adds nothing here and yields just "k=v".
            if (sBuilder.lastIndexOf("?") != sBuilder.length() - 1) {
                sBuilder.append("&");
            }

            for (String key : params.keySet()) {
                sBuilder.append(key).append("=").append(params.get(key)).append("&");
            }

            // Every pair is written with a trailing "&", so the last one is removed here.
            if (sBuilder.lastIndexOf("&") == sBuilder.length() - 1) {
                sBuilder.deleteCharAt(sBuilder.length() - 1);
            }

            url = sBuilder.toString();
        }
        return url;
    }

    public static String getBaseUrl() {
        return "https://track.shop.example/";
    }
}
