/*
 * Wraps a list of SettlementRecord entries as the data payload on top of BaseResult; getData hands
 * back the stored list itself, so caller edits show through.
 */
package com.melrifen.app.model.rebate;

import com.melrifen.app.model.BaseResult;

import java.util.ArrayList;

/**
 * 返利、收益页面获取流水账单列表接口返回
 */

public class SettlementRecordListResult extends BaseResult {
    private ArrayList<SettlementRecord> data;

    public ArrayList<SettlementRecord> getData() {
        return data;
    }

    public void setData(ArrayList<SettlementRecord> data) {
        this.data = data;
    }
}
