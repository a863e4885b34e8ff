/*
 * Describes one tappable area inside the hot-balloon image, with its start and end coordinates
 * given as comma-separated text, plus a link, a title and a URL. getRegion turns the two
 * coordinate strings into four floats.
 */
package com.melrifen.app.model.home;

import android.text.TextUtils;

import com.melrifen.base.util.ParseUtil;

import java.io.Serializable;

public class HotAreaPoint implements Serializable {

    /**
     * 开始坐标
     */
    private String startDist;
    /**
     * 结束坐标
     */
    private String endDist;
    /**
     * 跳转地址
     */
    private String linkUrl;

    private String title;

    private String url;

    /**
     * Returns the first two comma-separated values of startDist followed by those of endDist; for
     * "10,20" and "110,80" the result is [10, 20, 110, 80].
     */
    public float[] getRegion() {
        // A null or empty coordinate string on either side gives null instead of an array.
        if (TextUtils.isEmpty(startDist) || TextUtils.isEmpty(endDist)) {
            return null;
        }
        try {
            float[] region = new float[4];
            String[] sd = startDist.split(",");
            // Each part is parsed with 0f passed as the fallback, and any parts after the second
            // are ignored.
            region[0] = ParseUtil.parseFloat(sd[0], 0f);
            region[1] = ParseUtil.parseFloat(sd[1], 0f);
            String[] ed = endDist.split(",");
            region[2] = ParseUtil.parseFloat(ed[0], 0f);
            region[3] = ParseUtil.parseFloat(ed[1], 0f);
            return region;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getStartDist() {
        return startDist;
    }

    public void setStartDist(String startDist) {
        this.startDist = startDist;
    }

    public String getEndDist() {
        return endDist;
    }

    public void setEndDist(String endDist) {
        this.endDist = endDist;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "HotAreaPoint{" +
                "startDist='" + startDist + '\'' +
                ", endDist='" + endDist + '\'' +
                ", linkUrl='" + linkUrl + '\'' +
                '}';
    }
}
