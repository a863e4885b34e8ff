/*
 * Value object that pairs a group code image with its gcId and is compared and hashed by both
 * fields.
 */
package com.melrifen.app.model.pay;

import java.io.Serializable;

public class GroupCodeInfo implements Serializable {

    /**
     * 群码
     */
    private String img;

    /**
     * 群组id
     */
    private String gcId;

    public String getGcId() {
        return gcId;
    }

    public String getImg() {
        return img;
    }

    public void setGcId(String gcId) {
        this.gcId = gcId;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * Equal only to an object of exactly this class, so a subclass instance never matches, and
     * only when img and gcId are each equal or both null.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || GroupCodeInfo.class != obj.getClass()) return false;

        GroupCodeInfo that = (GroupCodeInfo) obj;

        return (getImg() == null ? that.getImg() == null : getImg().equals(that.getImg())) && (getGcId() == null ? that.getGcId() == null : getGcId().equals(that.getGcId()));

    }

    @Override
    public int hashCode() {
        // Folds in the same two fields that equals uses, so equal objects hash alike; with both
        // fields null the result is 0.
        int result = getImg() != null ? getImg().hashCode() : 0;
        result = 31 * result + (getGcId() != null ? getGcId().hashCode() : 0);
        return result;
    }

}
