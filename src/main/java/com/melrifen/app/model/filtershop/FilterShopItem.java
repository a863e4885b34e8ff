/*
 * Plain holder for one shop entry's four text fields (consignee, domain, mobile phone, wechat),
 * with one getter and one setter each; FilterShopData keeps these in a list.
 */
package com.melrifen.app.model.filtershop;

import java.io.Serializable;

/**
 * 筛选店铺列表
 */
public class FilterShopItem implements Serializable {

    /**
     * Every field starts null, and no setter validates or trims its input, so callers must handle
     * null values.
     */
    private String consignee;

    private String domain;

    private String mobilePhone;

    private String wechat;

    public String getConsignee() {
        return consignee;
    }

    public String getDomain() {
        return domain;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getWechat() {
        return wechat;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }
}
