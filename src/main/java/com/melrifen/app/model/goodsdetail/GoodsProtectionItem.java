/*
 * Describes one protection entry as four nullable strings: icon, image description, title and
 * note. equals and hashCode cover all four fields in the same order, so changing any field after
 * the item is put in a hash-based set or map changes its hash and the item can no longer be found
 * there.
 */
package com.melrifen.app.model.goodsdetail;

import java.io.Serializable;

public class GoodsProtectionItem implements Serializable {
    private String imgIcon;
    private String imgDesc;
    private String title;
    private String note;

    public String getImgIcon() {
        return imgIcon;
    }

    public void setImgIcon(String imgIcon) {
        this.imgIcon = imgIcon;
    }

    public String getImgDesc() {
        return imgDesc;
    }

    public void setImgDesc(String imgDesc) {
        this.imgDesc = imgDesc;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class must match, so a subclass instance never compares equal to this type.
        if (o == null || getClass() != o.getClass()) return false;

        GoodsProtectionItem that = (GoodsProtectionItem) o;

        // A null field matches only a null field; otherwise String.equals decides.
        if (imgIcon != null ? !imgIcon.equals(that.imgIcon) : that.imgIcon != null) return false;
        if (imgDesc != null ? !imgDesc.equals(that.imgDesc) : that.imgDesc != null) return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        return note != null ? note.equals(that.note) : that.note == null;

    }

    @Override
    public int hashCode() {
        // For example, with only title set to "a", the steps give 0, 0, 97 and then 31 * 97 = 3007
        // once the null note is added.
        int result = imgIcon != null ? imgIcon.hashCode() : 0;
        result = 31 * result + (imgDesc != null ? imgDesc.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (note != null ? note.hashCode() : 0);
        return result;
    }
}
