/*
 * Carries one value, clickUrl, as a plain bean with a no-argument constructor and a getter and
 * setter.
 */
package com.melrifen.app.model.rebate;

/**
 * 京东推广链接实体
 */
public class JdUrlData {

    private String clickUrl;

    public JdUrlData() {
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }
}
