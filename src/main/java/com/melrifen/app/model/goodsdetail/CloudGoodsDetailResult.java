/*
 * Response wrapper that adds a goods detail payload to BaseResult; getData returns null until data
 * is set.
 */
package com.melrifen.app.model.goodsdetail;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;

/**
 * 商品详情
 */
public class CloudGoodsDetailResult extends BaseResult implements Serializable {

    private CloudGoodsDetailData data;

    public CloudGoodsDetailData getData() {
        return data;
    }

    public void setData(CloudGoodsDetailData data) {
        this.data = data;
    }
}
