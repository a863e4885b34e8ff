/*
 * Holds two text values, a jump URL and a prompt message, as a serializable bean with plain
 * getters and setters. AfterPayResult carries it as its payload.
 */
package com.melrifen.app.model.order_confirm;

import java.io.Serializable;

public class AfterPayData implements Serializable {

    private String jumpUrl;
    private String promptInfo;


    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getPromptInfo() {
        return promptInfo;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setPromptInfo(String promptInfo) {
        this.promptInfo = promptInfo;
    }
}
