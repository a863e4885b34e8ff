/*
 * Pairs a material info object with an ArrayList of Moment entries; both references are kept as
 * given and stay null until their setters run.
 */
package com.melrifen.app.model.goodsdetail;

import com.melrifen.app.model.popularize.Moment;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsMaterialData implements Serializable {
    private GoodsMaterialInfo info;
    private ArrayList<Moment> list;

    public ArrayList<Moment> getList() {
        return list;
    }
    public void setList(ArrayList<Moment> list) {
        this.list = list;
    }
    public GoodsMaterialInfo getInfo() {
        return info;
    }

    public void setInfo(GoodsMaterialInfo info) {
        this.info = info;
    }
}
