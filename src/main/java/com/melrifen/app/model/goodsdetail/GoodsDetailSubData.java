/*
 * Carries the detail record of one goods item, mostly as strings, with nested objects for gallery
 * pictures, comment counts, discount, sharing, group and rank price data. Apart from plain
 * accessors, three boolean helpers turn raw flags into answers: isCollect and isShowsDistributor
 * compare an int with 1, and isGroup compares the isGroup string with TYPE_GROUP. No method checks
 * or converts values, so prices, dates and weights stay as text that callers must parse before any
 * arithmetic or comparison.
 */
package com.melrifen.app.model.goodsdetail;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsDetailSubData implements Serializable {

    /**
     * Identifiers such as goodsId, catId and brandId are strings, so compare them with equals, not
     * ==.
     */
    private String goodsId;
    private String goodsSn;
    private String goodsName;
    private String goodsThumb;
    private String goodsUrl;
    private String catId;
    private String brandId;
    /**
     * All four prices are kept as text, and no method here parses them. Turning them into numbers,
     * and handling null or malformed text, is left to callers.
     */
    private String marketPrice;
    private String shopPrice;
    private String promotePrice;
    /**
     * Promotion start and end are strings too, and nothing here checks their format or that one
     * comes before the other.
     */
    private String promoteStartDate;
    private String promoteEndDate;
    /**
     * giveIntegral is an int that reads as 0 when never set, while rankIntegral and integral below
     * are strings that stay null until set.
     */
    private int giveIntegral;
    private String rankIntegral;
    private String integral;
    private String goodsBrief;
    private String keywords;
    private String goodsWeight;
    /**
     * An int, so a value that was never set reads as 0, the same as an explicit 0.
     */
    private int goodsNumber;
    /**
     * Raw flag read through isCollect(), which treats only the value 1 as true.
     */
    private int isCollect;
    private int commentRank;
    private String appAttr;
    private String appView;
    /**
     * The gallery list is stored and returned by reference, so changes made through getGallery()
     * affect this object.
     */
    private ArrayList<GoodsDetailPictures> gallery;
    private String appComment;
    private GoodsDetailCommentNum commentNum;
    private String goodsDesc;
    private DiscountInfo discountInfo;
    private GoodsDetailGroupInfo groupInfo;
    private String brandName;
    /**
     * Raw flag for isShowsDistributor(). As with isCollect, only 1 counts as true.
     */
    private int isShowsDistributor;
    private DiscountShare discountShare;
    /**
     * isOnSale and isDelete are plain strings with no boolean helper, unlike isGroup, so callers
     * compare their text themselves.
     */
    private String isOnSale;
    private String isDelete;
    private String isReal;//标识商品为真实商品
    private String isGroup;//标识商品为拼团
    /**
     * promote is an int with no helper method. No code here links it to the separate string
     * isPromote declared further down.
     */
    private int promote;

    /**
     * restriction reads as 0 when never set, and no method here interprets its value.
     */
    private int restriction;
    private String fullFreeStr;
    private String kefuAppKey;
    private String flashType;
    private String sales;
    private String shippingId;
    private String shippingName;
    private String normalMoney;

    /**
     * The only isGroup value that makes isGroup() return true.
     */
    public static final String TYPE_GROUP = "1";

    public String getAppAttr() {
        return appAttr;
    }

    public void setAppAttr(String appAttr) {
        this.appAttr = appAttr;
    }

    public String getAppView() {
        return appView;
    }

    public void setAppView(String appView) {
        this.appView = appView;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsSn() {
        return goodsSn;
    }

    public void setGoodsSn(String goodsSn) {
        this.goodsSn = goodsSn;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsThumb() {
        return goodsThumb;
    }

    public void setGoodsThumb(String goodsThumb) {
        this.goodsThumb = goodsThumb;
    }

    public String getGoodsUrl() {
        return goodsUrl;
    }

    public void setGoodsUrl(String goodsUrl) {
        this.goodsUrl = goodsUrl;
    }

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getShopPrice() {
        return shopPrice;
    }

    public void setShopPrice(String shopPrice) {
        this.shopPrice = shopPrice;
    }

    public String getPromotePrice() {
        return promotePrice;
    }

    public void setPromotePrice(String promotePrice) {
        this.promotePrice = promotePrice;
    }

    public String getPromoteStartDate() {
        return promoteStartDate;
    }

    public void setPromoteStartDate(String promoteStartDate) {
        this.promoteStartDate = promoteStartDate;
    }

    public String getPromoteEndDate() {
        return promoteEndDate;
    }

    public void setPromoteEndDate(String promoteEndDate) {
        this.promoteEndDate = promoteEndDate;
    }

    public int getGiveIntegral() {
        return giveIntegral;
    }

    public void setGiveIntegral(int giveIntegral) {
        this.giveIntegral = giveIntegral;
    }

    public String getRankIntegral() {
        return rankIntegral;
    }

    public void setRankIntegral(String rankIntegral) {
        this.rankIntegral = rankIntegral;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getGoodsBrief() {
        return goodsBrief;
    }

    public void setGoodsBrief(String goodsBrief) {
        this.goodsBrief = goodsBrief;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getGoodsWeight() {
        return goodsWeight;
    }

    public void setGoodsWeight(String goodsWeight) {
        this.goodsWeight = goodsWeight;
    }

    public int getGoodsNumber() {
        return goodsNumber;
    }

    public void setGoodsNumber(int goodsNumber) {
        this.goodsNumber = goodsNumber;
    }

    /**
     * Returns the raw int. isCollect() below gives the boolean reading of the same field.
     */
    public int getIsCollect() {
        return isCollect;
    }

    /**
     * True only for exactly 1, so an isCollect of 0, 2 or -1 all return false.
     */
    public boolean isCollect() {
        return isCollect == 1;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public int getCommentRank() {
        return commentRank;
    }

    public void setCommentRank(int commentRank) {
        this.commentRank = commentRank;
    }

    public ArrayList<GoodsDetailPictures> getGallery() {
        return gallery;
    }

    public void setGallery(ArrayList<GoodsDetailPictures> gallery) {
        this.gallery = gallery;
    }

    public String getAppComment() {
        return appComment;
    }

    public void setAppComment(String appComment) {
        this.appComment = appComment;
    }

    public GoodsDetailCommentNum getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(GoodsDetailCommentNum commentNum) {
        this.commentNum = commentNum;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public DiscountInfo getDiscountInfo() {
        return discountInfo;
    }

    public void setDiscountInfo(DiscountInfo discountInfo) {
        this.discountInfo = discountInfo;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public int getIsShowsDistributor() {
        return isShowsDistributor;
    }

    /**
     * Same rule as isCollect(): 1 gives true, and 0 or any other number gives false.
     */
    public boolean isShowsDistributor() {
        return isShowsDistributor == 1;
    }

    public void setIsShowsDistributor(int isShowsDistributor) {
        this.isShowsDistributor = isShowsDistributor;
    }

    public DiscountShare getDiscountShare() {
        return discountShare;
    }

    public void setDiscountShare(DiscountShare discountShare) {
        this.discountShare = discountShare;
    }

    public String getIsOnSale() {
        return isOnSale;
    }

    public void setIsOnSale(String isOnSale) {
        this.isOnSale = isOnSale;
    }

    public String getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    public String getIsReal() {
        return isReal;
    }

    public void setIsReal(String isReal) {
        this.isReal = isReal;
    }

    /**
     * Returns the raw string, which isGroup() checks against TYPE_GROUP.
     */
    public String getIsGroup() {
        return isGroup;
    }

    public void setIsGroup(String isGroup) {
        this.isGroup = isGroup;
    }

    /**
     * Calls equals on the constant, so a null isGroup returns false instead of throwing. "1" gives
     * true, while " 1" or "01" give false, since the text must match exactly.
     */
    public boolean isGroup() {
        return TYPE_GROUP.equals(isGroup);
    }

    public int getPromote() {
        return promote;
    }

    public void setPromote(int promote) {
        this.promote = promote;
    }

    public int getRestriction() {
        return restriction;
    }

    public void setRestriction(int restriction) {
        this.restriction = restriction;
    }

    public String getIsPromote() {
        return isPromote;
    }

    public void setIsPromote(String isPromote) {
        this.isPromote = isPromote;
    }

    /**
     * Declared after its accessors, which Java allows. Like the other object fields, it stays null
     * until set.
     */
    private String isPromote;

    public GoodsDetailGroupInfo getGroupInfo() {
        return groupInfo;
    }

    public void setGroupInfo(GoodsDetailGroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    /**
     * Also declared between methods. It is held only by reference, with no checks.
     */
    private GoodsDetailRankPrice rankPrice;

    public GoodsDetailRankPrice getRankPrice() {
        return rankPrice;
    }

    public void setRankPrice(GoodsDetailRankPrice rankPrice) {
        this.rankPrice = rankPrice;
    }

    /**
     * 满折满送
     */
    public String getFullFreeStr() {
        return fullFreeStr;
    }

    public void setFullFreeStr(String fullFreeStr) {
        this.fullFreeStr = fullFreeStr;
    }

    public String getKefuAppKey() {
        return kefuAppKey;
    }

    public void setKefuAppKey(String kefuAppKey) {
        this.kefuAppKey = kefuAppKey;
    }

    /**
     * 闪购商品标识
     */
    public String getFlashType() {
        return flashType;
    }

    public void setFlashType(String flashType) {
        this.flashType = flashType;
    }

    /**
     * sales is a string, so any number in it must be parsed before use.
     */
    public String getSales() {
        return sales;
    }

    public void setSales(String sales) {
        this.sales = sales;
    }

    public String getShippingId() {
        return shippingId;
    }

    public void setShippingId(String shippingId) {
        this.shippingId = shippingId;
    }

    public String getShippingName() {
        return shippingName;
    }

    public void setShippingName(String shippingName) {
        this.shippingName = shippingName;
    }
    /**
     * Stored as text like the price fields above, and no method converts it.
     */
    public String getNormalMoney() {
        return normalMoney;
    }

    public void setNormalMoney(String normalMoney) {
        this.normalMoney = normalMoney;
    }
}
