/*
 * Represents one income or expense entry with its order, user, amount, time and daily-total
 * fields, compared by value across all ten of them. Two helpers turn the raw change-type and
 * show-total strings into booleans, and MyOrderFinancialItem groups these entries under a date.
 */
package com.melrifen.app.model.my_order;

import android.text.TextUtils;

import java.io.Serializable;

public class MyOrderFinancialDetailItem implements Serializable {
    private static final String TYPE_MANAGER = "101";
    private String changeDesc;// 变动描述
    private String changeType;// 变动类型101代表月度经营管理分红佣金，其他的显示备注信息
    private String date; // 日期
    private String logTime; // 时间
    private String money; // 佣金数额
    private String orderId; // 订单id
    private String orderSn; // 订单号
    /**
     * Kept per entry and part of equals and hashCode, so two otherwise identical entries with
     * different day totals are not equal.
     */
    private String totalIncome; // 总收益
    private String totalShow;// 日总收益是否显示
    private String userName; // 用户名

    /**
     * Two items are equal only when both are exactly this class and every one of the ten String
     * fields matches, with null equal only to null. A subclass instance is never equal, since
     * getClass is compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || MyOrderFinancialDetailItem.class != o.getClass()) return false;

        MyOrderFinancialDetailItem that = (MyOrderFinancialDetailItem) o;

        if (orderSn != null ? !orderSn.equals(that.orderSn) : that.orderSn != null) return false;
        if (orderId != null ? !orderId.equals(that.orderId) : that.orderId != null) return false;
        if (userName != null ? !userName.equals(that.userName) : that.userName != null)
            return false;
        if (money != null ? !money.equals(that.money) : that.money != null) return false;
        if (logTime != null ? !logTime.equals(that.logTime) : that.logTime != null) return false;
        if (changeType != null ? !changeType.equals(that.changeType) : that.changeType != null)
            return false;
        if (date != null ? !date.equals(that.date) : that.date != null) return false;
        if (totalIncome != null ? !totalIncome.equals(that.totalIncome) : that.totalIncome != null)
            return false;
        if (totalShow != null ? !totalShow.equals(that.totalShow) : that.totalShow != null)
            return false;
        return changeDesc != null ? changeDesc.equals(that.changeDesc) : that.changeDesc == null;

    }

    public String getChangeDesc() {
        return changeDesc;
    }

    public String getChangeType() {
        return changeType;
    }

    public String getDate() {
        return date;
    }

    public String getLogTime() {
        return logTime;
    }

    public String getMoney() {
        return money;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public String getTotalIncome() {
        return totalIncome;
    }

    public String getTotalShow() {
        return totalShow;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Uses the same ten fields as equals so equal items hash alike. It starts with orderSn's hash,
     * then for each next field multiplies by 31 and adds that field's hash, a null adding 0. With
     * every field null the result stays 0. All fields are mutable, so changing one after adding
     * the item to a hash-based set or map leaves it under its old hash.
     */
    @Override
    public int hashCode() {
        int result = orderSn != null ? orderSn.hashCode() : 0;
        result = 31 * result + (orderId != null ? orderId.hashCode() : 0);
        result = 31 * result + (userName != null ? userName.hashCode() : 0);
        result = 31 * result + (money != null ? money.hashCode() : 0);
        result = 31 * result + (logTime != null ? logTime.hashCode() : 0);
        result = 31 * result + (changeType != null ? changeType.hashCode() : 0);
        result = 31 * result + (date != null ? date.hashCode() : 0);
        result = 31 * result + (totalIncome != null ? totalIncome.hashCode() : 0);
        result = 31 * result + (totalShow != null ? totalShow.hashCode() : 0);
        result = 31 * result + (changeDesc != null ? changeDesc.hashCode() : 0);
        return result;
    }

    /**
     * True only when changeType is exactly "101"; a null changeType, or one with spaces such as "
     * 101", gives false.
     */
    public boolean isManagerBonus() {
        return TextUtils.equals(changeType, TYPE_MANAGER);
    }

    /**
     * True only when totalShow is exactly "1"; null, "0", "true" or any other text gives false.
     */
    public boolean isShowTotal() {
        return TextUtils.equals("1", totalShow);
    }

    public void setChangeDesc(String changeDesc) {
        this.changeDesc = changeDesc;
    }

    public void setChangeType(String changeType) {
        this.changeType = changeType;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setLogTime(String logTime) {
        this.logTime = logTime;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public void setTotalIncome(String totalIncome) {
        this.totalIncome = totalIncome;
    }

    public void setTotalShow(String totalShow) {
        this.totalShow = totalShow;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
