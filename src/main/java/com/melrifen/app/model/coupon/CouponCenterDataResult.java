/*
 * Wraps one CouponCenterData in a data field on top of BaseResult. getData returns null until
 * setData has stored a value.
 */
package com.melrifen.app.model.coupon;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;

public class CouponCenterDataResult extends BaseResult implements Serializable {

    private CouponCenterData data;

    public CouponCenterData getData() {
        return data;
    }

    public void setData(CouponCenterData data) {
        this.data = data;
    }
}
