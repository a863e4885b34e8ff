/*
 * Wraps each kind of source item in its matching compat type and hands it to
 * GoodsItemModelFactory.buildGoodsItemModel. The request id and position are passed through, and
 * view type, position index and sales flag come from the caller or are fixed per method. A null
 * item returns null even though the parameter is marked non-null, so callers must handle a null
 * result.
 */
package com.melrifen.app.business.search.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrifen.app.business.search.model.GoodsCommonItemViewModel;
import com.melrifen.app.model.category.CategoryGoodsListData;
import com.melrifen.app.model.goodsinfo.CategoryGoodsCompat;
import com.melrifen.app.model.goodsinfo.CollectGoodsCompat;
import com.melrifen.app.model.goodsinfo.RecommendGoodsCompat;
import com.melrifen.app.model.goodsinfo.SearchResultCompat;
import com.melrifen.app.model.home.GoodsItemInfo;
import com.melrifen.app.model.my_collect.MyCollectItem;
import com.melrifen.app.model.search.SearchResultItem;

/**
 * 搜索相关页面商品列表数据处理
 */
public class SearchGoodsItemFactory {
    @Nullable
    public static GoodsCommonItemViewModel fromCategoryGoods(@NonNull String requestId, int position, @NonNull CategoryGoodsListData.GoodsInfo goodsInfo) {
        // A null item yields null instead of a model.
        if (goodsInfo == null) {
            return null;
        }
        // Category goods take no view type or sales flag from the caller; the constructor gets the
        // fixed values 1 and false.
        CategoryGoodsCompat compat = new CategoryGoodsCompat(requestId, position, 1, goodsInfo, false);
        return GoodsItemModelFactory.buildGoodsItemModel(goodsInfo, compat);
    }

    @Nullable
    public static GoodsCommonItemViewModel fromSearchResult(@NonNull String requestId, int position, int viewType, int positionIndex, @NonNull SearchResultItem searchResultItem, boolean showSales) {
        if (searchResultItem == null) {
            return null;
        }
        // The raw search item is passed as the data item, so the model carries the original object
        // beside the copied fields.
        SearchResultCompat compat = new SearchResultCompat(requestId, position, viewType, positionIndex, searchResultItem, showSales);
        return GoodsItemModelFactory.buildGoodsItemModel(searchResultItem, compat);
    }

    @Nullable
    public static GoodsCommonItemViewModel fromRecommendGoods(@NonNull String requestId, int position, int viewType, int positionIndex, @NonNull GoodsItemInfo goodsItemInfo, boolean showSales) {
        if (goodsItemInfo == null) {
            return null;
        }
        // Every layout argument comes from the caller here.
        RecommendGoodsCompat compat = new RecommendGoodsCompat(requestId, position, viewType, positionIndex, goodsItemInfo, showSales);
        return GoodsItemModelFactory.buildGoodsItemModel(goodsItemInfo, compat);
    }

    @Nullable
    public static GoodsCommonItemViewModel fromRecommendGoodsList(@NonNull String requestId, int position, @NonNull GoodsItemInfo goodsItemInfo, boolean showSales) {
        if (goodsItemInfo == null) {
            return null;
        }
        // Uses the same constructor as fromRecommendGoods, with the view type and position index
        // slots fixed to 2 and 0.
        RecommendGoodsCompat compat = new RecommendGoodsCompat(requestId, position, 2, 0, goodsItemInfo, showSales);
        return GoodsItemModelFactory.buildGoodsItemModel(goodsItemInfo, compat);
    }

    @Nullable
    public static GoodsCommonItemViewModel fromMyCollect(@NonNull String requestId, int position, @NonNull MyCollectItem myCollectItem, boolean showSales) {
        if (myCollectItem == null) {
            return null;
        }
        // The two middle arguments are the fixed values 1 and 0 rather than caller-supplied
        // values.
        CollectGoodsCompat compat = new CollectGoodsCompat(requestId, position, 1, 0, myCollectItem, showSales);
        return GoodsItemModelFactory.buildGoodsItemModel(myCollectItem, compat);
    }
}
