/*
 * Serializable pair of a description text and an item id, used as the element type of CouponItem's
 * descs list and parceled there through Java serialization.
 */
package com.melrifen.app.model.coupon;

import java.io.Serializable;

public class DescItem implements Serializable {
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
