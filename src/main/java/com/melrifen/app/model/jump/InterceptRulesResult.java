/*
 * Binds DataResult to InterceptRulesData by keeping its own data field and returning it from
 * getData, which is marked nullable because the field stays empty until setData runs.
 */
package com.melrifen.app.model.jump;

import androidx.annotation.Nullable;

import com.melrifen.app.model.DataResult;

/**
 * 链接拦截规则
 */
public class InterceptRulesResult extends DataResult<InterceptRulesData> {
    private InterceptRulesData data;

    public void setData(InterceptRulesData data) {
        this.data = data;
    }

    @Nullable
    @Override
    public InterceptRulesData getData() {
        return data;
    }
}
