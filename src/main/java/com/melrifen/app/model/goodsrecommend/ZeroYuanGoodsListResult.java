/*
 * Wraps a goods-list network response and turns it into a list resource state. mapToList gives
 * success when the network call succeeded and a data body is present, and gives a failure carrying
 * the server message otherwise.
 */
package com.melrifen.app.model.goodsrecommend;

import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.model.BaseResult;
import com.melrifen.app.state.ResourceState;
import com.melrifen.base.util.CollectionUtil;

import java.util.List;

public class ZeroYuanGoodsListResult extends BaseResult {

    private ZeroYuanGoodsListData data;

    public static ResourceState<List<ZeroYuanGoodsItem>> mapToList(NetResult<ZeroYuanGoodsListResult> netResult) {
        // All three checks must pass; a null goods list inside a valid body still gives success,
        // after passing through CollectionUtil.nonNullList.
        if (netResult.success && netResult.data != null && netResult.data.getData() != null) {
            return ResourceState.success(CollectionUtil.nonNullList(netResult.data.getData().getGoodsLists()));
        }
        return ResourceState.failedWithData(netResult.message, null);
    }

    public ZeroYuanGoodsListData getData() {
        return data;
    }

    public void setData(ZeroYuanGoodsListData data) {
        this.data = data;
    }

    @Override
    public boolean isSuccess() {
        // Adds a data check to the base status, so a response without a body reports failure.
        return super.isSuccess() && data != null;
    }
}
