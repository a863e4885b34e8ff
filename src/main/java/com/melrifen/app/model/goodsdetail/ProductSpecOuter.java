/*
 * Serializable wrapper holding a list of product specification items under the key pro.
 */
package com.melrifen.app.model.goodsdetail;

import java.io.Serializable;
import java.util.List;

public class ProductSpecOuter implements Serializable {
    /**
     * May be null when unset; the setter stores the given list reference as is.
     */
    private List<ProductSpecificationItem> pro;

    public List<ProductSpecificationItem> getPro() {
        return pro;
    }

    public void setPro(List<ProductSpecificationItem> pro) {
        this.pro = pro;
    }
}
