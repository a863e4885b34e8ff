/*
 * Wraps one TeacherInfoData as the data of a BaseResult; getData returns null until setData is
 * called.
 */
package com.melrifen.app.model.teacher;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;

public class TeacherInfoResult extends BaseResult implements Serializable {
    private TeacherInfoData data;

    public TeacherInfoData getData() {
        return data;
    }

    public void setData(TeacherInfoData data) {
        this.data = data;
    }
}
