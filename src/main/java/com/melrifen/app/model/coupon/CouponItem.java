/*
 * Describes one coupon with its ids, name, int amount, conditions, validity times, description
 * entries, status flags and display texts, and can cross Android component boundaries by Parcel or
 * by Java serialization. Three int flags become booleans by comparison with
 * UrlConstants.Settings2.defaultLevel, while the order-deleted flag is a text compare against "1".
 * writeToParcel and the Parcel constructor walk the same 22 fields in the same order, and nothing
 * else keeps them in step. A public no-argument constructor lets code build an instance and fill
 * it through setters.
 */
package com.melrifen.app.model.coupon;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrifen.app.UrlConstants;

import java.io.Serializable;
import java.util.ArrayList;

public class CouponItem implements Parcelable, Serializable {
    private String ciId;
    private String type;
    private String itemId;
    private String couponName;
    /**
     * An int, unlike the string money fields of CouponInfo and BeanCouponItem, so it goes through
     * writeInt and readInt.
     */
    private int money;
    private String conditions;
    private String startTime;
    private String endTime;
    /**
     * Description entries. On an object from the no-argument constructor this is null until set.
     * On one rebuilt from a Parcel it is a list that may be empty.
     */
    private ArrayList<DescItem> descs;
    /**
     * isExist, isReceiveCompleted and isUse are raw int flags. Each has a boolean reader that is
     * true only when the value equals UrlConstants.Settings2.defaultLevel; any other value gives
     * false.
     */
    private int isExist;
    private int isReceiveCompleted;
    private int isUse;
    private int orderId;
    private int remain;
    private String rankDesc;
    private String useDesc;
    private String typeDesc;
    // 是否进行订单删除的标识
    private String orderIsDelete;
    /**
     * 跳转链接
     */
    private String jumpUrl;
    private String couponTag;

    public String getCiId() {
        return ciId;
    }

    public void setCiId(String ciId) {
        this.ciId = ciId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getConditions() {
        return conditions;
    }

    public void setConditions(String conditions) {
        this.conditions = conditions;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public ArrayList<DescItem> getDescs() {
        return descs;
    }

    public void setDescs(ArrayList<DescItem> descs) {
        this.descs = descs;
    }

    public int getIsExist() {
        return isExist;
    }

    public boolean isExist() {
        return isExist == UrlConstants.Settings2.defaultLevel;
    }

    public void setIsExist(int isExist) {
        this.isExist = isExist;
    }

    public int getIsReceiveCompleted() {
        return isReceiveCompleted;
    }

    public boolean isReceiveCompleted() {
        return isReceiveCompleted == UrlConstants.Settings2.defaultLevel;
    }

    public void setIsReceiveCompleted(int isReceiveCompleted) {
        this.isReceiveCompleted = isReceiveCompleted;
    }

    public int getIsUse() {
        return isUse;
    }

    /**
     * Named isUsed rather than after the field; it reads isUse.
     */
    public boolean isUsed() {
        return isUse == UrlConstants.Settings2.defaultLevel;
    }

    public void setIsUse(int isUse) {
        this.isUse = isUse;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getRemain() {
        return remain;
    }

    public void setRemain(int remain) {
        this.remain = remain;
    }

    public String getRankDesc() {
        return rankDesc;
    }

    public void setRankDesc(String rankDesc) {
        this.rankDesc = rankDesc;
    }

    public String getUseDesc() {
        return useDesc;
    }

    public void setUseDesc(String useDesc) {
        this.useDesc = useDesc;
    }

    /**
     * Null-safe: an unset orderIsDelete gives false, and only the exact text "1" gives true.
     */
    public boolean isOrderDeleted() {
        return "1".equals(orderIsDelete);
    }

    public String getOrderIsDelete() {
        return orderIsDelete;
    }

    public void setOrderIsDelete(String orderIsDelete) {
        this.orderIsDelete = orderIsDelete;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }


    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Declared among the methods but parceled like the others, right after orderId.
     */
    private String userId;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Written to the parcel right after userId and before remain.
     */
    private String desc;

    public String getTypeDesc() {
        return typeDesc;
    }

    public void setTypeDesc(String typeDesc) {
        this.typeDesc = typeDesc;
    }

    public String getCouponTag() {
        return couponTag;
    }

    public void setCouponTag(String couponTag) {
        this.couponTag = couponTag;
    }

    /**
     * Leaves every field at its default, null for objects and 0 for ints, so the flag readers
     * compare 0 against defaultLevel until setters run.
     */
    public CouponItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in a fixed sequence that the Parcel constructor reads back one for one.
     * Moving, adding or removing a write without the same change there shifts every later value
     * into the wrong field. userId and desc come between orderId and remain, not in declaration
     * order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ciId);
        dest.writeString(this.type);
        dest.writeString(this.itemId);
        dest.writeString(this.couponName);
        dest.writeInt(this.money);
        dest.writeString(this.conditions);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        // writeList passes each DescItem to Parcel.writeValue, which stores it by Java
        // serialization because DescItem is Serializable and not Parcelable.
        dest.writeList(this.descs);
        dest.writeInt(this.isExist);
        dest.writeInt(this.isReceiveCompleted);
        dest.writeInt(this.isUse);
        dest.writeInt(this.orderId);
        dest.writeString(this.userId);
        dest.writeString(this.desc);
        dest.writeInt(this.remain);
        dest.writeString(this.rankDesc);
        dest.writeString(this.useDesc);
        dest.writeString(this.typeDesc);
        dest.writeString(this.orderIsDelete);
        dest.writeString(this.jumpUrl);
        dest.writeString(this.couponTag);
    }

    /**
     * Mirror of writeToParcel: each read must match the type and position of the write it pairs
     * with.
     */
    protected CouponItem(Parcel in) {
        this.ciId = in.readString();
        this.type = in.readString();
        this.itemId = in.readString();
        this.couponName = in.readString();
        this.money = in.readInt();
        this.conditions = in.readString();
        this.startTime = in.readString();
        this.endTime = in.readString();
        // Created before readList, because readList only appends into an existing list; this keeps
        // descs non-null after unparceling.
        this.descs = new ArrayList<>();
        // DescItem's class loader is passed so the serialized entries can be resolved when they
        // are read back.
        in.readList(this.descs, DescItem.class.getClassLoader());
        this.isExist = in.readInt();
        this.isReceiveCompleted = in.readInt();
        this.isUse = in.readInt();
        this.orderId = in.readInt();
        this.userId = in.readString();
        this.desc = in.readString();
        this.remain = in.readInt();
        this.rankDesc = in.readString();
        this.useDesc = in.readString();
        this.typeDesc = in.readString();
        this.orderIsDelete = in.readString();
        this.jumpUrl = in.readString();
        this.couponTag = in.readString();
    }

    /**
     * Android uses this to rebuild CouponItem objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<CouponItem> CREATOR = new Parcelable.Creator<CouponItem>() {
        @Override
        public CouponItem createFromParcel(Parcel source) {
            return new CouponItem(source);
        }

        @Override
        public CouponItem[] newArray(int size) {
            return new CouponItem[size];
        }
    };
}
