/*
 * Response wrapper that adds a SearchFilterResult payload to the fields inherited from BaseResult;
 * data stays null until setData is called.
 */
package com.melrifen.app.model.search.filter;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;

public class SearchFilterData extends BaseResult implements Serializable {
    private SearchFilterResult data;

    public SearchFilterResult getData() {
        return data;
    }

    public void setData(SearchFilterResult data) {
        this.data = data;
    }
}
