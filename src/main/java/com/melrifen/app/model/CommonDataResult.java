/*
 * Result whose payload is a plain string; the instance and static isActionSuccess both test for an
 * exact "1", so null counts as failure.
 */
package com.melrifen.app.model;

import java.io.Serializable;

public class CommonDataResult extends DataResult<String> implements Serializable {
    private String data;

    public boolean isActionSuccess() {
        return "1".equals(data);
    }

    public static boolean isActionSuccess(String s) {
        return "1".equals(s);
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String getData() {
        return data;
    }
}
