/*
 * Wraps one OrderRefundProgressInfo as the data payload on top of BaseResult, with a plain getter
 * and setter.
 */
package com.melrifen.app.model.refund;

import com.melrifen.app.model.BaseResult;

/**
 * 退款进程信息
 */

public class OrderRefundProgressData extends BaseResult {
    private OrderRefundProgressInfo data;

    public OrderRefundProgressInfo getData() {
        return data;
    }

    public void setData(OrderRefundProgressInfo data) {
        this.data = data;
    }
}
