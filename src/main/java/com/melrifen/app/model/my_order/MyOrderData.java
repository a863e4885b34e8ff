/*
 * Describes one order: its goods list, counts, amounts, description, serial number, status text
 * and tag, all set and read through plain accessors. MyOrderResult carries a list of these, and
 * each entry's goods come as MyOrderGoods objects.
 */
package com.melrifen.app.model.my_order;

import java.io.Serializable;
import java.util.ArrayList;

public class MyOrderData implements Serializable {
    /**
     * The getter returns this same list object and the setter keeps the caller's list, so edits on
     * either side are shared. It is null until set.
     */
    private ArrayList<MyOrderGoods> goodsLists;
    /**
     * Kept apart from goodsLists; nothing here checks that it matches the list size, and as an int
     * it reads 0 when never set.
     */
    private int goodsNum; // 商品总数
    private String income; // 预计获取佣金
    private String orderAmount; // 订单总价
    private String orderDesc; // 订单内容
    private String orderSn; // 订单编号
    private String orderStatusDesc; // 消费状态
    private String orderTag; // 订单标签
    private String status; // 状态

    public ArrayList<MyOrderGoods> getGoodsLists() {
        return goodsLists;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public String getIncome() {
        return income;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getOrderDesc() {
        return orderDesc;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public String getOrderStatusDesc() {
        return orderStatusDesc;
    }

    public String getOrderTag() {
        return orderTag;
    }

    public String getStatus() {
        return status;
    }

    public void setGoodsLists(ArrayList<MyOrderGoods> goodsLists) {
        this.goodsLists = goodsLists;
    }

    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setOrderDesc(String orderDesc) {
        this.orderDesc = orderDesc;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public void setOrderStatusDesc(String orderStatusDesc) {
        this.orderStatusDesc = orderStatusDesc;
    }

    public void setOrderTag(String orderTag) {
        this.orderTag = orderTag;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
