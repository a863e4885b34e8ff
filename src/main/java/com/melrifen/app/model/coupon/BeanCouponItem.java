/*
 * Serializable holder for one entry of a BeanCouponData list: an id, a bean value, a coupon name,
 * an amount and a usage text. All five are strings stored with no parsing, so any numeric meaning
 * must be worked out by the caller.
 */
package com.melrifen.app.model.coupon;

import java.io.Serializable;

public class BeanCouponItem implements Serializable {
    private String bcId;
    private String bean;
    private String couponName;
    /**
     * Kept as text, unlike the int money field of CouponItem.
     */
    private String money;
    private String useDesc;

    public String getBcId() {
        return bcId;
    }

    public String getBean() {
        return bean;
    }

    public String getCouponName() {
        return couponName;
    }

    public String getMoney() {
        return money;
    }

    public String getUseDesc() {
        return useDesc;
    }

    public void setBcId(String bcId) {
        this.bcId = bcId;
    }

    public void setBean(String bean) {
        this.bean = bean;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setUseDesc(String useDesc) {
        this.useDesc = useDesc;
    }
}
