/*
 * Extends BaseResult while holding a KefuInfo and a TeacherItem list; TeacherListResult nests it
 * as its data.
 */
package com.melrifen.app.model.teacher;

import com.melrifen.app.model.BaseResult;
import com.melrifen.app.model.userhome.KefuInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class TeacherListData extends BaseResult implements Serializable {
    private KefuInfo kefuInfo;
    private ArrayList<TeacherItem> lists;

    public KefuInfo getKefuInfo() {
        return kefuInfo;
    }

    public void setKefuInfo(KefuInfo kefuInfo) {
        this.kefuInfo = kefuInfo;
    }

    /**
     * Returns the stored list itself, so a caller's edits change this object; null until setLists.
     */
    public ArrayList<TeacherItem> getLists() {
        return lists;
    }

    public void setLists(ArrayList<TeacherItem> lists) {
        this.lists = lists;
    }
}
