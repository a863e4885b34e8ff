package com.melrifen.app.model.bean;

import com.melrifen.app.model.BaseResult;

public class ReceiveWelfareResult extends BaseResult {
    private ReceiveWelfareData data;

    public ReceiveWelfareData getData() {
        return data;
    }
}
