/*
 * Describes the payment choices for one order: orderId, payNo, addTime, money, type, payTime, the
 * payList of PayWayItem options, and the zero-related fields payTips, zeroDesc, isOneGet and
 * isZeroStore. PayWayData carries it in its data field. Flags are kept as strings, and isOneGet()
 * and isZeroStore() turn two of them into booleans by comparing them with "1".
 */
package com.melrifen.app.model.pay;

import java.io.Serializable;
import java.util.ArrayList;

public class PayWay implements Serializable {

    private String orderId;

    private String payNo;

    /**
     * addTime is the only primitive field; it defaults to 0 when never set, while every other
     * field defaults to null.
     */
    private long addTime;

    private String money;

    private String type;

    /**
     * Holds the PayWayItem options; getPayList returns this same list, not a copy.
     */
    private ArrayList<PayWayItem> payList;

    private String payTime;

    /**
     * 用于零元购显示语
     */
    private String payTips;

    private PayZeroDesc zeroDesc;

    /**
     * 是否下单就能中奖
     */
    private String isOneGet;

    /**
     * 零元商品是否还有库存(1有库存，其它没有)
     */
    private String isZeroStore;

    /**
     * isSafe and isEnough have no boolean helper, so callers read the raw strings and decide for
     * themselves what counts as set.
     */
    private String isSafe;

    private String isEnough;

    public long getAddTime() {
        return addTime;
    }

    public String getIsEnough() {
        return isEnough;
    }

    public String getIsOneGet() {
        return isOneGet;
    }

    public String getIsSafe() {
        return isSafe;
    }

    public String getIsZeroStore() {
        return isZeroStore;
    }

    public String getMoney() {
        return money;
    }

    public String getOrderId() {
        return orderId;
    }

    public ArrayList<PayWayItem> getPayList() {
        return payList;
    }

    public String getPayNo() {
        return payNo;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getPayTips() {
        return payTips;
    }

    public String getType() {
        return type;
    }

    public PayZeroDesc getZeroDesc() {
        return zeroDesc;
    }

    /**
     * True only when isOneGet equals "1" exactly; null or "0" give false. The getter getIsOneGet
     * reads the same field but returns the raw string.
     */
    public boolean isOneGet() {
        return "1".equals(isOneGet);
    }

    /**
     * Follows the same rule for isZeroStore: only "1" gives true, so null also reads as no stock.
     */
    public boolean isZeroStore() {
        return "1".equals(isZeroStore);
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public void setIsEnough(String isEnough) {
        this.isEnough = isEnough;
    }

    public void setIsOneGet(String isOneGet) {
        this.isOneGet = isOneGet;
    }

    public void setIsSafe(String isSafe) {
        this.isSafe = isSafe;
    }

    public void setIsZeroStore(String isZeroStore) {
        this.isZeroStore = isZeroStore;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPayList(ArrayList<PayWayItem> payList) {
        this.payList = payList;
    }

    public void setPayNo(String payNo) {
        this.payNo = payNo;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public void setPayTips(String payTips) {
        this.payTips = payTips;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setZeroDesc(PayZeroDesc zeroDesc) {
        this.zeroDesc = zeroDesc;
    }

}
