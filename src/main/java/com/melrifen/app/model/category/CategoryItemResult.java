/*
 * Response envelope carrying one CategoryItemData. getData overrides the DataResult accessor to
 * return this class's own nullable field, and the class as a whole is Serializable.
 */
package com.melrifen.app.model.category;

import androidx.annotation.Nullable;

import com.melrifen.app.model.DataResult;

import java.io.Serializable;

public class CategoryItemResult extends DataResult<CategoryItemData> implements Serializable {

    private CategoryItemData data;

    public void setData(CategoryItemData data) {
        this.data = data;
    }

    @Nullable
    @Override
    public CategoryItemData getData() {
        return data;
    }

}
