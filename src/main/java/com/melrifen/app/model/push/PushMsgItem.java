/*
 * Holds one push message parsed from a JSON string and passed between Android components as a
 * Parcelable. getPushMsgData turns the raw text into an instance, and the SerializedName
 * annotations tie the snake_case JSON keys to the camelCase fields. writeToParcel and the Parcel
 * constructor copy the six fields in one fixed order.
 */
package com.melrifen.app.model.push;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.melrifen.base.util.GsonUtil2;

/**
 * 推送消息数据结构
 */
public class PushMsgItem implements Parcelable {

    /**
     * Kept as an int, so an unset value is 0, not null.
     */
    @SerializedName("mes_type")
    private int mesType;

    @SerializedName("order_id")
    private String orderId;

    private String title;

    @SerializedName("mes_id")
    private String mesId;

    @SerializedName("remind_type")
    private String remindType;

    private String link;

    public PushMsgItem() {
    }

    /**
     * Returns null for a null or zero-length string without parsing; any other text is handed to
     * GsonUtil2.fromJson, and whatever that returns is returned as is.
     */
    public static PushMsgItem getPushMsgData(String msgData) {
        if (TextUtils.isEmpty(msgData)) {
            return null;
        }
        return GsonUtil2.fromJson(msgData, PushMsgItem.class);
    }

    public String getLink() {
        return link;
    }

    public String getMesId() {
        return mesId;
    }

    public int getMesType() {
        return mesType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getRemindType() {
        return remindType;
    }

    public String getTitle() {
        return title;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setMesId(String mesId) {
        this.mesId = mesId;
    }

    public void setMesType(int mesType) {
        this.mesType = mesType;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setRemindType(String remindType) {
        this.remindType = remindType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields go out in the same order the Parcel constructor reads them back, so adding,
        // removing or reordering a field here needs the same change there, or later fields are
        // read from the wrong slots.
        dest.writeInt(this.mesType);
        dest.writeString(this.orderId);
        dest.writeString(this.title);
        dest.writeString(this.mesId);
        dest.writeString(this.remindType);
        dest.writeString(this.link);
    }

    protected PushMsgItem(Parcel in) {
        this.mesType = in.readInt();
        this.orderId = in.readString();
        this.title = in.readString();
        this.mesId = in.readString();
        this.remindType = in.readString();
        this.link = in.readString();
    }

    public static final Creator<PushMsgItem> CREATOR = new Creator<PushMsgItem>() {
        @Override
        public PushMsgItem createFromParcel(Parcel source) {
            return new PushMsgItem(source);
        }

        @Override
        public PushMsgItem[] newArray(int size) {
            return new PushMsgItem[size];
        }
    };
}
