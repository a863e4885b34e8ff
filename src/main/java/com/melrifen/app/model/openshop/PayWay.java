/*
 * Serializable holder for a list of PayWayItem payment options; the getter returns the stored list
 * itself, which is null until setPayList runs.
 */
package com.melrifen.app.model.openshop;

import com.melrifen.app.model.pay.PayWayItem;

import java.io.Serializable;
import java.util.ArrayList;

public class PayWay implements Serializable {

    private ArrayList<PayWayItem> payList;

    public ArrayList<PayWayItem> getPayList() {
        return payList;
    }

    public void setPayList(ArrayList<PayWayItem> payList) {
        this.payList = payList;
    }
}
