/*
 * Sends the app's order requests (list, keyword search, receipt confirmation and cancellation)
 * through the shared OkHttp client and turns each response string into a model with GsonUtil2. The
 * list and search calls have an RxJava Observable wrapper that runs the callback version for each
 * subscription and feeds its result to the subscriber. Two ways of building a request are used:
 * list and search hand a flat string map to the inherited createHttpTask, while receipt and cancel
 * build the task by hand, send their fields as one JSON "data" string and add a "verify" value
 * built from that same string.
 */
package com.melrifen.app.business.order.api;

import android.content.Context;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.model.BaseResult;
import com.melrifen.app.model.order.OrderData;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.request.OKHttpTask;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取订单列表
 */
public class OrderListApi extends BaseApi {
    public OrderListApi(Context context, String tag) {
        super(context, tag);
    }

    /**
     * Fetches one page of the user's orders filtered by status; the parsed OrderData reaches the
     * caller through the given callback, not as a return value.
     */
    public void getOrderList(String userId, String status, final int page, String limit, OKHttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("status", status);
        // The map holds strings only, so the int page is concatenated with an empty string, e.g.
        // page 2 becomes "2".
        params.put("page", page + "");
        params.put("limit", limit);
        OKHttpTask task = createHttpTask(710, "?s=user/order", "1.0", params, callback);
        // The page number is stored on the task as its local object, separately from the form
        // parameters sent to the server.
        task.setLocalObj(page);
        // The anonymous builder turns the raw response body into an OrderData; the callback is
        // already set on the task by createHttpTask, so post needs only the task and this builder.
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<OrderData>() {
            @Override
            public OrderData createResultObject(String dataSourceResult) {
                LogUtil.log("test", "result=", dataSourceResult);
                return GsonUtil2.parseJsonObject(dataSourceResult, OrderData.class);
            }
        });
    }

    /**
     * Nothing is sent when this is called: Observable.create runs the lambda on each subscribe, so
     * every subscription starts a new getOrderList request whose callback is built from that
     * subscriber's emitter.
     */
    public Observable<NetResult<OrderData>> getOrderListObservable(final String userId, final String status, final int page, final String limit) {
        return Observable.create((ObservableOnSubscribe<NetResult<OrderData>>) emitter -> {
            getOrderList(userId, status, page, limit, NetResultHelper.toCallback(OrderData.class, emitter));
        });
    }

    /**
     * 订单搜索接口
     */
    public void searchOrder(String kw, final int page, OKHttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("keyword", kw);
        params.put("page", page + "");
        // Uses the same createHttpTask path and OrderData result type as the order list, but sends
        // only the keyword and page, with no user id or limit.
        OKHttpTask task = createHttpTask(713, "?s=order/search_order", "1.0", params, callback);
        task.setLocalObj(page);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<OrderData>() {
            @Override
            public OrderData createResultObject(String dataSourceResult) {
                LogUtil.log("test", "result=", dataSourceResult);
                return GsonUtil2.parseJsonObject(dataSourceResult, OrderData.class);
            }
        });
    }

    /**
     * Deferred like the list Observable: each subscription starts its own search request.
     */
    public Observable<NetResult<OrderData>> searchOrderObservable(final String kw, final int page) {
        return Observable.create((ObservableOnSubscribe<NetResult<OrderData>>) emitter -> {
            searchOrder(kw, page, NetResultHelper.toCallback(OrderData.class, emitter));
        });
    }

    /**
     * Builds the task by hand rather than through createHttpTask, so tag, URL, parameters and
     * callback must each be set here before post is called.
     */
    public void confirmReceipt(String userId, String orderId, OKHttpCallback callback) {
        OKHttpTask task = new OKHttpTask(712);
        task.setTag(tag);
        task.setUrl(BaseApi.getBaseUrl() + "?s=user/order_receive");
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> data = new HashMap<>();
        data.put("userId", userId);
        data.put("orderId", orderId);
        // The fields are serialized once and that one string is both sent as "data" and given to
        // buildVerifyJson, so the verify value is built from exactly the text that is sent.
        String dataJson = GsonUtil2.toJson(data);
        params.put("data", dataJson);
        params.put("verify", buildVerifyJson(dataJson, "1.0"));
        task.setRequestParams(params);
        LogUtil.log("test", "request=" + params);
        task.setCallback(callback);
        // The response is read as a plain BaseResult with GsonUtil2.fromJson, not as OrderData,
        // since only the outcome of the action is needed.
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<BaseResult>() {
            @Override
            public BaseResult createResultObject(String dataSourceResult) {
                LogUtil.log("orderdata--OrderLisTaPI", "result=" + dataSourceResult);
                return GsonUtil2.fromJson(dataSourceResult, BaseResult.class);
            }
        });
    }

    /**
     * 订单取消接口
     */
    public void cancelOrder(String userId, String orderId, String cancelReason, OKHttpCallback callback) {
        OKHttpTask task = new OKHttpTask(711);
        task.setTag(tag);
        task.setUrl(BaseApi.getBaseUrl() + "?s=order/order_cancel");
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> data = new HashMap<>();
        data.put("userId", userId);
        data.put("orderId", orderId);
        // The cancelReason argument is sent under the key "cancelReasonId", so callers pass the
        // reason's id string here.
        data.put("cancelReasonId", cancelReason);
        String dataJson = GsonUtil2.toJson(data);
        params.put("data", dataJson);
        params.put("verify", buildVerifyJson(dataJson, "1.0"));
        task.setRequestParams(params);
        LogUtil.log("test", "request=" + params);
        task.setCallback(callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<BaseResult>() {
            @Override
            public BaseResult createResultObject(String dataSourceResult) {
                LogUtil.log("orderdata--cancelOrderLisTaPI", "result=" + dataSourceResult);
                return GsonUtil2.fromJson(dataSourceResult, BaseResult.class);
            }
        });
    }
}
