/*
 * Wraps one OrderRefundRecodeInfo as the data payload on top of BaseResult, with a plain getter
 * and setter.
 */
package com.melrifen.app.model.refund;

import com.melrifen.app.model.BaseResult;

/**
 * 退货退款进程
 */

public class OrderRefundRecodeData extends BaseResult {

    private OrderRefundRecodeInfo data;

    public OrderRefundRecodeInfo getData() {
        return data;
    }

    public void setData(OrderRefundRecodeInfo data) {
        this.data = data;
    }

}
