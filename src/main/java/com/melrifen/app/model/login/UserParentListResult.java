/*
 * Extends BaseResult with a list of UserParentItem; getData returns the stored list as is, and
 * serializing the result also serializes that list and its items.
 */
package com.melrifen.app.model.login;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class UserParentListResult extends BaseResult implements Serializable {
    private ArrayList<UserParentItem> data;

    public UserParentListResult() {
    }

    public ArrayList<UserParentItem> getData() {
        return this.data;
    }

    public void setData(ArrayList<UserParentItem> data) {
        this.data = data;
    }
}
