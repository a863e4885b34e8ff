/*
 * Result wrapper for goods video info; getData and setData each write a debug log entry, with
 * getData including the current value, before returning or storing it.
 */
package com.melrifen.app.model.goodsdetail;

import com.melrifen.app.model.BaseResult;
import com.melrifen.base.util.DebugLog;

public class GoodsDetailVideoResult extends BaseResult {
    private GoodsDetailVideoInfo data;

    public GoodsDetailVideoInfo getData() {
        DebugLog.logError("test","------------getData"+data);
        return data;
    }

    public void setData(GoodsDetailVideoInfo data) {
        DebugLog.logError("test","------------setData");
        this.data = data;
    }
}
