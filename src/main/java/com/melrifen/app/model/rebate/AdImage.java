/*
 * Pairs an img string with a url string, both read through getters only.
 */
package com.melrifen.app.model.rebate;

/**
 * 广告图
 */
public class AdImage {
    private String img;
    private String url;

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }
}
