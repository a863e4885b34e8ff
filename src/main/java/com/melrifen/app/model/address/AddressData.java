package com.melrifen.app.model.address;

import com.melrifen.app.model.BaseResult;

/**
 * 收货地址列表返回对象
 */
public class AddressData extends BaseResult {
    private Address data;

    public Address getData() {
        return data;
    }
}
