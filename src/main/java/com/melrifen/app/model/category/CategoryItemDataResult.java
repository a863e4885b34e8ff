/*
 * Single-item counterpart of the list result: wraps one category item in a serializable BaseResult
 * subtype.
 */
package com.melrifen.app.model.category;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;

public class CategoryItemDataResult extends BaseResult implements Serializable {

    /**
     * Null until setData is called.
     */
    private CategoryItemData data;

    public CategoryItemData getData() {
        return data;
    }

    public void setData(CategoryItemData data) {
        this.data = data;
    }
}
