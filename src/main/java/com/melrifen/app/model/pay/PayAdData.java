/*
 * Describes one advertisement banner by its code, link, width and height strings, and compares
 * instances by all four values.
 */
package com.melrifen.app.model.pay;

import java.io.Serializable;

public class PayAdData implements Serializable {

    //交易完成广告图.
    private String adCode;

    //广告链接.
    private String adLink;

    //广告宽度.
    private String adWidth;

    //广告高度.
    private String adHeight;

    public String getAdCode() {
        return adCode;
    }

    public String getAdHeight() {
        return adHeight;
    }

    public String getAdLink() {
        return adLink;
    }

    public String getAdWidth() {
        return adWidth;
    }

    /**
     * The setters change fields that equals and hashCode read, so a banner held in a HashSet or
     * used as a HashMap key must not be changed while it is stored there.
     */
    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public void setAdHeight(String adHeight) {
        this.adHeight = adHeight;
    }

    public void setAdLink(String adLink) {
        this.adLink = adLink;
    }

    public void setAdWidth(String adWidth) {
        this.adWidth = adWidth;
    }

    /**
     * Matches only an object of exactly this class whose adLink, adCode, adWidth and adHeight are
     * each equal or both null. Sizes are compared as text, so width "100" and "100.0" count as
     * different.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || PayAdData.class != obj.getClass()) return false;

        PayAdData that = (PayAdData) obj;

        return (getAdLink() == null ? that.getAdLink() == null : getAdLink().equals(that.getAdLink())) && (getAdCode() == null ? that.getAdCode() == null : getAdCode().equals(that.getAdCode())) && (getAdWidth() == null ? that.getAdWidth() == null : getAdWidth().equals(that.getAdWidth())) && (getAdHeight() == null ? that.getAdHeight() == null : getAdHeight().equals(that.getAdHeight()));

    }

    @Override
    public int hashCode() {
        // Folds the four fields in the same order that equals checks them, multiplying by 31 at
        // each step, so equal banners hash alike; a null field adds 0, so an all-null banner
        // hashes to 0.
        int result = getAdLink() != null ? getAdLink().hashCode() : 0;
        result = 31 * result + (getAdCode() != null ? getAdCode().hashCode() : 0);
        result = 31 * result + (getAdWidth() != null ? getAdWidth().hashCode() : 0);
        result = 31 * result + (getAdHeight() != null ? getAdHeight().hashCode() : 0);
        return result;
    }

}
