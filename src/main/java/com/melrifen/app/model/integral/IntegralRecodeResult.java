/*
 * Pairs the BaseResult fields with an IntegralRecodeData payload in data, which is null until set.
 */
package com.melrifen.app.model.integral;

import com.melrifen.app.model.BaseResult;

public class IntegralRecodeResult extends BaseResult {


    private IntegralRecodeData data;


    public IntegralRecodeData getData() {
        return data;
    }

    public void setData(IntegralRecodeData data) {
        this.data = data;
    }
}
