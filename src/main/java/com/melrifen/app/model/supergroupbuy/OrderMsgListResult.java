/*
 * Extends BaseResult with one OrderMsgListData payload, stored without checks; getData returns
 * null before setData is called.
 */
package com.melrifen.app.model.supergroupbuy;

import com.melrifen.app.model.BaseResult;

public class OrderMsgListResult extends BaseResult {

    private OrderMsgListData data;

    public OrderMsgListData getData() {
        return data;
    }

    public void setData(OrderMsgListData data) {
        this.data = data;
    }

}
