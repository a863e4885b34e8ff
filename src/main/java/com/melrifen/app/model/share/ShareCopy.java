/*
 * Parcelable holder for share text and three links: a shop URL, an app URL and an official domain.
 * writeToParcel and the Parcel constructor must handle the four strings in one order, copy,
 * shopUrl, appUrl, officialDomain, which differs from the field declaration order; CREATOR
 * rebuilds instances through that constructor.
 */
package com.melrifen.app.model.share;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分享文案及链接
 *
 */
public class ShareCopy implements Parcelable {

    private String copy;
    private String shopUrl;
    private String officialDomain;
    private String appUrl;

    /**
     * The only constructor; its read order must mirror writeToParcel, since swapping the last two
     * reads would put appUrl into officialDomain and the reverse.
     */
    protected ShareCopy(Parcel in) {
        copy = in.readString();
        shopUrl = in.readString();
        appUrl = in.readString();
        officialDomain = in.readString();
    }

    public String getCopy() {
        return copy;
    }

    public String getShopUrl() {
        return shopUrl;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getOfficialDomain() {
        return officialDomain;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public void setCopy(String copy) {
        this.copy = copy;
    }

    public void setOfficialDomain(String officialDomain) {
        this.officialDomain = officialDomain;
    }

    public void setShopUrl(String shopUrl) {
        this.shopUrl = shopUrl;
    }

    public static final Creator<ShareCopy> CREATOR = new Creator<ShareCopy>() {
        @Override
        public ShareCopy createFromParcel(Parcel in) {
            return new ShareCopy(in);
        }

        @Override
        public ShareCopy[] newArray(int size) {
            return new ShareCopy[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(copy);
        dest.writeString(shopUrl);
        dest.writeString(appUrl);
        dest.writeString(officialDomain);
    }
}
