/*
 * Holds the goods comment list response and turns a network result for it into a ResourceState
 * holding the comment items.
 */
package com.melrifen.app.model.goodsdetail;

import androidx.annotation.NonNull;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.model.BaseResult;
import com.melrifen.app.state.ResourceState;
import com.melrifen.base.util.CollectionUtil;
import java.util.List;

/**
 * 商品评价列表
 */
public class GoodsCommentListResult extends BaseResult {
    private CommentListData data;

    public CommentListData getData() {
        return data;
    }

    @NonNull
    public static ResourceState<List<GoodsCommentItem>> mapToList(NetResult<GoodsCommentListResult> result) {
        if (result.hasNoResult()) {
            return ResourceState.noNetWithData(result.message, null);
        } else if (result.success && result.data != null && result.data.getData() != null) {
            return ResourceState.success(CollectionUtil.nonNullList(result.data.getData().getLists()));
        } else {
            return ResourceState.failedWithData(result.message, null);
        }
    }

    public static class CommentListData {
        private List<GoodsCommentItem> lists;

        public List<GoodsCommentItem> getLists() {
            return lists;
        }
    }
}
