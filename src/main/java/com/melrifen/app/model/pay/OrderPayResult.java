/*
 * Wraps a PayResultData in the data field on top of BaseResult; data stays null until setData
 * runs.
 */
package com.melrifen.app.model.pay;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;

/**
 * 支付结果.
 */
public class OrderPayResult extends BaseResult implements Serializable {

    private PayResultData data;

    public PayResultData getData() {
        return data;
    }

    public void setData(PayResultData data) {
        this.data = data;
    }

}
