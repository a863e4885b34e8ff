/*
 * Wraps a KefuErpData payload in a BaseResult subclass, returning whatever setData last stored, or
 * null before that.
 */
package com.melrifen.app.model.order_detail;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;

public class KefuErpResult extends BaseResult implements Serializable {
    private KefuErpData data;

    public KefuErpData getData() {
        return data;
    }

    public void setData(KefuErpData data) {
        this.data = data;
    }
}
