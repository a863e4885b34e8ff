/*
 * Extends BaseResult with a single InviteRegisterData payload, read and written through getData
 * and setData. The class also declares Serializable.
 */
package com.melrifen.app.model.popularize;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;

public class InviteRegisterResult extends BaseResult implements Serializable {
    private InviteRegisterData data;

    public InviteRegisterData getData() {
        return data;
    }

    public void setData(InviteRegisterData data) {
        this.data = data;
    }
}
