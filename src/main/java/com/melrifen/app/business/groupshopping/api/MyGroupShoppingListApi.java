/*
 * Builds and posts the request for a user's group-shopping list. userId, type and id are
 * serialized into one JSON string sent as the "data" form field, and a "verify" field is built
 * from that same string with version "1.0". The task is posted through the shared OkHttp client,
 * the response body is parsed into MyGroupShoppingResultData, and the caller's callback receives
 * the outcome.
 */
package com.melrifen.app.business.groupshopping.api;

import android.content.Context;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.model.groupshopping.MyGroupShoppingResultData;
import com.melrifen.base.util.DebugLog;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.HashMap;
import java.util.Map;

public class MyGroupShoppingListApi extends BaseApi {

    public MyGroupShoppingListApi(Context context, String tag) {
        super(context, tag);
    }

    public void requestMyGroupShoppingList(String userId, String type, String id, OKHttpCallback networkCallback) {
        // Task id 1901 lets a callback shared by several requests tell this one apart.
        OKHttpTask task = new OKHttpTask(1901);
        task.setTag(this.tag);
        // The id is also attached to the task itself, alongside the request parameters.
        task.setLocalObj(id);
        task.setUrl(getBaseUrl() + "?s=pintuan/pintuan_list");
        Map<String, String> requestParams = new HashMap<>();
        Map<String, String> param = new HashMap<>();
        param.put("userId", userId);
        param.put("type", type);
        param.put("id", id);
        String data = GsonUtil2.toJson(param);
        requestParams.put("data", data);
        // verify is computed from the exact serialized data string, so data must not change after
        // this point.
        String verify = buildVerifyJson(data, "1.0");
        requestParams.put("verify", verify);
        task.setRequestParams(requestParams);
        DebugLog.logError("test", "request=" + requestParams);
        task.setCallback(networkCallback);
        OkHttpUtils http2Util = OkHttpUtils.getInstance(this.context);
        http2Util.post(task, new OKHttpResultBuilder() {
            @Override
            public Object createResultObject(String result) {
                // Whatever parseResult returns becomes the result object handed on with the
                // response.
                return parseResult(result);
            }

            public MyGroupShoppingResultData parseResult(String result) {
                DebugLog.logError("test", "result=" + result);
                return GsonUtil2.fromJsonWithRetry(result, MyGroupShoppingResultData.class);
            }
        });
    }
}
