/*
 * Serializable response wrapper holding a PayWay payload; it adds no success check of its own, so
 * a null payload is not rejected here.
 */
package com.melrifen.app.model.openshop;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;

public class OpenShoppayWayData extends BaseResult implements Serializable {

    private PayWay data;

    public PayWay getData() {
        return data;
    }

    public void setData(PayWay data) {
        this.data = data;
    }
}
