/*
 * Wraps the order search response and maps a network result into a ResourceState holding the goods
 * list from OrderSearchResult.
 */
package com.melrifen.app.model.order;

import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.model.BaseResult;
import com.melrifen.app.model.search.SearchResultItem;
import com.melrifen.app.state.ResourceState;
import com.melrifen.base.util.CollectionUtil;

import java.io.Serializable;
import java.util.List;

public class OrderSearchResultData extends BaseResult implements Serializable{

    private OrderSearchResult data;

    /**
     * Follows the same three-way mapping as the other order results. No result gives a no-network
     * state with null data. Success with a non-null body yields its goods list through
     * CollectionUtil.nonNullList. Everything else gives a failure carrying the message. The count
     * field is not read here.
     */
    public static ResourceState<List<SearchResultItem>> mapToList(NetResult<OrderSearchResultData> netResult) {
        if (netResult.hasNoResult()) {
            return ResourceState.noNetWithData(netResult.message, null);
        }
        if (netResult.success && netResult.data != null && netResult.data.getData() != null) {
            return ResourceState.success(CollectionUtil.nonNullList(netResult.data.getData().getGoodsList()));
        }
        return ResourceState.failedWithData(netResult.message, null);
    }

    public OrderSearchResult getData() {
        return data;
    }

    public void setData(OrderSearchResult data) {
        this.data = data;
    }
}
