/*
 * Wraps the single result flag of a card-binding request so it can be passed between Android
 * components as a Parcelable.
 */
package com.melrifen.app.model.bindbank;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class BindCardData implements Parcelable {

    private String res;

    public String getRes() {
        return res;
    }

    /**
     * True only for the exact string "1"; null, empty or any other code counts as failure.
     */
    public boolean isSuccess() {
        return TextUtils.equals("1", res);
    }

    public void setRes(String res) {
        this.res = res;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.res);
    }

    /**
     * Reads the one string that writeToParcel wrote; adding a field means changing both methods
     * together, in the same order.
     */
    protected BindCardData(Parcel in) {
        this.res = in.readString();
    }

    public static final Creator<BindCardData> CREATOR = new Creator<BindCardData>() {
        @Override
        public BindCardData createFromParcel(Parcel source) {
            return new BindCardData(source);
        }

        @Override
        public BindCardData[] newArray(int size) {
            return new BindCardData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
