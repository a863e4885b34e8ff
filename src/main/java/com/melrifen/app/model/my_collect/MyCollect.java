/*
 * Holds one page of collected goods: the item list together with the count and page number, stored
 * exactly as received.
 */
package com.melrifen.app.model.my_collect;

import java.io.Serializable;
import java.util.ArrayList;

public class MyCollect implements Serializable {
    /**
     * count and page are stored as given. Nothing here ties count to the size of data.
     */
    private int count;
    private ArrayList<MyCollectItem> data;
    private int page;

    public int getCount() {
        return count;
    }

    public ArrayList<MyCollectItem> getData() {
        return data;
    }

    public int getPage() {
        return page;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setData(ArrayList<MyCollectItem> data) {
        this.data = data;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
