/*
 * Response that holds a list of SearchResultItem in its own field and returns it through the
 * overridden DataResult getData.
 */
package com.melrifen.app.model.rebate;

import androidx.annotation.Nullable;

import com.melrifen.app.model.DataResult;
import com.melrifen.app.model.search.SearchResultItem;

import java.util.List;

public class RebateLikeGoodsResult extends DataResult<List<SearchResultItem>> {
    private List<SearchResultItem> data;

    public void setData(List<SearchResultItem> data) {
        this.data = data;
    }

    /**
     * May return null if setData was never called or was called with null.
     */
    @Nullable
    @Override
    public List<SearchResultItem> getData() {
        return data;
    }

}
