/*
 * Serializable holder for a url and a verify string, with plain accessors; WeexDataResult carries
 * it as its data payload.
 */
package com.melrifen.app.model.weex;

import java.io.Serializable;

public class WeexData implements Serializable {
    private String url;
    private String verify;

    public String getUrl() {
        return url;
    }

    public String getVerify() {
        return verify;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }
}
