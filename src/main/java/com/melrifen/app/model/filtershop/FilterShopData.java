/*
 * Page of shop results: a page count next to a list of FilterShopItem entries, each read and
 * written through plain getters and setters.
 */
package com.melrifen.app.model.filtershop;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 筛选店铺列表
 */
public class FilterShopData implements Serializable{

    /**
     * Defaults to 0 until set, and nothing here checks it against the size of shopList.
     */
    private int pageCount;

    private ArrayList<FilterShopItem> shopList;

    public int getPageCount() {
        return pageCount;
    }

    public ArrayList<FilterShopItem> getShopList() {
        return shopList;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setShopList(ArrayList<FilterShopItem> shopList) {
        this.shopList = shopList;
    }
}
