/*
 * Serializable holder for a coupon's condition text, item id, amount and type, all strings stored
 * as given; SpecialCouponData carries one beside its goods list.
 */
package com.melrifen.app.model.coupon;

import java.io.Serializable;

public class CouponInfo implements Serializable {
    private String conditions;
    private String itemId;
    /**
     * Text, not a number, so comparing amounts needs parsing by the caller.
     */
    private String money;
    private String type;

    public String getConditions() {
        return conditions;
    }

    public String getItemId() {
        return itemId;
    }

    public String getMoney() {
        return money;
    }

    public String getType() {
        return type;
    }

    public void setConditions(String conditions) {
        this.conditions = conditions;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setType(String type) {
        this.type = type;
    }
}
