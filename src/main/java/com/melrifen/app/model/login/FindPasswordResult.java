/*
 * Extends BaseResult with a single text value, data.
 */
package com.melrifen.app.model.login;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;

public class FindPasswordResult extends BaseResult implements Serializable {
    private String data;

    public FindPasswordResult() {
    }

    public String getData() {
        return this.data;
    }

    /**
     * Only the exact string "1" gives true; null, "0" or " 1" give false, and a null value never
     * throws.
     */
    public boolean isSetPassword() {
        return "1".equals(this.data);
    }

    public void setData(String data) {
        this.data = data;
    }
}
