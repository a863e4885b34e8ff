/*
 * Wraps one SettlementRecordIndex as the data payload on top of BaseResult; within this class,
 * data changes only through setData.
 */
package com.melrifen.app.model.rebate;

import com.melrifen.app.model.BaseResult;

/**
 * 返利账户首页接口返回model
 */

public class SettlementRecordIndexResult extends BaseResult {
    private SettlementRecordIndex data;

    public SettlementRecordIndex getData() {
        return data;
    }

    public void setData(SettlementRecordIndex data) {
        this.data = data;
    }
}
