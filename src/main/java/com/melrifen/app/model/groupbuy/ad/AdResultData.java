/*
 * Wraps a list of AdResultItem entries as the payload of a BaseResult, and can be serialized along
 * with that list.
 */
package com.melrifen.app.model.groupbuy.ad;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class AdResultData extends BaseResult implements Serializable {

    ArrayList<AdResultItem> data;

    public ArrayList<AdResultItem> getData() {
        return data;
    }

    public void setData(ArrayList<AdResultItem> data) {
        this.data = data;
    }
}
