/*
 * Response wrapper adding one ObtainData payload to BaseResult, stored and returned as the same
 * instance.
 */
package com.melrifen.app.model.coupon;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;

public class ObtainDataResult extends BaseResult implements Serializable {
    private ObtainData data;

    public ObtainData getData() {
        return data;
    }

    public void setData(ObtainData data) {
        this.data = data;
    }
}
