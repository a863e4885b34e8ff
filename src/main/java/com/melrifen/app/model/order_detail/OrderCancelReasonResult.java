/*
 * Extends BaseResult with a list of OrderCancelReason entries as its payload; the list is null
 * until setData assigns it.
 */
package com.melrifen.app.model.order_detail;

import com.melrifen.app.model.BaseResult;

import java.util.ArrayList;

public class OrderCancelReasonResult extends BaseResult {

    private ArrayList<OrderCancelReason> data;

    public ArrayList<OrderCancelReason> getData() {
        return data;
    }

    public void setData(ArrayList<OrderCancelReason> data) {
        this.data = data;
    }
}
