/*
 * Holds one picture entry as five strings (link, image, title, subtitle and icon title). Two
 * entries are equal exactly when all five strings match, with null matching only null. hashCode
 * follows the same five fields, so equal entries hash alike in sets and maps.
 */
package com.melrifen.app.model.home;

import java.io.Serializable;

/**
 * 图片合集
 */

public class MultiGraph implements Serializable {

    private String linkUrl;
    private String img;
    private String title;
    private String subTitle;
    private String iconTitle;

    public String getIconTitle() {
        return iconTitle;
    }

    public String getImg() {
        return img;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        // Compares exact classes rather than using instanceof, so an instance of a subclass is
        // never equal to a plain MultiGraph.
        if (o == null || MultiGraph.class != o.getClass())
            return false;

        MultiGraph multiGraph = (MultiGraph) o;

        // Each check is null-safe. Two nulls count as a match, and null against a non-null value
        // is a mismatch.
        if (getLinkUrl() != null ? !getLinkUrl().equals(multiGraph.getLinkUrl()) : multiGraph.getLinkUrl() != null)
            return false;
        if (getImg() != null ? !getImg().equals(multiGraph.getImg()) : multiGraph.getImg() != null)
            return false;
        if (getTitle() != null ? !getTitle().equals(multiGraph.getTitle()) : multiGraph.getTitle() != null)
            return false;
        if (getSubTitle() != null ? !getSubTitle().equals(multiGraph.getSubTitle()) : multiGraph.getSubTitle() != null)
            return false;
        return getIconTitle() != null ? getIconTitle().equals(multiGraph.getIconTitle()) : multiGraph.getIconTitle() == null;

    }

    @Override
    public int hashCode() {
        // Hashes the same five fields in the same order as equals, using 0 for null and 31 as the
        // multiplier. Changing a field after the entry is put in a HashSet changes its hash.
        int result = getLinkUrl() != null ? getLinkUrl().hashCode() : 0;
        result = 31 * result + (getImg() != null ? getImg().hashCode() : 0);
        result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
        result = 31 * result + (getSubTitle() != null ? getSubTitle().hashCode() : 0);
        result = 31 * result + (getIconTitle() != null ? getIconTitle().hashCode() : 0);
        return result;
    }

    public void setIconTitle(String iconTitle) {
        this.iconTitle = iconTitle;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
