/*
 * Response wrapper whose one addition to BaseResult is a SpecialCouponData payload, null until
 * setData is called.
 */
package com.melrifen.app.model.coupon;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;

public class SpecialCouponDataResult extends BaseResult implements Serializable {
    private SpecialCouponData data;

    public SpecialCouponData getData() {
        return data;
    }

    public void setData(SpecialCouponData data) {
        this.data = data;
    }
}
