/*
 * Serializable name and value pair describing one product specification, with a getter and a
 * setter for each.
 */
package com.melrifen.app.model.goodsdetail;

import java.io.Serializable;

/**
 * 商品规格参数
 */
public class ProductSpecificationItem implements Serializable {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
