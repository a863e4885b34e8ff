/*
 * Holds a category's id and name and can be parcelled between Android components; both strings are
 * written and read back in the same order, id first and name second.
 */
package com.melrifen.app.model.category;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分类数据
 */

public class CategoryIndex implements Parcelable {

    /** 分类id */
    private String catId;
    /** 分类名称 */
    private String catName;

    public String getCatId() {
        return catId;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }


    /**
     * Reads catId before catName, mirroring writeToParcel. Swapping the order on either side would
     * swap the two values without any error.
     */
    protected CategoryIndex(Parcel in) {
        catId = in.readString();
        catName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(catId);
        dest.writeString(catName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CategoryIndex> CREATOR = new Creator<CategoryIndex>() {
        @Override
        public CategoryIndex createFromParcel(Parcel in) {
            return new CategoryIndex(in);
        }

        @Override
        public CategoryIndex[] newArray(int size) {
            return new CategoryIndex[size];
        }
    };
}
