/*
 * Holds an order query's results: a list of OrderItem orders, an OrderAd and a list of win texts.
 */
package com.melrifen.app.model.order;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <p>Title:订单数据类</p>
 */
public class Order implements Serializable {

    private ArrayList<OrderItem> orders;
    //订单中的二维码类
    private OrderAd ad;
    //订单中的中奖信息
    private ArrayList<String> win;

    public ArrayList<OrderItem> getOrders() {
        return orders;
    }
    public void setOrders(ArrayList<OrderItem> orders) {
        this.orders = orders;
    }
    /**
     * Second name for orders: getOrdersList and setOrdersList read and replace the same list as
     * getOrders and setOrders.
     */
    public ArrayList<OrderItem> getOrdersList() {
        return orders;
    }
    public void setOrdersList(ArrayList<OrderItem> ordersList) {
        this.orders = ordersList;
    }
    public OrderAd getAd() {
        return ad;
    }
    public void setAd(OrderAd ad) {
        this.ad = ad;
    }
    public ArrayList<String> getWin() {
        return win;
    }
    public void setWin(ArrayList<String> win) {
        this.win = win;
    }
}
