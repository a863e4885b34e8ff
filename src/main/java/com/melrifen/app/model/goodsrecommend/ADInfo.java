/*
 * Holds an ad's link and code as two strings and lets them pass through an Android Parcel:
 * writeToParcel writes them, and CREATOR rebuilds an instance through the Parcel constructor,
 * which must read them back in the same order.
 */
package com.melrifen.app.model.goodsrecommend;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 广告信息
 */

public class ADInfo implements Parcelable {

    private String adLink;
    private String adCode;

    public String getAdCode() {
        return adCode;
    }

    public String getAdLink() {
        return adLink;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public void setAdLink(String adLink) {
        this.adLink = adLink;
    }


    /**
     * Reads adLink before adCode to mirror writeToParcel; swapping either side would silently
     * exchange the two values.
     */
    protected ADInfo(Parcel in) {
        adLink = in.readString();
        adCode = in.readString();
    }

    public static final Creator<ADInfo> CREATOR = new Creator<ADInfo>() {
        @Override
        public ADInfo createFromParcel(Parcel in) {
            return new ADInfo(in);
        }

        @Override
        public ADInfo[] newArray(int size) {
            return new ADInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(adLink);
        parcel.writeString(adCode);
    }
}
