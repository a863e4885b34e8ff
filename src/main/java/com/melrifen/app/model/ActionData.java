/*
 * Wraps a result string; success means it equals "1" exactly, so null fails.
 */
package com.melrifen.app.model;

public class ActionData {
    private String res;

    public String getRes() {
        return res;
    }

    public boolean isSuccess() {
        return "1".equals(res);
    }

    public void setRes(String res) {
        this.res = res;
    }
}
