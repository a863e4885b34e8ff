/*
 * Response wrapper for the bean record list, with a static helper that maps a network result to a
 * UI resource state.
 */
package com.melrifen.app.model.bean;

import androidx.annotation.NonNull;

import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.state.ResourceState;
import com.melrifen.app.model.BaseResult;
import com.melrifen.base.util.CollectionUtil;

import java.util.List;

/**
 * 精选豆记录结果
 */

public class BeanResult extends BaseResult {
    private BeanData data;

    public BeanData getData() {
        return data;
    }

    public void setData(BeanData data) {
        this.data = data;
    }

    /**
     * Picks one of three states. If the response has no result at all, it returns no-network. If
     * the call succeeded and the outer data, the inner data and the list are all present, it
     * returns success with the list. Otherwise it returns failure with the server message. Both
     * non-success states carry null data.
     */
    @NonNull
    public static ResourceState<List<BeanData.BeanInfo>> mapToList(NetResult<BeanResult> response) {
        if (response.hasNoResult()) {
            return ResourceState.noNetWithData(response.message, null);
        } else if (response.success
                && response.data != null
                && response.data.getData() != null
                && response.data.getData().getLists() != null) {
            return ResourceState.success(CollectionUtil.nonNullList(response.data.getData().getLists()));
        } else {
            return ResourceState.failedWithData(response.message, null);
        }
    }
}
