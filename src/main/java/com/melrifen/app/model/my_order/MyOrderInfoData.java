/*
 * Bundles overall income figures with MonthInfo for the current and the previous month;
 * MyOrderInfoResult carries one of these as its payload.
 */
package com.melrifen.app.model.my_order;

import java.io.Serializable;

/**
 * 历史数据实体
 */
public class MyOrderInfoData implements Serializable {
    private String income; // 总收入
    /**
     * Either month may be null until set, so callers reading figures through getLastMonth or
     * getMonth must check before dereferencing.
     */
    private MonthInfo lastMonth; // 上个月
    private MonthInfo month; // 本月
    /**
     * Text like the other figures, with no parsing here.
     */
    private String rebate; // 提成
    private String waitIncome; // 待计算收入

    public String getIncome() {
        return income;
    }

    public MonthInfo getLastMonth() {
        return lastMonth;
    }

    public MonthInfo getMonth() {
        return month;
    }

    public String getRebate() {
        return rebate;
    }

    public String getWaitIncome() {
        return waitIncome;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public void setLastMonth(MonthInfo lastMonth) {
        this.lastMonth = lastMonth;
    }

    public void setMonth(MonthInfo month) {
        this.month = month;
    }

    public void setRebate(String rebate) {
        this.rebate = rebate;
    }

    public void setWaitIncome(String waitIncome) {
        this.waitIncome = waitIncome;
    }
}
