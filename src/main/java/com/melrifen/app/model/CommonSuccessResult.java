/*
 * Base result carrying a SuccessData payload; it is not a DataResult, so the DataResult mapping
 * helpers cannot take it.
 */
package com.melrifen.app.model;

import java.io.Serializable;

public class CommonSuccessResult extends BaseResult implements Serializable {
    private SuccessData data;

    public SuccessData getData() {
        return data;
    }

    public void setData(SuccessData data) {
        this.data = data;
    }
}
