/*
 * Describes one member of a group purchase and is Parcelable, so BuyDetailsData can carry its
 * member list inside one Parcel. The Parcel constructor reads the five fields in the order
 * writeToParcel writes them. isSponsor interprets the text flag isHead.
 */
package com.melrifen.app.model.groupshopping;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.melrifen.app.ApiUrls;

public class BuyUserInfo implements Parcelable {
    private String userId;
    private String userName;
    private String avatar;
    private long addTime;
    /**
     * Kept as text; isSponsor compares it with the shared constant's decimal string.
     */
    private String isHead;

    /**
     * Allows building instances without a Parcel, since the other constructor reads from one.
     */
    public BuyUserInfo() {
    }

    protected BuyUserInfo(Parcel in) {
        userId = in.readString();
        userName = in.readString();
        avatar = in.readString();
        addTime = in.readLong();
        isHead = in.readString();
    }

    public static final Creator<BuyUserInfo> CREATOR = new Creator<BuyUserInfo>() {
        @Override
        public BuyUserInfo createFromParcel(Parcel in) {
            return new BuyUserInfo(in);
        }

        @Override
        public BuyUserInfo[] newArray(int size) {
            return new BuyUserInfo[size];
        }
    };

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public String getIsHead() {
        return isHead;
    }

    public void setIsHead(String isHead) {
        this.isHead = isHead;
    }

    /**
     * Builds the expected text by appending the constant to an empty string and compares with
     * TextUtils.equals. A null isHead gives false instead of throwing. A value with spaces or
     * leading zeros does not match.
     */
    public boolean isSponsor() {
        return TextUtils.equals(isHead, "" + ApiUrls.Defaults.defaultMode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order must match the Parcel constructor: three strings, a long, then a string.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(avatar);
        dest.writeLong(addTime);
        dest.writeString(isHead);
    }
}
