/*
 * Response wrapper that adds one Charge payload to the fields inherited from BaseResult, and can
 * be Java-serialized.
 */
package com.melrifen.app.model.charge;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;

public class ChargeData extends BaseResult implements Serializable {

    private Charge data;

    public Charge getData() {
        return data;
    }

    public void setData(Charge data) {
        this.data = data;
    }
}
