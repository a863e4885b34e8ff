/*
 * Holds the three strings of an AliPay payment order, prestr, sign and outTradeNo. Each is set and
 * read through plain accessors with no checks.
 */
package com.melrifen.app.model.pay;

import java.io.Serializable;

public class AliPay implements Serializable {

    private String prestr;

    /**
     * prestr and sign are stored exactly as given; this class neither builds nor checks either
     * one.
     */
    private String sign;

    //第三方的支付交易流水号
    private String outTradeNo;

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public String getPrestr() {
        return prestr;
    }

    public String getSign() {
        return sign;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public void setPrestr(String prestr) {
        this.prestr = prestr;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }


}
