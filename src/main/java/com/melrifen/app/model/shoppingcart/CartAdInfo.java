/*
 * Carries one cart advertisement block. It holds ad identifiers, link and type, a media type, a
 * separate code, and four canSave strings for a savings message and amount. All ten fields are
 * strings with no validation, so canSaveMoney must be parsed by whoever needs it as a number.
 */
package com.melrifen.app.model.shoppingcart;

import java.io.Serializable;

public class CartAdInfo implements Serializable {
    /**
     * adCode and code are independent fields. Setting one leaves the other unchanged.
     */
    private String adCode;
    private String adId;
    private String adLink;
    private String adType;
    /**
     * The three canSave description strings are stored separately, and nothing here joins them or
     * inserts the amount.
     */
    private String canSaveEndDesc;
    private String canSaveFirstDesc;
    private String canSaveLinkDesc;
    /**
     * Text, not a number, so arithmetic on it needs parsing first.
     */
    private String canSaveMoney;
    private String code;
    /**
     * No set of allowed values is enforced, so any string is accepted.
     */
    private String mediaType;

    public String getAdCode() {
        return adCode;
    }

    public String getAdId() {
        return adId;
    }

    public String getAdLink() {
        return adLink;
    }

    public String getAdType() {
        return adType;
    }

    public String getCanSaveEndDesc() {
        return canSaveEndDesc;
    }

    public String getCanSaveFirstDesc() {
        return canSaveFirstDesc;
    }

    public String getCanSaveLinkDesc() {
        return canSaveLinkDesc;
    }

    public String getCanSaveMoney() {
        return canSaveMoney;
    }

    public String getCode() {
        return code;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdLink(String adLink) {
        this.adLink = adLink;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setCanSaveEndDesc(String canSaveEndDesc) {
        this.canSaveEndDesc = canSaveEndDesc;
    }

    public void setCanSaveFirstDesc(String canSaveFirstDesc) {
        this.canSaveFirstDesc = canSaveFirstDesc;
    }

    public void setCanSaveLinkDesc(String canSaveLinkDesc) {
        this.canSaveLinkDesc = canSaveLinkDesc;
    }

    public void setCanSaveMoney(String canSaveMoney) {
        this.canSaveMoney = canSaveMoney;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }
}
