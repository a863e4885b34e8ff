/*
 * Holds one category page: a top ad image, its link target and the subcategory list. The class is
 * both Parcelable and Serializable. Java serialization includes lists, while the Parcel path
 * writes and reads only adImg and then adUrl, so lists is null after unparcelling.
 */
package com.melrifen.app.model.category;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class CategoryItemData implements Parcelable, Serializable {

    /** 顶部广告图 */
    private String adImg;
    /** 跳到外链或者内链 */
    private String adUrl;
    /** 子分类列表 **/
    private List<CategorySubItem> lists;

    public String getAdImg() {
        return adImg;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public List<CategorySubItem> getLists() {
        return lists;
    }

    public void setAdImg(String adImg) {
        this.adImg = adImg;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public void setLists(List<CategorySubItem> lists) {
        this.lists = lists;
    }


    /**
     * Reads in the same order writeToParcel writes, adImg first and adUrl second.
     */
    protected CategoryItemData(Parcel in) {
        adImg = in.readString();
        adUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(adImg);
        dest.writeString(adUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CategoryItemData> CREATOR = new Creator<CategoryItemData>() {
        @Override
        public CategoryItemData createFromParcel(Parcel in) {
            return new CategoryItemData(in);
        }

        @Override
        public CategoryItemData[] newArray(int size) {
            return new CategoryItemData[size];
        }
    };
}
