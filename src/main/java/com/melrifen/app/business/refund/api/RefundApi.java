/*
 * Sends the refund and return requests of the order flow to the server and turns each reply into a
 * model object. Every method follows one path: it builds an OKHttpTask with its own numeric id and
 * the tag from BaseApi, and sets the URL to the base URL plus a "?s=" route. It puts its arguments
 * into a map, serializes that map to a JSON string, and sends the string as "data" together with a
 * "verify" value built from that same string. The task is then posted through the OkHttpUtils
 * instance with a builder that parses the raw reply. All methods return void, so results reach the
 * caller only through the OKHttpCallback.
 */
package com.melrifen.app.business.refund.api;

import android.content.Context;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.model.CommonDataResult;
import com.melrifen.app.model.refund.OrderExpressData;
import com.melrifen.app.model.refund.OrderRefundData;
import com.melrifen.app.model.refund.OrderRefundProgressData;
import com.melrifen.app.model.refund.OrderRefundRecodeData;
import com.melrifen.app.model.refund.RefundReasonResult;
import com.melrifen.app.model.refund.ReturnListResult;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.HashMap;
import java.util.List;

/**
 * <p>Description: 退换货Api<p>
 */
public class RefundApi extends BaseApi {
    /**
     * The context and tag are handed to BaseApi, and every request method later reads them back as
     * the inherited context and tag fields.
     */
    public RefundApi(Context context, String tag) {
        super(context, tag);
    }
    /**
     * 获取退换货申请列表
     */
    public void getReturnList(String userId, int page, OKHttpCallback callback) {
        // Each method in this class uses a different task id: 2701 to 2709 here.
        OKHttpTask task = new OKHttpTask(2708);
        // The tag is set on every task so that requests from one caller share the tag that caller
        // passed to the constructor.
        task.setTag(tag);
        task.setUrl(BaseApi.getBaseUrl() + "?s=user/back_order_lists");
        HashMap<String, String> request = new HashMap<>();
        // The parameters go into their own map and become one JSON string, while the outer request
        // map carries only the two form fields "data" and "verify".
        HashMap<String, String> data = new HashMap<>();
        data.put("userId", userId);
        // Page is turned into a string because the map holds only strings; for example 3 becomes
        // "3".
        data.put("page", page + "");
        // The string made here is both sent as "data" and passed to buildVerifyJson, so both
        // fields come from identical text; changing data after this line would leave verify built
        // from the old content.
        String jsonObject = GsonUtil2.toJson(data);
        request.put("data", jsonObject);
        // The second argument is the version string given to buildVerifyJson; most methods here
        // pass "1.1".
        request.put("verify", buildVerifyJson(jsonObject,"1.1"));
        task.setRequestParams(request);
        task.setCallback(callback);
        // The builder receives the raw reply text, logs it, and returns a ReturnListResult parsed
        // with GsonUtil2.parseJsonWithRepair.
        OkHttpUtils.getInstance(context).post(task,new OKHttpResultBuilder<ReturnListResult>() {
            @Override
            public ReturnListResult createResultObject(String api_result) {
                LogUtil.error("orderdata--CollectListApi", "result=" + api_result);
                return GsonUtil2.parseJsonWithRepair(api_result,ReturnListResult.class);
            }
        });
    }
    /**
     * 申请退换货
     */
    public void applyRefund(String userId, String recId, OKHttpCallback callback) {
        OKHttpTask task = new OKHttpTask(2701);
        task.setTag(tag);
        // 设置URL
        task.setUrl(BaseApi.getBaseUrl() + "?s=user/apply_back_order");
        // 设置请求参数
        HashMap<String, String> request = new HashMap<>();
        HashMap<String, String> data = new HashMap<>();
        // The user id and the goods record id are the only two fields in this request's JSON.
        data.put("userId", userId);
        data.put("recId", recId);
        String jsonObject = GsonUtil2.toJson(data);
        request.put("data", jsonObject);
        request.put("verify", buildVerifyJson(jsonObject,"1.1"));
        task.setRequestParams(request);
        task.setCallback(callback);
        // 执行任务
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<OrderRefundData>() {
            @Override
            public OrderRefundData createResultObject(String api_result) {
                LogUtil.error("orderdata--CollectListApi","result=" + api_result);
                // The reply is parsed into OrderRefundData, which is the object this request
                // produces.
                return GsonUtil2.parseJsonWithRepair(api_result,OrderRefundData.class);
            }
        });
    }

    /**
     * 获取退换货的进度
     */
    public void getRefundProgress(String userId, String id, OKHttpCallback callback) {
        OKHttpTask task = new OKHttpTask(2705);
        task.setTag(tag);
        // 设置URL
        task.setUrl(BaseApi.getBaseUrl() + "?s=user/back_order_status");
        // 设置请求参数
        HashMap<String, String> request = new HashMap<>();
        HashMap<String, String> data = new HashMap<>();
        // The id sent here, together with the user id, selects the return request whose progress
        // is asked for.
        data.put("userId", userId);
        data.put("id", id);
        String jsonObject = GsonUtil2.toJson(data);
        request.put("data", jsonObject);
        request.put("verify", buildVerifyJson(jsonObject,"1.1"));
        task.setRequestParams(request);
        task.setCallback(callback);
        // 执行任务
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<OrderRefundProgressData>() {
            @Override
            public OrderRefundProgressData createResultObject(String api_result) {
                LogUtil.error("orderdata--CollectListApi","result=" + api_result);

                // The reply is parsed into OrderRefundProgressData.
                return GsonUtil2.parseJsonWithRepair(api_result,OrderRefundProgressData.class);
            }
        });
    }

    /**
     * 获取退换货原因
     */
    public void getRefundReasons(String orderId, String type, OKHttpCallback callback) {
        OKHttpTask task = new OKHttpTask(2709);
        task.setTag(tag);
        // Type is attached to the task as its local object in addition to being sent in the JSON,
        // so the task itself carries the type that was asked for.
        task.setLocalObj(type);
        // 设置URL
        task.setUrl(BaseApi.getBaseUrl() + "?s=order/get_back_order_refund_reason");
        // 设置请求参数
        HashMap<String, String> request = new HashMap<>();
        HashMap<String, String> data = new HashMap<>();
        // This request is keyed by order id and type and sends no user id, unlike the other
        // requests in this class.
        data.put("orderId", orderId);
        data.put("type", type);

        String jsonObject = GsonUtil2.toJson(data);
        request.put("data", jsonObject);
        // Here the version passed to buildVerifyJson is "1.0", not "1.1"; getShippingList is the
        // only other method that passes "1.0".
        request.put("verify", buildVerifyJson(jsonObject,"1.0"));
        task.setRequestParams(request);
        task.setCallback(callback);
        // 执行任务
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<RefundReasonResult>() {
            @Override
            public RefundReasonResult createResultObject(String api_result) {
                LogUtil.error("getReasonData","result=" + api_result);

                // The reply is parsed into RefundReasonResult.
                return GsonUtil2.parseJsonWithRepair(api_result,RefundReasonResult.class);
            }
        });
    }

    /**
     * 获取退换货记录
     */
    public void getRefundRecords(String userId, String id, OKHttpCallback callback) {
        OKHttpTask task = new OKHttpTask(2706);
        task.setTag(tag);
        // 设置URL
        task.setUrl(BaseApi.getBaseUrl() + "?s=user/back_order_log");
        // 设置请求参数
        HashMap<String, String> request = new HashMap<>();
        HashMap<String, String> data = new HashMap<>();
        data.put("userId", userId);
        // The same user id and id pair as in getRefundProgress is sent here, but to the log route.
        data.put("id", id);

        String jsonObject = GsonUtil2.toJson(data);
        request.put("data", jsonObject);
        request.put("verify", buildVerifyJson(jsonObject,"1.1"));
        task.setRequestParams(request);
        task.setCallback(callback);
        // 执行任务
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<OrderRefundRecodeData>() {
            @Override
            public OrderRefundRecodeData createResultObject(String api_result) {
                LogUtil.error("orderdata--CollectListApireplace","result=" + api_result);

                // The reply is parsed into OrderRefundRecodeData.
                return GsonUtil2.parseJsonWithRepair(api_result,OrderRefundRecodeData.class);
            }
        });
    }

    /**
     * 提交退换货申请
     */
    public void submitRefund(String userId, String type, String orderGoodsId, String reason, String goodsNumber, String remarks, List<String> photo, OKHttpCallback callback) {
        OKHttpTask task = new OKHttpTask(2702);
        task.setTag(tag);
        // 设置URL
        task.setUrl(BaseApi.getBaseUrl() + "?s=user/submit_back_order");
        // 设置请求参数
        HashMap<String, String> request = new HashMap<>();
        // The value type is Object, not String, because photo is a List that Gson writes as a JSON
        // array, for example ["a.jpg","b.jpg"]; the other six fields are written as JSON strings.
        HashMap<String, Object> data = new HashMap<>();
        data.put("userId", userId);
        data.put("type", type);
        data.put("orderGoodsId", orderGoodsId);
        data.put("reason", reason);
        // goodsNumber arrives as a String and is sent unchanged, so the caller formats the count.
        data.put("goodsNumber", goodsNumber);
        data.put("remarks", remarks);
        data.put("photo", photo);
        String jsonObject = GsonUtil2.toJson(data);
        request.put("data", jsonObject);
        request.put("verify", buildVerifyJson(jsonObject,"1.1"));
        task.setRequestParams(request);
        task.setCallback(callback);
        // 执行任务
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<CommonDataResult>() {
            @Override
            public CommonDataResult createResultObject(String api_result) {
                LogUtil.error("orderdata--CollectListApi","result=" + api_result);

                // Submitting, cancelling and updating the shipping number all parse their reply
                // into the shared CommonDataResult type.
                return GsonUtil2.parseJsonWithRepair(api_result,CommonDataResult.class);
            }
        });
    }

    /**
     * 撤销退换货申请
     */
    public void cancelRefund(String userId, String backId, OKHttpCallback callback) {
        OKHttpTask task = new OKHttpTask(2707);
        task.setTag(tag);
        // 设置URL
        task.setUrl(BaseApi.getBaseUrl() + "?s=user/auto_undo");
        // 设置请求参数
        HashMap<String, String> request = new HashMap<>();
        HashMap<String, String> data = new HashMap<>();
        data.put("userId", userId);
        // The backId argument is sent under the key "backId", while the other methods name the
        // return record "id".
        data.put("backId", backId);

        String jsonObject = GsonUtil2.toJson(data);
        request.put("data", jsonObject);
        request.put("verify", buildVerifyJson(jsonObject,"1.1"));
        task.setRequestParams(request);
        task.setCallback(callback);
        // 执行任务
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<CommonDataResult>() {
            @Override
            public CommonDataResult createResultObject(String api_result) {
                LogUtil.error("orderdata--CollectListApi","result=" + api_result);

                return GsonUtil2.parseJsonWithRepair(api_result,CommonDataResult.class);
            }
        });
    }

    /**
     * 获取物流列表
     */
    public void getShippingList(OKHttpCallback callback) {
        // This request takes no parameters besides the callback.
        OKHttpTask task = new OKHttpTask(2703);
        task.setTag(tag);
        task.setUrl(BaseApi.getBaseUrl() + "?s=shipping/GetShipping");
        HashMap<String, String> request = new HashMap<>();
        // There are no fields to send, so the literal "{}" is used as data, and the same literal
        // is passed to buildVerifyJson so that both fields still match.
        request.put("data", "{}");
        request.put("verify", buildVerifyJson("{}","1.0"));
        task.setRequestParams(request);
        task.setCallback(callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<OrderExpressData>() {
            @Override
            public OrderExpressData createResultObject(String api_result) {
                LogUtil.error("orderdata--CollectListApi","result=" + api_result);
                // The reply is parsed into OrderExpressData.
                return GsonUtil2.parseJsonWithRepair(api_result, OrderExpressData.class);
            }
        });
    }

    /**
     * 退货 - 填写物流信息
     */
    public void updateShippingNo(String userId, String id, String shippingId, String shippingNo, OKHttpCallback callback) {
        OKHttpTask task = new OKHttpTask(2704);
        task.setTag(tag);
        task.setUrl(BaseApi.getBaseUrl() + "?s=user/back_order_up_shipping_no");
        // 设置请求参数
        HashMap<String, String> request = new HashMap<>();
        HashMap<String, String> data = new HashMap<>();
        data.put("userId", userId);
        data.put("id", id);
        // shippingId and shippingNo are both sent as given; the shipping id is presumably taken
        // from the list that getShippingList returns.
        data.put("shippingId", shippingId);
        data.put("shippingNo", shippingNo);
        String jsonObject = GsonUtil2.toJson(data);
        request.put("data", jsonObject);
        request.put("verify", buildVerifyJson(jsonObject,"1.1"));
        task.setRequestParams(request);
        task.setCallback(callback);
        // 执行任务
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<CommonDataResult>() {
            @Override
            public CommonDataResult createResultObject(String api_result) {
                LogUtil.error("orderdata--CollectListApi","result=" + api_result);
                return GsonUtil2.parseJsonWithRepair(api_result,CommonDataResult.class);
            }
        });
    }
}
