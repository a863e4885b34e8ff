/*
 * Holds one picture entry as four nullable strings: a main URL, a thumbnail URL, an original image
 * and a description. The setters and getters store and return values with no checks. equals and
 * hashCode both cover all four fields and treat null as a value of its own, so two entries match
 * only when every field is equal or both sides are null.
 */
package com.melrifen.app.model.goodsdetail;

import java.io.Serializable;

/**
 * 商品图片信息
 */
public class GoodsDetailPictures implements Serializable {
    private String imgUrl;
    private String thumbUrl;
    private String imgOriginal;
    private String imgDesc;

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setImgOriginal(String imgOriginal) {
        this.imgOriginal = imgOriginal;
    }

    public String getImgOriginal() {
        return imgOriginal;
    }

    public void setImgDesc(String imgDesc) {
        this.imgDesc = imgDesc;
    }

    public String getImgDesc() {
        return imgDesc;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact runtime class must match, so a subclass instance never equals a plain
        // GoodsDetailPictures even when all its fields are identical.
        if (o == null || getClass() != o.getClass()) return false;

        GoodsDetailPictures that = (GoodsDetailPictures) o;

        // Each ternary compares one field null-safely: when this side is null the other must be
        // null too, otherwise String.equals decides.
        if (imgUrl != null ? !imgUrl.equals(that.imgUrl) : that.imgUrl != null) return false;
        if (thumbUrl != null ? !thumbUrl.equals(that.thumbUrl) : that.thumbUrl != null)
            return false;
        if (imgOriginal != null ? !imgOriginal.equals(that.imgOriginal) : that.imgOriginal != null)
            return false;
        return imgDesc != null ? imgDesc.equals(that.imgDesc) : that.imgDesc == null;

    }

    @Override
    public int hashCode() {
        // Fields are folded in the same order as in equals, multiplying by 31 and using 0 for
        // null; with only imgDesc set to "a", the result is 0, 0, 0 and then 97.
        int result = imgUrl != null ? imgUrl.hashCode() : 0;
        result = 31 * result + (thumbUrl != null ? thumbUrl.hashCode() : 0);
        result = 31 * result + (imgOriginal != null ? imgOriginal.hashCode() : 0);
        result = 31 * result + (imgDesc != null ? imgDesc.hashCode() : 0);
        return result;
    }
}
