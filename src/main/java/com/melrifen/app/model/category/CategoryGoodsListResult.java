/*
 * Wraps the category goods response on top of BaseResult and turns a network result into a
 * ResourceState that carries the goods list, so callers go through mapToList instead of unpacking
 * data themselves.
 */
package com.melrifen.app.model.category;

import androidx.annotation.NonNull;

import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.model.BaseResult;
import com.melrifen.app.state.ResourceState;
import com.melrifen.base.util.CollectionUtil;

import java.util.List;

public class CategoryGoodsListResult extends BaseResult {

    private CategoryGoodsListData data;

    @NonNull
    public static ResourceState<List<CategoryGoodsListData.GoodsInfo>> mapToList(NetResult<CategoryGoodsListResult> result) {
        if (result.hasNoResult()) {
            return ResourceState.noNetWithData(result.message, null);
        } else if (result.success && result.data != null && result.data.getData() != null) {
            return ResourceState.success(CollectionUtil.nonNullList(result.data.getData().getLists()));
        } else {
            return ResourceState.failedWithData(result.message, null);
        }
    }

    public CategoryGoodsListData getData() {
        return data;
    }

    public void setData(CategoryGoodsListData data) {
        this.data = data;
    }
}
