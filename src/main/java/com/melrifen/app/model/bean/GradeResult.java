package com.melrifen.app.model.bean;

import com.melrifen.app.model.BaseResult;

public class GradeResult extends BaseResult {
    private GradeData data;

    public GradeData getData() {
        return data;
    }
}
