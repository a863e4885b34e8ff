/*
 * Holds a basic protection section made of a title string and a list of protection items. The list
 * reference is stored and returned as given, so a caller that edits the returned list changes this
 * object's contents.
 */
package com.melrifen.app.model.goodsdetail;

import java.io.Serializable;
import java.util.List;

public class GoodsProtectionInfo implements Serializable {
    private String basicProtectionTitle;
    private List<GoodsProtectionItem> basicProtectionNote;

    public String getBasicProtectionTitle() {
        return basicProtectionTitle;
    }

    public void setBasicProtectionTitle(String basicProtectionTitle) {
        this.basicProtectionTitle = basicProtectionTitle;
    }

    public List<GoodsProtectionItem> getBasicProtectionNote() {
        return basicProtectionNote;
    }

    public void setBasicProtectionNote(List<GoodsProtectionItem> basicProtectionNote) {
        this.basicProtectionNote = basicProtectionNote;
    }
}
