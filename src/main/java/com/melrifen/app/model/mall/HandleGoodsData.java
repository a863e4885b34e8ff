/*
 * Parcelable result of a request to block or unblock goods. Its one string field is written to a
 * Parcel and read back from it.
 */
package com.melrifen.app.model.mall;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 处理商品是屏蔽还是取消屏蔽
 */
public class HandleGoodsData implements Parcelable {
    /**
     * 执行结果
     */
    private String res;

    /**
     * Reads res back in the same position writeToParcel wrote it.
     */
    protected HandleGoodsData(Parcel in) {
        res = in.readString();
    }

    public static final Creator<HandleGoodsData> CREATOR = new Creator<HandleGoodsData>() {
        @Override
        public HandleGoodsData createFromParcel(Parcel in) {
            return new HandleGoodsData(in);
        }

        @Override
        public HandleGoodsData[] newArray(int size) {
            return new HandleGoodsData[size];
        }
    };

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(res);
    }

    /**
     * The literal is the receiver, so a null res gives false instead of throwing; for example, res
     * "1" gives true, and "0" or null gives false.
     */
    public boolean isSuccess() {
        return "1".equals(res);
    }
}
