/*
 * Wraps a goods search payload on top of BaseResult. mapToList converts a network result into a
 * ResourceState holding the goods list.
 */
package com.melrifen.app.model.search;

import androidx.annotation.NonNull;

import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.state.ResourceState;
import com.melrifen.app.model.BaseResult;
import com.melrifen.base.util.CollectionUtil;

import java.io.Serializable;
import java.util.List;

public class SearchResult extends BaseResult implements Serializable {

    private SearchData data;

    public SearchResult() {
        super();
    }

    @NonNull
    public static ResourceState<List<SearchResultItem>> mapToList(NetResult<SearchResult> result) {
        if (result.hasNoResult()) {
            return ResourceState.noNetWithData(result.message, null);
        } else if (result.success
                && result.data != null
                && result.data.getData() != null) {
            SearchData data = result.data.getData();
            // When the payload's noResult flag is 1, null is passed instead of goodsList. Any
            // goods sent alongside that flag are dropped, and the list given to success comes from
            // CollectionUtil.nonNullList(null).
            return ResourceState.success(CollectionUtil.nonNullList(data.isNoResult() ? null : data.getGoodsList()));
        } else {
            return ResourceState.failedWithData(result.message, null);
        }
    }

    public SearchData getData() {
        return data;
    }

    public void setData(SearchData data) {
        this.data = data;
    }
}
