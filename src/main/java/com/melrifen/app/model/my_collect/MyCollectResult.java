/*
 * Wraps a MyCollectData payload and turns a NetResult carrying it into values for callers.
 * mapToList reaches two levels into the payload, from the data to collectLists (a MyCollect page)
 * to its item list. getRecommendLists returns the recommended goods as GoodsItemInfo.
 */
package com.melrifen.app.model.my_collect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.model.BaseResult;
import com.melrifen.app.model.home.GoodsItemInfo;
import com.melrifen.app.state.ResourceState;
import com.melrifen.base.util.CollectionUtil;

import java.io.Serializable;
import java.util.List;

public class MyCollectResult extends BaseResult implements Serializable {

    private MyCollectData data;

    public MyCollectData getData() {
        return data;
    }

    public void setData(MyCollectData data) {
        this.data = data;
    }

    @NonNull
    public static ResourceState<List<MyCollectItem>> mapToList(NetResult<MyCollectResult> netResult) {
        if (netResult.hasNoResult()) {
            return ResourceState.noNetWithData(netResult.message, null);
        }
        if (netResult.success && netResult.data != null && netResult.data.getData() != null) {
            // collectLists can be null even on success. In that case list is null before it goes
            // to nonNullList.
            List<MyCollectItem> list = netResult.data.getData().getCollectLists() != null ? netResult.data.getData().getCollectLists().getData() : null;
            return ResourceState.success(CollectionUtil.nonNullList(list));
        }
        return ResourceState.failedWithData(netResult.message, null);
    }

    @Nullable
    public static List<GoodsItemInfo> getRecommendLists(NetResult<MyCollectResult> netResult) {
        if (netResult.success && netResult.data != null && netResult.data.getData() != null) {
            return netResult.data.getData().getRecommendLists();
        }
        return null;
    }
}
