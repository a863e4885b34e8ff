/*
 * Wraps the home page payload in a result type and maps a network result into a ResourceState
 * holding the goods list, attaching one shared countdown helper to every non-null item.
 */
package com.melrifen.app.model.supergroupbuy;

import androidx.annotation.NonNull;

import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.timer.ServerTimeSync;
import com.melrifen.app.model.BaseResult;
import com.melrifen.app.state.ResourceState;
import com.melrifen.base.util.CollectionUtil;

import java.util.List;

/**
 * Description: 超级团首页的数据
 */
public class SuperGroupBuyIndexResult extends BaseResult {

    private SuperGroupBuyIndexData data;

    public SuperGroupBuyIndexResult() {
    }

    public SuperGroupBuyIndexData getData() {
        return data;
    }

    public void setData(SuperGroupBuyIndexData data) {
        this.data = data;
    }

    /**
     * Gives one of three outcomes. No result gives a no-network state, and a successful response
     * with a non-null payload gives success with the list. Anything else gives failure. Both
     * non-success states carry the message and null data.
     */
    @NonNull
    public static ResourceState<List<SuperGroupBuyIndexData.GoodsBean>> mapToList(NetResult<SuperGroupBuyIndexResult> netResult) {
        if (netResult.hasNoResult()) {
            return ResourceState.noNetWithData(netResult.message, null);
        } else if (netResult.success && netResult.data != null && netResult.data.getData() != null) {
            // An absent list is passed through nonNullList before use; an empty list still yields
            // success with that list.
            List<SuperGroupBuyIndexData.GoodsBean> goodsBeanList = CollectionUtil.nonNullList(netResult.data.getData().getLists());
            if (!CollectionUtil.isEmpty(goodsBeanList)) {
                // One helper is built once from netResult.result, and that same instance is set on
                // every non-null item, so all items share a single timing source; null entries are
                // skipped and stay in the list.
                ServerTimeSync countDownHelper = ServerTimeSync.fromResponse(netResult.result);
                for (SuperGroupBuyIndexData.GoodsBean item : goodsBeanList) {
                    if (item != null) {
                        item.setCountDownHelper(countDownHelper);
                    }
                }
            }
            return ResourceState.success(goodsBeanList);
        } else {
            return ResourceState.failedWithData(netResult.message, null);
        }
    }
}
