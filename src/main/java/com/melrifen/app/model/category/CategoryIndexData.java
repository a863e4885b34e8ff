/*
 * Response envelope whose payload is the list of category entries. getData overrides the
 * DataResult accessor to return this class's own field, which may be null.
 */
package com.melrifen.app.model.category;

import androidx.annotation.Nullable;

import com.melrifen.app.model.DataResult;

import java.util.ArrayList;

public class CategoryIndexData extends DataResult<ArrayList<CategoryIndex>> {

    private ArrayList<CategoryIndex> data;


    public void setData(ArrayList<CategoryIndex> data) {
        this.data = data;
    }

    @Nullable
    @Override
    public ArrayList<CategoryIndex> getData() {
        return data;
    }
}
