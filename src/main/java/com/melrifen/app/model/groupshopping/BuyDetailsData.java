/*
 * Carries the details of one group-buy order (goods, price, members, timing, sharing text and an
 * optional coupon) and makes it Parcelable so it can pass between Android components. The Parcel
 * constructor and writeToParcel mirror each other: they move the fields in one fixed order. The
 * member list and coupon are handed to BuyUserInfo and CouponInfo, which parcel themselves the
 * same way. isGroupEnd and isEffective turn two integer flags into booleans by comparing each with
 * one shared constant.
 */
package com.melrifen.app.model.groupshopping;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrifen.app.ApiUrls;

import java.util.ArrayList;

public class BuyDetailsData implements Parcelable {
    private String poId;
    private String goodsId;
    private String goodsImg;
    private String goodsName;
    /**
     * Held as text, like totalRebate and pintuanPrice; nothing in this class parses or rounds
     * these values.
     */
    private String goodsPrice;
    private int openGroupNum;
    private int status;
    private int userMiss;
    private String totalRebate;
    /**
     * Plain longs with no unit or clock correction applied here, unlike OpenGroupInfo, which
     * adjusts its end time before use.
     */
    private long addTime;
    private long endTime;
    /**
     * Raw flags read by isGroupEnd and isEffective through equality with a single constant; any
     * other value reads as false.
     */
    private int isEnd;
    private int isUseful;
    private String ruleUrl;
    /**
     * May be null: an absent list is written and read back as null, not as an empty list.
     */
    private ArrayList<BuyUserInfo> userList;
    private String pId;

    private String shareUrl;
    private String shareTitle;
    private String shareContent;
    private String shareImg;
    private String winningStatus;
    /**
     * Optional nested Parcelable; a null coupon survives the round trip as null.
     */
    private CouponInfo couponInfo;

    private String type;
    private String onLineNum;
    private String pintuanPrice;
    private String shareGoodsImg;

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field in only one of the two methods shifts every later value and corrupts the object.
     * This is the only declared constructor.
     */
    protected BuyDetailsData(Parcel in) {
        poId = in.readString();
        goodsId = in.readString();
        goodsImg = in.readString();
        goodsName = in.readString();
        goodsPrice = in.readString();
        openGroupNum = in.readInt();
        status = in.readInt();
        userMiss = in.readInt();
        totalRebate = in.readString();
        addTime = in.readLong();
        endTime = in.readLong();
        isEnd = in.readInt();
        isUseful = in.readInt();
        ruleUrl = in.readString();
        // Builds each element with BuyUserInfo.CREATOR and returns null when the writer recorded a
        // null list.
        userList = in.createTypedArrayList(BuyUserInfo.CREATOR);
        pId = in.readString();

        shareUrl = in.readString();
        shareTitle = in.readString();
        shareContent = in.readString();
        shareImg = in.readString();
        winningStatus = in.readString();
        // The class loader lets the Parcel instantiate the class whose name writeParcelable
        // stored; it yields null when null was written.
        couponInfo = in.readParcelable(CouponInfo.class.getClassLoader());
        type = in.readString();
        onLineNum = in.readString();
        pintuanPrice = in.readString();
        shareGoodsImg = in.readString();
    }

    /**
     * Android looks up this public static field by name to rebuild objects and arrays from a
     * Parcel, so it must stay named CREATOR.
     */
    public static final Creator<BuyDetailsData> CREATOR = new Creator<BuyDetailsData>() {
        @Override
        public BuyDetailsData createFromParcel(Parcel in) {
            return new BuyDetailsData(in);
        }

        @Override
        public BuyDetailsData[] newArray(int size) {
            return new BuyDetailsData[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    /**
     * Mirror of the Parcel constructor; keep both sequences identical when changing fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(poId);
        dest.writeString(goodsId);
        dest.writeString(goodsImg);
        dest.writeString(goodsName);
        dest.writeString(goodsPrice);
        dest.writeInt(openGroupNum);
        dest.writeInt(status);
        dest.writeInt(userMiss);
        dest.writeString(totalRebate);
        dest.writeLong(addTime);
        dest.writeLong(endTime);
        dest.writeInt(isEnd);
        dest.writeInt(isUseful);
        dest.writeString(ruleUrl);
        // Records the size, or a null marker, and then writes each BuyUserInfo through its own
        // writeToParcel.
        dest.writeTypedList(userList);
        dest.writeString(pId);

        dest.writeString(shareUrl);
        dest.writeString(shareTitle);
        dest.writeString(shareContent);
        dest.writeString(shareImg);
        dest.writeString(winningStatus);
        // Stores the coupon's class name before its contents and passes the same flags on to it.
        dest.writeParcelable(couponInfo, flags);
        dest.writeString(type);
        dest.writeString(onLineNum);
        dest.writeString(pintuanPrice);
        dest.writeString(shareGoodsImg);
    }

    public String getPoId() {
        return poId;
    }

    public void setPoId(String poId) {
        this.poId = poId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public int getOpenGroupNum() {
        return openGroupNum;
    }

    public void setOpenGroupNum(int openGroupNum) {
        this.openGroupNum = openGroupNum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getUserMiss() {
        return userMiss;
    }

    public void setUserMiss(int userMiss) {
        this.userMiss = userMiss;
    }

    public String getTotalRebate() {
        return totalRebate;
    }

    public void setTotalRebate(String totalRebate) {
        this.totalRebate = totalRebate;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getIsEnd() {
        return isEnd;
    }

    public void setIsEnd(int isEnd) {
        this.isEnd = isEnd;
    }

    public int getIsUseful() {
        return isUseful;
    }

    public void setIsUseful(int isUseful) {
        this.isUseful = isUseful;
    }

    public String getRuleUrl() {
        return ruleUrl;
    }

    public void setRuleUrl(String ruleUrl) {
        this.ruleUrl = ruleUrl;
    }

    /**
     * Returns the stored list itself, so a caller that modifies it changes this object.
     */
    public ArrayList<BuyUserInfo> getUserList() {
        return userList;
    }

    public void setUserList(ArrayList<BuyUserInfo> userList) {
        this.userList = userList;
    }

    public String getPId() {
        return pId;
    }

    public void setPId(String pId) {
        this.pId = pId;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareImg() {
        return shareImg;
    }

    public void setShareImg(String shareImg) {
        this.shareImg = shareImg;
    }

    public String getWinningStatus() {
        return winningStatus;
    }

    public void setWinningStatus(String winningStatus) {
        this.winningStatus = winningStatus;
    }

    public CouponInfo getCouponInfo() {
        return couponInfo;
    }

    public void setCouponInfo(CouponInfo couponInfo) {
        this.couponInfo = couponInfo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOnLineNum() {
        return onLineNum;
    }

    public void setOnLineNum(String onLineNum) {
        this.onLineNum = onLineNum;
    }

    public String getPintuanPrice() {
        return pintuanPrice;
    }

    public void setPintuanPrice(String pintuanPrice) {
        this.pintuanPrice = pintuanPrice;
    }

    public String getShareGoodsImg() {
        return shareGoodsImg;
    }

    public void setShareGoodsImg(String shareGoodsImg) {
        this.shareGoodsImg = shareGoodsImg;
    }

    /**
     * True only when isEnd equals ApiUrls.Defaults.defaultMode; every other value gives false.
     */
    public boolean isGroupEnd() {
        return ApiUrls.Defaults.defaultMode == isEnd;
    }

    /**
     * Same equality test as isGroupEnd, applied to isUseful.
     */
    public boolean isEffective() {
        return ApiUrls.Defaults.defaultMode == isUseful;
    }
}
