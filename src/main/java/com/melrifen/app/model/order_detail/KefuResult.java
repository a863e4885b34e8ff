/*
 * Extends BaseResult with one KefuData payload, exposed through a plain getter and setter; null
 * until set.
 */
package com.melrifen.app.model.order_detail;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;

public class KefuResult extends BaseResult implements Serializable {
    private KefuData data;

    public KefuData getData() {
        return data;
    }

    public void setData(KefuData data) {
        this.data = data;
    }
}
