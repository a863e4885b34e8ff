/*
 * Adds a SearchKeyData payload, read and written through data, to the fields of BaseResult.
 */
package com.melrifen.app.model.search;

import com.melrifen.app.model.BaseResult;

public class SearchKeyResult extends BaseResult {

    private SearchKeyData data;

    public SearchKeyResult() {
        super();
    }

    public SearchKeyData getData() {
        return data;
    }

    public void setData(SearchKeyData data) {
        this.data = data;
    }
}
