/*
 * Pairs BaseResult with one ShareIntegralData payload; getData returns null before setData runs.
 */
package com.melrifen.app.model.share;

import com.melrifen.app.model.BaseResult;

public class ShareIntegralResult extends BaseResult {
    private ShareIntegralData data;

    public ShareIntegralData getData() {
        return data;
    }

    public void setData(ShareIntegralData data) {
        this.data = data;
    }
}
