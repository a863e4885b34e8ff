package com.melrifen.app.model.eventbus.coupon;

/**
 * 更新红包个数
 */
public class CouponNumRefreshEvent {
}
