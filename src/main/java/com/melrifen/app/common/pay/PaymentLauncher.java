/*
 * Starts payments through three SDKs: UnionPay with a transaction number, WeChat with a request
 * built from server-supplied fields, and Alipay on a new thread whose result map goes back through
 * the caller's Handler. The UnionPay and WeChat methods return silently when their data or its
 * inner object is null, and Alipay returns silently when the activity is null.
 */
package com.melrifen.app.common.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.melrifen.app.JXSGApplication;
import com.melrifen.app.model.pay.UnionPay;
import com.melrifen.app.model.pay.UnionPayData;
import com.melrifen.app.model.pay.WXPay;
import com.melrifen.app.model.pay.WXPayData;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.unionpay.UPPayAssistEx;

import java.util.Map;

/**
 * 支付发起类
 */
public class PaymentLauncher {
    /**
     * 银联支付
     */
    public static void startUnionPay(Context context, UnionPayData data) {
        if (context == null) {
            return;
        }
        if (data == null) {
            return;
        }
        try {
            // Any exception from reading the data or starting the SDK is caught and printed, so
            // the caller gets no failure signal.
            UnionPay unionPay = data.getData();
            if (unionPay == null) {
                return;
            }
            if (unionPay.getTn() == null) {
                return;
            }
            // Only the server's transaction number varies; the trailing mode string is fixed.
            UPPayAssistEx.startPay(context, null, null, unionPay.getTn(), "00");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发起微信支付
     * @param data wxpay info
     */
    public static void startWxPay(WXPayData data) {
        if (data == null) {
            return;
        }
        WXPay wxPay = data.getData();
        if (wxPay == null) {
            return;
        }

        PayReq req = new PayReq();
        // A null or empty app id from the server falls back to the built-in id.
        if (TextUtils.isEmpty(wxPay.getAppid())) {
            req.appId = "YOUR_WX_APP_ID";
        } else {
            req.appId = wxPay.getAppid();
        }
        req.partnerId = wxPay.getPartnerid();
        req.prepayId = wxPay.getPrepayid();
        req.packageValue = "Sign=WXPay";
        req.nonceStr = wxPay.getNoncestr();
        // Concatenation turns the timestamp into the string the request field needs.
        req.timeStamp = "" + wxPay.getTimestamp();
        req.sign = wxPay.getSign();
        JXSGApplication.getWxApi().sendReq(req);
    }

    public static void startAliPay(final String orderInfo, final String sign, final Handler handler, final Activity activity) {
        if (activity == null) {
            return;
        }
        // For example, orderInfo "a=1" with sign "xyz" gives "a=1&sign=xyz".
        final String payInfo = orderInfo + "&sign=" + sign;
        Log.d("payInfoBySelf", payInfo);
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(activity);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(payInfo, true);
                // payV2 waits for the user to finish paying, which is why it runs off the main
                // thread; the handler receives the result map as msg.obj with what set to 123,
                // which it must match.
                Message msg = new Message();
                msg.what = 123;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
