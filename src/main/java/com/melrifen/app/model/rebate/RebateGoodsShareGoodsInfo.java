/*
 * Holds the goods fields needed for sharing and passes them between Android components as a
 * Parcelable. Two static create factories build it, one from a RebateGoodsDetailData and one from
 * a RebateGoodsShowData, copying values through the setters. Any field a factory does not copy
 * stays null, or 0 for platformType. The Parcel constructor and writeToParcel read and write the
 * same sixteen fields in the same order. CREATOR links them when the platform rebuilds an
 * instance.
 */
package com.melrifen.app.model.rebate;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.List;

public class RebateGoodsShareGoodsInfo implements Parcelable {

    private String goodsId;

    private String goodsName;

    private int platformType;

    private String isOwner;

    private String goodsImg;

    /**
     * The setter stores the given list reference without copying it, so changes made to that list
     * later are seen here. It is parceled as a string list.
     */
    private List<String> goodsPicture;

    private String goodsPrice;

    private String shopPriceDesc;

    private String couponPrice;

    /**
     * Nested Parcelable that may be null. The show-data factory passes whatever getShowCouponInfo
     * returns, and that is null when there is no coupon amount.
     */
    private RebateCouponInfo couponInfo;

    private String shareMoney;

    private String rebateMoney;

    private String tbUrl;

    private String couponUrl;

    private String rate;

    private String couponDiscount;

    /**
     * Copies eleven fields from the detail data. couponUrl, rate, couponDiscount, shareMoney and
     * rebateMoney are never set here and stay null, so callers reading them from an instance built
     * by this factory must handle null.
     */
    public static RebateGoodsShareGoodsInfo create(@NonNull RebateGoodsDetailData detailData) {
        RebateGoodsShareGoodsInfo data = new RebateGoodsShareGoodsInfo();
        data.setGoodsId(detailData.getGoodsId());
        data.setGoodsName(detailData.getGoodsName());
        data.setGoodsImg(detailData.getGoodsImg());
        data.setGoodsPicture(detailData.getGoodsPicture());
        data.setGoodsPrice(detailData.getGoodsPrice());
        data.setShopPriceDesc(detailData.getShopPriceDesc());
        data.setCouponPrice(detailData.getCouponPrice());
        data.setTbUrl(detailData.getTbUrl());
        data.setPlatformType(detailData.getPlatformType());
        data.setIsOwner(detailData.getIsOwner());
        data.setCouponInfo(detailData.getCouponInfo());
        return data;
    }

    /**
     * Copies all sixteen fields from the show data. The coupon is not a stored object:
     * getShowCouponInfo builds it from couponMoney and the coupon start and end times, so it is
     * null when couponMoney is empty or "0".
     */
    public static RebateGoodsShareGoodsInfo create(@NonNull RebateGoodsShowData showData) {
        RebateGoodsShareGoodsInfo data = new RebateGoodsShareGoodsInfo();
        data.setGoodsId(showData.getGoodsId());
        data.setGoodsName(showData.getGoodsName());
        data.setGoodsImg(showData.getGoodsImg());
        data.setGoodsPicture(showData.getGoodsPicture());
        data.setGoodsPrice(showData.getGoodsPrice());
        data.setShopPriceDesc(showData.getShopPriceDesc());
        data.setCouponPrice(showData.getCouponPrice());
        data.setTbUrl(showData.getTbUrl());
        data.setCouponUrl(showData.getCouponUrl());
        data.setRate(showData.getRate());
        data.setCouponDiscount(showData.getCouponDiscount());
        data.setPlatformType(showData.getPlatformType());
        data.setIsOwner(showData.getIsOwner());
        data.setShareMoney(showData.getShareMoney());
        data.setRebateMoney(showData.getRebateMoney());
        data.setCouponInfo(showData.getShowCouponInfo());
        return data;
    }

    public String getCouponDiscount() {
        return couponDiscount;
    }

    public RebateCouponInfo getCouponInfo() {
        return couponInfo;
    }

    public String getCouponPrice() {
        return couponPrice;
    }

    public String getCouponUrl() {
        return couponUrl;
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

    public int getPlatformType() {
        return platformType;
    }

    public String getRate() {
        return rate;
    }

    public String getRebateMoney() {
        return rebateMoney;
    }

    public String getShareMoney() {
        return shareMoney;
    }

    public String getShopPriceDesc() {
        return shopPriceDesc;
    }

    public String getTbUrl() {
        return tbUrl;
    }

    public void setCouponDiscount(String couponDiscount) {
        this.couponDiscount = couponDiscount;
    }

    public void setCouponInfo(RebateCouponInfo couponInfo) {
        this.couponInfo = couponInfo;
    }

    public void setCouponPrice(String couponPrice) {
        this.couponPrice = couponPrice;
    }

    public void setCouponUrl(String couponUrl) {
        this.couponUrl = couponUrl;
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

    public void setPlatformType(int platformType) {
        this.platformType = platformType;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setRebateMoney(String rebateMoney) {
        this.rebateMoney = rebateMoney;
    }

    public void setShareMoney(String shareMoney) {
        this.shareMoney = shareMoney;
    }

    public void setShopPriceDesc(String shopPriceDesc) {
        this.shopPriceDesc = shopPriceDesc;
    }

    public void setTbUrl(String tbUrl) {
        this.tbUrl = tbUrl;
    }

    /**
     * No-argument constructor used by both factories. Every field starts null, or 0 for
     * platformType, until a setter runs.
     */
    public RebateGoodsShareGoodsInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, because Parcel data carries no
     * field names. Reordering or adding a field on only one side would shift every later value
     * into the wrong field, or mix int and string reads.
     */
    protected RebateGoodsShareGoodsInfo(Parcel in) {
        this.goodsId = in.readString();
        this.goodsName = in.readString();
        this.platformType = in.readInt();
        this.isOwner = in.readString();
        this.goodsImg = in.readString();
        // Reads back the list written by writeStringList as a new ArrayList, or null if null was
        // written.
        this.goodsPicture = in.createStringArrayList();
        this.goodsPrice = in.readString();
        this.shopPriceDesc = in.readString();
        this.couponPrice = in.readString();
        // Uses RebateCouponInfo's class loader so the nested Parcelable class can be found while
        // unparceling. A null written by writeParcelable reads back as null.
        this.couponInfo = in.readParcelable(RebateCouponInfo.class.getClassLoader());
        this.shareMoney = in.readString();
        this.rebateMoney = in.readString();
        this.tbUrl = in.readString();
        this.couponUrl = in.readString();
        this.rate = in.readString();
        this.couponDiscount = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.goodsId);
        dest.writeString(this.goodsName);
        dest.writeInt(this.platformType);
        dest.writeString(this.isOwner);
        dest.writeString(this.goodsImg);
        dest.writeStringList(this.goodsPicture);
        dest.writeString(this.goodsPrice);
        dest.writeString(this.shopPriceDesc);
        dest.writeString(this.couponPrice);
        // Passes flags on so the nested coupon object is written under the same conditions as this
        // one.
        dest.writeParcelable(this.couponInfo, flags);
        dest.writeString(this.shareMoney);
        dest.writeString(this.rebateMoney);
        dest.writeString(this.tbUrl);
        dest.writeString(this.couponUrl);
        dest.writeString(this.rate);
        dest.writeString(this.couponDiscount);
    }

    /**
     * Required by Parcelable. The platform calls createFromParcel to rebuild an instance through
     * the protected constructor, and newArray to create typed arrays whose slots start null.
     */
    public static final Creator<RebateGoodsShareGoodsInfo> CREATOR = new Creator<RebateGoodsShareGoodsInfo>() {
        @Override
        public RebateGoodsShareGoodsInfo createFromParcel(Parcel source) {
            return new RebateGoodsShareGoodsInfo(source);
        }

        @Override
        public RebateGoodsShareGoodsInfo[] newArray(int size) {
            return new RebateGoodsShareGoodsInfo[size];
        }
    };
}
