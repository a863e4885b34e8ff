/*
 * Sends the brand museum's two list requests, one for the brand list and one for a single brand's
 * goods, through the shared OkHttp helper. Each call puts its parameters into a string map and
 * serializes it to JSON as the data field. It then adds a verify field computed by buildVerifyJson
 * from that same JSON string and posts the task with the caller's callback. The reply is parsed
 * with Gson inside an OKHttpResultBuilder.
 */
package com.melrifen.app.business.brandmuseum.api;

import android.content.Context;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.model.brandmuseum.BrandGoodsListResultData;
import com.melrifen.app.model.brandmuseum.BrandMuseumListResultData;
import com.melrifen.base.util.DebugLog;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.HashMap;

/**
 * 品牌馆接口
 */
public class BrandMuseumApi extends BaseApi {
    public BrandMuseumApi(Context context, String baseUrl) {
        super(context, baseUrl);
    }

    public void loadBrandList(String userId, int page, int limit, OKHttpCallback callback) {
        // Both requests use task id 1901. The requested page is kept on the task as its local
        // object, next to the caller's callback.
        OKHttpTask task = new OKHttpTask(1901);
        task.setTag(tag);
        task.setLocalObj(page);
        task.setUrl(getBaseUrl() + "?s=brandMuseum/brand_list");
        HashMap<String, String> map = new HashMap<>();
        HashMap<String, String> data = new HashMap<>();
        data.put("userId", userId);
        // Numbers go in as strings because the data map holds String values only, e.g. page 3 is
        // sent as "3".
        data.put("page", Integer.toString(page));
        data.put("limit", Integer.toString(limit));
        String str = GsonUtil2.toJson(data);
        map.put("data", str);
        // verify is computed from the exact JSON string stored under data, so the data map must
        // not change after this point.
        String verify = buildVerifyJson(str, "1.0");
        map.put("verify", verify);
        task.setRequestParams(map);
        DebugLog.logError("test", "request=" + map);
        task.setCallback(callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder() {
            @Override
            public Object createResultObject(String result) {
                // The raw reply is logged and mapped onto BrandMuseumListResultData.
                return parseBrandList(result);
            }

            public BrandMuseumListResultData parseBrandList(String result) {
                DebugLog.logError("test", "result=" + result);
                return GsonUtil2.fromJson(result, BrandMuseumListResultData.class);
            }
        });
    }

    public void loadGoodsList(String userId, String brandId, int sortBy, int sortOrder,
                              int page, int limit, OKHttpCallback callback) {
        OKHttpTask task = new OKHttpTask(1901);
        task.setTag(tag);
        task.setLocalObj(page);
        task.setUrl(getBaseUrl() + "?s=brandMuseum/goods_list");
        HashMap<String, String> map = new HashMap<>();
        HashMap<String, String> data = new HashMap<>();
        data.put("userId", userId);
        data.put("page", Integer.toString(page));
        data.put("limit", Integer.toString(limit));
        data.put("brandId", brandId);
        // Concatenating with "" gives the same text as Integer.toString, e.g. sortOrder 1 becomes
        // "1".
        data.put("sortBy", "" + sortBy);
        data.put("sortOrder", "" + sortOrder);
        String str = GsonUtil2.toJson(data);
        map.put("data", str);
        // As in loadBrandList, verify is computed from the JSON already stored under data.
        String verify = buildVerifyJson(str, "1.0");
        map.put("verify", verify);
        task.setRequestParams(map);
        task.setCallback(callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder() {
            @Override
            public Object createResultObject(String result) {
                return parseGoodsList(result);
            }

            public BrandGoodsListResultData parseGoodsList(String result) {
                // Parsed with GsonUtil2.fromJsonWithRetry, whereas the brand list uses the plain
                // fromJson.
                return GsonUtil2.fromJsonWithRetry(result, BrandGoodsListResultData.class);
            }
        });
    }
}
