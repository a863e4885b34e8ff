/*
 * Holds the goods details shown in the super group-buy material library. These cover prices and
 * their display text, sale state, start and end times as longs, sharing text and link, a video and
 * a picture gallery. Apart from plain getters and setters, getGalleryList is the one derived view,
 * turning the gallery objects into a list of image URLs. goodsNumber is a String here, unlike the
 * long count on the home page GoodsBean.
 */
package com.melrifen.app.model.supergroupbuy;

import com.melrifen.app.model.goodsdetail.GoodsDetailPictures;
import com.melrifen.app.model.goodsdetail.GoodsDetailVideoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 超级团素材库的商品信息
 */
public class SuperGroupBuyMaterialInfo {

    private String tgId;
    private String goodsId;
    private String goodsName;
    private String goodsImg;
    private String shopPrice;
    private String tuanPrice;
    private String shopPriceDesc;
    private String tuanPriceDesc;
    private String tips;
    /**
     * Kept as a raw string; this class does no parsing or flag check on it.
     */
    private String isOnSale;
    /**
     * Both times are primitive longs, so each reads as 0 when never set; this class does no unit
     * conversion.
     */
    private long startTime;     // 开始时间
    private long endTime;       // 结束时间
    /**
     * This is a String, so any numeric check must parse it first.
     */
    private String goodsNumber;
    private String qrCodeLink;
    private String shareTips;
    private long time;
    private GoodsDetailVideoInfo goodsVideo;
    /**
     * getGallery returns this same list rather than a copy, so changes made through it affect this
     * object.
     */
    private ArrayList<GoodsDetailPictures> gallery;
    private String goodsSalesDesc;
    private String tuanTag;
    private String shareCommissionDesc;

    public long getEndTime() {
        return endTime;
    }

    public ArrayList<GoodsDetailPictures> getGallery() {
        return gallery;
    }

    /**
     * Builds a fresh URL list on each call, so changing the result never touches gallery. A null
     * gallery returns null rather than an empty list. A null picture maps to a null entry so that
     * positions line up: a gallery of [p1, null, p3] gives [url1, null, url3].
     */
    public List<String> getGalleryList() {
        if (gallery == null) {
            return null;
        } else {
            // Presized to the gallery length, since exactly one entry is added per picture.
            List<String> list = new ArrayList<>(gallery.size());
            for (GoodsDetailPictures item : gallery) {
                list.add(item == null ? null : item.getImgUrl());
            }
            return list;
        }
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

    public String getGoodsNumber() {
        return goodsNumber;
    }

    public String getGoodsSalesDesc() {
        return goodsSalesDesc;
    }

    public GoodsDetailVideoInfo getGoodsVideo() {
        return goodsVideo;
    }

    public String getIsOnSale() {
        return isOnSale;
    }

    public String getQrCodeLink() {
        return qrCodeLink;
    }

    public String getShareCommissionDesc() {
        return shareCommissionDesc;
    }

    public String getShareTips() {
        return shareTips;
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

    public String getTgId() {
        return tgId;
    }

    public long getTime() {
        return time;
    }

    public String getTips() {
        return tips;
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

    public void setGoodsNumber(String goodsNumber) {
        this.goodsNumber = goodsNumber;
    }

    public void setGoodsSalesDesc(String goodsSalesDesc) {
        this.goodsSalesDesc = goodsSalesDesc;
    }

    public void setGoodsVideo(GoodsDetailVideoInfo goodsVideo) {
        this.goodsVideo = goodsVideo;
    }

    public void setIsOnSale(String isOnSale) {
        this.isOnSale = isOnSale;
    }

    public void setQrCodeLink(String qrCodeLink) {
        this.qrCodeLink = qrCodeLink;
    }

    public void setShareCommissionDesc(String shareCommissionDesc) {
        this.shareCommissionDesc = shareCommissionDesc;
    }

    public void setShareTips(String shareTips) {
        this.shareTips = shareTips;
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

    public void setTgId(String tgId) {
        this.tgId = tgId;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTips(String tips) {
        this.tips = tips;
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
