/*
 * Carries two strings, surplusMoney and surplusString, and a list of PayWayItem entries, holding
 * them exactly as set with no checks or conversion; ChargeData holds one as its payload.
 */
package com.melrifen.app.model.charge;

import com.melrifen.app.model.pay.PayWayItem;

import java.io.Serializable;
import java.util.ArrayList;

public class Charge implements Serializable {

    private String surplusMoney;
    private String surplusString;
    /**
     * Null until set; the getter hands back the same list instance that was stored, not a copy.
     */
    private ArrayList<PayWayItem> payList;

    public String getSurplusMoney() {
        return surplusMoney;
    }

    public void setSurplusMoney(String surplusMoney) {
        this.surplusMoney = surplusMoney;
    }

    public String getSurplusString() {
        return surplusString;
    }

    public void setSurplusString(String surplusString) {
        this.surplusString = surplusString;
    }

    public ArrayList<PayWayItem> getPayList() {
        return payList;
    }

    public void setPayList(ArrayList<PayWayItem> payList) {
        this.payList = payList;
    }
}
