/*
 * Wraps a list of RefundReasonData entries as the data payload on top of BaseResult.
 */
package com.melrifen.app.model.refund;

import com.melrifen.app.model.BaseResult;

import java.util.List;

public class RefundReasonResult extends BaseResult {

    private List<RefundReasonData> data;

    public List<RefundReasonData> getData() {
        return data;
    }

    public void setData(List<RefundReasonData> data) {
        this.data = data;
    }
}
