/*
 * Serializable response wrapper holding the asset notification list as an ArrayList of
 * MessageAssetsItem. It has no mapping method, so null data reaches callers unchanged.
 */
package com.melrifen.app.model.messagecenter;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 资产通知消息结果
 */
public class MessageAssetsDataResult extends BaseResult implements Serializable {
    private ArrayList<MessageAssetsItem> data;

    public MessageAssetsDataResult() {
    }

    public ArrayList<MessageAssetsItem> getData() {
        return data;
    }

    public void setData(ArrayList<MessageAssetsItem> data) {
        this.data = data;
    }
}
