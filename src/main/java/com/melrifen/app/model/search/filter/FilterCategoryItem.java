/*
 * Holds a filter category's id and name, both strings with getters only.
 */
package com.melrifen.app.model.search.filter;

public class FilterCategoryItem {
    private String catId;
    private String catName;

    public String getCatId() {
        return catId;
    }

    public String getCatName() {
        return catName;
    }
}
