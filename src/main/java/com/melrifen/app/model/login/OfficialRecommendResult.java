/*
 * Extends BaseResult with a list of OfficialRecommendData; getData returns the stored list itself,
 * so changes a caller makes show up here, and null means no list was set.
 */
package com.melrifen.app.model.login;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class OfficialRecommendResult extends BaseResult implements Serializable {
    private ArrayList<OfficialRecommendData> data;

    public OfficialRecommendResult() {
    }

    public ArrayList<OfficialRecommendData> getData() {
        return this.data;
    }

    public void setData(ArrayList<OfficialRecommendData> data) {
        this.data = data;
    }
}
