/*
 * Holds one store goods category's id and display name as strings.
 */
package com.melrifen.app.model.shop;

/**
 * 店铺商品分类
 */
public class CategoryInfo {
    private String id;
    private String itemName;

    public String getId() {
        return id;
    }

    public String getItemName() {
        return itemName;
    }
}
