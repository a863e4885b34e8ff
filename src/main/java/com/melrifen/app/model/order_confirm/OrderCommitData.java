/*
 * Wraps a list of OrderCommit entries in BaseResult and narrows the success test so that an empty
 * list does not pass.
 */
package com.melrifen.app.model.order_confirm;

import com.melrifen.app.model.BaseResult;
import com.melrifen.base.util.CollectionUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderCommitData extends BaseResult implements Serializable {

    private ArrayList<OrderCommit> data;

    public ArrayList<OrderCommit> getData() {
        return data;
    }

    public void setData(ArrayList<OrderCommit> data) {
        this.data = data;
    }

    /**
     * Success needs both the parent's check and a list that CollectionUtil.isEmpty does not flag.
     * A passing parent with an empty list gives false.
     */
    @Override
    public boolean isSuccess() {
        return super.isSuccess() && !CollectionUtil.isEmpty(data);
    }
}
