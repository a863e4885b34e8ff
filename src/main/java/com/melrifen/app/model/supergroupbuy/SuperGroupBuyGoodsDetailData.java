/*
 * Carries the server's detail record for one super group buy item: prices and their display text,
 * stock, sale and quota flags, button texts, media, recommended goods and time fields. Most
 * members are plain accessors; the derived ones scale second timestamps to milliseconds, flatten
 * the gallery to image URLs and expose stock and on-sale state. GoodsItemSkuData.convertFrom reads
 * its attribute list, SKU list, stock, group price, commission and main image, sharing the two
 * lists rather than copying them. A ServerTimeSync helper can be attached for countdowns and is
 * kept apart from the response fields.
 */
package com.melrifen.app.model.supergroupbuy;

import com.melrifen.app.common.timer.ServerTimeSync;
import com.melrifen.app.model.goodsdetail.GoodsAttrListBean;
import com.melrifen.app.model.goodsdetail.GoodsDetailPictures;
import com.melrifen.app.model.goodsdetail.GoodsDetailVideoInfo;
import com.melrifen.app.model.goodsdetail.GoodsSku;
import com.melrifen.app.model.goodsdetail.ProductSpecOuter;

import java.util.ArrayList;
import java.util.List;

public class SuperGroupBuyGoodsDetailData {

    private String shippingRegionName;

    private String isOpenImg;

    private String isOpenTips;

    private String appView;

    private List<SuperGroupBuyRecommendGoodsItem> likeGoods;

    private int status;

    private String tuanPriceDesc;

    private String goodsId;

    private String shopPriceDesc;

    private String goodsNumberDesc;

    /**
     * Stock count: getGoodsStock returns it, and convertFrom copies it into GoodsItemSkuData.
     */
    private long goodsNumber;

    private String goodsName;

    private String goodsSalesDesc;

    private String buyLeftButton;
    private String buyRightButton;

    private String leftButton;
    private String rightButton;

    /**
     * Int flag read by isOnSale(), where only 1 means on sale.
     */
    private int isOnSale;

    private int isQuota;

    private GoodsDetailVideoInfo goodsVideo;

    private ArrayList<GoodsDetailPictures> gallery;

    private String tuanTag;

    /**
     * Whole seconds; getEndTimeMs scales it by 1000.
     */
    private long endTime;

    /**
     * Main image, reused as goodsThumb by convertFrom.
     */
    private String goodsImg;

    private String tgId;

    private String shopPrice;

    private long quotaStartDate;

    private long quotaEndDate;

    private ProductSpecOuter oldAttrList;

    /**
     * Group price string; convertFrom turns it into the price of GoodsItemSkuData, while shopPrice
     * is not carried over.
     */
    private String tuanPrice;

    /**
     * Passed by reference into GoodsItemSkuData by convertFrom, so changing this list also changes
     * the converted object.
     */
    private ArrayList<GoodsAttrListBean> attrList;

    /**
     * Shared with GoodsItemSkuData the same way as attrList.
     */
    private ArrayList<GoodsSku> goodsSku;

    private long time;

    /** 商品的开始时间 */
    private long startTime;

    /** 限量购限制购买件数 */
    private int quotaNum;

    /** 可提成金额 */
    private double commission;

    public String getAppView() {
        return appView;
    }

    public ArrayList<GoodsAttrListBean> getAttrList() {
        return attrList;
    }

    public String getBuyLeftButton() {
        return buyLeftButton;
    }

    public String getBuyRightButton() {
        return buyRightButton;
    }

    public double getCommission() {
        return commission;
    }

    /**
     * 倒计时辅助对象，不参与序列化
     */
    private transient ServerTimeSync countDownHelper;

    /**
     * Returns the helper given to setCountDownHelper, or null if none was set; the field is
     * transient, so serializers that honour that modifier skip it and a parsed instance starts
     * without one.
     */
    public ServerTimeSync getCountDownHelper() {
        return countDownHelper;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * Converts the seconds value to milliseconds, e.g. 90 gives 90000; the 1000L literal keeps the
     * product in long arithmetic.
     */
    public long getEndTimeMs() {
        return endTime * 1000L;
    }

    public ArrayList<GoodsDetailPictures> getGallery() {
        return gallery;
    }

    /**
     * Flattens gallery into image URLs in the same order; a null picture becomes a null URL
     * instead of being dropped, and a null gallery returns null, not an empty list. A new list is
     * built on each call, so edits to it do not reach gallery.
     */
    public List<String> getGalleryList() {
        if (gallery == null) {
            return null;
        }
        // Sized to gallery up front because exactly one element is added per picture.
        List<String> list = new ArrayList<>(gallery.size());
        for (GoodsDetailPictures pic : gallery) {
            list.add(pic == null ? null : pic.getImgUrl());
        }
        return list;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public long getGoodsNumber() {
        return goodsNumber;
    }

    public String getGoodsNumberDesc() {
        return goodsNumberDesc;
    }

    public String getGoodsSalesDesc() {
        return goodsSalesDesc;
    }

    public ArrayList<GoodsSku> getGoodsSku() {
        return goodsSku;
    }

    /**
     * 获取库存
     */
    public long getGoodsStock() {
        // Stock is read from goodsNumber; no separate stock field exists.
        return getGoodsNumber();
    }

    public GoodsDetailVideoInfo getGoodsVideo() {
        return goodsVideo;
    }

    public int getIsOnSale() {
        return isOnSale;
    }

    public String getIsOpenImg() {
        return isOpenImg;
    }

    public String getIsOpenTips() {
        return isOpenTips;
    }

    public int getIsQuota() {
        return isQuota;
    }

    public String getLeftButton() {
        return leftButton;
    }

    public List<SuperGroupBuyRecommendGoodsItem> getLikeGoods() {
        return likeGoods;
    }

    public ProductSpecOuter getOldAttrList() {
        return oldAttrList;
    }

    public long getQuotaEndDate() {
        return quotaEndDate;
    }

    public int getQuotaNum() {
        return quotaNum;
    }

    public long getQuotaStartDate() {
        return quotaStartDate;
    }

    public String getRightButton() {
        return rightButton;
    }

    public String getShippingRegionName() {
        return shippingRegionName;
    }

    public String getShopPrice() {
        return shopPrice;
    }

    public String getShopPriceDesc() {
        return shopPriceDesc;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Same seconds-to-milliseconds scaling as getEndTimeMs, applied to startTime, so 120 gives
     * 120000.
     */
    public long getStartTimeMs() {
        return startTime * 1000L;
    }

    public int getStatus() {
        return status;
    }

    public String getTgId() {
        return tgId;
    }

    public long getTime() {
        return time;
    }

    public String getTuanPrice() {
        return tuanPrice;
    }

    public String getTuanPriceDesc() {
        return tuanPriceDesc;
    }

    public String getTuanTag() {
        return tuanTag;
    }

    /**
     * Only isOnSale equal to 1 counts; the default 0 and any other code give false.
     */
    public boolean isOnSale() {
        return 1 == isOnSale;
    }

    public void setAppView(String appView) {
        this.appView = appView;
    }

    public void setAttrList(ArrayList<GoodsAttrListBean> attrList) {
        this.attrList = attrList;
    }

    public void setBuyLeftButton(String buyLeftButton) {
        this.buyLeftButton = buyLeftButton;
    }

    public void setBuyRightButton(String buyRightButton) {
        this.buyRightButton = buyRightButton;
    }

    public void setCommission(double commission) {
        this.commission = commission;
    }

    /**
     * Attaches the countdown helper; it does not come from the server data, so a newly parsed
     * instance holds null until this is called.
     */
    public void setCountDownHelper(ServerTimeSync helper) {
        countDownHelper = helper;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setGallery(ArrayList<GoodsDetailPictures> gallery) {
        this.gallery = gallery;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsNumber(long goodsNumber) {
        this.goodsNumber = goodsNumber;
    }

    public void setGoodsNumberDesc(String goodsNumberDesc) {
        this.goodsNumberDesc = goodsNumberDesc;
    }

    public void setGoodsSalesDesc(String goodsSalesDesc) {
        this.goodsSalesDesc = goodsSalesDesc;
    }

    public void setGoodsSku(ArrayList<GoodsSku> goodsSku) {
        this.goodsSku = goodsSku;
    }

    public void setGoodsVideo(GoodsDetailVideoInfo goodsVideo) {
        this.goodsVideo = goodsVideo;
    }

    public void setIsOnSale(int isOnSale) {
        this.isOnSale = isOnSale;
    }

    public void setIsOpenImg(String isOpenImg) {
        this.isOpenImg = isOpenImg;
    }

    public void setIsOpenTips(String isOpenTips) {
        this.isOpenTips = isOpenTips;
    }

    public void setIsQuota(int isQuota) {
        this.isQuota = isQuota;
    }

    public void setLeftButton(String leftButton) {
        this.leftButton = leftButton;
    }

    public void setLikeGoods(List<SuperGroupBuyRecommendGoodsItem> likeGoods) {
        this.likeGoods = likeGoods;
    }

    /**
     * Takes a ProductSpecOuter, a different type from the GoodsAttrListBean list held in attrList.
     */
    public void setOldAttrList(ProductSpecOuter attrListOuter) {
        this.oldAttrList = attrListOuter;
    }

    public void setQuotaEndDate(long quotaEndDate) {
        this.quotaEndDate = quotaEndDate;
    }

    public void setQuotaNum(int quotaNum) {
        this.quotaNum = quotaNum;
    }

    public void setQuotaStartDate(long quotaStartDate) {
        this.quotaStartDate = quotaStartDate;
    }

    public void setRightButton(String rightButton) {
        this.rightButton = rightButton;
    }

    public void setShippingRegionName(String shippingRegionName) {
        this.shippingRegionName = shippingRegionName;
    }

    public void setShopPrice(String shopPrice) {
        this.shopPrice = shopPrice;
    }

    public void setShopPriceDesc(String shopPriceDesc) {
        this.shopPriceDesc = shopPriceDesc;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTgId(String tgId) {
        this.tgId = tgId;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTuanPrice(String tuanPrice) {
        this.tuanPrice = tuanPrice;
    }

    public void setTuanPriceDesc(String tuanPriceDesc) {
        this.tuanPriceDesc = tuanPriceDesc;
    }

    public void setTuanTag(String tuanTag) {
        this.tuanTag = tuanTag;
    }
}
