/*
 * Pairs a list of GoodsItemInfo with the parent result's status, and reports success only when the
 * parent's own check passes and that list is not null.
 */
package com.melrifen.app.model.home;

import com.melrifen.app.model.DataResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页点击分类下推荐结果
 */

public class MallRecommendResult extends DataResult<List<GoodsItemInfo>> {

    private ArrayList<GoodsItemInfo> data;

    @Override
    public boolean isSuccess() {
        // The check is false for a null list, so callers that see success can read getData without
        // a null check. An empty list still counts as success.
        return super.isSuccess() && data != null;
    }

    public void setData(ArrayList<GoodsItemInfo> data) {
        this.data = data;
    }

    @Override
    public ArrayList<GoodsItemInfo> getData() {
        return data;
    }
}
