package com.melrifen.app.model.address;

public class PreferredAddressInfo {
    private String address;//商品页显示的收货地址

    public String getAddress() {
        return address;
    }
}
