/*
 * Adds a KefuReceptionData payload to the fields inherited from BaseResult; data stays null until
 * setData is called.
 */
package com.melrifen.app.model.order_detail;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;

public class KefuReceptionResult extends BaseResult implements Serializable {
    private KefuReceptionData data;

    public KefuReceptionData getData() {
        return data;
    }

    public void setData(KefuReceptionData data) {
        this.data = data;
    }
}
