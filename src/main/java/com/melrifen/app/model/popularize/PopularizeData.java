/*
 * Holds a description string and a qrUrl string as plain mutable, Serializable fields with no
 * checks.
 */
package com.melrifen.app.model.popularize;

import java.io.Serializable;

public class PopularizeData implements Serializable {
    private String desc;
    //二维码
    private String qrUrl;

    public String getDesc() {
        return desc;
    }

    public String getQrUrl() {
        return qrUrl;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setQrUrl(String qrUrl) {
        this.qrUrl = qrUrl;
    }
}
