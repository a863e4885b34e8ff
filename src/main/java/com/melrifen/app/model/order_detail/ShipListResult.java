/*
 * Extends BaseResult with a list of ShipDetail entries as its payload; the list stays null until
 * setData assigns one.
 */
package com.melrifen.app.model.order_detail;

import com.melrifen.app.model.BaseResult;

import java.util.ArrayList;

public class ShipListResult extends BaseResult {

    private ArrayList<ShipDetail> data;

    public ArrayList<ShipDetail> getData() {
        return data;
    }

    public void setData(ArrayList<ShipDetail> data) {
        this.data = data;
    }
}
