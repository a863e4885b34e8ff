package com.melrifen.app.model.bean;

/**
 * 签到结果：获得的精选豆和优惠券
 */
public class SignData {
    private String bean;
    private SignInCoupon coupon;

    public String getBean() {
        return bean;
    }

    public SignInCoupon getCoupon() {
        return coupon;
    }
}
