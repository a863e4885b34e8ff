/*
 * Wraps the group-buying endpoints used by the home, detail, open and payment screens. Each
 * request method puts its arguments into a map, serializes it as the data parameter with a verify
 * parameter from buildVerifyJson, and posts it through OkHttpUtils under its own task id and the
 * API's tag. Some methods build the task inline; others use createHttpTask with the id, path,
 * version and map. The response text passes through a parse method that rewrites known empty
 * placeholders where needed and then maps it with GsonUtil2 to the result class the callback
 * receives.
 */
package com.melrifen.app.business.groupshopping.api;

import android.content.Context;
import android.text.TextUtils;

import com.melrifen.app.R;
import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.model.groupshopping.GroupDanMuResult;
import com.melrifen.app.model.groupshopping.GroupHomeResult;
import com.melrifen.app.model.groupshopping.GroupHomeTypeResult;
import com.melrifen.app.model.groupshopping.OpenGroupResult;
import com.melrifen.app.model.groupshopping.WinningDetailResult;
import com.melrifen.app.model.groupshopping.goodsdetail.GSGoodsDetailResult;
import com.melrifen.app.model.groupshopping.goodsdetail.GroupGoodsDetailResult;
import com.melrifen.app.model.groupshopping.goodsdetail.GroupRecommendResult;
import com.melrifen.app.model.pay.GroupOrderPayResult;
import com.melrifen.base.util.DebugLog;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.HashMap;

public class GroupHomeApi extends BaseApi {

    public GroupHomeApi(Context context, String tag) {
        super(context, tag);
    }

    /**
     * 获取拼团类型
     *
     * @param callback OKHttp回调
     */
    public void requestTypes(OKHttpCallback callback) {
        OKHttpTask task = new OKHttpTask(2560);
        task.setTag(tag);
        task.setUrl(getBaseUrl() + "?s=pintuan/type");

        HashMap<String, String> params = new HashMap<>();
        // The types endpoint takes no arguments, so a literal empty JSON object is sent, and
        // verify is built from that same text.
        String body = "{}";
        params.put("data", body);
        params.put("verify", buildVerifyJson(body, "1.0"));
        task.setRequestParams(params);
        task.setCallback(callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder() {
            @Override
            public Object createResultObject(String resultString) {
                return parseTypeResult(resultString);
            }
        });
    }

    private GroupHomeTypeResult parseTypeResult(String jsonString) {
        DebugLog.e("test", "result=" + jsonString);
        return GsonUtil2.fromJson(jsonString, GroupHomeTypeResult.class);
    }

    /**
     * 获取拼团列表
     *
     * @param type        拼团类型
     * @param page        分页页码
     * @param limit       分页大小
     * @param isRecommend 是否显示推荐
     * @param pId         分组类型
     * @param callback    OKHttp回调
     */
    public void requestList(String type, int page, int limit, String isRecommend, String pId, OKHttpCallback callback) {
        OKHttpTask task = new OKHttpTask(2555);
        task.setTag(tag);
        // The page number rides along with the task as its local object, so the response handling
        // can tell which page a result belongs to.
        task.setLocalObj(page);
        task.setUrl(getBaseUrl() + "?s=pintuan/list");

        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> map = new HashMap<>();
        // Numbers are sent as strings inside the JSON, for example page 2 becomes "2".
        map.put("page", "" + page);
        map.put("limit", "" + limit);
        map.put("isRecommend", isRecommend);
        map.put("type", type);
        map.put("pId", pId);
        String body = GsonUtil2.toJson(map);
        params.put("data", body);
        // The list endpoint is verified with version 1.1, while most other requests here use 1.0.
        params.put("verify", buildVerifyJson(body, "1.1"));
        task.setRequestParams(params);
        task.setCallback(callback);

        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder() {
            @Override
            public Object createResultObject(String resultString) {
                return parseHomeResult(resultString);
            }
        });
    }

    private GroupHomeResult parseHomeResult(String jsonString) {
        DebugLog.e("test", "result=" + jsonString);
        return GsonUtil2.fromJson(jsonString, GroupHomeResult.class);
    }


    /**
     * 开团详情接口
     *
     * @param goodsId  商品id
     * @param userId   用户id
     * @param pId      分组类型
     * @param callback okhttp回调
     */
    public void requestOpenDetail(String goodsId, String userId, String pId, OKHttpCallback callback) {
        OKHttpTask task = new OKHttpTask(2557);
        task.setTag(tag);
        task.setUrl(getBaseUrl() + "?s=pintuan/openDetail");

        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> map = new HashMap<>();
        map.put("goodsId", goodsId);
        map.put("userId", userId);
        map.put("pId", pId);
        // type is fixed to "app" for every open-detail request, whatever the caller passes.
        map.put("type","app");
        String body = GsonUtil2.toJson(map);
        params.put("data", body);
        params.put("verify", buildVerifyJson(body, "1.0"));
        task.setRequestParams(params);
        task.setCallback(callback);

        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder() {
            @Override
            public Object createResultObject(String resultString) {
                return parseOpenDetailResult(resultString);
            }
        });
    }

    /**
     * Rewrites several placeholder shapes in the raw body before parsing: empty strings for
     * attrlist, groupInfo, data and pintuanInfo become {}, an empty-string spe becomes [], and
     * empty arrays for goodsVideo and pintuanInfo become {}. Each rewrite is a plain text replace
     * over the whole body, so every exact match changes wherever it appears. Any exception during
     * rewriting or parsing is swallowed, and the method then returns null.
     */
    GroupGoodsDetailResult parseOpenDetailResult(String jsonString) {
        DebugLog.e("test", "result=" + jsonString);
        try {
            String temp = jsonString;
            if (!TextUtils.isEmpty(temp) && temp.contains("\"attrlist\":\"\""))
                temp = temp.replace("\"attrlist\":\"\"", " \"attrlist\": {}");
            if (!TextUtils.isEmpty(temp) && temp.contains("\"spe\":\"\""))
                temp = temp.replace("\"spe\":\"\"", " \"spe\": []");
            if (!TextUtils.isEmpty(temp) && temp.contains("\"groupInfo\":\"\""))
                temp = temp.replace("\"groupInfo\":\"\"", " \"groupInfo\": {}");
            if (!TextUtils.isEmpty(temp) && temp.contains("\"data\":\"\""))
                temp = temp.replace("\"data\":\"\"", " \"data\": {}");
            if (!TextUtils.isEmpty(temp) && temp.contains("\"goodsVideo\":[]"))
                temp = temp.replace("\"goodsVideo\":[]", " \"goodsVideo\":{}");
            // Both the empty-array and the empty-string forms of pintuanInfo are turned into an
            // object, so the parser always sees an object for this field.
            if (!TextUtils.isEmpty(temp) && temp.contains("\"pintuanInfo\":[]"))
                temp = temp.replace("\"pintuanInfo\":[]", " \"pintuanInfo\":{}");
            if (!TextUtils.isEmpty(temp) && temp.contains("\"pintuanInfo\":\"\""))
                temp = temp.replace("\"pintuanInfo\":\"\"", " \"pintuanInfo\":{}");
            return GsonUtil2.fromJsonWithRetry(temp, GroupGoodsDetailResult.class);
        } catch (Exception ex) {

        }
        return null;
    }

    /**
     * 拼团商品详情接口
     *
     * @param userId   用户id
     * @param pId      分组类型
     * @param callback okhttp回调
     */
    public void requestGoodsDetail(String userId, String pId, OKHttpCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("pId", pId);
        map.put("userId", userId);
        // createHttpTask builds the task from the id, the path, verify version 1.0, the map and
        // the callback, instead of the inline steps used by the older methods.
        OKHttpTask task = createHttpTask(2561, "?s=pintuan/pintuan_goods_detail", "1.0", map, callback);

        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder() {
            @Override
            public Object createResultObject(String resultString) {
                return parseGoodsDetailResult(resultString);
            }
        });
    }

    /**
     * 拼团订单支付结果接口：订单所在的团（GroupPayResultActivity），任务id为
     * R.id.httptask_group_order_state
     *
     * @param orderId  订单id
     * @param callback okhttp回调
     */
    public void requestOrderState(String orderId, OKHttpCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("orderIds", orderId);
        map.put("type", "pintuan");
        // The task id comes from a resource id instead of a numeric literal, and the request uses
        // verify version 1.1. type is fixed to pintuan.
        OKHttpTask task = createHttpTask(R.id.httptask_group_order_state, "?s=user/order_pay_success", "1.1", map, callback);

        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder() {
            @Override
            public Object createResultObject(String resultString) {
                // The response goes straight to fromJsonWithRetry, with no placeholder rewrite.
                return GsonUtil2.fromJsonWithRetry(resultString, GroupOrderPayResult.class);
            }
        });
    }

    GSGoodsDetailResult parseGoodsDetailResult(String jsonString) {
        DebugLog.e("test", "result=" + jsonString);
        return GsonUtil2.fromJsonWithRetry(jsonString, GSGoodsDetailResult.class);
    }

    /**
     * 拼团其他团列表接口
     *
     * @param openId   拼团id
     * @param callback okhttp回调
     */
    public void requestRecommend(String openId, OKHttpCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        // The open group id is sent under the key pId.
        map.put("pId", openId);
        OKHttpTask task = createHttpTask(2564, "?s=pintuan/everyone_pintuan", "1.0", map, callback);

        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder() {
            @Override
            public Object createResultObject(String resultString) {
                return parseRecommendResult(resultString);
            }
        });
    }

    GroupRecommendResult parseRecommendResult(String jsonString) {
        DebugLog.e("test", "result=" + jsonString);
        return GsonUtil2.fromJsonWithRetry(jsonString, GroupRecommendResult.class);
    }

    /**
     * 开团接口
     *
     * @param goodsId  商品id
     * @param userId   用户id
     * @param callback OKHttp回调
     */
    public void requestOpen(String goodsId, String userId, OKHttpCallback callback) {
        OKHttpTask task = new OKHttpTask(2558);
        task.setTag(tag);
        task.setUrl(getBaseUrl() + "?s=pintuan/open");

        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> map = new HashMap<>();
        // The goodsId argument is sent under the key pId; userId keeps its own name.
        map.put("pId", goodsId);
        map.put("userId", userId);
        String body = GsonUtil2.toJson(map);
        params.put("data", body);
        params.put("verify", buildVerifyJson(body, "1.0"));
        task.setRequestParams(params);
        task.setCallback(callback);

        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder() {
            @Override
            public Object createResultObject(String resultString) {
                return parseOpenResult(resultString);
            }
        });
    }

    private OpenGroupResult parseOpenResult(String jsonString) {
        DebugLog.e("test", "result=" + jsonString);
        String temp = jsonString;
        // Only an empty-string data field is replaced, with an empty object, so the parse into
        // OpenGroupResult does not meet a string where an object belongs.
        if (!TextUtils.isEmpty(temp) && temp.contains("\"data\":\"\""))
            temp = temp.replace("\"data\":\"\"", " \"data\":{}");
        return GsonUtil2.fromJson(temp, OpenGroupResult.class);
    }

    /**
     * 获取拼团弹幕
     *
     * @param type     拼团类型
     * @param openId   拼团id
     * @param callback OKHttp回调
     */
    public void requestDanMu(String type, String openId, OKHttpCallback callback) {
        OKHttpTask task = new OKHttpTask(2559);
        task.setTag(tag);
        task.setUrl(getBaseUrl() + "?s=pintuan/danmu_message");

        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        // The open group id is sent as pId together with the group type.
        map.put("pId", openId);
        String body = GsonUtil2.toJson(map);
        params.put("data", body);
        params.put("verify", buildVerifyJson(body, "1.0"));
        task.setRequestParams(params);
        task.setCallback(callback);

        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder() {
            @Override
            public Object createResultObject(String resultString) {
                return parseDanMuResult(resultString);
            }
        });
    }

    private GroupDanMuResult parseDanMuResult(String jsonString) {
        DebugLog.e("test", "result=" + jsonString);
        String temp = jsonString;
        // The same data rewrite as parseOpenResult is applied before parsing the bullet-comment
        // result.
        if (!TextUtils.isEmpty(temp) && temp.contains("\"data\":\"\""))
            temp = temp.replace("\"data\":\"\"", " \"data\":{}");

        return GsonUtil2.fromJson(temp, GroupDanMuResult.class);
    }

    /**
     * 拼团中奖查询
     * @param userId   用户id
     * @param openId   拼团id
     * @param callback OKHttp回调
     */
    public void requestWinningDetail(String userId,String openId, OKHttpCallback callback) {
        OKHttpTask task = new OKHttpTask(2563);
        task.setTag(tag);
        task.setUrl(getBaseUrl() + "?s=pintuan/winning_detail");

        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("pId", openId);
        String body = GsonUtil2.toJson(map);
        params.put("data", body);
        params.put("verify", buildVerifyJson(body, "1.0"));
        task.setRequestParams(params);
        // The full parameter map, including verify, is logged before the task is posted.
        DebugLog.e("test", "request=" + params);
        task.setCallback(callback);

        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder() {
            @Override
            public Object createResultObject(String resultString) {
                return parseWinningResult(resultString);
            }
        });
    }

    private WinningDetailResult parseWinningResult(String jsonString) {
        DebugLog.e("test", "result=" + jsonString);
        // Parsed with fromJsonWithRetry and no placeholder rewrite.
        return GsonUtil2.fromJsonWithRetry(jsonString, WinningDetailResult.class);
    }
}
