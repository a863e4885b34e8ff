/*
 * Holds one rebate goods item for display. create fills it from a search result item plus optional
 * search-level settings. mergeUserRelatedData later overwrites the user-dependent commission and
 * share fields, and getShowCouponInfo builds a coupon object on demand from the flat coupon
 * fields. The string flags are read by canShare and isShareSwitchOn, which are true only for the
 * exact value "1". Because the class is Parcelable, the Parcel constructor and writeToParcel must
 * keep the same thirty fields in the same order.
 */
package com.melrifen.app.model.rebate;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrifen.app.model.search.SearchData;
import com.melrifen.app.model.search.SearchResultItem;
import com.melrifen.app.model.search.SuperSearchGoodsDetailAd;

import java.util.List;

/**
 * 返利商品数据
 */
public class RebateGoodsShowData implements Parcelable{

    /** 商品ID */
    private String goodsId;
    /** 商品标题 */
    private String goodsName;
    /** 商品图片 */
    private String goodsImg;
    /** 商品轮播图片 */
    private List<String> goodsPicture;
    /** 商品展示的市场价格 */
    private String goodsPrice;

    /**
     * Filled from the search item's shop price description in create. The show-data factory of
     * RebateGoodsShareGoodsInfo passes it on unchanged.
     */
    private String shopPriceDesc;

    /**
     * create fills this from the search item's shop price, not from a coupon field.
     */
    private String couponPrice; //优惠券价格

    /** 优惠券金额 */
    private String couponMoney;
    /** 优惠券折扣 */
    private String couponDiscount;
    /** 优惠券开始日期 */
    private String couponStartTime;
    /** 优惠券结束日期 */
    private String couponEndTime;
    /** 优惠券领取地址 */
    private String couponUrl;
    /** 商品标签 */
    private List<String> listsTag;
    /** 商家名称 */
    private String shopName;
    /** 商家图标 */
    private String shopImg;
    /** 商品所在平台 */
    private int platformType;
    /** 是否自营 */
    private String isOwner;
    /** 佣金 */
    private String left;
    /** 分享赚 */
    private String right;

    /**
     * Not taken from the search item. create reads it from SearchData, so it stays null when no
     * SearchData is given.
     */
    private String ckJumpUrl;
    /** 分享赚开关，1代表开启 **/
    private String shareSwitch;
    /*** 是否可以分享 1- 可以 */
    private String canShare;

    /**
     * 分成商品的详情页面
     */
    private String descUrl;

    /**
     * 淘宝领劵地址
     */
    private String tbUrl;

    /**
     * 分享海报的描述
     */
    private String tbShareMsg;

    /** 即将失去的佣金*/
    private String rebateMoney;
    /** 分享赚的金额 */
    private String shareMoney;
    /** 销量*/
    private String sales;

    /** 返款比率 */
    private String rate;

    /**
     * Search-level ad taken from SearchData in create, and null when no SearchData was given. It
     * is the last value in the parcel and is written as a nested Parcelable.
     */
    private SuperSearchGoodsDetailAd ad;

    /**
     * Builds display data from a search item for the given platform. Several values map across
     * names: goodsPrice takes the market price, couponPrice the shop price, tbUrl the goods URL,
     * shopName the shop title, listsTag the other description tags and goodsPicture the gallery.
     * couponMoney and couponDiscount are both filled from the item's coupon discount, so they hold
     * the same value after create.
     */
    @NonNull
    public static RebateGoodsShowData create(int platformType, @NonNull SearchResultItem item, @Nullable SearchData searchData) {
        RebateGoodsShowData data = new RebateGoodsShowData();
        data.setGoodsId(item.getGoodsId());
        data.setDescUrl(item.getDescUrl());
        data.setTbUrl(item.getGoodsUrl());
        data.setGoodsName(item.getGoodsName());
        data.setPlatformType(platformType);
        data.setIsOwner(item.getIsOwner());
        data.setGoodsPrice(item.getMarketPrice());
        data.setCouponPrice(item.getShopPrice());
        data.setShopPriceDesc(item.getShopPriceDesc());
        data.setCouponStartTime(item.getCouponStartTime());
        data.setCouponEndTime(item.getCouponEndTime());
        data.setCouponMoney(item.getCouponDiscount());
        data.setCouponDiscount(item.getCouponDiscount());
        data.setCouponUrl(item.getCouponUrl());
        data.setSales(item.getSales());
        data.setShopName(item.getShopTitle());
        data.setShopImg(item.getShopImg());
        data.setLeft(item.getLeft());
        data.setRight(item.getRight());
        data.setListsTag(item.getDesTagOther());
        data.setGoodsImg(item.getGoodsImg());
        data.setGoodsPicture(item.getGallery());
        data.setRate(item.getRate());

        data.setShareMoney(item.getShareMoney());
        data.setRebateMoney(item.getRebateMoney());

        // When searchData is null, shareSwitch, tbShareMsg, ckJumpUrl, canShare and ad stay null.
        // In that case canShare() and isShareSwitchOn() both return false.
        if (searchData != null) {
            data.setShareSwitch(searchData.getShareSwitch());
            data.setTbShareMsg(searchData.getTbShareMsg());
            data.setCkJumpUrl(searchData.getCkJumpUrl());
            data.setCanShare(searchData.getCanShare());
            data.setAd(searchData.getAd());
        }
        return data;
    }

    /**
     * Calls equals on the literal so a null canShare gives false instead of throwing. Any value
     * other than "1", such as "0" or "true", also gives false.
     */
    public boolean canShare() {
        return "1".equals(this.canShare);
    }

    public SuperSearchGoodsDetailAd getAd() {
        return ad;
    }

    public String getCanShare() {
        return canShare;
    }

    public String getCkJumpUrl() {
        return ckJumpUrl;
    }

    public String getCouponDiscount() {
        return couponDiscount;
    }

    public String getCouponEndTime() {
        return couponEndTime;
    }

    public String getCouponMoney() {
        return couponMoney;
    }

    public String getCouponPrice() {
        return couponPrice;
    }

    public String getCouponStartTime() {
        return couponStartTime;
    }

    public String getCouponUrl() {
        return couponUrl;
    }

    public String getDescUrl() {
        return descUrl;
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

    public List<String> getGoodsPicture() {
        return goodsPicture;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public String getIsOwner() {
        return isOwner;
    }

    public String getLeft() {
        return left;
    }

    public List<String> getListsTag() {
        return listsTag;
    }

    public int getPlatformType() {
        return platformType;
    }

    public String getRate() {
        return rate;
    }

    public String getRebateMoney() {
        return rebateMoney;
    }

    public String getRight() {
        return right;
    }

    public String getSales() {
        return sales;
    }

    public String getShareMoney() {
        return shareMoney;
    }

    public String getShareSwitch() {
        return shareSwitch;
    }

    public String getShopImg() {
        return shopImg;
    }

    public String getShopName() {
        return shopName;
    }

    public String getShopPriceDesc() {
        return shopPriceDesc;
    }

    /**
     * Builds a new RebateCouponInfo on each call from couponMoney and the coupon start and end
     * times. It returns null when couponMoney is null, empty or exactly "0". For example, "5"
     * yields a coupon whose money is "5", while "0.00" is not equal to "0" and also yields a
     * coupon.
     */
    @Nullable
    public RebateCouponInfo getShowCouponInfo() {
        if (!TextUtils.isEmpty(this.couponMoney) && !"0".equals(this.couponMoney)) {
            RebateCouponInfo couponInfo = new RebateCouponInfo();
            couponInfo.setMoney(this.couponMoney);
            couponInfo.setStartTime(this.couponStartTime);
            couponInfo.setEndTime(this.couponEndTime);
            return couponInfo;
        }
        return null;
    }

    public String getTbShareMsg() {
        return tbShareMsg;
    }

    public String getTbUrl() {
        return tbUrl;
    }

    /**
     * Applies the same null-safe "1" test as canShare, here to shareSwitch.
     */
    public boolean isShareSwitchOn() {
        return "1".equals(shareSwitch);
    }

    /**
     * Used by create. Every field starts null, or 0 for platformType.
     */
    public RebateGoodsShowData() {
    }

    /**
     * Must read in the same order writeToParcel writes. The parcel order differs from the
     * declaration order: sales comes before shareMoney and rebateMoney. When adding a field,
     * follow writeToParcel, not the field list.
     */
    protected RebateGoodsShowData(Parcel in) {
        this.goodsId = in.readString();
        this.goodsName = in.readString();
        this.goodsImg = in.readString();
        this.goodsPicture = in.createStringArrayList();
        this.goodsPrice = in.readString();
        this.shopPriceDesc = in.readString();
        this.couponPrice = in.readString();
        this.couponMoney = in.readString();
        this.couponDiscount = in.readString();
        this.couponStartTime = in.readString();
        this.couponEndTime = in.readString();
        this.couponUrl = in.readString();
        // Second string list in the parcel. As with goodsPicture, a written null reads back as
        // null.
        this.listsTag = in.createStringArrayList();
        this.shopName = in.readString();
        this.shopImg = in.readString();
        this.platformType = in.readInt();
        this.isOwner = in.readString();
        this.left = in.readString();
        this.right = in.readString();
        this.ckJumpUrl = in.readString();
        this.shareSwitch = in.readString();
        this.canShare = in.readString();
        this.descUrl = in.readString();
        this.tbUrl = in.readString();
        this.tbShareMsg = in.readString();
        this.sales = in.readString();
        this.shareMoney = in.readString();
        this.rebateMoney = in.readString();
        this.rate = in.readString();
        // Uses the ad class's loader so the nested Parcelable can be found. This must stay the
        // last read to match writeToParcel.
        this.ad = in.readParcelable(SuperSearchGoodsDetailAd.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.goodsId);
        dest.writeString(this.goodsName);
        dest.writeString(this.goodsImg);
        dest.writeStringList(this.goodsPicture);
        dest.writeString(this.goodsPrice);
        dest.writeString(this.shopPriceDesc);
        dest.writeString(this.couponPrice);
        dest.writeString(this.couponMoney);
        dest.writeString(this.couponDiscount);
        dest.writeString(this.couponStartTime);
        dest.writeString(this.couponEndTime);
        dest.writeString(this.couponUrl);
        dest.writeStringList(this.listsTag);
        dest.writeString(this.shopName);
        dest.writeString(this.shopImg);
        dest.writeInt(this.platformType);
        dest.writeString(this.isOwner);
        dest.writeString(this.left);
        dest.writeString(this.right);
        dest.writeString(this.ckJumpUrl);
        dest.writeString(this.shareSwitch);
        dest.writeString(this.canShare);
        dest.writeString(this.descUrl);
        dest.writeString(this.tbUrl);
        dest.writeString(this.tbShareMsg);
        dest.writeString(this.sales);
        dest.writeString(this.shareMoney);
        dest.writeString(this.rebateMoney);
        dest.writeString(this.rate);
        dest.writeParcelable(this.ad, flags);
    }

    /**
     * Platform entry point for unparceling. It delegates to the protected Parcel constructor.
     */
    public static final Creator<RebateGoodsShowData> CREATOR = new Creator<RebateGoodsShowData>() {
        @Override
        public RebateGoodsShowData createFromParcel(Parcel source) {
            return new RebateGoodsShowData(source);
        }

        @Override
        public RebateGoodsShowData[] newArray(int size) {
            return new RebateGoodsShowData[size];
        }
    };

    /**
     * Overwrites left, right, canShare, shareMoney and rebateMoney with the values from
     * relatedData, nulls included, so a missing value in the response clears what create had set.
     * shareButton and rebateMsg are not copied. shareSwitch is untouched, so isShareSwitchOn keeps
     * its earlier answer while canShare() reflects the merged value.
     */
    public void mergeUserRelatedData(@NonNull RebateGoodsUserRelatedData relatedData) {
        this.left = relatedData.getLeft();
        this.right = relatedData.getRight();
        this.canShare = relatedData.getCanShare();
        this.shareMoney = relatedData.getShareMoney();
        this.rebateMoney = relatedData.getRebateMoney();
    }

    public void setAd(SuperSearchGoodsDetailAd ad) {
        this.ad = ad;
    }

    public void setCanShare(String canShare) {
        this.canShare = canShare;
    }

    public void setCkJumpUrl(String ckJumpUrl) {
        this.ckJumpUrl = ckJumpUrl;
    }

    public void setCouponDiscount(String couponDiscount) {
        this.couponDiscount = couponDiscount;
    }

    public void setCouponEndTime(String couponEndTime) {
        this.couponEndTime = couponEndTime;
    }

    public void setCouponMoney(String couponMoney) {
        this.couponMoney = couponMoney;
    }

    public void setCouponPrice(String couponPrice) {
        this.couponPrice = couponPrice;
    }

    public void setCouponStartTime(String couponStartTime) {
        this.couponStartTime = couponStartTime;
    }

    public void setCouponUrl(String couponUrl) {
        this.couponUrl = couponUrl;
    }

    public void setDescUrl(String descUrl) {
        this.descUrl = descUrl;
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

    public void setGoodsPicture(List<String> goodsPicture) {
        this.goodsPicture = goodsPicture;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public void setIsOwner(String isOwner) {
        this.isOwner = isOwner;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    public void setListsTag(List<String> listsTag) {
        this.listsTag = listsTag;
    }

    public void setPlatformType(int platformType) {
        this.platformType = platformType;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setRebateMoney(String rebateMoney) {
        this.rebateMoney = rebateMoney;
    }

    public void setRight(String right) {
        this.right = right;
    }


    public void setSales(String sales) {
        this.sales = sales;
    }

    public void setShareMoney(String shareMoney) {
        this.shareMoney = shareMoney;
    }

    public void setShareSwitch(String shareSwitch) {
        this.shareSwitch = shareSwitch;
    }

    public void setShopImg(String shopImg) {
        this.shopImg = shopImg;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setShopPriceDesc(String shopPriceDesc) {
        this.shopPriceDesc = shopPriceDesc;
    }

    public void setTbShareMsg(String tbShareMsg) {
        this.tbShareMsg = tbShareMsg;
    }

    public void setTbUrl(String tbUrl) {
        this.tbUrl = tbUrl;
    }
}
