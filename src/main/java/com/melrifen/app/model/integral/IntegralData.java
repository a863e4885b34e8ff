/*
 * Holds a points summary: a list of points entries, the all-time total, today's total and
 * yesterday's total, all kept as strings. It also holds the user's own sign-in record as a
 * NumBeanData. Every field is reached only through plain getters and setters, and the class is
 * Serializable so the object can be passed as one value.
 */
package com.melrifen.app.model.integral;

import java.io.Serializable;
import java.util.ArrayList;

public class IntegralData implements Serializable {
    /**
     * Points entries; null until setLists is called.
     */
    private ArrayList<IntegralInfo> lists;
    /**
     * 总获得个数
     */
    private String all;
    /**
     * 今日积分
     */
    private String todayAll;
    /**
     * 昨日积分
     */
    private String yesterdayAll;
    /**
     * 每个人属于自己的那个签到bean
     */
    private NumBeanData info;

    public ArrayList<IntegralInfo> getLists() {
        return lists;
    }

    public void setLists(ArrayList<IntegralInfo> lists) {
        this.lists = lists;
    }

    public String getAll() {
        return all;
    }

    public void setAll(String all) {
        this.all = all;
    }

    public String getTodayAll() {
        return todayAll;
    }

    public void setTodayAll(String todayAll) {
        this.todayAll = todayAll;
    }

    public String getYesterdayAll() {
        return yesterdayAll;
    }

    public void setYesterdayAll(String yesterdayAll) {
        this.yesterdayAll = yesterdayAll;
    }

    public NumBeanData getInfo() {
        return info;
    }

    public void setInfo(NumBeanData info) {
        this.info = info;
    }
}
