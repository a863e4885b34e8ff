/*
 * Holds the payload that PintuanOrderConfirmResult carries: an AddressItem, a StoreInfo, several
 * identifier and text strings, an end time and an amount. It is a mutable holder with no logic of
 * its own. Each getter returns the field as last set, which is null (zero for endTime) before its
 * setter runs.
 */
package com.melrifen.app.model.order_confirm;

import com.melrifen.app.model.address.AddressItem;

import java.io.Serializable;

public class PintuanOrderConfirmData implements Serializable {

    private AddressItem address;
    private String pintuanType;
    private String pId;
    private String poId;
    /**
     * This is a primitive long, so it reads 0 rather than null when never set, and no unit or
     * clock is applied here.
     */
    private long endTime;
    /**
     * The amount is kept as a String, so this class does no numeric parsing or rounding.
     */
    private String orderAmount;
    private StoreInfo store;
    private String addressTips;
    private String addressAd;

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getPoId() {
        return poId;
    }

    public void setPoId(String poId) {
        this.poId = poId;
    }

    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public String getPintuanType() {
        return pintuanType;
    }

    public void setPintuanType(String pintuanType) {
        this.pintuanType = pintuanType;
    }

    public AddressItem getAddress() {
        return address;
    }

    public void setAddress(AddressItem address) {
        this.address = address;
    }

    public StoreInfo getStore() {
        return store;
    }

    public void setStore(StoreInfo store) {
        this.store = store;
    }

    public String getAddressTips() {
        return addressTips;
    }

    public void setAddressTips(String addressTips) {
        this.addressTips = addressTips;
    }

    public String getAddressAd() {
        return addressAd;
    }

    public void setAddressAd(String addressAd) {
        this.addressAd = addressAd;
    }
}
