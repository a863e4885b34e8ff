/*
 * Fetches recharge-center data for one user: the user id is serialized to JSON, sent as the "data"
 * POST field next to a "verify" value built from that same string, and the response body is parsed
 * into a ChargeData. The request runs through OkHttpUtils with the caller's callback attached.
 */
package com.melrifen.app.business.charge.api;

import android.content.Context;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.model.charge.ChargeData;
import com.melrifen.base.util.DebugLog;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.HashMap;

/**
 * Relies on BaseApi for context, tag, getBaseUrl and buildVerifyJson.
 */
public class AccountChargeApi extends BaseApi {

    public AccountChargeApi(Context context, String tag) {
        super(context, tag);
    }

    /**
     * 请求充值中心数据
     */
    public void requestMoneyDetail(String userId, OKHttpCallback httpCallback) {
        OKHttpTask task = new OKHttpTask(2512);
        task.setTag(tag);
        // The route goes in the "s" query parameter, so getBaseUrl is expected to return a URL
        // without its own query string.
        String url = getBaseUrl() + "?s=user/recharge_center";
        task.setUrl(url);

        HashMap<String, String> requestParams = new HashMap<String, String>();
        // A one-entry map serializes to a JSON object, for example {"userId":"42"}.
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("userId", userId);
        // The same serialized string is both sent as "data" and passed to buildVerifyJson. Serializing
        // it again separately could change the text, and "verify" would then not match what was
        // sent.
        String data = GsonUtil2.toJson(dataMap);
        requestParams.put("data", data);
        String verify = buildVerifyJson(data, "1.2");
        requestParams.put("verify", verify);
        task.setRequestParams(requestParams);

        DebugLog.e("getAccountMoneyDetail--getAccountMoneyDetail", "request=" + requestParams);
        // The callback is attached before post so the task already carries it when dispatched.
        task.setCallback(httpCallback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder() {
            @Override
            public Object createResultObject(String s) {
                return parseResult(s);
            }

            // Logs the raw body, then maps it onto ChargeData with Gson.
            public ChargeData parseResult(String result) {
                DebugLog.e("getAccountMoneyDetail--getAccountMoneyDetail", "result=" + result);
                return GsonUtil2.fromJson(result, ChargeData.class);
            }
        });
    }
}
