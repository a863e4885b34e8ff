/*
 * Handles an order's payment: loading the cashier's payment ways, paying from the wallet with a
 * password, getting signed parameters for a payment channel and querying a payment's status.
 * getPayWay and queryPayStatus build their task with createHttpTask. walletPay and signPay build
 * data and verify by hand from a single JSON string. signPay chooses how to parse the reply from
 * its pay argument, so each channel's reply becomes its own data class.
 */
package com.melrifen.app.business.order_detail.api;

import android.content.Context;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.model.BaseResult;
import com.melrifen.app.model.CommonSuccessResult;
import com.melrifen.app.model.pay.AliPayData;
import com.melrifen.app.model.pay.PayWayData;
import com.melrifen.app.model.pay.UnionPayData;
import com.melrifen.app.model.pay.WXPayData;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.HashMap;
import java.util.Map;

/**
 * PayApi
 */

public class PayApi extends BaseApi {
    public PayApi(Context context, String tag) {
        super(context, tag);
    }

    public void getPayWay(String userId, String orderId, String type, OKHttpCallback callback) {

        HashMap<String, Object> param = new HashMap<>();
        param.put("userId", userId);
        param.put("orderId", orderId);
        param.put("type", type);
        // The cashier request is the only one in this class sent with version 1.2; the others use
        // 1.0.
        OKHttpTask httpTask = createHttpTask(2218,
                "?s=pay/cashier","1.2" , param, callback);
        // type is both sent in the request and kept on the task with setLocalObj.
        httpTask.setLocalObj(type);
        OkHttpUtils.getInstance(context)
                .post(httpTask, new OKHttpResultBuilder<PayWayData>() {
                    @Override
                    public PayWayData createResultObject(String result) {
                        LogUtil.error("test",  "result=" + result);
                        return GsonUtil2.parseJsonWithRepair(result, PayWayData.class);
                    }
                });
    }


    /**
     * The password goes into the data JSON like the other fields. That makes it part of the string
     * that verify is computed from.
     */
    public void walletPay(String userId, String orderId,String password, String type, OKHttpCallback callback) {

        OKHttpTask httpTask = new OKHttpTask(2213);
        httpTask.setTag(tag);
        httpTask.setUrl(getBaseUrl() + "?s=pay/wallet_pay");
        Map<String, String> param = new HashMap<>();
        Map<String, Object> data = new HashMap<>();
        data.put("userId", userId);
        data.put("orderId", orderId);
        data.put("password", password);
        data.put("type", type);
        String json = GsonUtil2.toJson(data);
        param.put("data", json);

        param.put("verify",buildVerifyJson(json,"1.0"));
        httpTask.setRequestParams(param);
        // the request carries the wallet password, so only non-secret fields are logged
        LogUtil.error("PayData--PayApi", "request orderId=" + orderId + ", type=" + type);
        httpTask.setCallback(callback);


        OkHttpUtils.getInstance(context)
                .post(httpTask, new OKHttpResultBuilder<BaseResult>() {
                    @Override
                    public BaseResult createResultObject(String result) {
                        LogUtil.error("PayData--PayApi", "result=" + result);
                        // The reply is parsed only as the generic BaseResult.
                        return GsonUtil2.parseJsonWithRepair(result, BaseResult.class);
                    }
                });
    }


    public void signPay(String userId, String sn, String type, String pay,
                        String money, OKHttpCallback callback) {
        OKHttpTask httpTask = new OKHttpTask(2219);
        httpTask.setTag(tag);
        // pay is kept on the task with setLocalObj, and below it also decides which result class
        // the reply is parsed into.
        httpTask.setLocalObj(pay);
        httpTask.setUrl(getBaseUrl() + "?s=pay/sign");
        Map<String, String> param = new HashMap<>();
        Map<String, Object> data = new HashMap<>();
        data.put("userId", userId);
        // The sn argument is sent under the key orderId.
        data.put("orderId", sn);
        data.put("type", type);
        data.put("pay", pay);
        data.put("money", money);
        String json = GsonUtil2.toJson(data);
        param.put("data", json);

        param.put("verify",buildVerifyJson(json,"1.0"));
        httpTask.setRequestParams(param);
        httpTask.setCallback(callback);

        // The channel is matched by exact, case-sensitive equals on the literal. "wxpay" gives
        // WXPayData, "alipay" and "hb" share AliPayData, and "unionpay" gives UnionPayData. Any
        // other value, null included, matches no branch. In that case nothing is posted, and this
        // call never reaches the callback set above.
        if ("wxpay".equals(pay)) {
            OkHttpUtils.getInstance(context)
                    .post(httpTask, new OKHttpResultBuilder<WXPayData>() {
                        @Override
                        public WXPayData createResultObject(String result) {
                            return GsonUtil2.parseJsonWithRepair(result, WXPayData.class);
                        }
                    });
        } else if ("alipay".equals(pay) || "hb".equals(pay)) {
            OkHttpUtils.getInstance(context)
                    .post(httpTask, new OKHttpResultBuilder<AliPayData>() {
                        @Override
                        public AliPayData createResultObject(String result) {
                            return GsonUtil2.parseJsonWithRepair(result, AliPayData.class);
                        }
                    });
        } else if ("unionpay".equals(pay)) {
            OkHttpUtils.getInstance(context)
                    .post(httpTask, new OKHttpResultBuilder<UnionPayData>() {
                        @Override
                        public UnionPayData createResultObject(String result) {
                            return GsonUtil2.parseJsonWithRepair(result, UnionPayData.class);
                        }
                    });
        }
    }

    /**
     * outTradeNo is the only field sent. The reply is parsed as CommonSuccessResult, and the raw
     * text is logged first.
     */
    public void queryPayStatus(String outTradeNo, OKHttpCallback callback) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("outTradeNo", outTradeNo);
        OKHttpTask httpTask = createHttpTask(2220,
                "?s=pay/paying", "1.0", param, callback);
        OkHttpUtils.getInstance(context)
                .post(httpTask, new OKHttpResultBuilder<CommonSuccessResult>() {
                    @Override
                    public CommonSuccessResult createResultObject(String result) {
                        LogUtil.error("test","result=", result);
                        return GsonUtil2.parseJsonWithRepair(result, CommonSuccessResult.class);
                    }
                });
    }
}
