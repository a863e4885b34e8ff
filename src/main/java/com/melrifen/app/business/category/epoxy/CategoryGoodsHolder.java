/*
 * Holds a goods row whose root view is itself a GoodsItemView, and keeps in the public goodsInfo
 * field the goods entry the row stands for.
 */
package com.melrifen.app.business.category.epoxy;

import android.view.View;

import com.melrifen.app.R;
import com.melrifen.app.business.search.view.GoodsItemView;
import com.melrifen.app.common.view.BaseViewHolder;
import com.melrifen.app.model.category.CategoryGoodsListData;

/**
 * @ClassName CategoryGoodsHolder
 */

public class CategoryGoodsHolder extends BaseViewHolder {
    GoodsItemView goodsItemView;

    public CategoryGoodsListData.GoodsInfo goodsInfo;

    @Override
    protected void bindView(View itemView) {
        super.bindView(itemView);
        // The cast requires the item layout's root to be a GoodsItemView; any other root throws
        // ClassCastException here.
        goodsItemView = (GoodsItemView) itemView;
        goodsItemView.setStyle(1);
        View viewLine = itemView.findViewById(R.id.v_item_result);
    }
}
