/*
 * Holds one text flag and exposes it both as the raw string and as a boolean.
 */
package com.melrifen.app.model.login;

import java.io.Serializable;

public class OauthLoginSwitch implements Serializable {
    private String wechat;

    public OauthLoginSwitch() {
    }

    public String getWechat() {
        return this.wechat;
    }

    /**
     * True only for the exact string "1"; null or any other text gives false.
     */
    public boolean isWechat() {
        return "1".equals(this.wechat);
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }
}
