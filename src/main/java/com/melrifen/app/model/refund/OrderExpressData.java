/*
 * Wraps a list of OrderExpressInfo entries as the data payload on top of BaseResult, with a plain
 * getter and setter.
 */
package com.melrifen.app.model.refund;

import com.melrifen.app.model.BaseResult;

import java.util.List;

/**
 * 订单物流信息
 */

public class OrderExpressData extends BaseResult {
    private List<OrderExpressInfo> data;

    public List<OrderExpressInfo> getData() {
        return data;
    }

    public void setData(List<OrderExpressInfo> data) {
        this.data = data;
    }
}
