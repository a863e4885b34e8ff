/*
 * Wraps a single OrderDetailItem as the data payload of a BaseResult response; null until setData
 * runs.
 */
package com.melrifen.app.model.order_detail;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;

public class OrderDetailData extends BaseResult implements Serializable{
    private OrderDetailItem data;

    public OrderDetailItem getData() {
        return data;
    }

    public void setData(OrderDetailItem data) {
        this.data = data;
    }
}
