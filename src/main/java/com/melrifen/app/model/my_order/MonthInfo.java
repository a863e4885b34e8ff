/*
 * Holds one month's order, stock and reward figures, each kept as a String with plain getters and
 * setters; MyOrderInfoData keeps one instance for the current month and one for the previous
 * month.
 */
package com.melrifen.app.model.my_order;

import java.io.Serializable;

public class MonthInfo implements Serializable {
    /**
     * Every figure in this class stays as text. Nothing here parses, totals or range-checks it, so
     * a caller doing arithmetic must handle null or non-numeric values itself.
     */
    private String allNum; // 销售总数
    private String bean; // 订单中赠送的JX豆
    private String ckNum; // 在库中的商品数量
    private String consume; // 学券消耗
    private String income; //  预计奖励佣金(实际订单中的赠送佣金之和)
    private String orderNum; // 订单数
    private String stdOrder; // 标准订单
    private String stdZero; // 标准0元订单
    /**
     * ckNum and ydNum are independent fields; no code here keeps them consistent with allNum or
     * with each other.
     */
    private String ydNum; // 在订单中锁定的商品数量

    public String getAllNum() {
        return allNum;
    }

    public String getBean() {
        return bean;
    }

    public String getCkNum() {
        return ckNum;
    }

    public String getConsume() {
        return consume;
    }

    public String getIncome() {
        return income;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getStdOrder() {
        return stdOrder;
    }

    public String getStdZero() {
        return stdZero;
    }

    public String getYdNum() {
        return ydNum;
    }

    public void setAllNum(String allNum) {
        this.allNum = allNum;
    }

    public void setBean(String bean) {
        this.bean = bean;
    }

    public void setCkNum(String ckNum) {
        this.ckNum = ckNum;
    }

    public void setConsume(String consume) {
        this.consume = consume;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public void setStdOrder(String stdOrder) {
        this.stdOrder = stdOrder;
    }

    public void setStdZero(String stdZero) {
        this.stdZero = stdZero;
    }

    public void setYdNum(String ydNum) {
        this.ydNum = ydNum;
    }
}
