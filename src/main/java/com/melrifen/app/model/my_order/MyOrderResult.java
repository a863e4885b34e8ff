/*
 * Carries a list of MyOrderData orders on top of BaseResult; the getter returns the stored list
 * itself, which is null until set.
 */
package com.melrifen.app.model.my_order;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单实体
 */
public class MyOrderResult extends BaseResult implements Serializable {
    private ArrayList<MyOrderData> data;

    public ArrayList<MyOrderData> getData() {
        return data;
    }

    public void setData(ArrayList<MyOrderData> data) {
        this.data = data;
    }
}
