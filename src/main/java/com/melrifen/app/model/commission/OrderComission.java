/*
 * Serializable holder for one page of order commission results: the item list, a total amount kept
 * as text, a list of CommissionInfo entries, and record and page counts.
 */
package com.melrifen.app.model.commission;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderComission implements Serializable {
    private ArrayList<OrderComissionItem> data;
    private String totalMoney;
    private ArrayList<CommissionInfo> info;
    private int count;//总条数
    private int totalPage;//总页数

    public ArrayList<OrderComissionItem> getData() {
        return data;
    }

    public void setData(ArrayList<OrderComissionItem> data) {
        this.data = data;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public ArrayList<CommissionInfo> getInfo() {
        return info;
    }

    public void setInfo(ArrayList<CommissionInfo> info) {
        this.info = info;
    }

    /**
     * No setter exists for count or totalPage, so unless assigned by other means both getters
     * return the int default 0.
     */
    public int getCount() {
        return count;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
