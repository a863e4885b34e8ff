/*
 * Describes one shipment entry with nine string fields and makes it Parcelable so a list of them
 * can be handed between Android components. The Parcel constructor and writeToParcel must list the
 * fields in exactly the same order, because Parcel values are read back by position; adding a
 * field means adding it at the same spot in both.
 */
package com.melrifen.app.model.order_detail;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 运输详细情况
 */
public class ShipDetail implements Parcelable {


    /**
     * Framework entry point: createFromParcel delegates to the Parcel constructor, and newArray
     * makes an empty typed array of the given size for bulk unparceling.
     */
    public static final Creator<ShipDetail> CREATOR = new Creator<ShipDetail>() {
        @Override
        public ShipDetail createFromParcel(Parcel in) {
            return new ShipDetail(in);
        }

        @Override
        public ShipDetail[] newArray(int size) {
            return new ShipDetail[size];
        }
    };
    /**
     * 发货文件编号
     */
    private String   no;
    /**
     * The remaining fields are free-form strings passed through unchanged; isSupply stays text and
     * is never parsed into a flag here.
     */
    private String remark;
    private String tabName;
    private String isSupply;
    private String goodsImg;
    private String shippingName;
    private String shippingPhone;
    private String detailUrl;
    private String selectUrl;

    /**
     * There is no other constructor, so instances come from a Parcel; each readString takes the
     * next value in sequence, matching the order in writeToParcel.
     */
    protected ShipDetail(Parcel in) {
        no = in.readString();
        remark = in.readString();
        tabName = in.readString();
        isSupply = in.readString();
        goodsImg = in.readString();
        shippingName = in.readString();
        shippingPhone = in.readString();
        detailUrl = in.readString();
        selectUrl = in.readString();
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public String getIsSupply() {
        return isSupply;
    }

    public String getNo() {
        return no;
    }

    public String getRemark() {
        return remark;
    }

    public String getSelectUrl() {
        return selectUrl;
    }

    public String getShippingName() {
        return shippingName;
    }

    public String getShippingPhone() {
        return shippingPhone;
    }

    public String getTabName() {
        return tabName;
    }

    public void setDetailUrl(final String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public void setGoodsImg(final String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public void setIsSupply(final String isSupply) {
        this.isSupply = isSupply;
    }

    public void setNo(final String no) {
        this.no = no;
    }

    public void setRemark(final String remark) {
        this.remark = remark;
    }

    public void setSelectUrl(final String selectUrl) {
        this.selectUrl = selectUrl;
    }

    public void setShippingName(final String shippingName) {
        this.shippingName = shippingName;
    }

    public void setShippingPhone(final String shippingPhone) {
        this.shippingPhone = shippingPhone;
    }

    public void setTabName(final String tabName) {
        this.tabName = tabName;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes no first and selectUrl last; a null string is written as null and comes back null
        // on reading.
        dest.writeString(no);
        dest.writeString(remark);
        dest.writeString(tabName);
        dest.writeString(isSupply);
        dest.writeString(goodsImg);
        dest.writeString(shippingName);
        dest.writeString(shippingPhone);
        dest.writeString(detailUrl);
        dest.writeString(selectUrl);
    }
}
