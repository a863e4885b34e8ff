/*
 * Holds an order search response body: a count and the matching SearchResultItem list.
 */
package com.melrifen.app.model.order;

import com.melrifen.app.model.search.SearchResultItem;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderSearchResult implements Serializable {

    private int count;
    /**
     * Stored in a field named data but exposed as goodsList. Serializers that map by field name
     * see the key data, so renaming the field changes parsing.
     */
    private ArrayList<SearchResultItem> data;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<SearchResultItem> getGoodsList() {
        return data;
    }

    public void setGoodsList(ArrayList<SearchResultItem> goodsList) {
        this.data = goodsList;
    }


}
