/*
 * Holds one coupon's amount and validity window as three strings, with value equality and a
 * Parcelable form; equals and hashCode use the same three fields, so equal coupons hash alike.
 */
package com.melrifen.app.model.rebate;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 优惠券信息
 */
public class RebateCouponInfo implements Parcelable {

    private String money;
    private String startTime;
    private String endTime;

    public RebateCouponInfo() {
    }

    public String getEndTime() {
        return endTime;
    }

    public String getMoney() {
        return money;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        // Compares exact runtime classes rather than using instanceof, so an instance of a
        // subclass is never equal to a plain RebateCouponInfo.
        if (o == null || RebateCouponInfo.class != o.getClass()) return false;

        RebateCouponInfo that = (RebateCouponInfo) o;

        // Each field matches only if both are null or both hold equal strings; the text is
        // compared as is, so "5" and "5.0" differ.
        if (money != null ? !money.equals(that.money) : that.money != null) return false;
        if (startTime != null ? !startTime.equals(that.startTime) : that.startTime != null)
            return false;
        return endTime != null ? endTime.equals(that.endTime) : that.endTime == null;

    }

    @Override
    public int hashCode() {
        // A null field counts as 0, then each step multiplies by 31 and adds the next field's
        // hash; money "5" with both times null gives 53, then 1643, then 50933.
        int result = money != null ? money.hashCode() : 0;
        result = 31 * result + (startTime != null ? startTime.hashCode() : 0);
        result = 31 * result + (endTime != null ? endTime.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor.
        dest.writeString(this.money);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
    }

    protected RebateCouponInfo(Parcel in) {
        this.money = in.readString();
        this.startTime = in.readString();
        this.endTime = in.readString();
    }

    public static final Creator<RebateCouponInfo> CREATOR = new Creator<RebateCouponInfo>() {
        @Override
        public RebateCouponInfo createFromParcel(Parcel source) {
            return new RebateCouponInfo(source);
        }

        @Override
        public RebateCouponInfo[] newArray(int size) {
            return new RebateCouponInfo[size];
        }
    };
}
