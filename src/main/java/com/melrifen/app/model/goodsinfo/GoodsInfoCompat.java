/*
 * Declares a common read-only view of one goods entry, so category, collected, recommended and
 * search-result items can be handled through one type. BaseGoodsInfoCompat supplies the id,
 * position, view type, search type and cart flag, and each subclass maps the rest from its own
 * item.
 */
package com.melrifen.app.model.goodsinfo;

import com.melrifen.app.model.search.GoodsTag;

import java.util.List;

public interface GoodsInfoCompat {
    String getId();

    String getGoodsId();

    String getIsOwner();

    String getGoodsImg();

    String getLeftTopTag();

    String getRightTopTag();

    String getGoodsName();

    String getGoodsNameTag();

    String getShopPrice();

    String getMarketPrice();

    String getPriceDesc();

    String getCouponName();

    String getCouponPrice();

    String getSalesNumber();

    boolean showSalesNumber();

    List<GoodsTag> getTags();

    boolean showShoppingCart();

    boolean isOnSale();

    boolean isHasStock();

    int getPosition();

    int getPlatformType();

    int getSearchType();

    int getViewType();
}
