/*
 * Result type whose payload is a NewsAdResultData, kept in its own field here and handed back by
 * the getData override.
 */
package com.melrifen.app.model.groupbuy.ad;

import androidx.annotation.Nullable;

import com.melrifen.app.model.DataResult;

/**
 * 详情 的广告
 */
public class NewsAdResult extends DataResult<NewsAdResultData> {

    private NewsAdResultData data;

    public void setData(NewsAdResultData data) {
        this.data = data;
    }


    @Nullable
    @Override
    public NewsAdResultData getData() {
        return data;
    }
}
