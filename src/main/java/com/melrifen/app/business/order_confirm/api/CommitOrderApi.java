/*
 * Sends order submissions, payment-success notices and post-payment jump checks to the server, and
 * turns each JSON reply into a model object. Most methods follow one sequence: put the business
 * fields in a map, serialize it with GsonUtil2 into the "data" parameter, derive "verify" from
 * that exact string with buildVerifyJson, attach the caller's callback, and post the task through
 * the OkHttpUtils instance for this context. An OKHttpResultBuilder then parses the raw reply. The
 * tag inherited from BaseApi is set on each task these methods build themselves; orderPaySuccess
 * hands the task building to createHttpTask instead.
 */
package com.melrifen.app.business.order_confirm.api;

import android.content.Context;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.model.order_confirm.AfterPayResult;
import com.melrifen.app.model.order_confirm.OrderCommitData;
import com.melrifen.app.model.order_confirm.PintuanOrderCommitResult;
import com.melrifen.app.model.pay.OrderPayResult;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.HashMap;

/**
 * 提交订单网络接口
 */
public class CommitOrderApi extends BaseApi {

    /**
     * The context later selects the OkHttpUtils instance, and the tag is set on each task built
     * here.
     */
    public CommitOrderApi(Context context, String tag) {
        super(context, tag);
    }

    /**
     * 提交订单网络接口
     */
    public void submitOrder(String userId, String address, String payid,
                            String items, String numbers, String flag,
                            String type, String postScripts, String goodsAttrId, String coupons,boolean needWmg, OKHttpCallback
                                    OKHttpCallback) {
        OKHttpTask OKHttpTask = new OKHttpTask(2412);
        OKHttpTask.setTag(tag);
        OKHttpTask.setUrl(getBaseUrl() + "?s=cart/submit");
        // There are two maps: params holds the form fields actually posted ("data" and "verify"),
        // while map holds the business fields that are folded into the single "data" string.
        HashMap<String, String> params = new HashMap<String, String>();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", userId);
        map.put("items", items);
        map.put("goodsNumber", numbers);
        map.put("goodsAttrId", goodsAttrId);
        map.put("flag", flag);
        map.put("postScripts", postScripts);
        map.put("type", type);
        map.put("addressId", address);
        map.put("payId", payid);
        map.put("coupon", coupons);
        //needWmg 1表示使用无忧购  0 表示不使用
        map.put("delType", needWmg ? "0" : "1");
        // Serialize only after every field is set: fields put into map after this line would be
        // neither posted nor covered by verify.
        String data = GsonUtil2.toJson(map);
        params.put("data", data);
        // 验证
        params.put("verify", buildVerifyJson(data, "1.0"));
        OKHttpTask.setRequestParams(params);
        LogUtil.error("commitOrder--commitOrderaPI", "request=" + params);
        OKHttpTask.setCallback(OKHttpCallback);
        // The builder receives the raw reply text and produces the OrderCommitData for this
        // request.
        OkHttpUtils.getInstance(context).post(OKHttpTask, new OKHttpResultBuilder<OrderCommitData>() {
            @Override
            public OrderCommitData createResultObject(String result) {
                LogUtil.error("commitOrder--commitOrderPI", "result=" + result);
                // A reply whose data is an empty string is rewritten so data parses as an empty
                // array, e.g. {"code":1,"data":""} becomes {"code":1,"data":[]}. replace changes
                // every occurrence of the exact text "data":"", nested ones included, and leaves a
                // reply written with spaces around the colon untouched.
                if (result.contains("\"data\":\"\"")) {
                    result = result.replace("\"data\":\"\"", "\"data\":[]");
                }
                OrderCommitData data = GsonUtil2.fromJson(result, OrderCommitData
                        .class);
                return data;
            }
        });
    }

    /**
     * 订单支付成功接口
     */
    public void orderPaySuccess(String orderIds, OKHttpCallback callback) {
        // Shorthand for an ordinary order: type is fixed to "order".
        orderPaySuccess(orderIds, "order", callback);
    }

    /**
     * 订单支付成功接口，type 为订单类型（"order" 普通订单，"pintuan" 拼团订单）
     */
    public void orderPaySuccess(String orderIds, String type, OKHttpCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("orderIds", orderIds);
        params.put("type", type);
        // Instead of the inline data/verify steps used elsewhere in this class, task building goes
        // to createHttpTask with the endpoint path, version "1.1" and the raw params map.
        OKHttpTask okHttpTask = createHttpTask(2418,
                "?s=user/order_pay_success", "1.1", params, callback);
        OkHttpUtils.getInstance(context).post(okHttpTask, new OKHttpResultBuilder<OrderPayResult>() {
            @Override
            public OrderPayResult createResultObject(String result) {
                LogUtil.error("test", "result=" + result);
                // Parsed with parseJsonWithRepair rather than the manual string replace used by
                // submitOrder.
                OrderPayResult data = GsonUtil2.parseJsonWithRepair(result, OrderPayResult.class);
                return data;
            }
        });
    }
    /**
     * 检查是否需要跳转
     */
    public void checkAfterPay(String orderId, OKHttpCallback callback) {
        OKHttpTask okHttpTask = new OKHttpTask(2416);
        okHttpTask.setTag(tag);
        okHttpTask.setUrl(getBaseUrl() + "?s=user/is_jump_page");
        HashMap<String, String> params = new HashMap<String, String>();
        HashMap<String, String> map = new HashMap<String, String>();
        // Only the order id is sent, wrapped in the same data/verify pair as the other requests.
        map.put("orderId", orderId);
        String data = GsonUtil2.toJson(map);
        params.put("data", data);
        // 验证
        params.put("verify", buildVerifyJson(data, "1.0"));
        okHttpTask.setRequestParams(params);
        LogUtil.error("commitOrder--commitOrderaPI", "request=" + params);
        okHttpTask.setCallback(callback);
        OkHttpUtils.getInstance(context).post(okHttpTask, new OKHttpResultBuilder<AfterPayResult>() {
            @Override
            public AfterPayResult createResultObject(String result) {
                LogUtil.error("commitOrder--commitOrderPI", "result=" + result);
                // Here the empty-string data becomes an empty object, not an array, e.g.
                // {"data":""} becomes {"data":{}}, so that it parses into AfterPayResult.
                if (result.contains("\"data\":\"\"")) {
                    result = result.replace("\"data\":\"\"", "\"data\":{}");
                }
                AfterPayResult data = GsonUtil2.fromJson(result, AfterPayResult
                        .class);
                return data;
            }
        });
    }
    /**
     * 提交团购订单网络接口
     */
    public void submitTuanOrder(String userId, String tid, String address, String
            payid,
                                String items, String numbers, String flag,
                                String type, String postScripts, String goodsAttrId, String coupons, boolean needWmg,OKHttpCallback OKHttpCallback) {
        // Same request layout as submitOrder, posted to tuan/submit with an extra "tId" field.
        OKHttpTask OKHttpTask = new OKHttpTask(2421);
        OKHttpTask.setTag(tag);
        OKHttpTask.setUrl(getBaseUrl() + "?s=tuan/submit");
        HashMap<String, String> params = new HashMap<String, String>();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", userId);
        map.put("tId", tid);
        map.put("items", items);
        map.put("goodsNumber", numbers);
        map.put("goodsAttrId", goodsAttrId);
        map.put("flag", flag);
        map.put("postScripts", postScripts);
        map.put("type", type);
        map.put("addressId", address);
        map.put("payId", payid);
        map.put("coupon", coupons);
        //needWmg 1表示使用无忧购  0 表示不使用
        map.put("delType", needWmg ? "0" : "1");

        String data = GsonUtil2.toJson(map);
        params.put("data", data);
        // 验证
        params.put("verify", buildVerifyJson(data, "1.0"));
        OKHttpTask.setRequestParams(params);
        LogUtil.error("commitOrder--commitOrderaPI", "request=" + params);
        OKHttpTask.setCallback(OKHttpCallback);
        OkHttpUtils.getInstance(context).post(OKHttpTask, new OKHttpResultBuilder<OrderCommitData>() {
            @Override
            public OrderCommitData createResultObject(String result) {
                LogUtil.error("commitOrder--commitOrderPI", "result=" + result);
                // Same array repair as submitOrder, because this reply is also parsed into
                // OrderCommitData.
                if (result.contains("\"data\":\"\"")) {
                    result = result.replace("\"data\":\"\"", "\"data\":[]");
                }
                OrderCommitData data = GsonUtil2.fromJson(result, OrderCommitData
                        .class);
                return data;
            }
        });
    }

    /**
     * 提交拼团订单网络接口
     */
    public void commitPintuanOrder(String userId, String addressId, String poId, String pId,
                                   String remark, OKHttpCallback OKHttpCallback) {
        // A smaller payload than the cart submit: only user, address, poId, pId and the remark,
        // which goes under the key "postScripts".
        OKHttpTask OKHttpTask = new OKHttpTask(2419);
        OKHttpTask.setTag(tag);
        OKHttpTask.setUrl(getBaseUrl() + "?s=pintuan/submit");
        HashMap<String, String> params = new HashMap<String, String>();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", userId);
        map.put("addressId", addressId);
        map.put("poId", poId);
        map.put("pId", pId);
        map.put("postScripts", remark);

        String data = GsonUtil2.toJson(map);
        params.put("data", data);
        // 验证
        params.put("verify", buildVerifyJson(data, "1.0"));
        OKHttpTask.setRequestParams(params);
        OKHttpTask.setCallback(OKHttpCallback);
        OkHttpUtils.getInstance(context).post(OKHttpTask, new OKHttpResultBuilder<PintuanOrderCommitResult>() {
            @Override
            public PintuanOrderCommitResult createResultObject(String result) {
                // The reply is parsed directly with fromJson, with no logging and no empty-data
                // repair, so a "data":"" reply reaches Gson unchanged.
                return GsonUtil2.fromJson(result, PintuanOrderCommitResult.class);
            }
        });
    }
}
