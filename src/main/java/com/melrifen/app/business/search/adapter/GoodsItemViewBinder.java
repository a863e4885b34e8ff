/*
 * Binds several goods data types onto one GoodsItemView through static methods, one for each
 * source. Each returns at once on null data and leaves the view as it was. The search, collect and
 * footprint binders branch on search type or platform type. Each branch sets the fields it does
 * not use to empty, null or hidden rather than leaving earlier values in place. Some binders
 * finish with refreshSalesNumber after the sales value is set.
 */
package com.melrifen.app.business.search.adapter;

import android.text.TextUtils;

import com.melrifen.app.R;
import com.melrifen.app.UrlConstants;
import com.melrifen.app.business.search.view.GoodsItemView;
import com.melrifen.app.common.util.AppTextCreator;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.model.brandmuseum.BrandGoodsItem;
import com.melrifen.app.model.footprint.FootprintGoodsInfo;
import com.melrifen.app.model.home.GoodsItemInfo;
import com.melrifen.app.model.my_collect.MyCollectItem;
import com.melrifen.app.model.search.SearchResultItem;
import com.melrifen.app.model.shop.GoodsInfo;

/**
 * 商品item展示相关
 */
public class GoodsItemViewBinder {
    /**
     * 绑定搜索结果数据
     */
    public static void bindSearchResult(GoodsItemView goodsItemView, SearchResultItem searchResultItem, int searchType) {
        // A null item leaves the view unchanged.
        if (searchResultItem == null) {
            return;
        }

        goodsItemView.setGoodsId(searchResultItem.getGoodsId());
        goodsItemView.setImageUrl(searchResultItem.getGoodsImg());
        // Stock is derived from the goods count: 0 or less shows no stock.
        goodsItemView.setHasStock(searchResultItem.getGoodsNumber() > 0);
        // These shared values are set for every search type, and the branches below may override
        // the tag, coupon and price fields.
        goodsItemView.setJxTag(ResourceUtil.getStringRes(R.string.category_goods_tag));
        goodsItemView.setLeftTopTag(searchResultItem.getLeftTagImg());
        goodsItemView.setTags(searchResultItem.getListsTag());
        goodsItemView.setGoodsName(searchResultItem.getGoodsName());
        goodsItemView.setShopPrice(searchResultItem.getShopPrice());
        goodsItemView.setPriceDesc(searchResultItem.getShopPriceDesc());
        goodsItemView.setMarketPrice(searchResultItem.getMarketPrice());

        //平台类别
        int platformType = searchResultItem.getPlatformType();
        // Search type 0 takes stock and sale state from the off-sale and sold-out flags. Types 1
        // and 2 force both to true. Any other type keeps only the shared fields set above.
        if (searchType == 0) {
            goodsItemView.setStockAndSale(!searchResultItem.isOffSale(), !searchResultItem.isSalesOut());
            // Platform type 0 shows sales count, list tags and the tag flag, and clears the
            // platform coupon and platform tag.
            if (platformType == 0) {
                goodsItemView.setSalesNumber(searchResultItem.getGoodsSales());
                goodsItemView.setTags(searchResultItem.getListsTag());
                goodsItemView.setJXSGTagVisible(true);
                goodsItemView.setJxTag(ResourceUtil.getStringRes(R.string.category_goods_tag));
                goodsItemView.setPlatformCoupon("", "");
                goodsItemView.setPlatformTag(null);
                goodsItemView.setPlatformTagVisible(false);
            } else if (platformType == 1) {
                goodsItemView.setSalesNumber("");
                goodsItemView.setTags(null);
                goodsItemView.setJXSGTagVisible(false);
                goodsItemView.setPlatformCoupon(searchResultItem.getCouponTag(), searchResultItem.getCouponMoney());
                goodsItemView.setPlatformTag(searchResultItem.getListsTag());
                goodsItemView.setPlatformTagVisible(true);
                // Runs after the shared price setters above, so a missing coupon tag or coupon
                // money blanks the description and market price set there.
                if (TextUtils.isEmpty(searchResultItem.getCouponTag()) || TextUtils.isEmpty(searchResultItem.getCouponMoney())) {
                    goodsItemView.setPriceDesc("");
                    goodsItemView.setMarketPrice("");
                }
            } else if (platformType == 2) {
                goodsItemView.setSalesNumber(searchResultItem.getGoodsSales());
                goodsItemView.setTags(null);
                goodsItemView.setJXSGTagVisible(false);
                goodsItemView.setPlatformCoupon(searchResultItem.getCouponTag(), searchResultItem.getCouponMoney());
                goodsItemView.setPlatformTag(searchResultItem.getListsTag());
                goodsItemView.setPlatformTagVisible(true);

                if (TextUtils.isEmpty(searchResultItem.getCouponTag()) || TextUtils.isEmpty(searchResultItem.getCouponMoney())) {
                    goodsItemView.setPriceDesc("");
                    goodsItemView.setMarketPrice("");
                }
            }
        } else if (searchType == 1 || searchType == 2) {
            // True when the coupon tag or money is empty or AppTextCreator.isZeroAmount accepts
            // the discount. In that case the coupon is passed as empty strings and both price
            // texts are blanked.
            boolean hasCoupon = TextUtils.isEmpty(searchResultItem.getCouponTag()) || TextUtils.isEmpty(searchResultItem.getCouponMoney()) || AppTextCreator.isZeroAmount(searchResultItem.getCouponDiscount());

            goodsItemView.setStockAndSale(true, true);
            goodsItemView.setSalesNumber(searchResultItem.getGoodsSales());
            // Both the normal and the platform sales fields get the same value.
            goodsItemView.setPlatformSalesNumber(searchResultItem.getGoodsSales());
            goodsItemView.setTags(null);
            goodsItemView.setJXSGTagVisible(false);
            goodsItemView.setPlatformCoupon(hasCoupon ? "" : searchResultItem.getCouponTag(), hasCoupon ? "" : searchResultItem.getCouponMoney());
            // These search types use the other-tag field, not the list tags, for the platform tag.
            goodsItemView.setPlatformTag(searchResultItem.getTagOther());
            goodsItemView.setPlatformTagVisible(true);
            if (hasCoupon) {
                goodsItemView.setPriceDesc("");
                goodsItemView.setMarketPrice("");
            }
        }

        // Runs last for every non-null item, whichever branch was taken.
        goodsItemView.setNameWithIcon(platformType, searchResultItem.getIsOwner());
    }

    /**
     * 绑定我的关注数据
     */
    public static void bindMyCollect(GoodsItemView goodsItemView, MyCollectItem myCollectItem) {
        if (myCollectItem == null) {
            return;
        }

        goodsItemView.setGoodsId(myCollectItem.getGoodsId());
        goodsItemView.setGoodsName(myCollectItem.getGoodsName());
        goodsItemView.setImageUrl(myCollectItem.getGoodsThumb());
        goodsItemView.setShopPrice(myCollectItem.getShopPrice());
        goodsItemView.setMarketPrice(myCollectItem.getMarketPrice());
        // The loot-all flag stands in the sold-out position of setStockAndSale.
        goodsItemView.setStockAndSale(!myCollectItem.isOffSale(), !myCollectItem.isLootAll());

        int platformType = myCollectItem.getPlatformType();
        // The platform branch is taken when NonZeroChecker accepts the platform type, and the else
        // branch covers the rest.
        if (UrlConstants.NonZeroChecker.isNonZero(platformType)) {
            goodsItemView.setJxTag(null);
            goodsItemView.setTags(null);
            goodsItemView.setPlatformTagVisible(true);
            // An off-sale item shows neither coupon nor platform tag, even if the data holds them.
            if (myCollectItem.isOffSale()) {
                goodsItemView.setPlatformCoupon("", "");
                goodsItemView.setPlatformTag(null);
            } else {
                goodsItemView.setPlatformCoupon(myCollectItem.getCouponTag(), myCollectItem.getCouponMoney());
                goodsItemView.setPlatformTag(myCollectItem.getTagOther());
            }
            goodsItemView.setSalesNumber(null);
            // The item's price description is set first and then cleared below when the coupon tag
            // or money is missing, so this order must stay.
            goodsItemView.setPriceDesc(myCollectItem.getShopPriceDesc());
            if (TextUtils.isEmpty(myCollectItem.getCouponTag()) || TextUtils.isEmpty(myCollectItem.getCouponMoney())) {
                goodsItemView.setPriceDesc("");
                goodsItemView.setMarketPrice("");
            }
        } else {
            // The other branch uses a fixed resource string as the price description instead of
            // the item's own text.
            goodsItemView.setJxTag(ResourceUtil.getStringRes(R.string.category_goods_tag));
            goodsItemView.setTags(myCollectItem.getListsTag());
            goodsItemView.setPlatformTagVisible(false);
            goodsItemView.setPlatformCoupon("", "");
            goodsItemView.setPlatformTag(null);
            goodsItemView.setSalesNumber(myCollectItem.getGoodsSales());
            goodsItemView.setPriceDesc(ResourceUtil.getStringRes(R.string.category_goods_market_price_subtitle));
        }

        // Applied for both branches after all other fields are set.
        goodsItemView.setNameWithIcon(platformType, myCollectItem.getIsOwner());
    }

    /**
     * 绑定浏览足迹数据
     */
    public static void bindFootprint(GoodsItemView goodsItemView, FootprintGoodsInfo footprintGoodsInfo) {
        // Follows the same steps and branches as bindMyCollect, using the footprint item's fields.
        if (footprintGoodsInfo == null) {
            return;
        }

        goodsItemView.setGoodsId(footprintGoodsInfo.getGoodsId());
        goodsItemView.setImageUrl(footprintGoodsInfo.getGoodsImg());
        goodsItemView.setGoodsName(footprintGoodsInfo.getGoodsName());
        goodsItemView.setShopPrice(footprintGoodsInfo.getShopPrice());
        goodsItemView.setMarketPrice(footprintGoodsInfo.getMarketPrice());
        goodsItemView.setStockAndSale(!footprintGoodsInfo.isOffSale(), !footprintGoodsInfo.isLootAll());

        int platformType = footprintGoodsInfo.getPlatformType();
        // Platform branch chosen by the same NonZeroChecker test as in bindMyCollect.
        if (UrlConstants.NonZeroChecker.isNonZero(platformType)) {
            goodsItemView.setJxTag(null);
            goodsItemView.setTags(null);
            goodsItemView.setPlatformTagVisible(true);
            if (footprintGoodsInfo.isOffSale()) {
                goodsItemView.setPlatformCoupon("", "");
                goodsItemView.setPlatformTag(null);
            } else {
                goodsItemView.setPlatformCoupon(footprintGoodsInfo.getCouponTag(), footprintGoodsInfo.getCouponMoney());
                goodsItemView.setPlatformTag(footprintGoodsInfo.getTagOther());
            }
            goodsItemView.setSalesNumber(null);
            goodsItemView.setPriceDesc(footprintGoodsInfo.getShopPriceDesc());
            // As in bindMyCollect, a missing coupon tag or money blanks both price texts after
            // they were set.
            if (TextUtils.isEmpty(footprintGoodsInfo.getCouponTag()) || TextUtils.isEmpty(footprintGoodsInfo.getCouponMoney())) {
                goodsItemView.setPriceDesc("");
                goodsItemView.setMarketPrice("");
            }
        } else {
            goodsItemView.setJxTag(ResourceUtil.getStringRes(R.string.category_goods_tag));
            goodsItemView.setTags(footprintGoodsInfo.getListsTag());
            goodsItemView.setPlatformTagVisible(false);
            goodsItemView.setPlatformCoupon("", "");
            goodsItemView.setPlatformTag(null);
            goodsItemView.setSalesNumber(footprintGoodsInfo.getGoodsSales());
            goodsItemView.setPriceDesc(ResourceUtil.getStringRes(R.string.category_goods_market_price_subtitle));
        }

        // Applied last, regardless of branch.
        goodsItemView.setNameWithIcon(platformType, footprintGoodsInfo.getIsOwner());
    }

    /**
     * 绑定商品推荐数据
     */
    public static void bindGoodsItemInfo(GoodsItemView goodsItemView, GoodsItemInfo goodsItemInfo) {
        if (goodsItemInfo == null) {
            return;
        }
        // Sets only basic fields, the left-top tag and tags, and does not touch stock, platform
        // coupon or platform tag.
        goodsItemView.setGoodsId(goodsItemInfo.getGoodsId());
        goodsItemView.setImageUrl(goodsItemInfo.getGoodsImg());
        goodsItemView.setGoodsName(goodsItemInfo.getGoodsName());
        goodsItemView.setShopPrice(goodsItemInfo.getShopPrice());
        goodsItemView.setMarketPrice(goodsItemInfo.getMarketPrice());
        //销量
        goodsItemView.setSalesNumber(goodsItemInfo.getGoodsSales());
        goodsItemView.setJxTag(ResourceUtil.getStringRes(R.string.category_goods_tag));
        //设置角标
        goodsItemView.setLeftTopTag(goodsItemInfo.getLeftTagImg());
        //设置商品标签
        goodsItemView.setTags(goodsItemInfo.getListsTag());
        //刷新销量
        goodsItemView.refreshSalesNumber();
    }

    /**
     * 绑定商品数据
     */
    public static void bindGoodsInfo(GoodsItemView goodsItemView, GoodsInfo goodsInfo) {
        if (goodsInfo == null) {
            return;
        }
        // Same steps as bindGoodsItemInfo, except that the sales value is set just before the
        // refresh.
        goodsItemView.setGoodsId(goodsInfo.getGoodsId());
        goodsItemView.setImageUrl(goodsInfo.getGoodsImg());
        goodsItemView.setGoodsName(goodsInfo.getGoodsName());
        goodsItemView.setShopPrice(goodsInfo.getShopPrice());
        goodsItemView.setMarketPrice(goodsInfo.getMarketPrice());
        goodsItemView.setJxTag(ResourceUtil.getStringRes(R.string.category_goods_tag));
        //设置角标
        goodsItemView.setLeftTopTag(goodsInfo.getLeftTagImg());
        //设置商品标签
        goodsItemView.setTags(goodsInfo.getListsTag());
        //销量
        goodsItemView.setSalesNumber(goodsInfo.getGoodsSales());
        //刷新销量
        goodsItemView.refreshSalesNumber();
    }

    /**
     * 绑定商品推荐数据
     */
    public static void bindRecommendGoods(GoodsItemView goodsItemView, com.melrifen.app.model.goodsrecommend.GoodsInfo goodsInfo, boolean isMainCat) {
        if (goodsInfo == null) {
            return;
        }
        // Unlike the two binders above, this one does not call refreshSalesNumber and instead sets
        // sales visibility from isMainCat.
        goodsItemView.setGoodsId(goodsInfo.getGoodsId());
        goodsItemView.setImageUrl(goodsInfo.getGoodsImg());
        goodsItemView.setGoodsName(goodsInfo.getGoodsName());
        goodsItemView.setShopPrice(goodsInfo.getShopPrice());
        goodsItemView.setMarketPrice(goodsInfo.getMarketPrice());

        goodsItemView.setJxTag(ResourceUtil.getStringRes(R.string.category_goods_tag));
        //设置角标
        goodsItemView.setLeftTopTag(goodsInfo.getLeftTagImg());
        //设置商品标签
        goodsItemView.setTags(goodsInfo.getListsTag());
        //销量
        goodsItemView.setSalesNumber(goodsInfo.getGoodsSales());
        //设置是否要销量
        goodsItemView.setSalesNumberVisible(isMainCat);
    }

    /**
     * 绑定品牌商品数据
     */
    public static void bindBrandGoods(GoodsItemView goodsItemView, BrandGoodsItem brandGoodsItem) {
        if (brandGoodsItem == null) {
            return;
        }

        // Sets a single tag through setOnlyTag and no sales value before refreshing sales.
        goodsItemView.setGoodsId(brandGoodsItem.getGoodsId());
        goodsItemView.setImageUrl(brandGoodsItem.getGoodsThumb());
        goodsItemView.setGoodsName(brandGoodsItem.getGoodsName());
        goodsItemView.setShopPrice(brandGoodsItem.getShopPrice());
        goodsItemView.setMarketPrice(brandGoodsItem.getMarketPrice());

        //设置标签
        goodsItemView.setOnlyTag(brandGoodsItem.getTag());
        //刷新销量
        goodsItemView.refreshSalesNumber();
    }
}
