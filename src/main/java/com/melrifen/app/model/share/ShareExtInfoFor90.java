/*
 * Holds product details used when sharing: large image, price, name, icon, an image expiry string
 * and five free text slots. It supports both Java serialization and Android parceling; the Parcel
 * constructor, writeToParcel and CREATOR work as a pair, writing and reading all ten strings in
 * one fixed order. The empty public constructor lets code build an instance and fill it through
 * setters, and toString prints every field.
 */
package com.melrifen.app.model.share;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 分享用的扩展信息bean
 */
public class ShareExtInfoFor90 implements Serializable, Parcelable {

    private String goodsImg;//商品大图
    private String price;//商品价格
    private String goodsName;//商品名称
    private String icon;//图标
    /**
     * Kept as a string; nothing here parses or checks it.
     */
    private String imgExpire;//图片的过期时间
    private String wenZi1;//文字
    private String wenZi2;//文字
    private String wenZi3;//文字
    private String wenZi4;//文字
    private String wenZi5;//文字

    /**
     * Leaves all ten fields null; it has to be declared because adding the Parcel constructor
     * removes the implicit no-argument one.
     */
    public ShareExtInfoFor90() {

    }

    /**
     * Reads the ten strings in the order writeToParcel writes them: goodsImg, price, goodsName,
     * icon, imgExpire, then wenZi1 through wenZi5; a new field has to go at the same position in
     * both methods.
     */
    protected ShareExtInfoFor90(Parcel in) {
        goodsImg = in.readString();
        price = in.readString();
        goodsName = in.readString();
        icon = in.readString();
        imgExpire = in.readString();
        wenZi1 = in.readString();
        wenZi2 = in.readString();
        wenZi3 = in.readString();
        wenZi4 = in.readString();
        wenZi5 = in.readString();
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getImgExpire() {
        return imgExpire;
    }

    public void setImgExpire(String imgExpire) {
        this.imgExpire = imgExpire;
    }

    public String getWenZi1() {
        return wenZi1;
    }

    public void setWenZi1(String wenZi1) {
        this.wenZi1 = wenZi1;
    }

    public String getWenZi2() {
        return wenZi2;
    }

    public void setWenZi2(String wenZi2) {
        this.wenZi2 = wenZi2;
    }

    public String getWenZi3() {
        return wenZi3;
    }

    public void setWenZi3(String wenZi3) {
        this.wenZi3 = wenZi3;
    }

    public String getWenZi4() {
        return wenZi4;
    }

    public void setWenZi4(String wenZi4) {
        this.wenZi4 = wenZi4;
    }

    public String getWenZi5() {
        return wenZi5;
    }

    /**
     * Null fields print as the text null inside the quotes, for example price='null'.
     */
    @Override
    public String toString() {
        return "ShareExtInfoFor90{" +
                "goodsImg='" + goodsImg + '\'' +
                ", price='" + price + '\'' +
                ", goodsName='" + goodsName + '\'' +
                ", icon='" + icon + '\'' +
                ", imgExpire='" + imgExpire + '\'' +
                ", wenZi1='" + wenZi1 + '\'' +
                ", wenZi2='" + wenZi2 + '\'' +
                ", wenZi3='" + wenZi3 + '\'' +
                ", wenZi4='" + wenZi4 + '\'' +
                ", wenZi5='" + wenZi5 + '\'' +
                '}';
    }

    public void setWenZi5(String wenZi5) {
        this.wenZi5 = wenZi5;
    }

    /**
     * Returns 0 because only strings are written, no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(goodsImg);
        dest.writeString(price);
        dest.writeString(goodsName);
        dest.writeString(icon);
        dest.writeString(imgExpire);
        dest.writeString(wenZi1);
        dest.writeString(wenZi2);
        dest.writeString(wenZi3);
        dest.writeString(wenZi4);
        dest.writeString(wenZi5);
    }

    /**
     * Used by the platform to recreate instances from a Parcel; newArray only allocates an array
     * of nulls of the given size.
     */
    public static final Creator<ShareExtInfoFor90> CREATOR = new Creator<ShareExtInfoFor90>() {
        @Override
        public ShareExtInfoFor90 createFromParcel(Parcel in) {
            return new ShareExtInfoFor90(in);
        }

        @Override
        public ShareExtInfoFor90[] newArray(int size) {
            return new ShareExtInfoFor90[size];
        }
    };
}
