/*
 * Serializable record of a shop's id, name and background picture, read and written only through
 * plain getters and setters with no checks.
 */
package com.melrifen.app.model.shop;

import java.io.Serializable;

public class ShopInfo implements Serializable{
    /**
     * Each of the three fields stays null until its setter is called.
     */
    private String backgroundPicture;
    private String storeId;
    private String storeName;

    public String getBackgroundPicture() {
        return backgroundPicture;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setBackgroundPicture(String backgroundPicture) {
        this.backgroundPicture = backgroundPicture;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }
}
