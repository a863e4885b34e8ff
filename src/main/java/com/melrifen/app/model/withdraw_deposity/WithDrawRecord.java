/*
 * Groups withdrawal record items under one month string. The list is held by reference, so getList
 * returns the same ArrayList passed to setList. It is null until set.
 */
package com.melrifen.app.model.withdraw_deposity;

import java.io.Serializable;
import java.util.ArrayList;

public class WithDrawRecord implements Serializable {
    private String month;
    private ArrayList<WithDrawRecordItem> list;

    public ArrayList<WithDrawRecordItem> getList() {
        return list;
    }

    public String getMonth() {
        return month;
    }

    public void setList(ArrayList<WithDrawRecordItem> list) {
        this.list = list;
    }

    public void setMonth(String month) {
        this.month = month;
    }
}
