/*
 * Holds one home page topic card: id, title, subtitle, cover image, link and price, all as
 * strings. equals, hashCode and toString each cover all six fields, so topics compare by content,
 * behave consistently in hash-based collections and log in full.
 */
package com.melrifen.app.model.home;

import java.io.Serializable;

public class IndexTopic implements Serializable {

    private String itId;
    private String title;
    private String subTitle;
    private String coverImg;
    private String linkUrl;
    private String price;

    public String getItId() {
        return itId;
    }

    public void setItId(String itId) {
        this.itId = itId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Demands the exact same class, so a subclass instance never equals an IndexTopic.
        if (obj == null || IndexTopic.class != obj.getClass()) return false;

        IndexTopic that = (IndexTopic) obj;

        // Compares null-safely through the getters rather than the fields. Values are matched as
        // text, so a price of "9.9" differs from "9.90".
        return (getItId() != null ? getItId().equals(that.getItId()) : that.getItId() == null)
                && (getTitle() != null ? getTitle().equals(that.getTitle()) : that.getTitle() == null)
                && (getSubTitle() != null ? getSubTitle().equals(that.getSubTitle()) : that.getSubTitle() == null)
                && (getCoverImg() != null ? getCoverImg().equals(that.getCoverImg()) : that.getCoverImg() == null)
                && (getLinkUrl() != null ? getLinkUrl().equals(that.getLinkUrl()) : that.getLinkUrl() == null)
                && (getPrice() != null ? getPrice().equals(that.getPrice()) : that.getPrice() == null);
    }

    @Override
    public int hashCode() {
        // Uses the same getters in the same order as equals, with multiplier 31 and 0 for null, so
        // equal topics hash alike. With only itId "a" set, 97 * 31^5 = 2777027647 exceeds the int
        // range and wraps to -1517939649.
        int result = getItId() != null ? getItId().hashCode() : 0;
        result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
        result = 31 * result + (getSubTitle() != null ? getSubTitle().hashCode() : 0);
        result = 31 * result + (getCoverImg() != null ? getCoverImg().hashCode() : 0);
        result = 31 * result + (getLinkUrl() != null ? getLinkUrl().hashCode() : 0);
        result = 31 * result + (getPrice() != null ? getPrice().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints all six fields, each wrapped in single quotes; a null field appears as the word
        // null.
        return "IndexTopic{" +
                "itId='" + itId + '\'' +
                ", title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", coverImg='" + coverImg + '\'' +
                ", linkUrl='" + linkUrl + '\'' +
                ", price='" + price + '\'' +
                '}';
    }
}
