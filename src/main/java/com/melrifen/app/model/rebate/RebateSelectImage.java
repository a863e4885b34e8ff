/*
 * Serializable holder for one selectable image: its position, its URL and whether it is currently
 * selected. It can be built empty and filled through setters, or built at once with the
 * three-argument constructor.
 */
package com.melrifen.app.model.rebate;

import java.io.Serializable;

public class RebateSelectImage implements Serializable {

    private int position;
    private String imageUrl;
    /**
     * The field is named isSelect, but its accessors are isSelect and setSelect; serialization
     * uses the field name.
     */
    private boolean isSelect;

    public RebateSelectImage() {
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getPosition() {
        return position;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * Sets all three fields at once; the no-argument constructor leaves position 0, imageUrl null
     * and isSelect false.
     */
    public RebateSelectImage(int position, String imageUrl, boolean isSelect) {
        this.position = position;
        this.imageUrl = imageUrl;
        this.isSelect = isSelect;
    }
}
