/*
 * Response wrapper for a list of RebateOrder, plus a static mapper that turns a NetResult of this
 * type into a ResourceState for the caller. The mapper first separates the no-result case from a
 * failed or empty response, and only then wraps the list as success.
 */
package com.melrifen.app.model.rebate;

import androidx.annotation.NonNull;

import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.model.BaseResult;
import com.melrifen.app.state.ResourceState;
import com.melrifen.base.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class RebateOrderListResult extends BaseResult {
    private ArrayList<RebateOrder> data = null;

    @NonNull
    public static ResourceState<List<RebateOrder>> mapToList(NetResult<RebateOrderListResult> result) {
        // This check runs first, so a no-result response maps to noNetWithData even though its
        // success flag and data are never read.
        if (result.hasNoResult()) {
            return ResourceState.noNetWithData(result.message, null);
        }
        // The success flag, the wrapper and its inner list must all be present. If any one is
        // false or null, the result maps to failedWithData, which protects the getData call on the
        // next line from a null wrapper.
        if (!result.success || result.data == null || result.data.getData() == null) {
            return ResourceState.failedWithData(result.message, null);
        }

        // The list was already checked non-null above and is passed through
        // CollectionUtil.nonNullList before being wrapped as success.
        return ResourceState.success(CollectionUtil.nonNullList(result.data.getData()));
    }

    public ArrayList<RebateOrder> getData() {
        return data;
    }

    public void setData(ArrayList<RebateOrder> data) {
        this.data = data;
    }
}
