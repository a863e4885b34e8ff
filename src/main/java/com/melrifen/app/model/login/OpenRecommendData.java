/*
 * Pairs a content string with a res flag, and isOpen turns that flag into a boolean.
 */
package com.melrifen.app.model.login;

import java.io.Serializable;

public class OpenRecommendData implements Serializable {
    private String content;
    private String res;

    public OpenRecommendData() {
    }

    public String getContent() {
        return this.content;
    }

    public String getRes() {
        return this.res;
    }

    /**
     * Compares from the literal's side, so a null res gives false instead of throwing; only the
     * exact string "1" gives true.
     */
    public boolean isOpen() {
        return "1".equals(this.res);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setRes(String res) {
        this.res = res;
    }
}
