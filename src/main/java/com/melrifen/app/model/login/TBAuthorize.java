/*
 * Read-only holder for a single url string.
 */
package com.melrifen.app.model.login;

public class TBAuthorize {
    private String url;

    public String getUrl() {
        return url;
    }
}
