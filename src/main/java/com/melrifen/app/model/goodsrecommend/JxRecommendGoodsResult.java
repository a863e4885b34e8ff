/*
 * Wraps a list of JxRecommendGoodsItem in a BaseResult and maps a network result for that list to
 * a ResourceState.
 */
package com.melrifen.app.model.goodsrecommend;

import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.model.BaseResult;
import com.melrifen.app.state.ResourceState;
import com.melrifen.base.util.CollectionUtil;

import java.util.List;

public class JxRecommendGoodsResult extends BaseResult {

    private List<JxRecommendGoodsItem> data;

    public List<JxRecommendGoodsItem> getData() {
        return data;
    }

    public void setData(List<JxRecommendGoodsItem> data) {
        this.data = data;
    }

    /**
     * Fails, carrying the message and null data, when success is false or the body is null. Unlike
     * GoodsListResult there is no no-network branch, and a null inner list still reaches
     * nonNullList.
     */
    public static ResourceState<List<JxRecommendGoodsItem>> mapToList(NetResult<JxRecommendGoodsResult> netResult) {
        if (!netResult.success || netResult.data == null) {
            return ResourceState.failedWithData(netResult.message, null);
        } else {
            final List<JxRecommendGoodsItem> fromNet = CollectionUtil.nonNullList(netResult.data.getData());
            return ResourceState.success(fromNet);
        }
    }

}
