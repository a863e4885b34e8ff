/*
 * Holds withdrawal records in two shapes: data as WithDrawRecord groups by month, and tempData as
 * a flat list of WithDrawRecordItem. Both start null and are set independently. Nothing here keeps
 * the two lists consistent with each other.
 */
package com.melrifen.app.model.withdraw_deposity;

import java.io.Serializable;
import java.util.ArrayList;

public class WithDrawRecordData implements Serializable {
    private ArrayList<WithDrawRecord> data;
    private ArrayList<WithDrawRecordItem> tempData;

    public ArrayList<WithDrawRecord> getData() {
        return data;
    }

    public ArrayList<WithDrawRecordItem> getTempData() {
        return tempData;
    }

    public void setData(ArrayList<WithDrawRecord> data) {
        this.data = data;
    }

    public void setTempData(ArrayList<WithDrawRecordItem> tempData) {
        this.tempData = tempData;
    }
}
