/*
 * Plain serializable holder for one brand entry in a search filter result: a brand id, a display
 * name, a goods type string and a selected flag, each read and written through its own getter and
 * setter.
 */
package com.melrifen.app.model.search.filter;

import java.io.Serializable;

public class FilterBrandItem implements Serializable {
    private String brandId;
    /**
     * Starts false for a new object until setSelect is called.
     */
    private boolean isSelect;
    private String brandName;
    private String goodsType;


    public String getBrandId() {
        return brandId;
    }

    public String getBrandName() {
        return brandName;
    }


    public boolean isSelect() {
        return isSelect;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }


    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }
}
