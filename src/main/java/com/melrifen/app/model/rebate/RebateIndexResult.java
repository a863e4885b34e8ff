/*
 * Response wrapper that adds a single RebateIndexData payload to what BaseResult holds; data stays
 * null until set.
 */
package com.melrifen.app.model.rebate;

import com.melrifen.app.model.BaseResult;

public class RebateIndexResult extends BaseResult {
    private RebateIndexData data;

    public RebateIndexData getData() {
        return data;
    }

    public void setData(RebateIndexData data) {
        this.data = data;
    }
}
