/*
 * Holds a single integer count and lets Android pass it between components inside a Parcel, which
 * carries just that one int.
 */
package com.melrifen.app.model.special_events;

import android.os.Parcel;
import android.os.Parcelable;

public class CartNumData implements Parcelable{

    private int num;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    /**
     * Reads fields in the same order writeToParcel writes them, so any new field must be added to
     * both methods in step.
     */
    protected CartNumData(Parcel in) {
        num = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(num);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel uses this to rebuild instances; newArray returns an array of nulls of the requested
     * size.
     */
    public static final Creator<CartNumData> CREATOR = new Creator<CartNumData>() {
        @Override
        public CartNumData createFromParcel(Parcel in) {
            return new CartNumData(in);
        }

        @Override
        public CartNumData[] newArray(int size) {
            return new CartNumData[size];
        }
    };
}
