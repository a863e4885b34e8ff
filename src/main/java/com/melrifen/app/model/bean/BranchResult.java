package com.melrifen.app.model.bean;

import com.melrifen.app.model.BaseResult;

public class BranchResult extends BaseResult {
    private BranchData data;

    public BranchData getData() {
        return data;
    }
}
