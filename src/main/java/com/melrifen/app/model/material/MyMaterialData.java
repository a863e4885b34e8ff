/*
 * Parcelable holder for one material response body: a list of MaterialData entries, an explain
 * text and a show flag string. The Parcel constructor and writeToParcel must handle the three
 * fields in the same order (list, explain, isShow), so a new field has to go in at the same
 * position in both. CREATOR rebuilds instances through that constructor.
 */
package com.melrifen.app.model.material;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

public class MyMaterialData implements Parcelable {

    private ArrayList<MaterialData> lists;
    private String explain;
    private String isShow;

    public ArrayList<MaterialData> getLists() {
        return lists;
    }

    public String getExplain() {
        return explain;
    }

    public String getIsShow() {
        return isShow;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public boolean isShowButton() {
        // True only when isShow is exactly "1". TextUtils.equals treats null as unequal to "1", so
        // a missing flag reads as false.
        return TextUtils.equals(isShow, "1");
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    public void setLists(ArrayList<MaterialData> lists) {
        this.lists = lists;
    }

    protected MyMaterialData(Parcel in) {
        // Pairs with writeTypedList below. A null list written there comes back here as null, not
        // empty.
        lists = in.createTypedArrayList(MaterialData.CREATOR);
        explain = in.readString();
        isShow = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(lists);
        dest.writeString(explain);
        dest.writeString(isShow);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MyMaterialData> CREATOR = new Creator<MyMaterialData>() {
        @Override
        public MyMaterialData createFromParcel(Parcel in) {
            return new MyMaterialData(in);
        }

        @Override
        public MyMaterialData[] newArray(int size) {
            return new MyMaterialData[size];
        }
    };
}
