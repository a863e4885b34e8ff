/*
 * Result wrapper whose data is a TeacherListData, itself a BaseResult that holds the KefuInfo and
 * the TeacherItem list.
 */
package com.melrifen.app.model.teacher;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;

public class TeacherListResult extends BaseResult implements Serializable {
    private TeacherListData data;

    public TeacherListData getData() {
        return data;
    }

    public void setData(TeacherListData data) {
        this.data = data;
    }
}
