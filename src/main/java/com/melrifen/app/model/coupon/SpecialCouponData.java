/*
 * Groups an ad image string, a CouponInfo, a list of GoodsInfo and a count. It extends BaseResult
 * itself and is also carried as the payload of SpecialCouponDataResult.
 */
package com.melrifen.app.model.coupon;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class SpecialCouponData extends BaseResult implements Serializable {
    private String adImg;
    private ArrayList<GoodsInfo> lists;
    private CouponInfo couponInfo;
    /**
     * Set apart from lists, so nothing here keeps it equal to the list size.
     */
    private int num;

    public String getAdImg() {
        return adImg;
    }

    public CouponInfo getCouponInfo() {
        return couponInfo;
    }

    public ArrayList<GoodsInfo> getLists() {
        return lists;
    }

    public int getNum() {
        return num;
    }

    public void setAdImg(String adImg) {
        this.adImg = adImg;
    }

    public void setCouponInfo(CouponInfo couponInfo) {
        this.couponInfo = couponInfo;
    }

    public void setLists(ArrayList<GoodsInfo> lists) {
        this.lists = lists;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
