/*
 * Adapts a recommended goods item to GoodsInfoCompat, mostly with fixed answers: platform type 0,
 * no coupon, owner flag, price description or right-top tag. Only the id, image, name, left tag,
 * prices, sales and tags are read from the wrapped item. When the item is null these fall back to
 * empty strings or a null tag list.
 */
package com.melrifen.app.model.goodsinfo;

import com.melrifen.app.R;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.model.home.GoodsItemInfo;
import com.melrifen.app.model.search.GoodsTag;

import java.util.List;

/**
 * 推荐商品兼容类
 */
public class RecommendGoodsCompat extends BaseGoodsInfoCompat {
    private GoodsItemInfo item;

    public RecommendGoodsCompat(String id, int position, int viewType, int searchType, GoodsItemInfo item, boolean showShoppingCart) {
        super(id, position, viewType, searchType, showShoppingCart);
        this.item = item;
    }

    @Override
    public String getCouponName() {
        return "";
    }

    @Override
    public String getCouponPrice() {
        return "";
    }

    @Override
    public String getGoodsId() {
        return item != null ?  item.getGoodsId() : "";
    }

    @Override
    public String getGoodsImg() {
        return item != null ? item.getGoodsImg() : "";
    }

    @Override
    public String getGoodsName() {
        return item != null ? item.getGoodsName() : "";
    }

    @Override
    public String getGoodsNameTag() {
        // The name tag is returned even when the item is null, whereas the other adapters return
        // an empty string in that case.
        return ResourceUtil.getStringRes(R.string.category_goods_tag);
    }

    @Override
    public String getIsOwner() {
        return "";
    }

    @Override
    public String getLeftTopTag() {
        return item != null ? item.getLeftTagImg() : "";
    }

    @Override
    public String getMarketPrice() {
        return item != null ? item.getMarketPrice() : "";
    }

    @Override
    public int getPlatformType() {
        // Fixed at 0, so code that branches on platform type treats every recommended item as the
        // type-0 case.
        return 0;
    }

    @Override
    public String getPriceDesc() {
        return "";
    }

    @Override
    public String getRightTopTag() {
        return "";
    }

    @Override
    public String getSalesNumber() {
        return item != null ? item.getGoodsSales() : "";
    }

    @Override
    public String getShopPrice() {
        return item != null ? item.getShopPrice() : "";
    }

    @Override
    public List<GoodsTag> getTags() {
        return item != null ? item.getListsTag() : null;
    }

    @Override
    public boolean isHasStock() {
        // Stock and sale state are not read from the item. Both are always true, even when the
        // item is null.
        return true;
    }

    @Override
    public boolean isOnSale() {
        return true;
    }

    @Override
    public boolean showSalesNumber() {
        return true;
    }
}
