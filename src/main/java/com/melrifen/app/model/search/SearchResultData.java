/*
 * Carries a SearchResult payload on top of BaseResult; data is null until setData is called.
 */
package com.melrifen.app.model.search;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;

public class SearchResultData extends BaseResult implements Serializable {

    private SearchResult data;

    public SearchResult getData() {
        return data;
    }

    public void setData(SearchResult data) {
        this.data = data;
    }
}
