/*
 * Describes one course category with value semantics: equals and hashCode both use all four fields
 * (id, name, image and the new flag), and clone gives a shallow copy. Every field is a String or
 * an int, so the copy shares no mutable state with its source, and a clone can be changed without
 * touching the original.
 */
package com.melrifen.app.model.school;

/**
 * 课程分类数据
 *
 */
public class SchoolCategoryData implements Cloneable{

    private String cateName;
    private String id;
    private String img;
    private int isNew;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        // Uses an exact class match rather than instanceof, so an instance of a subclass never
        // equals a SchoolCategoryData, even when all fields match.
        if (o == null || SchoolCategoryData.class != o.getClass()) return false;

        SchoolCategoryData that = (SchoolCategoryData) o;

        // The int flag is compared first as the cheapest check. The string comparisons that follow
        // treat two nulls as equal and a single null as unequal.
        if (isNew != that.isNew) return false;

        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (cateName != null ? !cateName.equals(that.cateName) : that.cateName != null) return false;
        return img != null ? img.equals(that.img) : that.img == null;
    }

    /**
     * Get
     *
     * @return 分类名称
     */
    public String getCateName() {
        return cateName;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    /**
     * Get
     *
     * @return 是否是新分类，1代表是，0代表不是
     */
    public int getIsNew() {
        return isNew;
    }

    @Override
    public int hashCode() {
        // Folds the same four fields that equals compares, using 31 as the multiplier and 0 for a
        // null string, so equal objects always get equal hashes. Example: all strings null and
        // isNew 1 gives ((0*31+0)*31+0)*31+1 = 1.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (cateName != null ? cateName.hashCode() : 0);
        result = 31 * result + (img != null ? img.hashCode() : 0);
        result = 31 * result + isNew;
        return result;
    }

    public boolean isNew() {
        // Only 1 means new; the default 0 and any other value read as not new.
        return 1 == isNew;
    }

    /**
     * Set 分类名称
     *
     * @param cateName 分类名称
     */
    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * Set 是否是新分类，1代表是，0代表不是
     *
     * @param isNew 是否是新分类，1代表是，0代表不是
     */
    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    @Override
    public SchoolCategoryData clone() {
        try {
            // Object.clone copies each field into a new instance; the class implementing Cloneable
            // is what lets this call succeed.
            return (SchoolCategoryData) super.clone();
        } catch (CloneNotSupportedException e) {
            // Not reached while the class implements Cloneable; the checked exception is rethrown
            // unchecked, so callers need no try block.
            throw new IllegalStateException("Fail to clone SchoolCategoryData", e);
        }
    }
}
