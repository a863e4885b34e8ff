/*
 * Sends four POST requests to the my_store routes. Each method builds an OKHttpTask through
 * BaseApi.createHttpTask with its own task id, the route query, version "1.0", its string params
 * and the caller's callback. It logs the request params as JSON, then posts the task through the
 * OkHttpUtils instance for the context. An anonymous OKHttpResultBuilder turns the raw response
 * body into a typed result with GsonUtil2.fromJsonWithRetry. createResultObject returns that
 * parsed object, and its inner helper only adds a log line before parsing.
 */
package com.melrifen.app.business.shopinfo.api;

import android.content.Context;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.model.mall.HandleGoodsResult;
import com.melrifen.app.model.mall.MallGoodsEmptyResult;
import com.melrifen.app.model.mall.MallRecommendGoodsResult;
import com.melrifen.base.util.DebugLog;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.HashMap;

public class MallApi extends BaseApi {
    public MallApi(Context context, String tag) {
        super(context, tag);
    }

    /**
     * 获取推荐商品列表
     * @param page  页码
     * @param limit 数量
     */
    public void getRecommendGoods(int page, int limit, OKHttpCallback listener) {
        HashMap<String, String> params = new HashMap<>();
        // Numbers are sent as decimal strings because the params map holds only strings; page 2
        // with limit 20 goes out as "2" and "20".
        params.put("page", "" + page);
        params.put("limit", "" + limit);
        OKHttpTask task = createHttpTask(1300, "?s=my_store/get_my_store_goods_recommend",
                "1.0", params, listener);
        // The page number is also attached to the task as its local object, separately from the
        // request params.
        task.setLocalObj(page);
        DebugLog.logError("test", "request --------> " + GsonUtil2.toJson(task.getRequestParams()));
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder() {
            @Override
            public Object createResultObject(String result) {
                return parseRecommendResult(result);
            }

            public MallRecommendGoodsResult parseRecommendResult(String result) {
                DebugLog.logError("test", "result --------> " + result);
                return GsonUtil2.fromJsonWithRetry(result, MallRecommendGoodsResult.class);
            }
        });

    }

    /**
     * 处理推荐商品
     */
    public void handleRecGoods(String goodsId, String auditStatus, OKHttpCallback listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("goodsId", goodsId);
        // The audit status goes out under the key "type", passed through unchanged.
        params.put("type", auditStatus);
        OKHttpTask task = createHttpTask(1301, "?s=my_store/handle_rec_goods",
                "1.0", params, listener);
        DebugLog.logError("test", "request --------> " + GsonUtil2.toJson(task.getRequestParams()));
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder() {
            @Override
            public Object createResultObject(String result) {
                return parseHandleResult(result);
            }

            public HandleGoodsResult parseHandleResult(String result) {
                DebugLog.logError("test", "result --------> " + result);
                return GsonUtil2.fromJsonWithRetry(result, HandleGoodsResult.class);
            }
        });

    }

    /**
     * 置顶推荐
     */
    public void setRecGoodsTop(String goodsId, OKHttpCallback listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("goodsId", goodsId);
        OKHttpTask task = createHttpTask(1302, "?s=my_store/set_rec_goods_top",
                "1.0", params, listener);
        DebugLog.logError("test", "request --------> " + GsonUtil2.toJson(task.getRequestParams()));
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder() {
            @Override
            public Object createResultObject(String result) {
                return parseTopResult(result);
            }

            // The top request is parsed into HandleGoodsResult, the same result type that
            // handleRecGoods uses.
            public HandleGoodsResult parseTopResult(String result) {
                DebugLog.logError("test", "result --------> " + result);
                return GsonUtil2.fromJsonWithRetry(result, HandleGoodsResult.class);
            }
        });
    }


    /**
     * 获取我的店铺详情
     */
    public void getMyStoreDetail(OKHttpCallback listener) {
        // This request sends no params of its own, so null is passed in place of a map.
        OKHttpTask task = createHttpTask(1304, "?s=my_store/my_store_detail",
                "1.0", null, listener);
        DebugLog.logError("test", "request --------> " + GsonUtil2.toJson(task.getRequestParams()));
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder() {
            @Override
            public Object createResultObject(String result) {
                return parseDetailResult(result);
            }

            // The store detail response is parsed as MallGoodsEmptyResult.
            public MallGoodsEmptyResult parseDetailResult(String result) {
                DebugLog.logError("test", "result --------> " + result);
                return GsonUtil2.fromJsonWithRetry(result, MallGoodsEmptyResult.class);
            }
        });

    }

}
