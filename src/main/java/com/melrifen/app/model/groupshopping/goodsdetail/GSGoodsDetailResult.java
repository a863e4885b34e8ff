/*
 * Wraps one GSGoodsDetailData as the data payload of a BaseResult response; data is null until
 * setData is called.
 */
package com.melrifen.app.model.groupshopping.goodsdetail;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;

public class GSGoodsDetailResult extends BaseResult implements Serializable {

    private GSGoodsDetailData data;

    public GSGoodsDetailData getData() {
        return data;
    }

    public void setData(GSGoodsDetailData data) {
        this.data = data;
    }
}
