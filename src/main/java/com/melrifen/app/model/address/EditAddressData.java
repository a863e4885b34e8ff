/*
 * Holds the data for editing one address: the stored address fields, the list of labels the user
 * can choose from, and the id of the chosen label. Gson fills the fields, and the getters read
 * them. defaultX stays the raw server string, and isdefault() turns it into a boolean.
 */
package com.melrifen.app.model.address;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EditAddressData {

    private String consignee;
    private String address;//详细地址
    private List<AddressLab> label;//标签
    private String addressId;
    private String mobile;
    private String regionId;//选中地区id
    private String zipcode;//邮编
    /**
     * Bound to the JSON key "default", which cannot be a Java field name.
     */
    @SerializedName("default")
    private String defaultX;
    private String labelId;//标签id

    private String isUpgrade;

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

    public List<AddressLab>  getLabel() {
        return label;
    }

    public String getLabelId() {
        return labelId;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * True only when the stored value is exactly "1"; null, "0" or any other string gives false.
     * Calling equals on the literal avoids a separate null check.
     */
    public boolean isdefault() {
        return "1".equals(defaultX);
    }

    public String getRegionId() {
        return regionId;
    }

    public String getZipcode() {
        return zipcode;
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

    public void setLabel(List<AddressLab> label) {
        this.label = label;
    }

    public void setLabelId(String labelId) {
        this.labelId = labelId;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }
}
