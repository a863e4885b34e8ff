/*
 * Extends BaseResult with a WithDraw payload holding balance and frozen amount; the payload stays
 * null until setData is called.
 */
package com.melrifen.app.model.withdraw_deposity;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;

/**
 * 提现余额
 */
public class WithDrawData extends BaseResult implements Serializable {
    private WithDraw data;

    public WithDraw getData() {
        return data;
    }

    public void setData(WithDraw data) {
        this.data = data;
    }
}
