/*
 * Carries a list of EveryoneGroupItem entries as the data payload of a BaseResult response; the
 * getter hands back the stored list itself.
 */
package com.melrifen.app.model.groupshopping.goodsdetail;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupRecommendResult extends BaseResult implements Serializable {

    private ArrayList<EveryoneGroupItem> data;

    public ArrayList<EveryoneGroupItem> getData() {
        return data;
    }

    public void setData(ArrayList<EveryoneGroupItem> data) {
        this.data = data;
    }
}
