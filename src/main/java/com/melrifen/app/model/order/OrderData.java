/*
 * Wraps the order list response body, an Order, and maps a network result into a ResourceState of
 * OrderItem list. Along the way it attaches a server time helper to each parsed order for its
 * countdown.
 */
package com.melrifen.app.model.order;

import androidx.annotation.NonNull;

import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.timer.ServerTimeSync;
import com.melrifen.app.model.BaseResult;
import com.melrifen.app.state.ResourceState;
import com.melrifen.base.util.CollectionUtil;

import java.io.Serializable;
import java.util.List;

public class OrderData extends BaseResult implements Serializable{

    private Order data;

    @NonNull
    public static ResourceState<List<OrderItem>> mapToList(NetResult<OrderData> netResult) {
        if (netResult.hasNoResult()) {
            return ResourceState.noNetWithData(netResult.message, null);
        }
        if (netResult.success && netResult.data != null && netResult.data.getData() != null) {
            List<OrderItem> orderItems = CollectionUtil.nonNullList(netResult.data.getData().getOrders());
            if (!CollectionUtil.isEmpty(orderItems)) {
                ServerTimeSync serverTimeHelper = ServerTimeSync.fromResponse(netResult.result);
                for (OrderItem item : orderItems) {
                    if (item == null) {
                        continue;
                    }
                    item.setCountDownHelper(serverTimeHelper);
                }
            }
            return ResourceState.success(orderItems);
        }
        return ResourceState.failedWithData(netResult.message, null);
    }

    public Order getData() {
        return data;
    }

    public void setData(Order data) {
        this.data = data;
    }
}
