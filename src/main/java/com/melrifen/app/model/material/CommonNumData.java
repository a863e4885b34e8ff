/*
 * Wraps a single count kept as a string and makes it Parcelable. writeToParcel writes num, and the
 * protected constructor, reached through CREATOR, reads it back in the same slot.
 */
package com.melrifen.app.model.material;

import android.os.Parcel;
import android.os.Parcelable;

public class CommonNumData implements Parcelable {
    private String num;

    public static final Parcelable.Creator<CommonNumData> CREATOR =
        new Parcelable.Creator<CommonNumData>() {
            @Override
            public CommonNumData createFromParcel(Parcel source) {
                return new CommonNumData(source);
            }

            @Override
            public CommonNumData[] newArray(int size) {
                return new CommonNumData[size];
            }
        };

    /**
     * This is the only declared constructor, so the class has no default constructor. num comes
     * back null if null was written.
     */
    protected CommonNumData(Parcel in) {
        num = in.readString();
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.num);
    }
}
