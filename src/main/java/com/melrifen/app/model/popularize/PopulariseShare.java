/*
 * Holds share content (a title, two URLs, a logo and a description) and travels through an Android
 * Parcel. writeToParcel writes title, promotionUrl, shareLogo, shareUrl and desc, and the
 * protected Parcel constructor reads the same five strings in that order. This order differs from
 * the field declarations, where shareUrl comes before shareLogo.
 */
package com.melrifen.app.model.popularize;

import android.os.Parcel;
import android.os.Parcelable;

public class PopulariseShare implements Parcelable {
    private String title;
    private String promotionUrl;
    private String shareUrl;
    private String shareLogo;
    private String desc;

    /**
     * shareLogo and shareUrl are both strings, so reading them in swapped order would raise no
     * error but would silently exchange their values. This order must therefore follow
     * writeToParcel exactly.
     */
    protected PopulariseShare(Parcel in) {
        title = in.readString();
        promotionUrl = in.readString();
        shareLogo = in.readString();
        shareUrl = in.readString();
        desc = in.readString();
    }

    public String getDesc() {
        return desc;
    }

    public String getPromotionUrl() {
        return promotionUrl;
    }

    public String getShareLogo() {
        return shareLogo;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setPromotionUrl(String promotionUrl) {
        this.promotionUrl = promotionUrl;
    }

    public void setShareLogo(String shareLogo) {
        this.shareLogo = shareLogo;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(promotionUrl);
        dest.writeString(shareLogo);
        dest.writeString(shareUrl);
        dest.writeString(desc);
    }

    /**
     * Rebuilds instances from a Parcel through the protected constructor. newArray returns an
     * array of the given size filled with null.
     */
    public static final Creator<PopulariseShare> CREATOR = new Creator<PopulariseShare>() {
        @Override
        public PopulariseShare createFromParcel(Parcel in) {
            return new PopulariseShare(in);
        }

        @Override
        public PopulariseShare[] newArray(int size) {
            return new PopulariseShare[size];
        }
    };
}
