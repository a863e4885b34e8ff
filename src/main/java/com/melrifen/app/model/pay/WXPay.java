/*
 * Holds the payment parameter set from the server: app id, nonce string, trade number, partner id,
 * prepay id, signature and timestamp. All of them are strings with getters only, so the class
 * never changes them or parses the timestamp.
 */
package com.melrifen.app.model.pay;

import java.io.Serializable;

/**
 * 微信支付参数
 */
public class WXPay implements Serializable {
    private String appid;
    private String noncestr;
    private String outTradeNo;
    private String partnerid;
    private String prepayid;
    private String sign;
    private String timestamp;

    public String getAppid() {
        return appid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
