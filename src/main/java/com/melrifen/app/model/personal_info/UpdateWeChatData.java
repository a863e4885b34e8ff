/*
 * Carries the single res code returned by a WeChat update and moves it across Android Parcels;
 * isSuccess is true only when res is exactly "1".
 */
package com.melrifen.app.model.personal_info;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class UpdateWeChatData implements Parcelable {

    private String res;

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    /**
     * null, "0" or any other value gives false.
     */
    public boolean isSuccess() {
        return TextUtils.equals("1", res);
    }

    /**
     * The only constructor reads res from a Parcel, in the same position where writeToParcel
     * writes it; any field added later must be written and read in the same order.
     */
    protected UpdateWeChatData(Parcel in) {
        res = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(res);
    }

    @Override
    public int describeContents() {
        // Zero because the parcel holds only a string and no file descriptors.
        return 0;
    }

    /**
     * The Parcel constructor is the only way this file builds an instance; newArray just allocates
     * an array of null slots.
     */
    public static final Creator<UpdateWeChatData> CREATOR = new Creator<UpdateWeChatData>() {
        @Override
        public UpdateWeChatData createFromParcel(Parcel in) {
            return new UpdateWeChatData(in);
        }

        @Override
        public UpdateWeChatData[] newArray(int size) {
            return new UpdateWeChatData[size];
        }
    };
}
