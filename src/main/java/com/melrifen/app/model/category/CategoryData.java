/*
 * Wraps a list of category items in a serializable subtype of BaseResult.
 */
package com.melrifen.app.model.category;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryData extends BaseResult implements Serializable {

    /**
     * Null until setData runs; the setter keeps the caller's list, not a copy.
     */
    private ArrayList<CategoryItemData> data;

    public ArrayList<CategoryItemData> getData() {
        return data;
    }

    public void setData(ArrayList<CategoryItemData> data) {
        this.data = data;
    }
}
