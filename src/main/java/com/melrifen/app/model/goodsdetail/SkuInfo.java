/*
 * Pairs a list of GoodsAttrListBean attributes with a list of GoodsSku entries. Both lists are
 * stored and returned as given, and nothing here checks that the two agree.
 */
package com.melrifen.app.model.goodsdetail;

import java.io.Serializable;
import java.util.List;

public class SkuInfo implements Serializable {

    private List<GoodsAttrListBean> attrList;
    private List<GoodsSku> goodsSku;

    public List<GoodsAttrListBean> getAttrList() {
        return attrList;
    }

    public void setAttrList(List<GoodsAttrListBean> attrList) {
        this.attrList = attrList;
    }

    public List<GoodsSku> getGoodsSku() {
        return goodsSku;
    }

    public void setGoodsSku(List<GoodsSku> goodsSku) {
        this.goodsSku = goodsSku;
    }
}
