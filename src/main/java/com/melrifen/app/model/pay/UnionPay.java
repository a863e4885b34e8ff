/*
 * Holds the two strings of a UnionPay payment, tn and outTradeNo, which are set and read as given
 * with no checks.
 */
package com.melrifen.app.model.pay;

import java.io.Serializable;

public class UnionPay implements Serializable {

    //用于启动 SDK 的交易流水号.
    private String tn;

    //第三方的支付交易流水号
    private String outTradeNo;

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public String getTn() {
        return tn;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public void setTn(String tn) {
        this.tn = tn;
    }

}
