/*
 * Holds a coupon id and its description text and moves them through Android Parcels.
 */
package com.melrifen.app.model.recruitgoods;

import android.os.Parcel;
import android.os.Parcelable;

public class RecruitCoupon implements Parcelable {

    private String ciId;
    private String couponDesc;

    /**
     * The only declared constructor reads ciId before couponDesc, the same order writeToParcel
     * uses. Both sides must keep that order, or the two strings swap on the receiving side.
     */
    protected RecruitCoupon(Parcel in) {
        ciId = in.readString();
        couponDesc = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ciId);
        dest.writeString(couponDesc);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by name to rebuild coupons, including lists read with
     * createTypedArrayList.
     */
    public static final Creator<RecruitCoupon> CREATOR = new Creator<RecruitCoupon>() {
        @Override
        public RecruitCoupon createFromParcel(Parcel in) {
            return new RecruitCoupon(in);
        }

        @Override
        public RecruitCoupon[] newArray(int size) {
            return new RecruitCoupon[size];
        }
    };

    public String getCiId() {
        return ciId;
    }

    public String getCouponDesc() {
        return couponDesc;
    }

    public void setCiId(String ciId) {
        this.ciId = ciId;
    }

    public void setCouponDesc(String couponDesc) {
        this.couponDesc = couponDesc;
    }
}
