/*
 * Holds one page of FinancialItem logs along with the total entry count and page count, and
 * FinancialData wraps it as its payload.
 */
package com.melrifen.app.model.financial;

import java.io.Serializable;
import java.util.ArrayList;

public class Financial implements Serializable{

    private ArrayList<FinancialItem> logs;
    /**
     * count and totalPage have getters only, and nothing in this class assigns them, so they read
     * 0 unless filled by other means.
     */
    private int count;//总条数
    private int totalPage;//总页数

    public ArrayList<FinancialItem> getLogs() {
        return logs;
    }

    public void setLogs(ArrayList<FinancialItem> logs) {
        this.logs = logs;
    }

    public int getCount() {
        return count;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
