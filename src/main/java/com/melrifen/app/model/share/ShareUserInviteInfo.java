/*
 * Holds three invitation strings meant for the top, middle and end of a share, with getters,
 * setters and a Parcelable round trip. writeToParcel writes inviteTop, inviteCenter and inviteEnd
 * in that order, and the Parcel constructor reads them in the same order. ShareInfo places this
 * object into its own parcel with writeParcelable.
 */
package com.melrifen.app.model.share;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ShareUserInviteInfo implements Serializable, Parcelable {

    /**
     * 要分享的信息给顶部
     */
    private String inviteTop;

    /**
     * 要分享的信息给中部
     */
    private String inviteCenter;

    /**
     * 要分享的信息给尾部
     */
    private String inviteEnd;

    /**
     * Leaves all three strings null until the setters fill them.
     */
    public ShareUserInviteInfo() {}

    public String getInviteCenter() {
        return inviteCenter;
    }

    public String getInviteEnd() {
        return inviteEnd;
    }

    public String getInviteTop() {
        return inviteTop;
    }

    public void setInviteCenter(String inviteCenter) {
        this.inviteCenter = inviteCenter;
    }

    public void setInviteEnd(String inviteEnd) {
        this.inviteEnd = inviteEnd;
    }

    public void setInviteTop(String inviteTop) {
        this.inviteTop = inviteTop;
    }

    @Override
    public String toString() {
        return "ShareUserInviteInfo{" +
                "inviteTop='" + inviteTop + '\'' +
                ", inviteCenter='" + inviteCenter + '\'' +
                ", inviteEnd='" + inviteEnd + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is top, center, end; the constructor below must read in this exact sequence, or
        // the strings come back in the wrong fields.
        dest.writeString(this.inviteTop);
        dest.writeString(this.inviteCenter);
        dest.writeString(this.inviteEnd);
    }

    protected ShareUserInviteInfo(Parcel in) {
        // Each readString may return null when null was written; nothing here replaces it with a
        // default.
        this.inviteTop = in.readString();
        this.inviteCenter = in.readString();
        this.inviteEnd = in.readString();
    }

    /**
     * ShareInfo's readParcelable finds this static CREATOR field by reflection to rebuild nested
     * invite data, so its name must stay CREATOR.
     */
    public static final Creator<ShareUserInviteInfo> CREATOR = new Creator<ShareUserInviteInfo>() {
        @Override
        public ShareUserInviteInfo createFromParcel(Parcel source) {
            return new ShareUserInviteInfo(source);
        }

        @Override
        public ShareUserInviteInfo[] newArray(int size) {
            return new ShareUserInviteInfo[size];
        }
    };
}
