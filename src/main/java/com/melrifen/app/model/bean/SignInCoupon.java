/*
 * Holds one sign-in coupon as four plain string fields, each read and written through its own
 * getter and setter with no checks or conversion.
 */
package com.melrifen.app.model.bean;

public class SignInCoupon {
    private String url;
    private String timeRange;
    /**
     * Kept as text; nothing here parses it into a number.
     */
    private String money;
    private String couponName;

    public String getCouponName() {
        return couponName;
    }

    public String getMoney() {
        return money;
    }

    public String getTimeRange() {
        return timeRange;
    }

    public String getUrl() {
        return url;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setTimeRange(String timeRange) {
        this.timeRange = timeRange;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
