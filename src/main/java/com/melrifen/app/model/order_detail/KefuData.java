/*
 * Holds a single kefuUrl string, read through its only getter.
 */
package com.melrifen.app.model.order_detail;

public class KefuData {
    private String kefuUrl;

    public String getKefuUrl() {
        return kefuUrl;
    }
}
