/*
 * Extends BaseResult with a WeexData payload, which stays null until setData is called.
 */
package com.melrifen.app.model.weex;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;

public class WeexDataResult extends BaseResult implements Serializable {
    private WeexData data;

    public WeexData getData() {
        return data;
    }

    public void setData(WeexData data) {
        this.data = data;
    }
}
