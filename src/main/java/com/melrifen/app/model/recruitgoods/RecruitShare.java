/*
 * Holds share text, which is a title, a description, an image and a link, plus a second link field
 * url. It travels as a Parcelable and is also Serializable. Whenever url is non-empty, it replaces
 * shareUrl, both when an instance is rebuilt from a Parcel and when setUrl is called, so
 * getShareUrl returns url if one was given.
 */
package com.melrifen.app.model.recruitgoods;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * 贤惠圈首页 分享信息
 */

public class RecruitShare implements Parcelable, Serializable {
    /** 分享标题	string */
    private String shareTitle;
    /** 分享描述	string */
    private String shareDesc;
    /** 分享缩略图	string */
    private String shareImg;
    /** 跳转链接	string */
    private String shareUrl;
    /**
     * Second link field. A non-empty value overrides shareUrl in the Parcel constructor and in
     * setUrl.
     */
    private String url;

    /**
     * The no-argument constructor leaves every field null.
     */
    public RecruitShare() {}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shareTitle);
        dest.writeString(shareDesc);
        dest.writeString(shareImg);
        dest.writeString(shareUrl);
        dest.writeString(url);
    }

    /**
     * Reads the five strings in write order and only then applies the url override.
     */
    protected RecruitShare(Parcel in) {
        shareTitle = in.readString();
        shareDesc = in.readString();
        shareImg = in.readString();
        shareUrl = in.readString();
        url = in.readString();
        // Example: shareUrl "a" with url "b" reads back with shareUrl "b". With url null or empty,
        // shareUrl keeps "a".
        if (!TextUtils.isEmpty(url)) {
            shareUrl = url;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RecruitShare> CREATOR = new Creator<RecruitShare>() {
        @Override
        public RecruitShare createFromParcel(Parcel in) {
            return new RecruitShare(in);
        }

        @Override
        public RecruitShare[] newArray(int size) {
            return new RecruitShare[size];
        }
    };

    public String getShareDesc() {
        return shareDesc;
    }

    public String getShareImg() {
        return shareImg;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }

    public void setShareImg(String shareImg) {
        this.shareImg = shareImg;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    /**
     * No check against url here, so calling setShareUrl after setUrl overwrites the value setUrl
     * copied in. Call order decides the result.
     */
    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setUrl(String url) {
        this.url = url;
        // TextUtils.isEmpty is true for null and "", so setUrl(null) or setUrl("") leaves shareUrl
        // untouched.
        if (!TextUtils.isEmpty(url)) {
            shareUrl = url;
        }
    }
}
