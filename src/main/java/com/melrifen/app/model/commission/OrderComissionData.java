/*
 * Pairs BaseResult's fields with one OrderComission payload, stored in a single field behind a
 * plain getter and setter.
 */
package com.melrifen.app.model.commission;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;

public class OrderComissionData extends BaseResult implements Serializable{
    private OrderComission data;

    public OrderComission getData() {
        return data;
    }

    public void setData(OrderComission data) {
        this.data = data;
    }
}
