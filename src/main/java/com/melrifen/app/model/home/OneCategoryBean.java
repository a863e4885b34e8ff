/*
 * Holds one navigation entry as five strings: two category image values, a name, an item id and a
 * position. Each string has a plain getter and setter, with no parsing or checks.
 */
package com.melrifen.app.model.home;

import java.io.Serializable;

/**
 * 导航组装
 */
public class OneCategoryBean implements Serializable {

    private String categoryImg;
    private String categoryImgApp;
    private String navName;
    private String itemId;
    /**
     * Stored as a string. Nothing here parses it as a number or validates it.
     */
    private String position;

    public String getCategoryImg() {
        return categoryImg;
    }

    public String getCategoryImgApp() {
        return categoryImgApp;
    }

    public String getItemId() {
        return itemId;
    }

    public String getNavName() {
        return navName;
    }

    public String getPosition() {
        return position;
    }

    public void setCategoryImg(String categoryImg) {
        this.categoryImg = categoryImg;
    }

    public void setCategoryImgApp(String categoryImgApp) {
        this.categoryImgApp = categoryImgApp;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setNavName(String navName) {
        this.navName = navName;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
