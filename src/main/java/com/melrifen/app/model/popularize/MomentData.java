/*
 * Extends BaseResult with a data field holding an ArrayList of Moment entries. The list is null
 * until set, and getData returns that same list instance.
 */
package com.melrifen.app.model.popularize;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class MomentData extends BaseResult implements Serializable {
    private ArrayList<Moment> data;

    public ArrayList<Moment> getData() {
        return data;
    }

    public void setData(ArrayList<Moment> data) {
        this.data = data;
    }
}
