/*
 * Wraps the sign-in status payload, an IsSignData, in the BaseResult response type.
 */
package com.melrifen.app.model.integral;

import com.melrifen.app.model.BaseResult;

public class IntegralIsSignResult extends BaseResult {
    private IsSignData data;

    public IsSignData getData() {
        return data;
    }

    public void setData(IsSignData data) {
        this.data = data;
    }
}
