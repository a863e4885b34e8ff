/*
 * Holds text view settings (duration, content, hint, colour and gravity) in a form that can be
 * written to a Parcel and rebuilt from one.
 */
package com.melrifen.app.business.login.view;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * TextView 参数
 */

public class TextViewParam implements Parcelable {

    public long duration;
    public String content;
    public String hint;
    public int color;
    public int gravity;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor: one long, two
        // strings, two ints.
        dest.writeLong(duration);
        dest.writeString(content);
        dest.writeString(hint);
        dest.writeInt(color);
        dest.writeInt(gravity);
    }

    public TextViewParam() {}

    private TextViewParam(Parcel in) {
        duration = in.readLong();
        content = in.readString();
        hint = in.readString();
        color = in.readInt();
        gravity = in.readInt();
    }

    /**
     * The platform uses this to rebuild instances from a Parcel, through the private constructor.
     */
    public static final Creator<TextViewParam> CREATOR;

    static {
        CREATOR = new Creator<TextViewParam>() {
            @Override
            public TextViewParam createFromParcel(final Parcel source) {
                return new TextViewParam(source);
            }

            @Override
            public TextViewParam[] newArray(final int size) {
                return new TextViewParam[size];
            }
        };
    }
}
