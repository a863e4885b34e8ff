/*
 * Describes one material image by a cover URL plus its width and height. It implements
 * MaterialImage by returning the cover for both the original and the thumbnail image and null for
 * the local path. Equality and hashing use all three fields, and clone makes a field-by-field
 * copy.
 */
package com.melrifen.app.model.supergroupbuy;

import com.melrifen.app.model.goodsdetail.MaterialImage;

public class SuperGroupBuyMaterialImage implements Cloneable, MaterialImage {

    private String cover;
    private int width;
    private int height;

    public String getCover() {
        return cover;
    }

    @Override
    public String getOriginalImg() {
        return cover;
    }

    @Override
    public String getLocalPath() {
        return null;
    }

    @Override
    public String getThumbImg() {
        return cover;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // An exact class check means a subclass instance never compares equal.
        if (o == null || SuperGroupBuyMaterialImage.class != o.getClass()) {
            return false;
        }

        SuperGroupBuyMaterialImage that = (SuperGroupBuyMaterialImage) o;

        if (width != that.width) {
            return false;
        }
        if (height != that.height) {
            return false;
        }
        return cover != null ? cover.equals(that.cover) : that.cover == null;
    }

    @Override
    public int hashCode() {
        // Combines cover (0 if null), width and height with the 31 multiplier. For example, a null
        // cover with width 2 and height 3 gives (0*31+2)*31+3 = 65.
        int result = cover != null ? cover.hashCode() : 0;
        result = 31 * result + width;
        result = 31 * result + height;
        return result;
    }

    @Override
    public SuperGroupBuyMaterialImage clone() {
        try {
            // Copies the three fields directly; they are a String and two ints, so nothing mutable
            // is shared.
            return (SuperGroupBuyMaterialImage) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }
}
