/*
 * Holds one category node: an id, a name, a parent id, an image and a jump link, plus an optional
 * list of child nodes of the same type, so categories can nest to any depth. It can move between
 * Android components by Parcel or by Java serialization. equals and hashCode both use all six
 * fields, children included, so two nodes match only when their whole subtrees match. The parcel
 * path carries only the five string fields, written and read in one fixed order.
 */
package com.melrifen.app.model.category;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class CategorySubItem implements Parcelable, Serializable {

    /**
     * cat_id  分类ID
     * cat_name  分类名称
     * parent_id 父类ID
     * category_img_app  分类图
     * jump_url  跳转连接
     */
    private String catId;
    private String catName;
    private String parentId;
    private String categoryImgApp;
    private String jumpUrl;
    /**
     * Child categories of this node; null until set. equals compares them element by element.
     */
    private List<CategorySubItem> children;

    /**
     * Reads the five strings in exactly the order writeToParcel writes them; changing one order
     * without the other shifts every later field. children stays null on an item built here.
     */
    protected CategorySubItem(Parcel in) {
        catId = in.readString();
        catName = in.readString();
        parentId = in.readString();
        categoryImgApp = in.readString();
        jumpUrl = in.readString();
    }


    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getCategoryImgApp() {
        return categoryImgApp;
    }

    public void setCategoryImgApp(String categoryImgApp) {
        this.categoryImgApp = categoryImgApp;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public List<CategorySubItem> getChildren() {
        return children;
    }

    public void setChildren(List<CategorySubItem> children) {
        this.children = children;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Compares the exact class rather than using instanceof, so an instance of a subclass
        // never equals a CategorySubItem.
        if (o == null || CategorySubItem.class != o.getClass()) {
            return false;
        }

        CategorySubItem that = (CategorySubItem) o;

        // Each field check treats two nulls as equal and a null against a non-null value as
        // different.
        if (catId != null ? !catId.equals(that.catId) : that.catId != null) {
            return false;
        }
        if (catName != null ? !catName.equals(that.catName) : that.catName != null) {
            return false;
        }
        if (parentId != null ? !parentId.equals(that.parentId) : that.parentId != null) {
            return false;
        }
        if (categoryImgApp != null ? !categoryImgApp.equals(that.categoryImgApp) : that.categoryImgApp != null) {
            return false;
        }
        if (jumpUrl != null ? !jumpUrl.equals(that.jumpUrl) : that.jumpUrl != null) {
            return false;
        }
        return children != null ? children.equals(that.children) : that.children == null;
    }

    @Override
    public int hashCode() {
        // Folds the hashes of the same six fields that equals uses, with multiplier 31 and null
        // counting as 0. For an item whose only set field is catId "a", the result is 97 × 31^5,
        // wrapped to the int range.
        int result = catId != null ? catId.hashCode() : 0;
        result = 31 * result + (catName != null ? catName.hashCode() : 0);
        result = 31 * result + (parentId != null ? parentId.hashCode() : 0);
        result = 31 * result + (categoryImgApp != null ? categoryImgApp.hashCode() : 0);
        result = 31 * result + (jumpUrl != null ? jumpUrl.hashCode() : 0);
        result = 31 * result + (children != null ? children.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(catId);
        parcel.writeString(catName);
        parcel.writeString(parentId);
        parcel.writeString(categoryImgApp);
        parcel.writeString(jumpUrl);
    }

    /**
     * Lets Parcel rebuild items through the protected constructor; newArray only allocates an
     * array of nulls.
     */
    public static final Creator<CategorySubItem> CREATOR = new Creator<CategorySubItem>() {
        @Override
        public CategorySubItem createFromParcel(Parcel in) {
            return new CategorySubItem(in);
        }

        @Override
        public CategorySubItem[] newArray(int size) {
            return new CategorySubItem[size];
        }
    };
}
