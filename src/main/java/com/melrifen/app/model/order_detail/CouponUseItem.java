/*
 * Holds a coupon's usage condition, description and amount as strings, set and read through plain
 * accessors; it is Serializable so it can travel inside the order detail that holds it.
 */
package com.melrifen.app.model.order_detail;

import java.io.Serializable;

public class CouponUseItem implements Serializable {
    //使用条件
    private String conditions;
    //优惠券描述
    private String desc;
    //优惠券金额
    private String money;

    public String getConditions() {
        return conditions;
    }

    public String getDesc() {
        return desc;
    }

    public String getMoney() {
        return money;
    }

    public void setConditions(String conditions) {
        this.conditions = conditions;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
