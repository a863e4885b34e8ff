/*
 * Response wrapper whose single addition to BaseResult is a CouponData payload, null until set.
 */
package com.melrifen.app.model.coupon;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;

public class CouponDataResult extends BaseResult implements Serializable {
    private CouponData data;

    public CouponData getData() {
        return data;
    }

    public void setData(CouponData data) {
        this.data = data;
    }
}
