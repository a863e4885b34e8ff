/*
 * Holds one goods listing's text fields and tag list, and lets it travel either as an Android
 * Parcel or through Java serialization. Parcel writing in writeToParcel and reading in the Parcel
 * constructor, reached through CREATOR, must walk the fields in the same order. equals and
 * hashCode both cover all nine fields by value, so two instances built from the same data match as
 * map keys or set entries.
 */
package com.melrifen.app.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrifen.app.model.search.GoodsTag;

import java.io.Serializable;
import java.util.List;

/**
 * Prices and sales are kept as strings, so no number parsing or rounding happens in this class.
 */
public class GoodsItemInfo implements Parcelable, Serializable {
    private String goodsId;
    private String goodsName;
    private String goodsImg;
    private String shopPrice;
    private String marketPrice;
    private String jxName;
    private String leftTagImg;
    /**
     * May be null; equals, hashCode, toString and the Parcel round trip all accept a null list.
     */
    private List<GoodsTag> listsTag;
    private String goodsSales;

    @Override
    public String toString() {
        // Lists every field, with the tag list rendered by its own toString.
        return "GoodsItemInfo{" +
                "goodsId='" + goodsId + '\'' +
                ", goodsName='" + goodsName + '\'' +
                ", goodsImg='" + goodsImg + '\'' +
                ", shopPrice='" + shopPrice + '\'' +
                ", marketPrice='" + marketPrice + '\'' +
                ", jxName='" + jxName + '\'' +
                ", leftTagImg='" + leftTagImg + '\'' +
                ", listsTag=" + listsTag +
                ", goodsSales='" + goodsSales + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        // Exact class comparison instead of instanceof, so an instance of a subclass never equals
        // a GoodsItemInfo and the relation stays symmetric.
        if (object == null || GoodsItemInfo.class != object.getClass()) {
            return false;
        }

        GoodsItemInfo other = (GoodsItemInfo) object;

        // Each field check follows one pattern: a non-null value must be equal to the other's, a
        // null value matches only null; the first mismatch returns false.
        if (goodsId != null ? !goodsId.equals(other.goodsId) : other.goodsId != null) {
            return false;
        }

        if (goodsName != null ? !goodsName.equals(other.goodsName) : other.goodsName != null) {
            return false;
        }

        if (goodsImg != null ? !goodsImg.equals(other.goodsImg) : other.goodsImg != null) {
            return false;
        }

        if (shopPrice != null ? !shopPrice.equals(other.shopPrice) : other.shopPrice != null) {
            return false;
        }

        if (marketPrice != null ? !marketPrice.equals(other.marketPrice) : other.marketPrice != null) {
            return false;
        }

        if (jxName != null ? !jxName.equals(other.jxName) : other.jxName != null) {
            return false;
        }

        if (leftTagImg != null ? !leftTagImg.equals(other.leftTagImg) : other.leftTagImg != null) {
            return false;
        }

        if (listsTag != null ? !listsTag.equals(other.listsTag) : other.listsTag != null) {
            return false;
        }

        if (goodsSales != null ? !goodsSales.equals(other.goodsSales) : other.goodsSales != null) {
            return false;
        }

        return true;

    }

    @Override
    public int hashCode () {
        int result = 0;
        // Starts at 0 and, for each field in the same order as equals, multiplies by 31 and adds
        // its hash, with null adding 0. With all fields null the result is 0; if only goodsSales
        // is set, the earlier steps stay 0 and the result is just goodsSales.hashCode().
        result = 31 * result + (goodsId != null ? goodsId.hashCode() : 0);
        result = 31 * result + (goodsName != null ? goodsName.hashCode() : 0);
        result = 31 * result + (goodsImg != null ? goodsImg.hashCode() : 0);
        result = 31 * result + (shopPrice != null ? shopPrice.hashCode() : 0);
        result = 31 * result + (marketPrice != null ? marketPrice.hashCode() : 0);
        result = 31 * result + (jxName != null ? jxName.hashCode() : 0);
        result = 31 * result + (leftTagImg != null ? leftTagImg.hashCode() : 0);
        result = 31 * result + (listsTag != null ? listsTag.hashCode() : 0);
        result = 31 * result + (goodsSales != null ? goodsSales.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and a list, no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel stores values without names, so this write order must match the reads in the
        // Parcel constructor; swapping two writes would load, for example, shopPrice into goodsImg
        // on the other side.
        dest.writeString(this.goodsId);
        dest.writeString(this.goodsName);
        dest.writeString(this.goodsImg);
        dest.writeString(this.shopPrice);
        dest.writeString(this.marketPrice);
        dest.writeString(this.jxName);
        dest.writeString(this.leftTagImg);
        // Writes the list size and then each tag through GoodsTag's own parcel code; a null list
        // is written as -1 and read back as null.
        dest.writeTypedList(this.listsTag);
        dest.writeString(this.goodsSales);
    }

    /**
     * Leaves every field null until the setters fill it.
     */
    public GoodsItemInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them.
     */
    protected GoodsItemInfo(Parcel in) {
        this.goodsId = in.readString();
        this.goodsName = in.readString();
        this.goodsImg = in.readString();
        this.shopPrice = in.readString();
        this.marketPrice = in.readString();
        this.jxName = in.readString();
        this.leftTagImg = in.readString();
        // Rebuilds the tags as a new ArrayList through GoodsTag.CREATOR, so whatever List type was
        // set comes back as an ArrayList.
        this.listsTag = in.createTypedArrayList(GoodsTag.CREATOR);
        this.goodsSales = in.readString();
    }

    /**
     * Android looks up this static field to rebuild instances from a Parcel; newArray supplies
     * typed arrays of the requested size.
     */
    public static final Creator<GoodsItemInfo> CREATOR = new Creator<GoodsItemInfo>() {
        @Override
        public GoodsItemInfo createFromParcel(Parcel source) {
            return new GoodsItemInfo(source);
        }

        @Override
        public GoodsItemInfo[] newArray(int size) {
            return new GoodsItemInfo[size];
        }
    };

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public String getShopPrice() {
        return shopPrice;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public String getJxName() {
        return jxName;
    }

    public String getLeftTagImg() {
        return leftTagImg;
    }

    /**
     * Returns the stored list itself, so changes made through it also change this object's equals
     * and hashCode.
     */
    public List<GoodsTag> getListsTag() {
        return listsTag;
    }

    public String getGoodsSales() {
        return goodsSales;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public void setShopPrice(String shopPrice) {
        this.shopPrice = shopPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public void setJxName(String jxName) {
        this.jxName = jxName;
    }

    public void setLeftTagImg(String leftTagImg) {
        this.leftTagImg = leftTagImg;
    }

    public void setListsTag(List<GoodsTag> listsTag) {
        this.listsTag = listsTag;
    }

    public void setGoodsSales(String goodsSales) {
        this.goodsSales = goodsSales;
    }
}
