/*
 * Builds and posts the request for a jump address. The type and itemType pair is serialized to
 * JSON and sent as the "data" parameter, together with a "verify" value computed from that same
 * string and "1.0". The response body is parsed into an OpenShopUrlResult, and the caller's
 * callback receives it.
 */
package com.melrifen.app.business.openshop.api;

import android.content.Context;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.model.openshop.OpenShopUrlResult;
import com.melrifen.base.util.DebugLog;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.HashMap;

public class OpenShopApi extends BaseApi {

    public OpenShopApi(Context context, String tag) {
        super(context, tag);
    }

    /**
     * Task id that lets the activity callbacks tell this request apart from other tasks.
     */
    public static final int API_REQUEST_JUMP_URL = 1410;
    /**
     * 请求开店相关网址URL
     */
    public void requestJumpUrl(int type, int itemType, OKHttpCallback callback) {
        OKHttpTask task = new OKHttpTask(API_REQUEST_JUMP_URL);
        task.setTag(tag);
        task.setUrl(getBaseUrl() + "?s=common/jump_url");
        HashMap<String, String> params = new HashMap<String, String>();
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("type", type);
        data.put("itemType", itemType);
        String dataJson = GsonUtil2.toJson(data);
        // buildVerifyJson receives the exact string sent as data, so both parameters come from one
        // serialization.
        params.put("data", dataJson);

        String verify = buildVerifyJson(dataJson, "1.0");
        params.put("verify", verify);
        task.setRequestParams(params);
        task.setCallback(callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder() {
            @Override
            public Object createResultObject(String result) {
                // The parsed OpenShopUrlResult becomes result.resultObj in the callbacks. Text
                // that cannot be parsed follows whatever GsonUtil2.fromJson returns.
                return parseResult(result);
            }

            public OpenShopUrlResult parseResult(String result) {

                // Logs the raw response text before it is parsed.
                DebugLog.logError("test", "result=" + result);
                return GsonUtil2.fromJson(result, OpenShopUrlResult.class);
            }
        });
    }
}
