/*
 * Describes one image of a Moment by two image strings plus an integer width and height. It moves
 * through a Parcel in the order thumbImg, originalImg, width, height. The Parcel constructor must
 * read in the same order that writeToParcel writes, and Moment relies on CREATOR to rebuild its
 * image list.
 */
package com.melrifen.app.model.popularize;

import android.os.Parcel;
import android.os.Parcelable;

public class MomentImage implements Parcelable {
    private String thumbImg;
    /**
     * Width and height default to 0 until set, and nothing here checks that they are positive. The
     * fields are declared with height before width, but the Parcel order puts width first. Only
     * the order used by the two Parcel methods has to agree.
     */
    private int height;
    private int width;
    private String originalImg;

    protected MomentImage(Parcel in) {
        thumbImg = in.readString();
        originalImg = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    public int getHeight() {
        return height;
    }

    public String getOriginalImg() {
        return originalImg;
    }

    public String getThumbImg() {
        return thumbImg;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setOriginalImg(String originalImg) {
        this.originalImg = originalImg;
    }

    public void setThumbImg(String thumbImg) {
        this.thumbImg = thumbImg;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(thumbImg);
        dest.writeString(originalImg);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    public static final Creator<MomentImage> CREATOR = new Creator<MomentImage>() {
        @Override
        public MomentImage createFromParcel(Parcel in) {
            return new MomentImage(in);
        }

        @Override
        public MomentImage[] newArray(int size) {
            return new MomentImage[size];
        }
    };
}
