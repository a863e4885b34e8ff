/*
 * Wraps a UnionPay payload in the data field on top of BaseResult; data stays null until setData
 * is called.
 */
package com.melrifen.app.model.pay;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;

public class UnionPayData extends BaseResult implements Serializable {

    private UnionPay data;

    public UnionPay getData() {
        return data;
    }

    public void setData(UnionPay data) {
        this.data = data;
    }

}
