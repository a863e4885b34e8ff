package com.melrifen.app.model.coupon;

/**
 * Element of CouponItem descs.
 */
public class DescItem {
    private String desc;
    private String itemId;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
}
