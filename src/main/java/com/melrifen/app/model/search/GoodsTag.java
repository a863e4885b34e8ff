/*
 * A search goods tag holding a name plus border, font and background colour strings. It supports
 * value equality and hashing over all four fields, and it can be passed between Android components
 * either by Java serialization or as a Parcelable.
 */
package com.melrifen.app.model.search;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class GoodsTag implements Parcelable, Serializable {

    private String name;
    private String borderColor;
    private String fontColor;
    private String backgroundColor;

    public GoodsTag() {
        super();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        GoodsTag tag = (GoodsTag) o;

        // Each field is compared null-safely: two nulls match, and a null never matches a non-null
        // value.
        if (name != null ? !name.equals(tag.name) : tag.name != null) return false;

        if (borderColor != null ? !borderColor.equals(tag.borderColor) : tag.borderColor != null) return false;

        if (fontColor != null ? !fontColor.equals(tag.fontColor) : tag.fontColor != null) return false;

        return backgroundColor != null ? backgroundColor.equals(tag.backgroundColor) : tag.backgroundColor == null;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public String getFontColor() {
        return fontColor;
    }

    public String getName() {
        return name;
    }

    @Override
    public int hashCode() {
        // This uses the same four fields as equals, so equal tags hash alike. A tag with all
        // fields null hashes to 0. A tag with name "a" and every other field null hashes to 97
        // multiplied by 31 cubed (29791), which is 2889727.
        int result = name != null ? name.hashCode() : 0;

        result = 31 * result + (borderColor != null ? borderColor.hashCode() : 0);

        result = 31 * result + (fontColor != null ? fontColor.hashCode() : 0);

        result = 31 * result + (backgroundColor != null ? backgroundColor.hashCode() : 0);

        return result;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order of the fields must match the read order in the Parcel constructor below.
        // Reordering either side would put the colours into the wrong fields. writeString accepts
        // null, and readString gives the null back.
        dest.writeString(this.name);
        dest.writeString(this.borderColor);
        dest.writeString(this.fontColor);
        dest.writeString(this.backgroundColor);
    }

    protected GoodsTag(Parcel in) {
        this.name = in.readString();
        this.borderColor = in.readString();
        this.fontColor = in.readString();
        this.backgroundColor = in.readString();
    }

    /**
     * Android calls this creator to rebuild a tag, or an array of tags, from a Parcel. It
     * delegates to the protected Parcel constructor.
     */
    public static final Parcelable.Creator<GoodsTag> CREATOR = new Parcelable.Creator<GoodsTag>() {
        @Override
        public GoodsTag createFromParcel(Parcel source) {
            return new GoodsTag(source);
        }

        @Override
        public GoodsTag[] newArray(int size) {
            return new GoodsTag[size];
        }
    };
}
