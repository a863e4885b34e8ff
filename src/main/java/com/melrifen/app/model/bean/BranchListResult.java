package com.melrifen.app.model.bean;

import androidx.annotation.NonNull;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.model.BaseResult;
import com.melrifen.app.state.ResourceState;
import com.melrifen.base.util.CollectionUtil;
import java.util.List;

/**
 * 某一等级的经销商列表
 */
public class BranchListResult extends BaseResult {
    private BranchListData data;

    public BranchListData getData() {
        return data;
    }

    @NonNull
    public static ResourceState<List<BranchListData.BranchInfo>> mapToList(NetResult<BranchListResult> response) {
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
