/*
 * Fetches the data for the order confirmation page for cart, group-buy (tuan) and pintuan orders.
 * Each method builds the same request shape as the submit calls in CommitOrderApi: business fields
 * go in a map, which is serialized into "data"; "verify" is derived from that string with version
 * "1.0"; and the task is posted with the caller's callback. Replies are parsed with
 * GsonUtil2.parseJsonWithRepair into OrderConfirmData or PintuanOrderConfirmResult.
 */
package com.melrifen.app.business.order_confirm.api;

import android.content.Context;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.model.order_confirm.OrderConfirmData;
import com.melrifen.app.model.order_confirm.PintuanOrderConfirmResult;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.HashMap;

/**
 * 订单确认界面相关接口调用
 */
public class OrderComfirListApi extends BaseApi {

    /**
     * The context selects the OkHttpUtils instance, and the tag is set on every task built below.
     */
    public OrderComfirListApi(Context context, String tag) {
        super(context, tag);
    }

    /**
     * 获取订单确认界面信息
     */
    public void getOrderConfirmList(String userId, String items, String number,
                                    String goodsAttrId, String flag, String addressId,
                                    String coupons, boolean useWmg, OKHttpCallback OKHttpCallback) {
        OKHttpTask OKHttpTask = new OKHttpTask(2312);
        OKHttpTask.setTag(tag);
        OKHttpTask.setUrl(getBaseUrl() + "?s=cart/confirm");
        HashMap<String, String> params = new HashMap<String, String>();
        // map holds the business fields, while params carries only the serialized "data" and its
        // "verify".
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", userId);
        map.put("items", items);
        // Quantities go under "numbers" here, whereas the submit requests send the same value as
        // "goodsNumber".
        map.put("numbers", number);
        map.put("goodsAttrId", goodsAttrId);
        map.put("flag", flag);
        map.put("addressId", addressId);
        map.put("coupon", coupons);
        // true is sent as "1" and false as "0", the reverse of the mapping in CommitOrderApi's
        // submit methods.
        map.put("delType", useWmg ? "1" : "0");

        // Serialize only after all fields are set; verify below is computed from this exact
        // string.
        String data = GsonUtil2.toJson(map);
        params.put("data", data);
        // 验证
        params.put("verify", buildVerifyJson(data, "1.0"));
        OKHttpTask.setRequestParams(params);
        LogUtil.error("getOrderConfirmList--getOrderConfimListaPI", "request=" +
                params);
        OKHttpTask.setCallback(OKHttpCallback);
        OkHttpUtils.getInstance(context).post(OKHttpTask, new OKHttpResultBuilder<OrderConfirmData>() {
            @Override
            public OrderConfirmData createResultObject(String result) {
                LogUtil.error("getOrderConfirmList--getOrderConfimListaPI", "result=" + result);
                // parseJsonWithRepair stands in for the manual "data":"" rewrite used in
                // CommitOrderApi.
                OrderConfirmData data = GsonUtil2.parseJsonWithRepair(result, OrderConfirmData
                        .class);
                return data;
            }
        });
    }

    /**
     * 获取团购订单确认界面信息
     */
    public void getTuanConfirmList(String tid, String items, String number,
                                   String goodsAttrId, String flag, String addressId,
                                   String coupons, boolean useWmg, OKHttpCallback OKHttpCallback) {
        OKHttpTask OKHttpTask = new OKHttpTask(2314);
        OKHttpTask.setTag(tag);
        OKHttpTask.setUrl(getBaseUrl() + "?s=tuan/confirm");
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> map = new HashMap<String, String>();
        // No userId is sent for the tuan confirm request, only tId and the same cart-style fields
        // as getOrderConfirmList.
        map.put("tId", tid);
        map.put("items", items);
        map.put("numbers", number);
        map.put("goodsAttrId", goodsAttrId);
        map.put("flag", flag);
        map.put("addressId", addressId);
        map.put("coupon", coupons);
        // Same encoding as getOrderConfirmList: true is sent as "1".
        map.put("delType", useWmg ? "1" : "0");

        String data = GsonUtil2.toJson(map);
        params.put("data", data);
        // 验证
        params.put("verify", buildVerifyJson(data, "1.0"));
        OKHttpTask.setRequestParams(params);
        OKHttpTask.setCallback(OKHttpCallback);
        OkHttpUtils.getInstance(context).post(OKHttpTask, new OKHttpResultBuilder<OrderConfirmData>() {
            @Override
            public OrderConfirmData createResultObject(String result) {
                // The reply shares the OrderConfirmData model with the cart confirm, so one page
                // model serves both.
                OrderConfirmData data = GsonUtil2.parseJsonWithRepair(result, OrderConfirmData
                        .class);
                return data;
            }
        });
    }


    /**
     * 获取拼团订单确认界面信息
     */
    public void fetchPintuanOrderConfirm(String userId, String poId, String pId, String addressId,
                                         OKHttpCallback OKHttpCallback) {
        // poId is the group order to join (empty when opening a new group), pId the goods.
        OKHttpTask OKHttpTask = new OKHttpTask(2313);
        OKHttpTask.setTag(tag);
        OKHttpTask.setUrl(getBaseUrl() + "?s=pintuan/confirm");
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", userId);
        // An empty poId is put in as an empty string, so the key is still present in the
        // serialized data.
        map.put("poId", poId);
        map.put("pId", pId);
        map.put("addressId", addressId);

        String data = GsonUtil2.toJson(map);
        params.put("data", data);
        // 验证
        params.put("verify", buildVerifyJson(data, "1.0"));
        OKHttpTask.setRequestParams(params);
        OKHttpTask.setCallback(OKHttpCallback);
        OkHttpUtils.getInstance(context).post(OKHttpTask, new OKHttpResultBuilder<PintuanOrderConfirmResult>() {
            @Override
            public PintuanOrderConfirmResult createResultObject(String result) {
                // Parsed with parseJsonWithRepair, without logging.
                return GsonUtil2.parseJsonWithRepair(result, PintuanOrderConfirmResult.class);
            }
        });
    }
}
