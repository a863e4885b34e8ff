/*
 * Parcelable payload for recommended mall goods: a tip, a description and a list of GoodsInfo
 * items. writeToParcel writes the two strings and then the typed list, and the parcel constructor
 * reads them back in that same order. This lets the object survive being passed through an Intent
 * or a Bundle.
 */
package com.melrifen.app.model.mall;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 小铭推荐商品数据
 */
public class MallRecommendGoodsData implements Parcelable {
    /**
     * 小铭推荐提示语
     */
    private String tips;
    /**
     * 小铭推荐描述
     */
    private String desc;
    /**
     * 小铭推荐商品列表
     */
    private ArrayList<GoodsInfo> lists;

    protected MallRecommendGoodsData(Parcel in) {
        tips = in.readString();
        desc = in.readString();
        // Rebuilds each item through GoodsInfo.CREATOR; a null list written by writeTypedList
        // comes back as null, not as an empty list.
        lists = in.createTypedArrayList(GoodsInfo.CREATOR);
    }

    public static final Creator<MallRecommendGoodsData> CREATOR = new Creator<MallRecommendGoodsData>() {
        @Override
        public MallRecommendGoodsData createFromParcel(Parcel in) {
            return new MallRecommendGoodsData(in);
        }

        @Override
        public MallRecommendGoodsData[] newArray(int size) {
            return new MallRecommendGoodsData[size];
        }
    };

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public ArrayList<GoodsInfo> getLists() {
        return lists;
    }

    public void setLists(ArrayList<GoodsInfo> lists) {
        this.lists = lists;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tips);
        dest.writeString(desc);
        // Must stay last to match the read order in the constructor.
        dest.writeTypedList(lists);
    }
}
