/*
 * Wraps a WXPay payload in the data field on top of BaseResult; data stays null until setData is
 * called.
 */
package com.melrifen.app.model.pay;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;

public class WXPayData extends BaseResult implements Serializable {

    private WXPay data;

    public WXPay getData() {
        return data;
    }

    public void setData(WXPay data) {
        this.data = data;
    }

}
