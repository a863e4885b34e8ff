/*
 * Response wrapper adding one ShareCoupon payload to the fields BaseResult provides.
 */
package com.melrifen.app.model.coupon;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;

public class ShareCouponResult extends BaseResult implements Serializable {
    private ShareCoupon data;

    public ShareCoupon getData() {
        return data;
    }

    public void setData(ShareCoupon data) {
        this.data = data;
    }
}
