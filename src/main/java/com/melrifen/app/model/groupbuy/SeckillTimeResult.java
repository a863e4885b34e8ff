/*
 * Response wrapper for SeckillTimeData. mapToData yields a no-network, failed or success state,
 * and on success it attaches a ServerTimeSync built from the same response.
 */
package com.melrifen.app.model.groupbuy;

import androidx.annotation.NonNull;

import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.timer.ServerTimeSync;
import com.melrifen.app.model.BaseResult;
import com.melrifen.app.state.ResourceState;

/**
 * 团购时间 result
 */
public class SeckillTimeResult extends BaseResult {

    private SeckillTimeData data;

    @NonNull
    public static ResourceState<SeckillTimeData> mapToData(@NonNull NetResult<SeckillTimeResult> result) {
        // Checked before the success flag, so a missing response maps to the no-network state.
        if (result.hasNoResult()) {
            return ResourceState.noNetWithData(result.message, null);
        }
        if (!result.success || result.data == null || result.data.getData() == null) {
            return ResourceState.failedWithData(result.message, null);
        }
        // Built from the network result's result field rather than from the parsed data body.
        ServerTimeSync helper = ServerTimeSync.fromResponse(result.result);
        SeckillTimeData data = result.data.getData();

        // 倒计时辅助对象与秒杀时间一起从同一次响应生成
        data.setCountDownHelper(helper);

        // Returns the same data object the response holds, now with its helper set, so every
        // reference to it sees the helper.
        return ResourceState.success(data);
    }

    public SeckillTimeData getData() {
        return data;
    }

    public void setData(SeckillTimeData data) {
        this.data = data;
    }
}
