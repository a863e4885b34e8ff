/*
 * Carries a MyOrderInfoData payload on top of BaseResult, stored and returned through a plain
 * getter and setter.
 */
package com.melrifen.app.model.my_order;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;

/**
 * 历史数据
 */

public class MyOrderInfoResult extends BaseResult implements Serializable {
    private MyOrderInfoData data;

    public MyOrderInfoData getData() {
        return data;
    }

    public void setData(MyOrderInfoData data) {
        this.data = data;
    }
}
