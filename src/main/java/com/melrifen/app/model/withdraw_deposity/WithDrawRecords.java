/*
 * Extends BaseResult with a WithDrawRecordData payload holding the grouped and flat record lists;
 * the payload stays null until setData is called.
 */
package com.melrifen.app.model.withdraw_deposity;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;

/**
 * 提现记录
 */
public class WithDrawRecords extends BaseResult implements Serializable {
    private WithDrawRecordData data;

    public WithDrawRecordData getData() {
        return data;
    }

    public void setData(WithDrawRecordData data) {
        this.data = data;
    }
}
