/*
 * Pairs one banner ad with a list of recommended goods, and makes the pair passable through an
 * Android Parcel using the nested types' own Parcel support.
 */
package com.melrifen.app.model.goodsrecommend;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 精选推荐返回数据信息
 */

public class RecommendInfoData implements Parcelable {

    private ADInfo banner;
    private ArrayList<GoodsInfo> recGoods;

    public ADInfo getBanner() {
        return banner;
    }

    public ArrayList<GoodsInfo> getRecGoods() {
        return recGoods;
    }

    public void setBanner(ADInfo banner) {
        this.banner = banner;
    }

    public void setRecGoods(ArrayList<GoodsInfo> recGoods) {
        this.recGoods = recGoods;
    }

    protected RecommendInfoData(Parcel in) {
        // Reads the banner and then the goods list, the order in which writeToParcel writes them;
        // the banner is looked up with ADInfo's class loader.
        banner = in.readParcelable(ADInfo.class.getClassLoader());
        recGoods = in.createTypedArrayList(GoodsInfo.CREATOR);
    }

    public static final Creator<RecommendInfoData> CREATOR = new Creator<RecommendInfoData>() {
        @Override
        public RecommendInfoData createFromParcel(Parcel in) {
            return new RecommendInfoData(in);
        }

        @Override
        public RecommendInfoData[] newArray(int size) {
            return new RecommendInfoData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The flags are passed on to the nested banner write; the goods list follows and is read
        // back through GoodsInfo.CREATOR.
        parcel.writeParcelable(banner, i);
        parcel.writeTypedList(recGoods);
    }
}
