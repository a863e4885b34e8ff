/*
 * Extends BaseResult with a SignRecodeData payload, which stays null until setData is called.
 */
package com.melrifen.app.model.integral;

import com.melrifen.app.model.BaseResult;

public class SignRecodeResult extends BaseResult {
    private SignRecodeData data;

    public SignRecodeData getData() {
        return data;
    }
    public void setData(SignRecodeData data) {
        this.data = data;
    }
}
