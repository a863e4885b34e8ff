/*
 * Describes one collected goods entry, made of seven string fields, and is Serializable. equals
 * and hashCode compare all seven fields, so two entries with the same ids but different images or
 * tags are unequal. Both methods treat null as a value, so two nulls match, and they cover the
 * same fields, which keeps them consistent. All fields are mutable, so changing one after storing
 * the item in a HashSet or as a HashMap key leaves it under the old hash and lookups miss it.
 */
package com.melrifen.app.model.userhome;

import java.io.Serializable;

public class CollectGoodsItem implements Serializable {
    private String recId;
    private String userId;
    private String goodsId;
    private String goodsImg;
    private String goodsThumb;
    private String goodsName;
    private String tag;

    /**
     * Folds each field's hash into the running total times 31, using 0 for null. With every field
     * null the result is 0. The order differs from the declaration order, which is harmless as
     * long as equals covers the same fields.
     */
    @Override
    public int hashCode() {
        int result = recId != null ? recId.hashCode() : 0;
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        result = 31 * result + (goodsId != null ? goodsId.hashCode() : 0);
        result = 31 * result + (goodsThumb != null ? goodsThumb.hashCode() : 0);
        result = 31 * result + (goodsImg != null ? goodsImg.hashCode() : 0);
        result = 31 * result + (tag != null ? tag.hashCode() : 0);
        result = 31 * result + (goodsName != null ? goodsName.hashCode() : 0);
        return result;
    }

    /**
     * getClass instead of instanceof means a subclass instance never equals a CollectGoodsItem,
     * even with identical fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CollectGoodsItem item = (CollectGoodsItem) o;

        // The ternary pattern repeats for each field: if this side is non-null, compare with
        // equals; if null, the other side must also be null.
        if (recId != null ? !recId.equals(item.recId) : item.recId != null) {
            return false;
        }
        if (userId != null ? !userId.equals(item.userId) : item.userId != null) {
            return false;
        }
        if (goodsId != null ? !goodsId.equals(item.goodsId) : item.goodsId != null) {
            return false;
        }
        if (goodsThumb != null ? !goodsThumb.equals(item.goodsThumb) : item.goodsThumb != null) {
            return false;
        }
        if (goodsImg != null ? !goodsImg.equals(item.goodsImg) : item.goodsImg != null) {
            return false;
        }
        if (tag != null ? !tag.equals(item.tag) : item.tag != null) {
            return false;
        }
        // The last field's comparison is returned directly, so true here means all seven fields
        // matched.
        return goodsName != null ? goodsName.equals(item.goodsName) : item.goodsName == null;
    }

    public String getRecId() {
        return recId;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public String getGoodsThumb() {
        return goodsThumb;
    }

    public void setGoodsThumb(String goodsThumb) {
        this.goodsThumb = goodsThumb;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
