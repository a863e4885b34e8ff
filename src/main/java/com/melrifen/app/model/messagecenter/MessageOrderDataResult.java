/*
 * Serializable response wrapper for the order notification list, an ArrayList of MessageOrderItem.
 * It has no mapping method, so a null list reaches callers unchanged.
 */
package com.melrifen.app.model.messagecenter;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单通知消息结果
 */
public class MessageOrderDataResult extends BaseResult implements Serializable {
    private ArrayList<MessageOrderItem> data;

    public MessageOrderDataResult() {
    }

    public ArrayList<MessageOrderItem> getData() {
        return data;
    }

    public void setData(ArrayList<MessageOrderItem> data) {
        this.data = data;
    }
}
