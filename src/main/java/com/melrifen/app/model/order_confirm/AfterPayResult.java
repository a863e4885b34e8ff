/*
 * Wraps one AfterPayData payload in the BaseResult parent, so the payload sits beside whatever
 * fields that parent defines.
 */
package com.melrifen.app.model.order_confirm;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;

public class AfterPayResult extends BaseResult implements Serializable {

    private AfterPayData data;

    public AfterPayData getData() {
        return data;
    }

    public void setData(AfterPayData data) {
        this.data = data;
    }
}
