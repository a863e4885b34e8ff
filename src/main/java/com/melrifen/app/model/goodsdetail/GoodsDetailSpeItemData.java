/*
 * Describes one entry of a spe list: an int attrType, a name and a list of
 * GoodsDetailSpeItemDetailData values. attrType reads as 0 when never set, while name and values
 * stay null, and the values list is kept by reference.
 */
package com.melrifen.app.model.goodsdetail;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsDetailSpeItemData implements Serializable {
    private int attrType;
    private String name;
    private ArrayList<GoodsDetailSpeItemDetailData> values;

    public int getAttrType() {
        return attrType;
    }

    public String getName() {
        return name;
    }

    public ArrayList<GoodsDetailSpeItemDetailData> getValues() {
        return values;
    }

    public void setAttrType(int attrType) {
        this.attrType = attrType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValues(ArrayList<GoodsDetailSpeItemDetailData> values) {
        this.values = values;
    }
}
