/*
 * Holds a list of CouponItem entries and one ShareItem on top of BaseResult. Both setters store
 * the reference they are given, so the caller and this object share one list, and both fields stay
 * null until set.
 */
package com.melrifen.app.model.coupon;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class CouponCenterData extends BaseResult implements Serializable {

    private ArrayList<CouponItem> lists;
    private ShareItem share;

    public ArrayList<CouponItem> getLists() {
        return lists;
    }

    public void setLists(ArrayList<CouponItem> lists) {
        this.lists = lists;
    }

    public ShareItem getShare() {
        return share;
    }

    public void setShare(ShareItem share) {
        this.share = share;
    }
}
