/*
 * Wraps an AliPay payload in the data field on top of BaseResult; data stays null until setData is
 * called.
 */
package com.melrifen.app.model.pay;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;

public class AliPayData extends BaseResult implements Serializable {


    private AliPay data;

    public AliPay getData() {
        return data;
    }

    public void setData(AliPay data) {
        this.data = data;
    }

}
