/*
 * Wraps one OrderConfirm in the BaseResult parent. Unlike OrderCommitData, it keeps the parent's
 * isSuccess unchanged.
 */
package com.melrifen.app.model.order_confirm;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;

public class OrderConfirmData extends BaseResult implements Serializable {

    private OrderConfirm data;

    public OrderConfirm getData() {
        return data;
    }

    public void setData(OrderConfirm data) {
        this.data = data;
    }
}
