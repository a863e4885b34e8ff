/*
 * Wraps a PintuanOrderConfirmData payload in a BaseResult subclass; the data field stays null
 * until setData is called.
 */
package com.melrifen.app.model.order_confirm;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;

public class PintuanOrderConfirmResult extends BaseResult implements Serializable {
    private PintuanOrderConfirmData data;

    public PintuanOrderConfirmData getData() {
        return data;
    }

    public void setData(PintuanOrderConfirmData data) {
        this.data = data;
    }
}
