/*
 * Holds the home page settings sent as one bundle: player and cash-coupon tag images with their
 * names, an update version, theme image and color, second-level category colors, hot-balloon
 * search box colors and the pull-down area background. It is a plain bean with no checks or
 * defaults: every field starts null, and each getter returns exactly what its setter stored. It
 * does not override equals or hashCode, so two instances compare by identity.
 */
package com.melrifen.app.model.home;

import java.io.Serializable;

/**
 * 首页设置
 */

public class IndexSettingData implements Serializable {
    // 播放器图片下载地址
    private String tagDownloadUrl;
    // 播放器图片地址
    private String tagUrl;
    // 更新版本号
    private String updateVersion;
    // 播放器图片地址
    private String[] tagName;
    // 主题背景图片
    private String themeImg;
    // 主题颜色
    private String themeColor;
    // 二级分类下划线颜色
    private String cateUnderlineColor;
    // 二级分类选中的字体颜色
    private String cateSelColor;
    // 二级分类非选中的字体颜色
    private String cateNotSelColor;
    // 二级分类右边图片颜色
    private String cateImgColor;
    // 热气球底图颜色
    private String topImgColor;
    // 首页下拉区域背景
    private String topBackImg;
    // 热气球搜索框背景颜色
    private String searchBgColor;
    // 热气球搜索框字体颜色
    private String searchFontColor;
    // 热气球搜索框图标颜色
    private String searchImgColor;
    // 现金券图片地址
    private String userTagUrl;
    // 现金券图片地址
    private String[] userTagName;
    // 首页三个图标选中的颜色
    private String tagSelColor;
    // 首页三个图标没有选中的颜色
    private String tagNotSelColor;
    // 首页播放器列表
    private String tagUrlNew;

    public String getTagDownloadUrl() {
        return tagDownloadUrl;
    }

    public void setTagDownloadUrl(String tagDownloadUrl) {
        this.tagDownloadUrl = tagDownloadUrl;
    }

    /**
     * tagUrl, tagName and tagDownloadUrl are set separately; nothing here ties them together or
     * checks that they agree.
     */
    public String getTagUrl() {
        return tagUrl;
    }

    public void setTagUrl(String tagUrl) {
        this.tagUrl = tagUrl;
    }

    /**
     * The version is kept as text and is not parsed or compared here, so any ordering of versions
     * is left to the caller.
     */
    public String getUpdateVersion() {
        return updateVersion;
    }

    public void setUpdateVersion(String updateVersion) {
        this.updateVersion = updateVersion;
    }

    /**
     * Returns the stored array itself, not a copy, so writing into it changes this object's state.
     */
    public String[] getTagName() {
        return tagName;
    }

    /**
     * Stores the caller's array by reference; later changes to that array show through getTagName.
     */
    public void setTagName(String[] tagName) {
        this.tagName = tagName;
    }

    public String getThemeImg() {
        return themeImg;
    }

    public void setThemeImg(String themeImg) {
        this.themeImg = themeImg;
    }

    /**
     * Colors arrive as raw strings and get no format check here, so a bad value only surfaces
     * where it is parsed.
     */
    public String getThemeColor() {
        return themeColor;
    }

    public void setThemeColor(String themeColor) {
        this.themeColor = themeColor;
    }

    public String getCateUnderlineColor() {
        return cateUnderlineColor;
    }

    public void setCateUnderlineColor(String cateUnderlineColor) {
        this.cateUnderlineColor = cateUnderlineColor;
    }

    public String getCateSelColor() {
        return cateSelColor;
    }

    public void setCateSelColor(String cateSelColor) {
        this.cateSelColor = cateSelColor;
    }

    public String getCateNotSelColor() {
        return cateNotSelColor;
    }

    public void setCateNotSelColor(String cateNotSelColor) {
        this.cateNotSelColor = cateNotSelColor;
    }

    public String getCateImgColor() {
        return cateImgColor;
    }

    public void setCateImgColor(String cateImgColor) {
        this.cateImgColor = cateImgColor;
    }

    public String getTopImgColor() {
        return topImgColor;
    }

    public void setTopImgColor(String topImgColor) {
        this.topImgColor = topImgColor;
    }

    public String getTopBackImg()
    {
        return topBackImg;
    }

    public void setTopBackImg(String topBackImg)
    {
        this.topBackImg = topBackImg;
    }

    public String getSearchBgColor() {
        return searchBgColor;
    }

    public void setSearchBgColor(String searchBgColor) {
        this.searchBgColor = searchBgColor;
    }

    public String getSearchFontColor() {
        return searchFontColor;
    }

    public void setSearchFontColor(String searchFontColor) {
        this.searchFontColor = searchFontColor;
    }

    public String getSearchImgColor() {
        return searchImgColor;
    }

    public void setSearchImgColor(String searchImgColor) {
        this.searchImgColor = searchImgColor;
    }

    /**
     * userTagUrl and userTagName are independent fields; nothing here keeps their contents in
     * step.
     */
    public String getUserTagUrl() {
        return userTagUrl;
    }

    public void setUserTagUrl(String userTagUrl) {
        this.userTagUrl = userTagUrl;
    }

    /**
     * Like getTagName, this hands out the internal array, so callers that need to modify it should
     * copy it first.
     */
    public String[] getUserTagName() {
        return userTagName;
    }

    /**
     * Keeps the passed array by reference, the same as setTagName.
     */
    public void setUserTagName(String[] userTagName) {
        this.userTagName = userTagName;
    }

    public String getTagSelColor() {
        return tagSelColor;
    }

    public void setTagSelColor(String tagSelColor) {
        this.tagSelColor = tagSelColor;
    }

    public String getTagNotSelColor() {
        return tagNotSelColor;
    }

    public void setTagNotSelColor(String tagNotSelColor) {
        this.tagNotSelColor = tagNotSelColor;
    }

    /**
     * tagUrlNew sits beside tagUrl as a separate field; setting one leaves the other untouched.
     */
    public String getTagUrlNew() {
        return tagUrlNew;
    }

    public void setTagUrlNew(String tagUrlNew) {
        this.tagUrlNew = tagUrlNew;
    }
}
