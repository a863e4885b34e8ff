/*
 * Serializable bean of five string fields (consignee, domain, an extension image, a logo and a
 * url), each returned and replaced as-is by its accessor pair.
 */
package com.melrifen.app.model.popularize;

import java.io.Serializable;

public class PopulalizeItem implements Serializable {
    /**
     * No field has a default or validation, so each getter returns null until its setter has run,
     * and setters accept null or empty values.
     */
    private String consignee;
    private String domain;
    private String extensionImg;
    private String logo;
    private String url;

    public String getConsignee() {
        return this.consignee;
    }

    public String getDomain() {
        return this.domain;
    }

    public String getExtensionImg() {
        return this.extensionImg;
    }

    public String getLogo() {
        return this.logo;
    }

    public String getUrl() {
        return this.url;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setExtensionImg(String extensionImg) {
        this.extensionImg = extensionImg;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
