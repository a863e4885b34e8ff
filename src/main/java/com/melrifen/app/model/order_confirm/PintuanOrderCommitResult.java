/*
 * Wraps a PintuanOrderCommitData payload in a BaseResult subclass; getData returns what setData
 * last stored, or null before that.
 */
package com.melrifen.app.model.order_confirm;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;

public class PintuanOrderCommitResult extends BaseResult implements Serializable {
    private PintuanOrderCommitData data;

    public PintuanOrderCommitData getData() {
        return data;
    }

    public void setData(PintuanOrderCommitData data) {
        this.data = data;
    }
}
