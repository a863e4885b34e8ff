package com.melrifen.app.model.address;

/**
 * 定位得到的收货地址
 */
public class RegionInfo {
    private String address;
    private String consignee;
    private String mobile;
    private String regionId;
    private String regionName;

    public String getAddress() {
        return address;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getMobile() {
        return mobile;
    }

    public String getRegionId() {
        return regionId;
    }

    public String getRegionName() {
        return regionName;
    }
}
