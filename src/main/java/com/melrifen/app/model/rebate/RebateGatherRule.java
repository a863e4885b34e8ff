/*
 * Holds a single url string, read through its only getter.
 */
package com.melrifen.app.model.rebate;

public class RebateGatherRule {
    private String url;

    public String getUrl() {
        return url;
    }
}
