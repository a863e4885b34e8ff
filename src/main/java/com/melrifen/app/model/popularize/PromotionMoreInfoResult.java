/*
 * Extends BaseResult with one PromotionMoreInfoData payload holding the two ItemInfo lists, which
 * is null until set.
 */
package com.melrifen.app.model.popularize;

import com.melrifen.app.model.BaseResult;

public class PromotionMoreInfoResult extends BaseResult {
    private PromotionMoreInfoData data;

    public PromotionMoreInfoData getData() {
        return data;
    }

    public void setData(PromotionMoreInfoData data) {
        this.data = data;
    }
}
