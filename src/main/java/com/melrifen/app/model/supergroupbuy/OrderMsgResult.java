/*
 * Envelope holding a list of OrderMsgData next to the BaseResult fields; the list is null, not
 * empty, until set.
 */
package com.melrifen.app.model.supergroupbuy;

import com.melrifen.app.model.BaseResult;

import java.util.ArrayList;

public class OrderMsgResult extends BaseResult {

    private ArrayList<OrderMsgData> data;

    public ArrayList<OrderMsgData> getData() {
        return data;
    }

    public void setData(ArrayList<OrderMsgData> data) {
        this.data = data;
    }
}
