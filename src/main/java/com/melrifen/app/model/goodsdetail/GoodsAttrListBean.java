/*
 * One specification attribute: its id, its display name and the list of GoodsAttrValuesBean values
 * that can be chosen for it.
 */
package com.melrifen.app.model.goodsdetail;

import java.io.Serializable;
import java.util.List;

/**
 * 产品规格属性列表 OuterBean
 */
public class GoodsAttrListBean implements Serializable {
    private String attrId;
    private String attrName;
    /**
     * May be null; each value bean carries its own enabled flag for highlighting and selection.
     */
    private List<GoodsAttrValuesBean> values;

    public String getAttrId() {
        return attrId;
    }

    public String getAttrName() {
        return attrName;
    }

    public List<GoodsAttrValuesBean> getValues() {
        return values;
    }

    public void setAttrId(String attrId) {
        this.attrId = attrId;
    }

    public void setAttrName(String attrName) {
        this.attrName = attrName;
    }

    public void setValues(List<GoodsAttrValuesBean> values) {
        this.values = values;
    }
}
