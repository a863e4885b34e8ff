package com.melrifen.app.model.bean;

import com.melrifen.app.model.BaseResult;

public class LeaderResult extends BaseResult {
    private LeaderData data;

    public LeaderData getData() {
        return data;
    }
}
