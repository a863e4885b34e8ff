/*
 * Response type that adds a RebateGatherData payload, held in data, to whatever BaseResult
 * carries.
 */
package com.melrifen.app.model.rebate;

import com.melrifen.app.model.BaseResult;

public class RebateGatherResult extends BaseResult {

    private RebateGatherData data;

    public RebateGatherData getData() {
        return data;
    }

    public void setData(RebateGatherData data) {
        this.data = data;
    }
}
