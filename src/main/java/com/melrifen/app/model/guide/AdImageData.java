/*
 * Describes one ad image with a code, a background image address and size strings, and offers two
 * checks on it: hasData tells whether both code and image are present, and isSame tells whether
 * two instances refer to the same ad. Width and height take no part in either check.
 */
package com.melrifen.app.model.guide;

import android.text.TextUtils;

import androidx.core.util.ObjectsCompat;

import java.io.Serializable;

public class AdImageData implements Serializable {

    /**
     * 广告代码
     */
    private String adCode;

    /**
     * 背景图片地址
     */
    private String backImg;

    /**
     * 广告图片宽度
     */
    private String adWidth;

    /**
     * 广告图片高度
     */
    private String adHeight;

    /**
     * 对比两个实体是否相同
     */
    public static boolean isSame(AdImageData oldItem, AdImageData newItem) {
        // Two nulls count as the same, and one null against a non-null counts as different; only
        // when both exist are adCode and backImg compared, each with null-safe equality, so two
        // null codes match.
        if (oldItem == null && newItem == null) {
            return true;
        }
        if (oldItem == null) {
            return false;
        }
        if (newItem == null) {
            return false;
        }
        return ObjectsCompat.equals(oldItem.getAdCode(), newItem.getAdCode())
                && ObjectsCompat.equals(oldItem.getBackImg(), newItem.getBackImg());
    }

    public String getAdCode() {
        return adCode;
    }

    public String getAdHeight() {
        return adHeight;
    }

    public String getAdWidth() {
        return adWidth;
    }

    public String getBackImg() {
        return backImg;
    }

    /**
     * 是否有数据
     */
    public boolean hasData() {
        // TextUtils.isEmpty treats null and "" alike, so an ad with code "x" and an empty backImg
        // has no data.
        return !TextUtils.isEmpty(adCode) && !TextUtils.isEmpty(backImg);
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public void setAdHeight(String adHeight) {
        this.adHeight = adHeight;
    }

    public void setAdWidth(String adWidth) {
        this.adWidth = adWidth;
    }

    public void setBackImg(String backImg) {
        this.backImg = backImg;
    }

    @Override
    public String toString() {
        return "AdImageData{" +
                "adCode='" + adCode + '\'' +
                ", backImg='" + backImg + '\'' +
                ", adWidth='" + adWidth + '\'' +
                ", adHeight='" + adHeight + '\'' +
                '}';
    }
}
