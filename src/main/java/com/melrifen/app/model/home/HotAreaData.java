/*
 * Describes the hot-balloon area: a background image with its size, an ordered list of tappable
 * points and an optional top countdown. Equality and hashing take in all five fields and reach
 * into the countdown's and the list's own equals and hashCode.
 */
package com.melrifen.app.model.home;

import java.io.Serializable;
import java.util.ArrayList;

public class HotAreaData implements Serializable {

    /**
     * 顶部倒计时
     */
    private HotAreaCountDown topCountDown;

    private String imgW;
    private String imgH;
    private String img;
    private ArrayList<HotAreaPoint> distList;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImgW() {
        return imgW;
    }

    public void setImgW(String imgW) {
        this.imgW = imgW;
    }

    public String getImgH() {
        return imgH;
    }

    public void setImgH(String imgH) {
        this.imgH = imgH;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it show up in this object and
     * in its equals and hashCode.
     */
    public ArrayList<HotAreaPoint> getDistList() {
        return distList;
    }

    public void setDistList(ArrayList<HotAreaPoint> distList) {
        this.distList = distList;
    }

    public HotAreaCountDown getTopCountDown() {
        return topCountDown;
    }

    public void setTopCountDown(HotAreaCountDown topCountDown) {
        this.topCountDown = topCountDown;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || HotAreaData.class != obj.getClass()) return false;
        HotAreaData that = (HotAreaData) obj;
        // The list comparison runs element by element in order; HotAreaPoint does not override
        // equals, so two lists match only when they hold the same point instances.
        return (img != null ? img.equals(that.img) : that.img == null)
                && (imgW != null ? imgW.equals(that.imgW) : that.imgW == null)
                && (imgH != null ? imgH.equals(that.imgH) : that.imgH == null)
                && (distList != null ? distList.equals(that.distList) : that.distList == null)
                && (topCountDown != null ? topCountDown.equals(that.topCountDown) : that.topCountDown == null);
    }

    @Override
    public int hashCode() {
        // Hashes in the same field order as equals, with multiplier 31 and 0 for null.
        int result = img != null ? img.hashCode() : 0;
        result = 31 * result + (imgW != null ? imgW.hashCode() : 0);
        result = 31 * result + (imgH != null ? imgH.hashCode() : 0);
        result = 31 * result + (distList != null ? distList.hashCode() : 0);
        result = 31 * result + (topCountDown != null ? topCountDown.hashCode() : 0);
        return result;
    }
}
