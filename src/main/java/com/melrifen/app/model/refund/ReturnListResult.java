/*
 * Wraps a list of ReturnListData entries as the data payload on top of BaseResult, with a plain
 * getter and setter.
 */
package com.melrifen.app.model.refund;

import com.melrifen.app.model.BaseResult;

import java.util.List;

public class ReturnListResult extends BaseResult {
    private List<ReturnListData> data;

    public List<ReturnListData> getData() {
        return data;
    }

    public void setData(List<ReturnListData> data) {
        this.data = data;
    }
}
