/*
 * Extends BaseResult with a single GroupPayResultData payload that is stored and returned by
 * reference through its getter and setter, and stays null until set.
 */
package com.melrifen.app.model.pay;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;

public class GroupOrderPayResult extends BaseResult implements Serializable {
    private GroupPayResultData data;

    public GroupPayResultData getData() {
        return data;
    }

    public void setData(GroupPayResultData data) {
        this.data = data;
    }
}
