/*
 * Starts payments with UnionPay, WeChat Pay or Alipay from order data. The UnionPay and WeChat
 * methods return silently when a required piece is missing. The Alipay method runs the SDK call on
 * a new thread and sends the result map back through a Handler.
 */
package com.melrifen.app.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.alipay.sdk.app.PayTask;
import com.melrifen.app.JXSGApplication;
import com.melrifen.app.model.pay.UnionPay;
import com.melrifen.app.model.pay.UnionPayData;
import com.melrifen.app.model.pay.WXPay;
import com.melrifen.app.model.pay.WXPayData;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.unionpay.UPPayAssistEx;

import java.util.Map;

public class PayHelper {
    /**
     * 开始银联支付
     */
    public static void startUnionPay(Context activity, @Nullable UnionPayData data) {
        if (activity == null) {
            return;
        }
        if (data== null) {
            return;
        }
        try {
            UnionPay pay = data.getData();
            if (pay == null) {
                return;
            }
            // The transaction number is the only order field passed to the UnionPay SDK; if it is
            // null the payment does not start.
            if (pay.getTn() == null) {
                return;
            }
            UPPayAssistEx.startPay(activity, null, null, pay.getTn(), "00");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始微信支付
     */
    public static void startWeChatPay(@Nullable WXPayData data) {
        if (data == null) {
            return;
        }
        WXPay pay = data.getData();
        if (pay == null) {
            return;
        }
        PayReq req = new PayReq();
        // An empty app id in the order data falls back to a fixed literal.
        if (TextUtils.isEmpty(pay.getAppid())) {
            req.appId = "YOUR_WX_APP_ID";
        } else {
            req.appId = pay.getAppid();
        }
        req.partnerId = pay.getPartnerid();
        req.prepayId = pay.getPrepayid();
        req.packageValue = "Sign=WXPay";
        req.nonceStr = pay.getNoncestr();
        // The timestamp becomes a string by concatenation, so for example 123 becomes "123".
        req.timeStamp = pay.getTimestamp() + "";
        req.sign = pay.getSign();
        JXSGApplication.getWxApi().sendReq(req);
    }

    public static void startAliPay(String orderInfo, String sign, final Handler handler, final Activity activity) {
        if (activity == null) {
            return;
        }
        // For example, orderInfo "a=1" and sign "xyz" give "a=1&sign=xyz".
        final String payInfo = orderInfo + "&sign=" + sign;
        Log.d("payInfoBySelf", payInfo);
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(activity);
                // 调用支付接口
                Map<String, String> result = alipay.payV2(payInfo, true);
                // The result map goes to the handler with what set to 123, so it is handled on the
                // handler's thread, not the payment thread.
                Message msg = new Message();
                msg.what = 123;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
