package com.melrifen.app.model.bean;

import com.melrifen.app.model.BaseResult;

public class SignResult extends BaseResult {
    private SignData data;

    public SignData getData() {
        return data;
    }
}
