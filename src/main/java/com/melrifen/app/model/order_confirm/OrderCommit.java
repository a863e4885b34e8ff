/*
 * Holds one committed order's id, serial, pay status, creation time and amounts as a serializable
 * bean with plain accessors. OrderCommitData carries a list of these.
 */
package com.melrifen.app.model.order_confirm;

import java.io.Serializable;

public class OrderCommit implements Serializable {

    private String orderId;
    private String orderSn;
    private String payStatus;
    /**
     * addTime is a long while the amounts are strings, so an unset time reads as 0 but an unset
     * amount reads as null.
     */
    private long addTime;
    /**
     * orderAmount and shippingFee are separate strings. Neither is derived from or checked against
     * the other here.
     */
    private String orderAmount;
    private String shippingFee;


    public long getAddTime() {
        return addTime;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public String getShippingFee() {
        return shippingFee;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public void setShippingFee(String shippingFee) {
        this.shippingFee = shippingFee;
    }
}
