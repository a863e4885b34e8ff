/*
 * Carries a list of GoodsInfo in a BaseResult and turns a network result for that list into a
 * ResourceState for callers.
 */
package com.melrifen.app.model.goodsrecommend;

import androidx.annotation.NonNull;

import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.model.BaseResult;
import com.melrifen.app.state.ResourceState;
import com.melrifen.base.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class GoodsListResult extends BaseResult {

    private ArrayList<GoodsInfo> data;

    public ArrayList<GoodsInfo> getData() {
        return data;
    }

    public void setData(ArrayList<GoodsInfo> data) {
        this.data = data;
    }

    /**
     * Checks hasNoResult first and returns noNetWithData in that case. Otherwise, success is
     * reported only when the success flag is set and both the body and its list are non-null;
     * every other case becomes failedWithData. Both non-success states carry the message and null
     * data.
     */
    @NonNull
    public static ResourceState<List<GoodsInfo>> mapToList(NetResult<GoodsListResult> netResult) {
        if (netResult.hasNoResult()) {
            return ResourceState.noNetWithData(netResult.message, null);
        } else if (netResult.success && netResult.data != null &&
                netResult.data.getData() != null) {
            final List<GoodsInfo> list = CollectionUtil.nonNullList(netResult.data.getData());
            return ResourceState.success(list);
        } else {
            return ResourceState.failedWithData(netResult.message, null);
        }
    }

}
