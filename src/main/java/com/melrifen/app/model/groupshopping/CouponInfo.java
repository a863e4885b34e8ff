/*
 * Holds one coupon attached to a group-buy detail: its id, amount, conditions, validity window and
 * order id, all as Strings. It is Parcelable so it can be nested inside BuyDetailsData. Its Parcel
 * constructor and writeToParcel move the six strings in the same order.
 */
package com.melrifen.app.model.groupshopping;

import android.os.Parcel;
import android.os.Parcelable;

public class CouponInfo implements Parcelable {
    private String ciId;
    /**
     * Amount and conditions are text; nothing here parses them into numbers.
     */
    private String money;
    private String conditions;
    /**
     * Unlike the long times in BuyDetailsData, these are strings, so this class does no date
     * arithmetic or unit conversion.
     */
    private String startTime;
    private String endTime;
    private String orderId;

    /**
     * The only declared constructor; outside this package and its subclasses, an instance is
     * obtained only through CREATOR.
     */
    protected CouponInfo(Parcel in) {
        ciId = in.readString();
        money = in.readString();
        conditions = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        orderId = in.readString();
    }

    public static final Creator<CouponInfo> CREATOR = new Creator<CouponInfo>() {
        @Override
        public CouponInfo createFromParcel(Parcel in) {
            return new CouponInfo(in);
        }

        @Override
        public CouponInfo[] newArray(int size) {
            return new CouponInfo[size];
        }
    };

    public String getCiId() {
        return ciId;
    }

    public void setCiId(String ciId) {
        this.ciId = ciId;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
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

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Six writes in the same order as the constructor's six reads. Every field is a String, so a
     * mismatch would swap values without any error.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ciId);
        dest.writeString(money);
        dest.writeString(conditions);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(orderId);
    }
}
