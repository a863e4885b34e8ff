/*
 * Response wrapper that adds the recognition switch object, as data, to the fields inherited from
 * BaseResult, and is Serializable.
 */
package com.melrifen.app.model.address;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;

public class CheckRecognitionOpenResult extends BaseResult implements Serializable {

    private CheckIsOpenData data;

    public CheckIsOpenData getData() {
        return data;
    }

    public void setData(CheckIsOpenData data) {
        this.data = data;
    }
}
