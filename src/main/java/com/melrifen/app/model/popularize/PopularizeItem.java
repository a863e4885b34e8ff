/*
 * Holds promotion details as strings plus a nested ParentItem, with plain getters and setters and
 * one derived check. isNew() turns the isNew string into a boolean by comparing it with the text
 * form of UrlConstants.Settings2.defaultLevel. getIsNew still returns the raw string.
 */
package com.melrifen.app.model.popularize;

import android.text.TextUtils;

import com.melrifen.app.UrlConstants;
import com.melrifen.app.model.personal_info.ParentItem;

import java.io.Serializable;

public class PopularizeItem implements Serializable {
    /**
     * Stored as the raw string; only isNew() interprets it.
     */
    private String isNew;
    private String consignee;
    private String title;
    private String content;
    private String logo;
    private String url;
    private String domain;
    private String extensionImg;
    /**
     * Stays null unless set, so callers of getParents should expect null.
     */
    private ParentItem parents;

    public String getConsignee() {
        return consignee;
    }

    public String getContent() {
        return content;
    }

    public String getDomain() {
        return domain;
    }

    public String getExtensionImg() {
        return extensionImg;
    }

    public String getIsNew() {
        return isNew;
    }

    public String getLogo() {
        return logo;
    }

    public ParentItem getParents() {
        return parents;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isNew() {
        // Concatenating with an empty string gives defaultLevel's text form, so the comparison is
        // between strings. That left side is never null, so TextUtils.equals returns false
        // whenever the isNew field is null.
        return TextUtils.equals("" + UrlConstants.Settings2.defaultLevel, isNew);
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setExtensionImg(String extensionImg) {
        this.extensionImg = extensionImg;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setParents(ParentItem parents) {
        this.parents = parents;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
