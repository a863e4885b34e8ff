/*
 * Holds one category's id, name, image, parent id and two link fields, and compares instances by
 * the values of all six fields. equals and hashCode use the same fields, so two categories built
 * from identical data are equal and share a hash code.
 */
package com.melrifen.app.model.home;

public class CateData {

    /**
     * 分类图片
     */
    private String categoryImgApp;

    /**
     * 分类ID
     */
    private String catId;

    /**
     * 分类名称
     */
    private String catName;

    /**
     * 跳转连接
     */
    private String jumpUrl;

    /**
     * 跳转连接
     */
    private String linkUrl;

    /**
     * 父分类ID
     */
    private String parentId;

    public String getCatId() {
        return catId;
    }

    public String getCatName() {
        return catName;
    }

    public String getCategoryImgApp() {
        return categoryImgApp;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getParentId() {
        return parentId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public void setCategoryImgApp(String categoryImgApp) {
        this.categoryImgApp = categoryImgApp;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Only an object of exactly this class can match; each field is compared null-safely, so
        // two nulls match but null against "" does not.
        if (o != null && CateData.class == o.getClass()) {
            CateData data = (CateData) o;
            // All six comparisons must hold; for example, two categories that differ only in
            // jumpUrl are not equal even when they have the same catId.
            return (catId != null ? catId.equals(data.catId) : data.catId == null) && (catName != null ? catName.equals(data.catName) : data.catName == null) && (categoryImgApp != null ? categoryImgApp.equals(data.categoryImgApp) : data.categoryImgApp == null) && (parentId != null ? parentId.equals(data.parentId) : data.parentId == null) && (jumpUrl != null ? jumpUrl.equals(data.jumpUrl) : data.jumpUrl == null) && (linkUrl != null ? linkUrl.equals(data.linkUrl) : data.linkUrl == null);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The hash starts from catId and folds in each further field as 31 * result + hash, with
        // null adding 0, so a category whose six fields are all null hashes to 0.
        int result = catId != null ? catId.hashCode() : 0;
        result = 31 * result + (catName != null ? catName.hashCode() : 0);
        result = 31 * result + (categoryImgApp != null ? categoryImgApp.hashCode() : 0);
        result = 31 * result + (parentId != null ? parentId.hashCode() : 0);
        result = 31 * result + (jumpUrl != null ? jumpUrl.hashCode() : 0);
        result = 31 * result + (linkUrl != null ? linkUrl.hashCode() : 0);
        return result;
    }
}
