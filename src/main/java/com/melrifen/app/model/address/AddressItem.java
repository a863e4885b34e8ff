/*
 * Holds one shipping address as plain strings, filled from JSON by Gson and passed between Android
 * components as a Parcelable. writeToParcel writes the eleven fields in a fixed order, and the
 * Parcel constructor reads them back in that same order when CREATOR rebuilds an instance. The two
 * sequences must stay aligned field by field, or values land in the wrong fields after a round
 * trip.
 */
package com.melrifen.app.model.address;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AddressItem implements Parcelable {

    private String addressId;
    private String consignee;//收货人
    private String address;//收货地址
    private String mobile;//移动电话
    /**
     * Gson binds the JSON key "default" here because default is a reserved word in Java and cannot
     * be a field name; the value is kept as the raw string.
     */
    @SerializedName("default")
    private String defaultX;
    private String isUpgrade;
    private String labelName;//地址标签
    private String regionName;//所属区域名
    private String phone;//座机
    private String zipcode;//邮编
    private String regionId;//所属区域id

    public String getAddress() {
        return address;
    }

    public String getAddressId() {
        return addressId;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getDefaultX() {
        return defaultX;
    }

    public String getIsUpgrade() {
        return isUpgrade;
    }

    public String getLabelName() {
        return labelName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPhone() {
        return phone;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getZipcode() {
        return zipcode;
    }

    public String getRegionId() {
        return regionId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public void setDefaultX(String defaultX) {
        this.defaultX = defaultX;
    }

    public void setIsUpgrade(String isUpgrade) {
        this.isUpgrade = isUpgrade;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel, so the content flags are zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.addressId);
        dest.writeString(this.consignee);
        dest.writeString(this.address);
        dest.writeString(this.mobile);
        dest.writeString(this.defaultX);
        dest.writeString(this.isUpgrade);
        dest.writeString(this.labelName);
        dest.writeString(this.regionName);
        dest.writeString(this.phone);
        dest.writeString(this.zipcode);
        dest.writeString(this.regionId);
    }

    public AddressItem() {
    }

    /**
     * Reads the strings in exactly the order writeToParcel wrote them: addressId first, regionId
     * last.
     */
    protected AddressItem(Parcel in) {
        this.addressId = in.readString();
        this.consignee = in.readString();
        this.address = in.readString();
        this.mobile = in.readString();
        this.defaultX = in.readString();
        this.isUpgrade = in.readString();
        this.labelName = in.readString();
        this.regionName = in.readString();
        this.phone = in.readString();
        this.zipcode = in.readString();
        this.regionId = in.readString();
    }

    /**
     * The Android framework uses this to rebuild single instances and arrays when an AddressItem
     * is read back from a Parcel or Bundle.
     */
    public static final Creator<AddressItem> CREATOR = new Creator<AddressItem>() {
        @Override
        public AddressItem createFromParcel(Parcel source) {
            return new AddressItem(source);
        }

        @Override
        public AddressItem[] newArray(int size) {
            return new AddressItem[size];
        }
    };
}
