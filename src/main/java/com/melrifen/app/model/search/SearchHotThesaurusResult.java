/*
 * Wraps the suggested-word payload on top of BaseResult. mapToData converts a network result into
 * a ResourceState for callers.
 */
package com.melrifen.app.model.search;

import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.state.ResourceState;
import com.melrifen.app.model.BaseResult;

import java.io.Serializable;

public class SearchHotThesaurusResult extends BaseResult implements Serializable {

    private SearchHotThesaurusData data;

    /**
     * The checks run in order. If result.hasNoResult() is true, a no-net state with null data is
     * returned before success is looked at. Success additionally needs both the wrapper and its
     * inner data to be non-null. Any other case, including success with a null payload, becomes a
     * failed state carrying result.message and null data.
     */
    public static ResourceState<SearchHotThesaurusData> mapToData(NetResult<SearchHotThesaurusResult> result) {
        if (result.hasNoResult()) {
            return ResourceState.noNetWithData(result.message, null);
        } else if (result.success
                && result.data != null
                && result.data.getData() != null) {
            return ResourceState.success(result.data.getData());
        } else {
            return ResourceState.failedWithData(result.message, null);
        }
    }

    public SearchHotThesaurusResult() {
        super();
    }


    public SearchHotThesaurusData getData() {
        return data;
    }

    public void setData(SearchHotThesaurusData data) {
        this.data = data;
    }
}
