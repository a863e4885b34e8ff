/*
 * Carries the goods detail payload: names, description, prices and button texts as strings, stock
 * count as a long, and nested gallery, attribute, SKU, video, parent and benefit objects. Flags
 * arrive as strings, and isExpire and isOnSale turn them into booleans by matching exactly "1".
 * getGalleryList turns the gallery into a plain list of image URLs for callers that need only the
 * addresses. The class implements Serializable, so the nested types held in its fields must be
 * serializable too for a filled instance to be written with Java serialization.
 */
package com.melrifen.app.model.goodsdetail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CloudGoodsDetailData implements Serializable {
    private String isDelete;
    private String isExpire;
    private String isOnSale;
    private String goodsDesc;
    private String goodsId;
    private String goodsName;
    /**
     * Held as a primitive long, so a missing value reads as 0 rather than null.
     */
    private long goodsNumber;
    private String goodsThumb;
    private String goodsTitle;
    private String shopPriceDesc;
    private String marketPrice;
    private String shopPrice;
    private String remarks;
    private String rightBtn;
    private String leftBtn;
    private String notice;
    private String appView;
    private String recommendationReason;
    //配图列表
    private ArrayList<GoodsDetailPictures> gallery;
    //规格属性值列表
    private List<GoodsAttrListBean> attrList;
    // 老版本规格属性列表
    private ProductSpecOuter oldAttrList;
    private ParentUserInfo parentInfo;
    private CloudRankBenefitInfo equity;
    private List<GoodsSku> goodsSku;
    private GoodsDetailVideoInfo goodsVideo;

    /**
     * Only the exact string "1" gives true; null, "0", "true" or any other text gives false.
     */
    public boolean isExpire() {
        return "1".equals(isExpire);
    }

    /**
     * Same rule as isExpire: true only for "1", so an unset flag reads as not on sale.
     */
    public boolean isOnSale() {
        return "1".equals(isOnSale);
    }

    public String getAppView() {
        return appView;
    }

    public String getRecommendationReason() {
        return recommendationReason;
    }

    public List<GoodsAttrListBean> getAttrList() {
        return attrList;
    }

    public CloudRankBenefitInfo getEquity() {
        return equity;
    }

    public ArrayList<GoodsDetailPictures> getGallery() {
        return gallery;
    }

    /**
     * Maps each gallery entry to its image URL and builds a new list on every call, so changing
     * the result leaves gallery untouched.
     */
    public List<String> getGalleryList() {
        // A missing gallery yields null rather than an empty list, so callers must check for null.
        if (gallery == null) {
            return null;
        }
        // Sized to the gallery up front, since exactly one element is added per entry.
        ArrayList<String> imgList = new ArrayList<>(gallery.size());
        for (GoodsDetailPictures pic : gallery) {
            // A null entry becomes a null element instead of being skipped, which keeps positions
            // aligned: a gallery of [picA, null, picB] gives [urlA, null, urlB].
            imgList.add(pic == null ? null : pic.getImgUrl());
        }
        return imgList;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public long getGoodsNumber() {
        return goodsNumber;
    }

    public List<GoodsSku> getGoodsSku() {
        return goodsSku;
    }

    public String getGoodsThumb() {
        return goodsThumb;
    }

    public String getGoodsTitle() {
        return goodsTitle;
    }

    public GoodsDetailVideoInfo getGoodsVideo() {
        return goodsVideo;
    }

    /**
     * isDelete has no boolean helper, so callers compare the raw string themselves.
     */
    public String getIsDelete() {
        return isDelete;
    }

    /**
     * Raw form of the flag; isExpire gives the interpreted boolean.
     */
    public String getIsExpire() {
        return isExpire;
    }

    public String getIsOnSale() {
        return isOnSale;
    }

    public String getLeftBtn() {
        return leftBtn;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public String getNotice() {
        return notice;
    }

    /**
     * Held alongside attrList; either may be set or null independently, as nothing here links the
     * two.
     */
    public ProductSpecOuter getOldAttrList() {
        return oldAttrList;
    }

    public ParentUserInfo getParentInfo() {
        return parentInfo;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getRightBtn() {
        return rightBtn;
    }

    public String getShopPrice() {
        return shopPrice;
    }

    public String getShopPriceDesc() {
        return shopPriceDesc;
    }

    public void setAppView(String appView) {
        this.appView = appView;
    }

    public void setAttrList(List<GoodsAttrListBean> attrList) {
        this.attrList = attrList;
    }

    public void setEquity(CloudRankBenefitInfo equity) {
        this.equity = equity;
    }

    public void setGallery(ArrayList<GoodsDetailPictures> gallery) {
        this.gallery = gallery;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsNumber(long goodsNumber) {
        this.goodsNumber = goodsNumber;
    }

    public void setGoodsSku(List<GoodsSku> goodsSku) {
        this.goodsSku = goodsSku;
    }

    public void setGoodsThumb(String goodsThumb) {
        this.goodsThumb = goodsThumb;
    }

    public void setGoodsTitle(String goodsTitle) {
        this.goodsTitle = goodsTitle;
    }

    public void setGoodsVideo(GoodsDetailVideoInfo goodsVideo) {
        this.goodsVideo = goodsVideo;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    public void setIsExpire(String isExpire) {
        this.isExpire = isExpire;
    }

    public void setIsOnSale(String isOnSale) {
        this.isOnSale = isOnSale;
    }

    public void setLeftBtn(String leftBtn) {
        this.leftBtn = leftBtn;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setOldAttrList(ProductSpecOuter oldAttrList) {
        this.oldAttrList = oldAttrList;
    }

    public void setParentInfo(ParentUserInfo parentInfo) {
        this.parentInfo = parentInfo;
    }

    public void setRecommendationReason(String recommendationReason) {
        this.recommendationReason = recommendationReason;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setRightBtn(String rightBtn) {
        this.rightBtn = rightBtn;
    }

    public void setShopPrice(String shopPrice) {
        this.shopPrice = shopPrice;
    }

    public void setShopPriceDesc(String shopPriceDesc) {
        this.shopPriceDesc = shopPriceDesc;
    }
}
