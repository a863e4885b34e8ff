/*
 * Wraps the comment list response body and turns a network result into a ResourceState holding the
 * list of OrderCommentItem.
 */
package com.melrifen.app.model.order;

import androidx.annotation.NonNull;

import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.model.BaseResult;
import com.melrifen.app.state.ResourceState;
import com.melrifen.base.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderCommentListResult extends BaseResult {

    private ArrayList<OrderCommentItem> data;

    @NonNull
    public static ResourceState<List<OrderCommentItem>> mapToList(NetResult<OrderCommentListResult> netResult) {
        if (netResult.hasNoResult()) {
            return ResourceState.noNetWithData(netResult.message, null);
        }
        if (netResult.success && netResult.data != null && netResult.data.getData() != null) {
            return ResourceState.success(CollectionUtil.nonNullList(netResult.data.getData()));
        }
        return ResourceState.failedWithData(netResult.message, null);
    }

    public ArrayList<OrderCommentItem> getData() {
        return data;
    }

    public void setData(ArrayList<OrderCommentItem> data) {
        this.data = data;
    }
}
