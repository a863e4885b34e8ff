/*
 * Wraps a page of topics in a DataResult; isSuccess also requires data stored through setData, so
 * a null payload counts as failure whatever the base result reports.
 */
package com.melrifen.app.model.home;

import androidx.annotation.Nullable;

import com.melrifen.app.model.DataResult;

import java.io.Serializable;

public class IndexTopicResult extends DataResult<IndexTopicData> implements Serializable {
    private IndexTopicData data;

    @Override
    public boolean isSuccess() {
        return super.isSuccess() && data != null;
    }

    public void setData(IndexTopicData data) {
        this.data = data;
    }

    @Nullable
    @Override
    public IndexTopicData getData() {
        return data;
    }
}
