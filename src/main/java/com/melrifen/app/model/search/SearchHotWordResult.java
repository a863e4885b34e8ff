/*
 * Wraps the hot-word category payload on top of BaseResult. mapToList turns a network result into
 * a ResourceState holding the category list.
 */
package com.melrifen.app.model.search;

import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.state.ResourceState;
import com.melrifen.app.model.BaseResult;
import com.melrifen.base.util.CollectionUtil;

import java.io.Serializable;
import java.util.List;

public class SearchHotWordResult extends BaseResult implements Serializable {

    private SearchHotWordData data;

    /**
     * The checks run in order: a no-net state when hasNoResult() is true, then success only when
     * the wrapper and its inner data are both non-null, otherwise failure with result.message. On
     * success the inner list, which may be null, is passed through CollectionUtil.nonNullList
     * before being wrapped.
     */
    public static ResourceState<List<SearchHot>> mapToList(NetResult<SearchHotWordResult> result) {
        if (result.hasNoResult()) {
            return ResourceState.noNetWithData(result.message, null);
        } else if (result.success
                && result.data != null
                && result.data.getData() != null) {
            return ResourceState.success(CollectionUtil.nonNullList(result.data.getData().getList()));
        } else {
            return ResourceState.failedWithData(result.message, null);
        }
    }

    public SearchHotWordResult() {
        super();
    }

    public SearchHotWordData getData() {
        return data;
    }

    public void setData(SearchHotWordData data) {
        this.data = data;
    }
}
