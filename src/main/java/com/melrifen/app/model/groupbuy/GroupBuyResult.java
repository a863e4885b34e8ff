/*
 * Inner payload of a group-buy response, holding a count and the list of items.
 */
package com.melrifen.app.model.groupbuy;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 团购结果
 */
public class GroupBuyResult implements Serializable {

    /**
     * count is stored apart from list and is never checked against the list's size.
     */
    private int count;
    /**
     * GroupBuyResultData.mapToList passes this through CollectionUtil.nonNullList before use.
     */
    private ArrayList<GroupBuyResultItem> list;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<GroupBuyResultItem> getList() {
        return list;
    }

    public void setList(ArrayList<GroupBuyResultItem> list) {
        this.list = list;
    }
}
