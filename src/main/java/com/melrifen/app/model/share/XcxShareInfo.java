/*
 * Carries four strings (xcxId, xcxUrl, xcxImg and xcxTitle) and can be passed by Java
 * serialization or through an Android Parcel. writeToParcel and the Parcel constructor must stay
 * in the same field order, since Parcel values are matched by position. CREATOR rebuilds instances
 * and arrays from a parcel.
 */
package com.melrifen.app.model.share;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class XcxShareInfo implements Serializable, Parcelable {
    private String xcxId;
    private String xcxUrl;
    private String xcxImg;
    private String xcxTitle;

    /**
     * Empty constructor, used to build an instance and fill it through the setters.
     */
    public XcxShareInfo() {

    }

    public String getXcxId() {
        return xcxId;
    }

    public String getXcxImg() {
        return xcxImg;
    }

    public String getXcxTitle() {
        return xcxTitle;
    }

    public String getXcxUrl() {
        return xcxUrl;
    }

    public void setXcxId(String xcxId) {
        this.xcxId = xcxId;
    }

    public void setXcxImg(String xcxImg) {
        this.xcxImg = xcxImg;
    }

    public void setXcxTitle(String xcxTitle) {
        this.xcxTitle = xcxTitle;
    }

    public void setXcxUrl(String xcxUrl) {
        this.xcxUrl = xcxUrl;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as id, url, img, title. Any change here must be repeated in the Parcel
        // constructor.
        dest.writeString(this.xcxId);
        dest.writeString(this.xcxUrl);
        dest.writeString(this.xcxImg);
        dest.writeString(this.xcxTitle);
    }

    /**
     * Must read in the same order writeToParcel wrote, or values land in the wrong fields.
     */
    protected XcxShareInfo(Parcel in) {
        this.xcxId = in.readString();
        this.xcxUrl = in.readString();
        this.xcxImg = in.readString();
        this.xcxTitle = in.readString();
    }

    /**
     * Android finds this field by its name CREATOR when unparcelling.
     */
    public static final Creator<XcxShareInfo> CREATOR = new Creator<XcxShareInfo>() {
        @Override
        public XcxShareInfo createFromParcel(Parcel source) {
            return new XcxShareInfo(source);
        }

        @Override
        public XcxShareInfo[] newArray(int size) {
            return new XcxShareInfo[size];
        }
    };
}
