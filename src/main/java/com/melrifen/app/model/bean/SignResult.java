package com.melrifen.app.model.bean;

import com.melrifen.app.model.DataResult;

public class SignResult extends DataResult<SignData> {
    private SignData data;

    public SignData getData() {
        return data;
    }
}
