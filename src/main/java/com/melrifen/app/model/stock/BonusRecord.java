/*
 * Holds one page of bonus records with the total count and the page count. total and totalPages
 * are ints that read 0 when unset, and data is the held list itself.
 */
package com.melrifen.app.model.stock;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 分红记录分页数据
 */
public class BonusRecord implements Serializable {
    private int total;
    private int totalPages;
    private ArrayList<BonusRecordItem> data;

    public int getTotal() {
        return total;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public ArrayList<BonusRecordItem> getData() {
        return data;
    }
}
