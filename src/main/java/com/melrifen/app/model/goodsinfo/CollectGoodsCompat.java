/*
 * Adapts a user's collected item to GoodsInfoCompat. For platform types 1 and 2, the coupon name,
 * coupon price, market price, tags and price description are suppressed once the item is off sale,
 * so isOnSale gates most third-party output. A coupon counts as valid only when its tag and money
 * are non-empty and AppTextCreator.isZeroAmount does not report the money as zero. Platform 0 uses
 * its own tag list and a fixed price-description resource. Stock comes from the loot-all flag for
 * every platform.
 */
package com.melrifen.app.model.goodsinfo;

import android.text.TextUtils;

import com.melrifen.app.R;
import com.melrifen.app.UrlConstants;
import com.melrifen.app.common.util.AppTextCreator;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.model.my_collect.MyCollectItem;
import com.melrifen.app.model.search.GoodsTag;

import java.util.List;

/**
 * 用户收藏商品兼容类.
 * 注释详见 {@link com.melrifen.app.model.goodsinfo.CategoryGoodsCompat} 注释
 */
public class CollectGoodsCompat extends BaseGoodsInfoCompat {
    private MyCollectItem item;

    public CollectGoodsCompat(String id, int position, int viewType, int searchType, MyCollectItem item, boolean showShoppingCart) {
        super(id, position, viewType, searchType, showShoppingCart);
        this.item = item;
    }

    @Override
    public String getCouponName() {
        if (item == null) {
            return "";
        }
        int platformId = getPlatformType();

        // 不是第三方，直接返回空
        if (platformId != 1 && platformId != 2) {
            return "";
        }

        // 如果已经下架，返回空
        if (!isOnSale()) {
            // The off-sale check runs before the coupon test, so an off-sale item with a valid
            // coupon still shows no coupon.
            return "";
        }

        // 是第三方，但没有有效的优惠券，直接返回空
        boolean showCoupon = !TextUtils.isEmpty(item.getCouponTag()) && !TextUtils.isEmpty(item.getCouponMoney()) && !AppTextCreator.isZeroAmount(item.getCouponMoney());
        if (!showCoupon) {
            return "";
        }

        return item.getCouponTag();
    }

    @Override
    public String getCouponPrice() {
        if (item == null) {
            return "";
        }
        // Runs the same three checks as getCouponName, returning the money instead of the tag.
        int platformId = getPlatformType();

        // 不是第三方，直接返回空
        if (platformId != 1 && platformId != 2) {
            return "";
        }

        // 如果已经下架，返回空
        if (!isOnSale()) {
            return "";
        }

        // 是第三方，但没有有效的优惠券，直接返回空
        boolean showCoupon = !TextUtils.isEmpty(item.getCouponTag()) && !TextUtils.isEmpty(item.getCouponMoney()) && !AppTextCreator.isZeroAmount(item.getCouponMoney());
        if (!showCoupon) {
            return "";
        }

        return item.getCouponMoney();
    }

    @Override
    public String getGoodsId() {
        return item != null ? item.getGoodsId() : "";
    }

    @Override
    public String getGoodsImg() {
        return item != null ? item.getGoodsThumb() : "";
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

        // Types other than 1 and 2 return the market price with no on-sale or coupon check.
        if (platformId == 1 || platformId == 2) {
            // 不是自营且不上架，直接返回空
            if (!isOnSale()) {
                return "";
            }

            boolean showCoupon = !TextUtils.isEmpty(item.getCouponTag()) && !TextUtils.isEmpty(item.getCouponMoney()) && !AppTextCreator.isZeroAmount(item.getCouponMoney());
            return showCoupon ? marketPrice : "";
        }

        return marketPrice;
    }

    @Override
    public int getPlatformType() {
        return item != null ? item.getPlatformType() : 0;
    }

    @Override
    public String getPriceDesc() {
        if (item == null) {
            return "";
        }

        String priceDesc = item.getShopPriceDesc();
        int platformId = getPlatformType();

        // Platform 0 ignores the item's own price description and returns a resource string.
        // Unknown types fall through to the item's value.
        switch (platformId) {
            case 1:
            case 2:
                // 第三方
                boolean showCoupon = !TextUtils.isEmpty(item.getCouponTag()) && !TextUtils.isEmpty(item.getCouponMoney()) && !AppTextCreator.isZeroAmount(item.getCouponMoney());
                return (showCoupon && isOnSale()) ? priceDesc : "";
            case 0:
                // 自营
                priceDesc = ResourceUtil.getStringRes(R.string.category_goods_market_price_subtitle);
                break;
            default:
                break;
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
        if (item == null) {
            return null;
        }

        // Stays null for platform types other than 0, 1 and 2, and for off-sale items of platform
        // 1 or 2.
        List<GoodsTag> list = null;
        int platformId = getPlatformType();
        if (platformId == 0) {
            // 自营
            list = item.getListsTag();
        } else if (platformId == 1 || platformId == 2) {
            if (isOnSale()) {
                list = item.getTagOther();
            }
        }

        return list;
    }

    @Override
    public boolean isHasStock() {
        // Stock depends only on the loot-all flag, not on the platform type or goods number. A
        // null item counts as out of stock.
        return item != null && !item.isLootAll();
    }

    @Override
    public boolean isOnSale() {
        // A null item is treated as off sale.
        return item != null && !item.isOffSale();
    }

    @Override
    public boolean showSalesNumber() {
        // The sales number is shown exactly when UrlConstants.NonZeroChecker.isNonZero returns
        // false for the platform type. This is the only shown implementation where the answer
        // varies.
        return !UrlConstants.NonZeroChecker.isNonZero(getPlatformType());
    }
}
