package com.melrifen.app.model.address;

import java.util.ArrayList;

/**
 * 收货地址分页数据
 */
public class Address {
    private ArrayList<AddressItem> lists;
    private int totalPages;

    public ArrayList<AddressItem> getLists() {
        return lists;
    }

    public int getTotalPages() {
        return totalPages;
    }
}
