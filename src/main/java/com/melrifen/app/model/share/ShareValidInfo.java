/*
 * Holds three string values (a share photo, a QR code URL and an expiry time) that can travel
 * either by Java serialization or through an Android Parcel. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, because a Parcel carries values by
 * position, not by name. Android uses CREATOR to rebuild single instances and arrays.
 */
package com.melrifen.app.model.share;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ShareValidInfo implements Serializable, Parcelable {
    private String sharePhoto;
    private String qrcodeUrl;
    private String expireTime;

    /**
     * Empty constructor, so an instance can be created and then filled through the setters.
     */
    public ShareValidInfo() {

    }

    public String getExpireTime() {
        return expireTime;
    }

    public String getQrcodeUrl() {
        return qrcodeUrl;
    }

    public String getSharePhoto() {
        return sharePhoto;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public void setQrcodeUrl(String qrcodeUrl) {
        this.qrcodeUrl = qrcodeUrl;
    }

    public void setSharePhoto(String sharePhoto) {
        this.sharePhoto = sharePhoto;
    }

    @Override
    public String toString() {
        return "ShareValidInfo{" +
                "sharePhoto='" + sharePhoto + '\'' +
                ", qrcodeUrl='" + qrcodeUrl + '\'' +
                ", expireTime='" + expireTime + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is sharePhoto, qrcodeUrl, expireTime. A null field is written as null and reads
        // back as null.
        dest.writeString(this.sharePhoto);
        dest.writeString(this.qrcodeUrl);
        dest.writeString(this.expireTime);
    }

    /**
     * Reads in exactly the write order. Reordering either side would silently swap field values
     * rather than fail.
     */
    protected ShareValidInfo(Parcel in) {
        this.sharePhoto = in.readString();
        this.qrcodeUrl = in.readString();
        this.expireTime = in.readString();
    }

    /**
     * Android looks up this public static CREATOR field by name when unparcelling, so it must keep
     * this name.
     */
    public static final Creator<ShareValidInfo> CREATOR = new Creator<ShareValidInfo>() {
        @Override
        public ShareValidInfo createFromParcel(Parcel source) {
            return new ShareValidInfo(source);
        }

        @Override
        public ShareValidInfo[] newArray(int size) {
            return new ShareValidInfo[size];
        }
    };
}
