/*
 * Extends BaseResult with one OpenRecommendData payload, which getData returns as stored and which
 * stays null until setData is called.
 */
package com.melrifen.app.model.login;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;

public class OpenRecommendResult extends BaseResult implements Serializable {
    private OpenRecommendData data;

    public OpenRecommendResult() {
    }

    public OpenRecommendData getData() {
        return this.data;
    }

    public void setData(OpenRecommendData data) {
        this.data = data;
    }
}
