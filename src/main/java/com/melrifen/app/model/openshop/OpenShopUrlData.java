/*
 * Holds one url string from a server response, read through its only getter.
 */
package com.melrifen.app.model.openshop;

public class OpenShopUrlData {
    private String url;

    public String getUrl() {
        return url;
    }
}
