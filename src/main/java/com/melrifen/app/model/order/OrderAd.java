/*
 * Carries an ad code text and an ad link text as two plain mutable strings, each with a getter and
 * setter.
 */
package com.melrifen.app.model.order;

import java.io.Serializable;

/**
 * <p>Title:订单中的二维码页面数据类</p>
 */
public class OrderAd  implements Serializable {
    private String adCode;
    private String adLink;

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public String getAdLink() {
        return adLink;
    }

    public void setAdLink(String adLink) {
        this.adLink = adLink;
    }
}
