/*
 * Describes the countdown shown over the hot-balloon area: start and end times, texts for before,
 * during and after the activity, three colors, a link and a background image with its size. The
 * static isEnd and getEndDesc accept null, so callers can pass a missing countdown straight in; a
 * missing countdown counts as ended and has an empty end text. equals and hashCode cover all
 * twelve string fields, so two countdowns compare by content.
 */
package com.melrifen.app.model.home;

import com.melrifen.base.util.ParseUtil;

import java.io.Serializable;

/**
 * 热气球倒计时
 */
public class HotAreaCountDown implements Serializable {
    private String activityStartTime;
    /**
     * Read by isEnd as a count of seconds, which it scales by 1000 before comparing with the clock
     * in milliseconds.
     */
    private String activityEndTime;
    private String activityNoStartDesc;
    private String activityStartDesc;
    private String activityEndDesc;
    /**
     * Colors are stored as raw strings; nothing in this class parses or checks their format.
     */
    private String activityTextColor;
    private String activityNumColor;
    private String activityBgColor;

    private String link;
    // 背景图片
    private String img;
    // 背景图宽
    private String imgW;
    // 背景图高
    private String imgH;

    public String getActivityStartTime() {
        return activityStartTime;
    }

    public void setActivityStartTime(String activityStartTime) {
        this.activityStartTime = activityStartTime;
    }

    public String getActivityEndTime() {
        return activityEndTime;
    }

    public void setActivityEndTime(String activityEndTime) {
        this.activityEndTime = activityEndTime;
    }

    public String getActivityNoStartDesc() {
        return activityNoStartDesc;
    }

    public void setActivityNoStartDesc(String activityNoStartDesc) {
        this.activityNoStartDesc = activityNoStartDesc;
    }

    public String getActivityStartDesc() {
        return activityStartDesc;
    }

    public void setActivityStartDesc(String activityStartDesc) {
        this.activityStartDesc = activityStartDesc;
    }

    public String getActivityEndDesc() {
        return activityEndDesc;
    }

    public void setActivityEndDesc(String activityEndDesc) {
        this.activityEndDesc = activityEndDesc;
    }

    public String getActivityTextColor() {
        return activityTextColor;
    }

    public void setActivityTextColor(String activityTextColor) {
        this.activityTextColor = activityTextColor;
    }

    public String getActivityNumColor() {
        return activityNumColor;
    }

    public void setActivityNumColor(String activityNumColor) {
        this.activityNumColor = activityNumColor;
    }

    public String getActivityBgColor() {
        return activityBgColor;
    }

    public void setActivityBgColor(String activityBgColor) {
        this.activityBgColor = activityBgColor;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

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
     * Returns true when countDown is null, so a missing countdown is treated as already ended.
     */
    public static boolean isEnd(HotAreaCountDown countDown) {
        if (countDown == null) {
            return true;
        }
        // Parses the end time with 0L passed as the fallback and converts seconds to milliseconds,
        // so an end time of "1000" becomes 1000000 ms. When the fallback 0 is used, the end lies
        // before the current time and isEnd reports ended.
        long end = ParseUtil.parseLong(countDown.getActivityEndTime(), 0L) * 1000L;
        long current = System.currentTimeMillis();
        // The comparison is strict: at the exact millisecond of the end time the activity still
        // counts as running.
        return end < current;
    }

    /**
     * Gives an empty string for a null countdown, but a countdown whose activityEndDesc is unset
     * still returns null, so callers may need their own null check.
     */
    public static String getEndDesc(HotAreaCountDown countDown) {
        if (countDown == null) {
            return "";
        }
        return countDown.getActivityEndDesc();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // An exact class match is required, so subclass instances never compare equal to this
        // class.
        if (obj == null || HotAreaCountDown.class != obj.getClass()) return false;
        HotAreaCountDown that = (HotAreaCountDown) obj;
        // Each of the twelve fields is compared null-safely, with two nulls counting as equal.
        return (activityStartTime != null ? activityStartTime.equals(that.activityStartTime) : that.activityStartTime == null)
                && (activityEndTime != null ? activityEndTime.equals(that.activityEndTime) : that.activityEndTime == null)
                && (activityNoStartDesc != null ? activityNoStartDesc.equals(that.activityNoStartDesc) : that.activityNoStartDesc == null)
                && (activityStartDesc != null ? activityStartDesc.equals(that.activityStartDesc) : that.activityStartDesc == null)
                && (activityEndDesc != null ? activityEndDesc.equals(that.activityEndDesc) : that.activityEndDesc == null)
                && (activityTextColor != null ? activityTextColor.equals(that.activityTextColor) : that.activityTextColor == null)
                && (activityNumColor != null ? activityNumColor.equals(that.activityNumColor) : that.activityNumColor == null)
                && (activityBgColor != null ? activityBgColor.equals(that.activityBgColor) : that.activityBgColor == null)
                && (link != null ? link.equals(that.link) : that.link == null)
                && (img != null ? img.equals(that.img) : that.img == null)
                && (imgW != null ? imgW.equals(that.imgW) : that.imgW == null)
                && (imgH != null ? imgH.equals(that.imgH) : that.imgH == null);
    }

    @Override
    public int hashCode() {
        // Combines the same twelve fields in the same order as equals, with multiplier 31 and 0
        // for null, so equal objects get equal hashes; int overflow simply wraps around.
        int result = activityStartTime != null ? activityStartTime.hashCode() : 0;
        result = 31 * result + (activityEndTime != null ? activityEndTime.hashCode() : 0);
        result = 31 * result + (activityNoStartDesc != null ? activityNoStartDesc.hashCode() : 0);
        result = 31 * result + (activityStartDesc != null ? activityStartDesc.hashCode() : 0);
        result = 31 * result + (activityEndDesc != null ? activityEndDesc.hashCode() : 0);
        result = 31 * result + (activityTextColor != null ? activityTextColor.hashCode() : 0);
        result = 31 * result + (activityNumColor != null ? activityNumColor.hashCode() : 0);
        result = 31 * result + (activityBgColor != null ? activityBgColor.hashCode() : 0);
        result = 31 * result + (link != null ? link.hashCode() : 0);
        result = 31 * result + (img != null ? img.hashCode() : 0);
        result = 31 * result + (imgW != null ? imgW.hashCode() : 0);
        result = 31 * result + (imgH != null ? imgH.hashCode() : 0);
        return result;
    }
}
