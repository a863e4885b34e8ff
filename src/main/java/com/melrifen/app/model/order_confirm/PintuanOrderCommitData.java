/*
 * Carries the order id and message returned after placing the order, and urlType selects what the
 * caller shows next.
 */
package com.melrifen.app.model.order_confirm;

/**
 * 拼团下单结果，urlType：0 提示信息，2 进入商品详情
 */
public class PintuanOrderCommitData {
    private String msg;
    private String orderId;
    private int urlType;

    public String getMsg() {
        return msg;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getUrlType() {
        return urlType;
    }
}
