/*
 * Groups the detail entries of one date with that day's total income and show-total flag;
 * MyOrderFinancialData holds a list of these groups.
 */
package com.melrifen.app.model.my_order;

import java.io.Serializable;
import java.util.ArrayList;

public class MyOrderFinancialItem implements Serializable {
    private String date; // 日期
    /**
     * The same list object is returned and stored, and it is null until set.
     */
    private ArrayList<MyOrderFinancialDetailItem> list;
    private String totalIncome;
    /**
     * Raw string with no helper here, unlike MyOrderFinancialDetailItem.isShowTotal, which treats
     * only "1" as shown.
     */
    private String totalShow;// 日总收益是否显示

    public String getDate() {
        return date;
    }

    public ArrayList<MyOrderFinancialDetailItem> getList() {
        return list;
    }

    public String getTotalIncome() {
        return totalIncome;
    }

    public String getTotalShow() {
        return totalShow;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setList(ArrayList<MyOrderFinancialDetailItem> list) {
        this.list = list;
    }

    public void setTotalIncome(String totalIncome) {
        this.totalIncome = totalIncome;
    }

    public void setTotalShow(String totalShow) {
        this.totalShow = totalShow;
    }
}
