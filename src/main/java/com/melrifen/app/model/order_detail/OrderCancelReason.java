/*
 * Carries one cancel-reason entry, an id and its text, and makes it Parcelable so it can be
 * written to and rebuilt from an Android Parcel. writeToParcel and the Parcel constructor must
 * handle the fields in the same order, ocId then reason, because a Parcel is read back in
 * sequence.
 */
package com.melrifen.app.model.order_detail;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderCancelReason implements Parcelable {

    public static final Creator<OrderCancelReason> CREATOR = new Creator<OrderCancelReason>() {
        @Override
        public OrderCancelReason createFromParcel(Parcel in) {
            return new OrderCancelReason(in);
        }

        @Override
        public OrderCancelReason[] newArray(int size) {
            return new OrderCancelReason[size];
        }
    };

    private String ocId;
    private String reason;

    /**
     * This is the only constructor, so instances come from a Parcel; swapping these two reads
     * would swap id and text.
     */
    protected OrderCancelReason(Parcel in) {
        ocId = in.readString();
        reason = in.readString();
    }

    public String getOcId() {
        return ocId;
    }

    public String getReason() {
        return reason;
    }

    public void setOcId(String ocId) {
        this.ocId = ocId;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    @Override
    public int describeContents() {
        // Returns 0 because neither field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ocId);
        dest.writeString(reason);
    }
}
