/*
 * Pairs a grand total income string with a list of per-date MyOrderFinancialItem groups, each
 * holding its own detail items; both are plain fields with accessors.
 */
package com.melrifen.app.model.my_order;

import java.io.Serializable;
import java.util.ArrayList;

public class MyOrderFinancialData implements Serializable {
    private ArrayList<MyOrderFinancialItem> lists;
    private String totalIncome; // 总收益

    public ArrayList<MyOrderFinancialItem> getLists() {
        return lists;
    }

    public String getTotalIncome() {
        return totalIncome;
    }

    public void setLists(ArrayList<MyOrderFinancialItem> lists) {
        this.lists = lists;
    }

    public void setTotalIncome(String totalIncome) {
        this.totalIncome = totalIncome;
    }
}
