/*
 * Sends two group-buying requests through the shared OkHttp client: one that fetches purchase
 * details and one that reports a share. Each builds a small map, serializes it with GsonUtil2 into
 * the data parameter, adds a verify parameter built from that same JSON with version 1.0, and
 * posts it with the adapter's tag and the caller's callback. An OKHttpResultBuilder turns the
 * response text into a result object through the matching parse method.
 */
package com.melrifen.app.business.groupshopping.api;

import android.content.Context;
import android.text.TextUtils;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.model.CommonDataResult;
import com.melrifen.app.model.groupshopping.BuyDetailsResult;
import com.melrifen.base.util.DebugLog;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.HashMap;

public class BuyDetailsApi extends BaseApi {
    public BuyDetailsApi(Context context, String tag) {
        super(context, tag);
    }

    /**
     * 获取拼团购买详情
     *
     * @param userId   用户id
     * @param type     类型
     * @param id       id
     * @param callback OKHttp回调
     */
    public void requestDetails(String userId, String type, String id, OKHttpCallback callback) {
        // Each request here has its own task id (4000 for details, 4001 for the share count) so
        // the two can be told apart.
        OKHttpTask task = new OKHttpTask(4000);
        task.setTag(tag);
        task.setUrl(getBaseUrl() + "?s=pintuan/pintuan_info");

        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("type", type);
        map.put("id", id);
        String json = GsonUtil2.toJson(map);
        params.put("data", json);
        // verify is built from the exact json string sent as data, so both must come from the same
        // serialization; changing the map after this line would make them differ.
        params.put("verify", buildVerifyJson(json, "1.0"));
        task.setRequestParams(params);
        task.setCallback(callback);

        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder() {
            @Override
            public Object createResultObject(String resultString) {
                return parseDetailsResult(resultString);
            }
        });
    }

    private BuyDetailsResult parseDetailsResult(String jsonString) {
        DebugLog.e("test", "result=" + jsonString);
        String temp = jsonString;
        // An empty-string data field is rewritten into an empty object before parsing. For
        // example, {"code":1,"data":""} becomes {"code":1, "data": {}}. Only this exact spacing
        // matches, and String.replace changes every occurrence in the body.
        if (!TextUtils.isEmpty(temp) && temp.contains("\"data\":\"\"")) {
            temp = temp.replace("\"data\":\"\"", " \"data\": {}");
        }

        return GsonUtil2.fromJson(temp, BuyDetailsResult.class);
    }

    /**
     * 上报分享次数
     *
     * @param openId   团id
     * @param callback OKHttp回调
     */
    public void requestForwardCount(String openId, OKHttpCallback callback) {
        OKHttpTask task = new OKHttpTask(4001);
        task.setTag(tag);
        task.setUrl(getBaseUrl() + "?s=pintuan/open_forward_num");

        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> map = new HashMap<>();
        // The group id is sent under the key poId.
        map.put("poId", openId);
        String json = GsonUtil2.toJson(map);
        params.put("data", json);
        params.put("verify", buildVerifyJson(json, "1.0"));
        task.setRequestParams(params);
        task.setCallback(callback);

        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder() {
            @Override
            public Object createResultObject(String resultString) {
                return parseCommonResult(resultString);
            }
        });
    }

    private CommonDataResult parseCommonResult(String jsonString) {
        // This result is parsed as received, without the data rewrite that parseDetailsResult
        // applies.
        return GsonUtil2.fromJson(jsonString, CommonDataResult.class);
    }
}
