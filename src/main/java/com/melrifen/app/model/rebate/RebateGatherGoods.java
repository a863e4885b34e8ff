/*
 * A titled group of goods: a title string plus its list of SearchResultItem entries, both null
 * until their setters run. The list is returned as stored, not copied.
 */
package com.melrifen.app.model.rebate;

import com.melrifen.app.model.search.SearchResultItem;

import java.util.ArrayList;

/**
 * 佣金聚集商品
 */
public class RebateGatherGoods {

    private String title;

    private ArrayList<SearchResultItem> list;

    public RebateGatherGoods() {
    }

    public ArrayList<SearchResultItem> getList() {
        return list;
    }

    public String getTitle() {
        return title;
    }

    public void setList(ArrayList<SearchResultItem> list) {
        this.list = list;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
