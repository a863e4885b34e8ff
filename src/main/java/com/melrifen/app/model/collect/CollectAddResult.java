package com.melrifen.app.model.collect;

import com.melrifen.app.model.BaseResult;

/**
 * 添加收藏返回对象，data 为收藏记录id，大于0时成功
 */
public class CollectAddResult extends BaseResult {
    private int data;

    public int getData() {
        return data;
    }
}
