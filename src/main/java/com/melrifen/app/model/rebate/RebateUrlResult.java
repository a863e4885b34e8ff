/*
 * Response wrapper that adds a single RebateUrlData payload to what BaseResult holds; data stays
 * null until set.
 */
package com.melrifen.app.model.rebate;

import com.melrifen.app.model.BaseResult;

public class RebateUrlResult extends BaseResult {
    private RebateUrlData data;

    public RebateUrlData getData() {
        return data;
    }

    public void setData(RebateUrlData data) {
        this.data = data;
    }
}
