package com.melrifen.app.model.bean;

import com.melrifen.app.model.BaseResult;

public class WelfareResult extends BaseResult {
    private WelfareData data;

    public WelfareData getData() {
        return data;
    }
}
