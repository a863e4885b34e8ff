/*
 * Response wrapper for the official announcement list. mapToList converts a NetResult of it into a
 * ResourceState of MessageOAItem entries.
 */
package com.melrifen.app.model.messagecenter;

import androidx.annotation.NonNull;

import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.model.BaseResult;
import com.melrifen.app.state.ResourceState;
import com.melrifen.base.util.CollectionUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 官方公告内容结果
 */
public class MessageOADataResult extends BaseResult implements Serializable {
    private ArrayList<MessageOAItem> data;

    public MessageOADataResult() {
    }

    public ArrayList<MessageOAItem> getData() {
        return data;
    }

    public void setData(ArrayList<MessageOAItem> data) {
        this.data = data;
    }

    @NonNull
    public static ResourceState<List<MessageOAItem>> mapToList(NetResult<MessageOADataResult> result) {
        if (result.hasNoResult()) {
            return ResourceState.noNetWithData(result.message, null);
        } else if (result.success && result.data != null && result.data.getData() != null) {
            return ResourceState.success(CollectionUtil.nonNullList(result.data.getData()));
        } else {
            return ResourceState.failedWithData(result.message, null);
        }
    }
}
