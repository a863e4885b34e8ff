/*
 * Wraps an IntegralData points payload, exposed as data, in the BaseResult response type.
 */
package com.melrifen.app.model.integral;

import com.melrifen.app.model.BaseResult;

public class IntegralDataResult extends BaseResult {
    private IntegralData data;

    public IntegralData getData() {
        return data;
    }

    public void setData(IntegralData data) {
        this.data = data;
    }
}
