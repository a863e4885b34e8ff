/*
 * Builds one GoodsCommonItemViewModel from any goods source through GoodsInfoCompat, whose getters
 * give the same fields for each source. The raw source object is attached as the data item, and
 * every other field is copied from the compat. The view type decides both the row layout and the
 * span.
 */
package com.melrifen.app.business.search.adapter;

import androidx.annotation.NonNull;

import com.melrifen.app.R;
import com.melrifen.app.business.search.model.GoodsCommonItemViewModel;
import com.melrifen.app.common.view.DividerModel;
import com.melrifen.app.model.goodsinfo.GoodsInfoCompat;

/**
 * 商品item的ViewModel生成工厂
 */
public class GoodsItemModelFactory {
    @NonNull
    public static GoodsCommonItemViewModel buildGoodsItemModel(Object dataItem, @NonNull GoodsInfoCompat compat) {
        validateCompat(compat, "GoodsItemModelFactory getGoodsCommonItemViewModel_() params error! searchType:%1$s, "
                + " platformType:%2$s, goodsId:%3$s, goodsName:%4$s,");
        // A new model is created on each call, and nothing is cached between calls.
        GoodsCommonItemViewModel viewModel = new GoodsCommonItemViewModel();
        // The model id, position and view type all come from the compat, so two items with the
        // same compat id get the same model id.
        viewModel.id(compat.getId());
        viewModel.setPosition(compat.getPosition());
        viewModel.setDataItem(dataItem);
        viewModel.setViewType(compat.getViewType());
        // View type 1 picks the list layout, and any other value, such as 2, picks the grid
        // layout.
        viewModel.layout(
                compat.getViewType() == 1 ? R.layout.item_goods_model_factory_list : R.layout.item_goods_model_factory_grid);
        // Follows the same test as the layout, so list rows take the full span and grid cells take
        // half.
        viewModel.spanSizeOverride(
                compat.getViewType() == 1 ? DividerModel.fullSpan : DividerModel.halfSpan);

        //商品ID
        viewModel.setGoodsId(compat.getGoodsId());

        //左上角角标icon
        viewModel.setLeftTopTag(compat.getLeftTopTag());

        //右上角自定义标签icon
        viewModel.setRightTopTag(compat.getRightTopTag());

        //商品图片
        viewModel.setGoodsImage(compat.getGoodsImg());

        //有无库存
        viewModel.setHasStock(compat.isHasStock());
        // Sale and owner flags are copied as given, with no derivation here.
        viewModel.setIsOnSale(compat.isOnSale());
        viewModel.setIsOwner(compat.getIsOwner());

        //商品名称前面图标
        viewModel.setGoodNameTag(compat.getGoodsNameTag());

        //商品名称
        viewModel.setGoodsName(compat.getGoodsName());

        //商品价格
        viewModel.setShopPrice(compat.getShopPrice());
        //市场价格
        viewModel.setMarketPrice(compat.getMarketPrice());
        //平台价格描述
        viewModel.setPriceDesc(compat.getPriceDesc());

        //搜索类型
        viewModel.setSearchType(compat.getSearchType());
        //平台类别
        viewModel.setPlatformType(compat.getPlatformType());
        //商品头标签
        viewModel.setTags(compat.getTags());

        //优惠券信息
        viewModel.setCouponName(compat.getCouponName());
        // Coupon name and price are copied separately, and nothing here checks that both are
        // present.
        viewModel.setCouponPrice(compat.getCouponPrice());

        //销量
        viewModel.setSalesNumber(compat.getSalesNumber());

        //加入购物车按钮
        viewModel.setShowShoppingCart(compat.showShoppingCart());
        //是否显示销量
        viewModel.setIsShowSalesNumber(compat.showSalesNumber());

        // Returned non-null for any compat passed in.
        return viewModel;
    }

    private static void validateCompat(@NonNull GoodsInfoCompat compat, String format) {
    }
}
