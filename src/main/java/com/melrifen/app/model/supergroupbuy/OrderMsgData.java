/*
 * One order message entry, an avatar string and a title, made Parcelable; writeToParcel and the
 * Parcel constructor must handle the fields in the same order.
 */
package com.melrifen.app.model.supergroupbuy;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderMsgData implements Parcelable {
    private String avatar;
    private String title;

    /**
     * Reads avatar then title, the order writeToParcel writes them; swapping either side would mix
     * up the two strings.
     */
    protected OrderMsgData(Parcel in) {
        avatar = in.readString();
        title = in.readString();
    }

    /**
     * Android needs this static CREATOR to unparcel the class; newArray only allocates an empty
     * array of the given size.
     */
    public static final Creator<OrderMsgData> CREATOR = new Creator<OrderMsgData>() {
        @Override
        public OrderMsgData createFromParcel(Parcel in) {
            return new OrderMsgData(in);
        }

        @Override
        public OrderMsgData[] newArray(int size) {
            return new OrderMsgData[size];
        }
    };

    public String getAvatar() {
        return avatar;
    }

    public String getTitle() {
        return title;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        // 0 because neither field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(avatar);
        dest.writeString(title);
    }
}
