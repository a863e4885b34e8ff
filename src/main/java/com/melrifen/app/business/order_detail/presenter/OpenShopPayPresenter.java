/*
 * Builds the request parameters for an open-shop order's payment and posts them through BaseApi.
 * Each reply goes to the caller's OKHttpCallback under a fixed task id. getPayWays asks the
 * cashier endpoint for the available channels. The three pay methods differ only in channel name,
 * task id and result class, and all go through sign, which posts to the signing endpoint.
 */
package com.melrifen.app.business.order_detail.presenter;

import android.content.Context;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.model.BaseResult;
import com.melrifen.app.model.openshop.OpenShoppayWayData;
import com.melrifen.app.model.pay.AliPayData;
import com.melrifen.app.model.pay.UnionPayData;
import com.melrifen.app.model.pay.WXPayData;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.HashMap;

/**
 * 开店支付: 支付方式和各渠道的签名请求. Replies are told apart by task id: 2210 pay ways, 2211
 * Alipay, 2212 WeChat Pay, 2216 UnionPay. The session token is not sent in data; it already
 * travels in the verify field of every request.
 */
public class OpenShopPayPresenter extends BaseApi {

    public OpenShopPayPresenter(Context context, String tag) {
        super(context, tag);
    }

    /**
     * 获取开店订单的支付方式
     */
    public void getPayWays(String userId, String token, String orderId, OKHttpCallback callback) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("userId", userId);
        param.put("orderId", orderId);
        // type is fixed to join here, whereas the signing calls pass the caller's type through
        // unchanged.
        param.put("type", "join");
        post(2210, "?s=pay/cashier", "1.2", param, OpenShoppayWayData.class, callback);
    }

    public void payByAlipay(String userId, String token, String orderId, String type, String money, OKHttpCallback callback) {
        sign(2211, userId, orderId, type, "alipay", money, AliPayData.class, callback);
    }

    public void payByWx(String userId, String token, String orderId, String type, String money, OKHttpCallback callback) {
        sign(2212, userId, orderId, type, "wxpay", money, WXPayData.class, callback);
    }

    public void payByUnionPay(String userId, String token, String orderId, String type, String money, OKHttpCallback callback) {
        sign(2216, userId, orderId, type, "unionpay", money, UnionPayData.class, callback);
    }

    /**
     * Same request as PayApi.signPay: the pay channel picks the result type.
     */
    private <T extends BaseResult> void sign(int taskId, String userId, String orderId, String type, String pay,
                                             String money, final Class<T> resultCls, OKHttpCallback callback) {
        // Channel and money go out exactly as given; money is a string and is neither formatted
        // nor checked here.
        HashMap<String, Object> param = new HashMap<>();
        param.put("userId", userId);
        param.put("orderId", orderId);
        param.put("type", type);
        param.put("pay", pay);
        param.put("money", money);
        OKHttpTask httpTask = createHttpTask(taskId, "?s=pay/sign", "1.0", param, callback);
        // The channel name is stored on the task, so the reply handler can read it back from the
        // task as well as checking the task id.
        httpTask.setLocalObj(pay);
        // resultCls picks the parsed type, for example WXPayData for payByWx, and
        // parseJsonWithRepair turns the raw reply into that class.
        OkHttpUtils.getInstance(context).post(httpTask, new OKHttpResultBuilder<T>() {
            @Override
            public T createResultObject(String result) {
                return GsonUtil2.parseJsonWithRepair(result, resultCls);
            }
        });
    }
}
