/*
 * Adapts a category list item to GoodsInfoCompat, returning empty strings, false or a null tag
 * list when the wrapped item is null. Most getters branch on the item's platform type. Type 0
 * turns on the name tag and the sold-out and off-sale checks. Types 1 and 2 expose the coupon name
 * and price, keep the market price and price description only when both coupon fields are
 * non-empty, and always count as in stock and on sale.
 */
package com.melrifen.app.model.goodsinfo;

import android.text.TextUtils;

import com.melrifen.app.R;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.model.category.CategoryGoodsListData;
import com.melrifen.app.model.search.GoodsTag;

import java.util.List;

/**
 * 分类商品兼容类.
 * 平台类型为0时使用自身的价格与库存信息；为1或2时使用优惠券信息。
 */
public class CategoryGoodsCompat extends BaseGoodsInfoCompat {
    private CategoryGoodsListData.GoodsInfo item;

    public CategoryGoodsCompat(String id, int position, int viewType, CategoryGoodsListData.GoodsInfo item, boolean showShoppingCart) {
        // The search type is always 0 for category goods, because this constructor takes no
        // search-type argument.
        super(id, position, viewType, 0, showShoppingCart);
        this.item = item;
    }

    @Override
    public String getCouponName() {
        if (item == null) {
            return "";
        }
        int platformId = getPlatformType();
        return (platformId == 1 || platformId == 2) ? item.getCouponTag() : "";
    }

    @Override
    public String getCouponPrice() {
        if (item == null) {
            return "";
        }
        int platformId = getPlatformType();
        return (platformId == 1 || platformId == 2) ? item.getCouponMoney() : "";
    }

    @Override
    public String getGoodsId() {
        return item != null ? item.getGoodsId() : "";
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
        if (item == null) {
            return "";
        }

        // The name tag is a string resource shown only for platform type 0; for example, type 1
        // gives an empty tag.
        return getPlatformType() == 0 ? ResourceUtil.getStringRes(R.string.category_goods_tag) : "";
    }

    @Override
    public String getIsOwner() {
        return item != null ? item.getIsOwner() : "";
    }

    @Override
    public String getLeftTopTag() {
        return item != null ? item.getLeftTagImg() : "";
    }

    @Override
    public String getMarketPrice() {
        if (item == null) {
            return "";
        }

        String marketPrice = item.getMarketPrice();
        int platformId = getPlatformType();
        if (platformId == 1 || platformId == 2) {
            // For platform 1 or 2 the market price is hidden unless both the coupon tag and the
            // coupon money are non-empty; for example, a tag "x" with empty money returns "".
            // Other types, including unknown ones, return the raw price.
            boolean c = !TextUtils.isEmpty(item.getCouponTag()) && !TextUtils.isEmpty(item.getCouponMoney());
            return c ? marketPrice : "";
        }

        return marketPrice;
    }

    @Override
    public int getPlatformType() {
        // A null item reports platform 0, but every getter that reads the item checks for null
        // first.
        return item != null ? item.getPlatformType() : 0;
    }

    @Override
    public String getPriceDesc() {
        if (item == null) {
            return "";
        }

        String priceDesc = item.getShopPriceDesc();
        int platformId = getPlatformType();
        if (platformId == 1 || platformId == 2) {
            // Uses the same coupon rule as the market price: both coupon fields must be non-empty
            // for platform 1 or 2.
            boolean c = !TextUtils.isEmpty(item.getCouponTag()) && !TextUtils.isEmpty(item.getCouponMoney());
            return c ? priceDesc : "";
        }

        return priceDesc;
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
        // Returns null, not an empty list, when there is no item.
        return item == null ? null : item.getListsTag();
    }

    @Override
    public boolean isHasStock() {
        if (item == null) {
            return false;
        }
        // The goods-number test decides the result only for platform types other than 0, 1 and 2.
        // Type 0 uses the sold-out flag, and types 1 and 2 are always in stock.
        boolean hasStock = item.getGoodsNumber() > 0;
        int platformId = getPlatformType();

        if (platformId == 0) {
            hasStock = !item.isSalesOut();
        } else if (platformId == 1 || platformId == 2) {
            hasStock = true;
        }

        return hasStock;
    }

    @Override
    public boolean isOnSale() {
        if (item == null) {
            return false;
        }
        // Only platform 0 consults the off-sale flag; every other type counts as on sale.
        return getPlatformType() == 0 ? !item.isOffSale() : true;
    }

    @Override
    public boolean showSalesNumber() {
        return true;
    }

}
