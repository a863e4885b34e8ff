/*
 * Adapts a search-result item to GoodsInfoCompat, choosing its rules by the search type given at
 * construction rather than by platform type alone. Search type 0 follows the coupon, price and
 * name-tag platform rules of CategoryGoodsCompat. Types 1 and 2 show the coupon, market price and
 * price description only when the coupon tag and money are non-empty and the coupon discount is
 * not a zero amount. Null items yield empty strings, false or null.
 */
package com.melrifen.app.model.goodsinfo;

import android.text.TextUtils;

import com.melrifen.app.R;
import com.melrifen.app.common.util.AppTextCreator;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.model.search.GoodsTag;
import com.melrifen.app.model.search.SearchResultItem;

import java.util.List;

/**
 * 搜索结果兼容类
 */
public class SearchResultCompat extends BaseGoodsInfoCompat {
    private SearchResultItem item;

    public SearchResultCompat(String id, int position, int viewType, int searchType, SearchResultItem item, boolean showShoppingCart) {
        super(id, position, viewType, searchType, showShoppingCart);
        this.item = item;
    }

    @Override
    public String getCouponName() {
        if (item == null) {
            return "";
        }

        int searchType = getSearchType();
        if (searchType == 0) {
            int platformId = getPlatformType();
            return (platformId == 1 || platformId == 2) ?  item.getCouponTag() : "";
        } else if (searchType == 1 || searchType == 2) {
            // The zero test reads the coupon discount, while the emptiness tests read the tag and
            // money; for example, a non-empty tag and money with a zero-amount discount return "".
            boolean showCoupon = !TextUtils.isEmpty(item.getCouponTag()) && !TextUtils.isEmpty(item.getCouponMoney()) && !AppTextCreator.isZeroAmount(item.getCouponDiscount());
            return showCoupon ? item.getCouponTag() : "";
        }

        // Search types other than 0, 1 and 2 never show a coupon.
        return "";
    }

    @Override
    public String getCouponPrice() {
        if (item == null) {
            return "";
        }

        int searchType = getSearchType();
        if (searchType == 0) {
            int platformId = getPlatformType();
            return (platformId == 1 || platformId == 2) ?  item.getCouponMoney() : "";
        } else if (searchType == 1 || searchType == 2) {
            boolean showCoupon = !TextUtils.isEmpty(item.getCouponTag()) && !TextUtils.isEmpty(item.getCouponMoney()) && !AppTextCreator.isZeroAmount(item.getCouponDiscount());
            return showCoupon ? item.getCouponMoney() : "";
        }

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
        if (item == null) {
            return "";
        }

        // The name tag appears only when both the search type and the platform type are 0.
        return getSearchType() == 0 && getPlatformType() == 0 ? ResourceUtil.getStringRes(R.string.category_goods_tag) : "";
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
        int searchType = getSearchType();
        if (searchType == 0) {
            int platformId = getPlatformType();
            if (platformId == 1 || platformId == 2) {
                // Search type 0 applies only the non-empty test, without the zero-amount check
                // used for types 1 and 2.
                boolean showCoupon = !TextUtils.isEmpty(item.getCouponTag()) && !TextUtils.isEmpty(item.getCouponMoney());
                return showCoupon ? marketPrice : "";
            }

            return marketPrice;
        } else if (searchType == 1 || searchType == 2) {
            boolean showCoupon = !TextUtils.isEmpty(item.getCouponTag()) && !TextUtils.isEmpty(item.getCouponMoney()) && !AppTextCreator.isZeroAmount(item.getCouponDiscount());
            if (!showCoupon) {
                return "";
            }
        }

        // Reached for types 1 and 2 with a valid coupon, and for any other search type, which
        // returns the raw market price.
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
        int searchType = getSearchType();
        if (searchType == 0) {
            int platformId = getPlatformType();
            if (platformId == 1 || platformId == 2) {
                boolean showCoupon = !TextUtils.isEmpty(item.getCouponTag()) && !TextUtils.isEmpty(item.getCouponMoney());
                return showCoupon ? priceDesc : "";
            }

            return priceDesc;
        } else if (searchType == 1 || searchType == 2) {
            boolean showCoupon = !TextUtils.isEmpty(item.getCouponTag()) && !TextUtils.isEmpty(item.getCouponMoney()) && !AppTextCreator.isZeroAmount(item.getCouponDiscount());
            if (!showCoupon) {
                return "";
            }
        }

        // As with the market price, unknown search types return the item's value unchanged.
        return priceDesc;
    }

    @Override
    public String getRightTopTag() {
        // Only this adapter reads a right-top tag from its item; the others return an empty
        // string.
        return item != null ? item.getRightIcon() : "";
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

        // Search type 0 uses the item's main tag list and types 1 and 2 use the other list; any
        // other type leaves it null.
        List<GoodsTag> list = null;
        int searchType = getSearchType();
        if (searchType == 0) {
            list = item.getListsTag();
        } else if (searchType == 1 || searchType == 2) {
            list = item.getTagOther();
        }
        return list;
    }

    @Override
    public boolean isHasStock() {
        if (item == null) {
            return false;
        }
        // The goods-number test decides only unknown search types. Type 0 uses the sold-out flag,
        // and types 1 and 2 are always in stock, whatever the platform type.
        boolean hasStock = item.getGoodsNumber() > 0;
        int searchType = getSearchType();

        if (searchType == 0) {
            hasStock = !item.isSalesOut();
        } else if (searchType == 1 || searchType == 2) {
            hasStock = true;
        }

        return hasStock;
    }

    @Override
    public boolean isOnSale() {
        if (item == null) {
            return false;
        }
        // Only search type 0 reads the off-sale flag, whatever the platform type; other search
        // types count as on sale.
        return getSearchType() == 0 ? !item.isOffSale() : true;
    }

    @Override
    public boolean showSalesNumber() {
        return true;
    }
}
