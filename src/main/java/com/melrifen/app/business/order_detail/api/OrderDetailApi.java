/*
 * Sends order-detail requests: fetching an order, urging shipment, listing cancel reasons and
 * deleting an order. getOrderDetail, hastenShipping and getCancelReasons build their task by hand.
 * They set the tag and URL, serialize their fields into a data JSON string and add verify from
 * buildVerifyJson over that same string. deleteOrder uses createHttpTask instead. Each method
 * posts through OkHttpUtils with a builder that parses the reply into its result type.
 */
package com.melrifen.app.business.order_detail.api;

import android.content.Context;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.model.CommonDataResult;
import com.melrifen.app.model.CommonSuccessResult;
import com.melrifen.app.model.order_detail.OrderCancelReasonResult;
import com.melrifen.app.model.order_detail.OrderDetailData;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.HashMap;
import java.util.Map;

/**
 * OrderDetailApi
 */

public class OrderDetailApi extends BaseApi {
    public OrderDetailApi(Context context, String tag) {
        super(context, tag);
    }

    public void getOrderDetail(String userId, String orderId, OKHttpCallback callback) {
        OKHttpTask httpTask = new OKHttpTask(612);
        httpTask.setTag(tag);
        httpTask.setUrl(getBaseUrl() + "?s=user/order_detail");
        Map<String, String> param = new HashMap<>();
        Map<String, Object> data = new HashMap<>();
        data.put("userId", userId);
        data.put("orderId", orderId);
        // The data map is serialized once. This one string is both sent as data and passed to
        // buildVerifyJson, so the two always describe the same content.
        String json = GsonUtil2.toJson(data);
        param.put("data", json);

        param.put("verify",buildVerifyJson(json,"1.0"));
        httpTask.setRequestParams(param);
        // Logs the whole parameter map, data and verify included.
        LogUtil.error("orderdata--OrderDetailaPI", "request=" + param);
        httpTask.setCallback(callback);
        OkHttpUtils.getInstance(context)
                .post(httpTask, new OKHttpResultBuilder<OrderDetailData>() {
                    @Override
                    public OrderDetailData createResultObject(String result) {
                        LogUtil.error("orderdata--OrderDetailaPI", "result=" + result);
                        return GsonUtil2.parseJsonWithRepair(result, OrderDetailData.class);
                    }
                });

    }

    /**
     * Uses the same request shape as getOrderDetail, but with task id 616 and the hasten_shipping
     * endpoint. The reply is parsed as the generic CommonDataResult.
     */
    public void hastenShipping(String userId, String orderId, OKHttpCallback callback) {
        OKHttpTask httpTask = new OKHttpTask(616);
        httpTask.setTag(tag);
        httpTask.setUrl(getBaseUrl() + "?s=order/hasten_shipping");
        Map<String, String> param = new HashMap<>();
        Map<String, Object> data = new HashMap<>();
        data.put("userId", userId);
        data.put("orderId", orderId);
        String json = GsonUtil2.toJson(data);
        param.put("data", json);

        param.put("verify",buildVerifyJson(json,"1.0"));
        httpTask.setRequestParams(param);
        LogUtil.error("orderdata--OrderDetailaPI", "request=" + param);
        httpTask.setCallback(callback);


        OkHttpUtils.getInstance(context)
                .post(httpTask, new OKHttpResultBuilder<CommonDataResult>() {
                    @Override
                    public CommonDataResult createResultObject(String result) {
                        LogUtil.error("orderdata--OrderDetailaPI", "result=" + result);
                        return GsonUtil2.parseJsonWithRepair(result, CommonDataResult.class);
                    }
                });

    }

    /**
     * 获取取消理由列表
     */
    public void getCancelReasons(OKHttpCallback callback) {
        OKHttpTask httpTask = new OKHttpTask(613);
        httpTask.setTag(tag);
        httpTask.setUrl(BaseApi.getBaseUrl() + "?s=user/get_order_cancel_reason_lists");
        HashMap<String, String> params = new HashMap<>();
        // No fields are needed, so data is the literal empty JSON object {}. verify is built from
        // that same literal, and the two strings must stay identical.
        params.put("data", "{}");
        params.put("verify", buildVerifyJson("{}", "1.0"));
        httpTask.setRequestParams(params);
        httpTask.setCallback(callback);
        OkHttpUtils.getInstance(context).post(httpTask, new OKHttpResultBuilder<OrderCancelReasonResult>() {
            @Override
            public OrderCancelReasonResult createResultObject(String result) {
                LogUtil.error("test", "result="+result);
                // Parsed with plain fromJson, unlike the parseJsonWithRepair used by the other
                // three methods in this class.
                return GsonUtil2.fromJson(result, OrderCancelReasonResult.class);
            }
        });
    }

    public void deleteOrder(String orderId, OKHttpCallback callback){
        HashMap<String, Object> param = new HashMap<>();
        param.put("orderId", orderId);
        OKHttpTask httpTask = createHttpTask(617, "?s=order/delete", "1.0", param, callback);
        // orderId is also stored on the task with setLocalObj, separately from the request map
        // sent to the server.
        httpTask.setLocalObj(orderId);

        OkHttpUtils.getInstance(context)
                .post(httpTask, new OKHttpResultBuilder<CommonSuccessResult>() {
                    @Override
                    public CommonSuccessResult createResultObject(String result) {
                        LogUtil.error("test", "result=", result);
                        return GsonUtil2.parseJsonWithRepair(result, CommonSuccessResult.class);
                    }
                });
    }

}
