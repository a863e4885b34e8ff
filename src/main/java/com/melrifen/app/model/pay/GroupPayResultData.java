/*
 * Wraps one OrderInfo object, exposed through a single getter.
 */
package com.melrifen.app.model.pay;

public class GroupPayResultData {
    private OrderInfo orderInfo;

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }
}
