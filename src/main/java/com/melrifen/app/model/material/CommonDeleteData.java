/*
 * Carries a delete result code as a string and can travel in a Parcel. writeToParcel writes the
 * single field, and the protected constructor, reached through CREATOR, reads it back. That Parcel
 * constructor is the only one declared, so the class has no default constructor.
 */
package com.melrifen.app.model.material;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class CommonDeleteData implements Parcelable {

    /**
     * 1 成功
     */
    private String result;

    public static final Parcelable.Creator<CommonDeleteData> CREATOR =
        new Parcelable.Creator<CommonDeleteData>() {
            @Override
            public CommonDeleteData createFromParcel(Parcel source) {
                return new CommonDeleteData(source);
            }

            @Override
            public CommonDeleteData[] newArray(int size) {
                return new CommonDeleteData[size];
            }
        };


    protected CommonDeleteData(Parcel in) {
        result = in.readString();
    }

    public String getResult() {
        return result;
    }

    /**
     * TextUtils.equals handles null, so a missing result counts as a failure. Only the exact
     * string "1" counts as success; values such as "0" or "01" return false.
     */
    public boolean isDeleteSuccess() {
        return TextUtils.equals("1", result);
    }

    public void setResult(String result) {
        this.result = result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.result);
    }
}
