/*
 * Response wrapper for group-buy results. Its static mapToList turns a network result into one of
 * three list states: no-network, failed, or success with the item list.
 */
package com.melrifen.app.model.groupbuy;

import androidx.annotation.NonNull;

import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.model.BaseResult;
import com.melrifen.app.state.ResourceState;
import com.melrifen.base.util.CollectionUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 团购结果Data
 */
public class GroupBuyResultData extends BaseResult implements Serializable {
    private GroupBuyResult data;

    @NonNull
    public static ResourceState<List<GroupBuyResultItem>> mapToList(NetResult<GroupBuyResultData> result) {
        // Checked first, so a result with no response maps to the no-network state rather than to
        // a failure.
        if (result.hasNoResult()) {
            return ResourceState.noNetWithData(result.message, null);
        }
        // Any one of these gaps yields a failed state that keeps the server message and carries no
        // data.
        if (!result.success || result.data == null || result.data.getData() == null) {
            return ResourceState.failedWithData(result.message, null);
        }
        return ResourceState.success(CollectionUtil.nonNullList(result.data.getData().getList()));
    }

    public GroupBuyResult getData() {
        return data;
    }

    public void setData(GroupBuyResult data) {
        this.data = data;
    }
}
