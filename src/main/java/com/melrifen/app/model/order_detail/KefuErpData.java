/*
 * Carries a single string, erpparam, as a serializable holder with one getter and setter.
 */
package com.melrifen.app.model.order_detail;

import java.io.Serializable;

public class KefuErpData implements Serializable {

    private String erpparam;

    public String getErpparam() {
        return erpparam;
    }

    public void setErpparam(String erpparam) {
        this.erpparam = erpparam;
    }
}
