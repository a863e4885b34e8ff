/*
 * Wraps a GroupGoodsDetailData as the data payload of a BaseResult response, with a single getter
 * and setter pair.
 */
package com.melrifen.app.model.groupshopping.goodsdetail;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;

public class GroupGoodsDetailResult extends BaseResult implements Serializable {

    private GroupGoodsDetailData data;

    public GroupGoodsDetailData getData() {
        return data;
    }

    public void setData(GroupGoodsDetailData data) {
        this.data = data;
    }
}
