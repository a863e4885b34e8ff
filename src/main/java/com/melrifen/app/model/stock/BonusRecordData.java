/*
 * Adds a single BonusRecord payload to BaseResult; the data field is null until setData assigns
 * it.
 */
package com.melrifen.app.model.stock;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;

public class BonusRecordData extends BaseResult implements Serializable {
    private BonusRecord data;

    public BonusRecord getData() {
        return data;
    }

    public void setData(BonusRecord data) {
        this.data = data;
    }
}
