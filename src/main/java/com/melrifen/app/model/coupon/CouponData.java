/*
 * Holds a count and a list of CouponItem entries. It extends BaseResult itself and is also the
 * payload of CouponDataResult.
 */
package com.melrifen.app.model.coupon;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class CouponData extends BaseResult implements Serializable {
    /**
     * Stored apart from the list, so nothing here keeps it equal to list.size().
     */
    private int num;
    private ArrayList<CouponItem> list;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public ArrayList<CouponItem> getList() {
        return list;
    }

    public void setList(ArrayList<CouponItem> list) {
        this.list = list;
    }
}
