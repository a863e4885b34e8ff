/*
 * Image attached to a comment, with thumbnail and original URLs, a pixel size and a local file
 * path. equals and hashCode use the URLs and the size but not the path, and clone gives a shallow
 * copy.
 */
package com.melrifen.app.model.goodsdetail;

public class GoodsCommentImage implements Cloneable, MaterialImage {
    private String thumbImg;
    private String originalImg;
    /**
     * Marked transient, so Java serialization leaves it out; it also plays no part in equality.
     */
    private transient String localPath;
    private int width;
    private int height;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        // Requires the exact class, so an instance of a subclass never equals a GoodsCommentImage.
        if (o == null || GoodsCommentImage.class != o.getClass()) return false;

        GoodsCommentImage that = (GoodsCommentImage) o;

        if (width != that.width) return false;
        if (height != that.height) return false;
        if (thumbImg != null ? !thumbImg.equals(that.thumbImg) : that.thumbImg != null)
            return false;
        return originalImg != null ? originalImg.equals(that.originalImg) : that.originalImg == null;

    }

    public int getHeight() {
        return height;
    }

    @Override
    public String getLocalPath() {
        return localPath;
    }

    @Override
    public String getOriginalImg() {
        return originalImg;
    }

    @Override
    public String getThumbImg() {
        return thumbImg;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Built from the same four fields as equals, so equal objects get equal hash codes; two images
     * that differ only in localPath hash the same.
     */
    @Override
    public int hashCode() {
        int result = thumbImg != null ? thumbImg.hashCode() : 0;
        result = 31 * result + (originalImg != null ? originalImg.hashCode() : 0);
        result = 31 * result + width;
        result = 31 * result + height;
        return result;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setOriginalImg(String originalImg) {
        this.originalImg = originalImg;
    }

    public void setThumbImg(String thumbImg) {
        this.thumbImg = thumbImg;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Field-by-field copy from Object.clone; every field is an int or an immutable string, so the
     * copy shares nothing mutable. The catch cannot be reached, because the class implements
     * Cloneable.
     */
    @Override
    public GoodsCommentImage clone() {
        try {
            return (GoodsCommentImage) super.clone();
        } catch (CloneNotSupportedException ex) {
            throw new RuntimeException(ex);
        }
    }
}
