/*
 * Response for SecKill goods detail danmu items, plus a static mapper that turns a network result
 * into a ResourceState holding the item list. The mapper checks the no-result case first, then
 * failure or missing payload, and only then builds a success state.
 */
package com.melrifen.app.model.goodsdetail;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.model.DataResult;
import com.melrifen.app.state.ResourceState;
import com.melrifen.base.util.CollectionUtil;

import java.util.List;

public class SecKillGoodsDetailDanmuResult extends DataResult<SecKillGoodsDetailDanmuData> {
    /**
     * Declared here and returned by the overriding getData, which the mapper reads.
     */
    private SecKillGoodsDetailDanmuData data;

    @Nullable
    @Override
    public SecKillGoodsDetailDanmuData getData() {
        return data;
    }

    @NonNull
    public static ResourceState<List<GoodsDetailDanmuItem>> mapToDanmuList(NetResult<SecKillGoodsDetailDanmuResult> result) {
        // Checked before the success flag, so a no-result response maps to noNetWithData even if
        // other fields are set.
        if (result.hasNoResult()) {
            return ResourceState.noNetWithData(result.message, null);
        }
        // A failed flag, a missing response body or a missing inner payload each map to
        // failedWithData with the server message and no list.
        if (!result.success || result.data == null || result.data.getData() == null) {
            return ResourceState.failedWithData(result.message, null);
        }
        // The inner list is passed through CollectionUtil.nonNullList before being wrapped as
        // success.
        return ResourceState.success(CollectionUtil.nonNullList(result.data.getData().getLists()));
    }

    public void setData(SecKillGoodsDetailDanmuData data) {
        this.data = data;
    }
}
