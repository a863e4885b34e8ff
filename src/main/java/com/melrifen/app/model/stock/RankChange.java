/*
 * One page of rank-change records: lists holds RankChangeItem entries, while total and totalPages
 * are counts reported alongside them.
 */
package com.melrifen.app.model.stock;

import java.io.Serializable;
import java.util.ArrayList;

public class RankChange implements Serializable {
    /**
     * Nothing ties total to lists.size() or to totalPages; all three are set independently and
     * none is derived here.
     */
    private int total;
    private int totalPages;
    private ArrayList<RankChangeItem> lists;

    public ArrayList<RankChangeItem> getLists() {
        return this.lists;
    }

    public int getTotal() {
        return this.total;
    }

    public int getTotalPages() {
        return this.totalPages;
    }

    public void setLists(ArrayList<RankChangeItem> lists) {
        this.lists = lists;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }
}
