package com.melrifen.app.model.bindbank;

import com.melrifen.app.model.BaseResult;

/**
 * Does not override isSuccess, so data may still be null.
 */
public class RealNameVerifyResult extends BaseResult {
    private RealNameVerifyData data;

    public RealNameVerifyResult() {
    }

    public RealNameVerifyData getData() {
        return data;
    }

    public void setData(RealNameVerifyData data) {
        this.data = data;
    }
}
