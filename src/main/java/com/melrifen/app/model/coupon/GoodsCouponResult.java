/*
 * Response wrapper whose payload is a list of CouponItem objects held directly, with no
 * intermediate data class; the list is null until set.
 */
package com.melrifen.app.model.coupon;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsCouponResult extends BaseResult implements Serializable {
    private ArrayList<CouponItem> data;

    public ArrayList<CouponItem> getData() {
        return data;
    }

    public void setData(ArrayList<CouponItem> data) {
        this.data = data;
    }
}
