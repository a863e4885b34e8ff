/*
 * Holds one payment option as a serializable bean: a numeric id, a display name and a code string,
 * each set and read through plain accessors with no checks.
 */
package com.melrifen.app.model.order_confirm;

import java.io.Serializable;

public class PayWayItem implements Serializable{
    /**
     * Reads 0 until setPayId is called, while the two string fields read null until set.
     */
    private int    payId;  //支付方式的ID
    private String payName; //支付方式
    private String payCode; //支付方式的英文代码

    public PayWayItem() {
        super();
    }

    public String getPayCode() {
        return payCode;
    }

    public int getPayId() {
        return payId;
    }

    public String getPayName() {
        return payName;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    public void setPayId(int payId) {
        this.payId = payId;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }
}
