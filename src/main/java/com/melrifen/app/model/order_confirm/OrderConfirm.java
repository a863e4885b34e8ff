/*
 * Groups the data for confirming an order as a serializable bean. It holds an InfoItem summary, an
 * address list, a list of SupplierItem entries and a zero-price flag read through isFirstGetZero.
 */
package com.melrifen.app.model.order_confirm;

import com.melrifen.app.model.address.AddressItem;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderConfirm implements Serializable {

    private String hasGetZero;//是否有0元购商品，1有

    private InfoItem info;//商品信息

    private ArrayList<AddressItem> addressList;//地址列表

    private ArrayList<SupplierItem> supplierList;//商品列表


    public ArrayList<AddressItem> getAddressList() {
        return addressList;
    }

    public String getHasGetZero() {
        return hasGetZero;
    }

    public InfoItem getInfo() {
        return info;
    }

    public ArrayList<SupplierItem> getSupplierList() {
        return supplierList;
    }

    public void setAddressList(ArrayList<AddressItem> addressList) {
        this.addressList = addressList;
    }

    public void setHasGetZero(String hasGetZero) {
        this.hasGetZero = hasGetZero;
    }

    public void setInfo(InfoItem info) {
        this.info = info;
    }

    public void setSupplierList(ArrayList<SupplierItem> supplierList) {
        this.supplierList = supplierList;
    }

    /**
     * Checks the flag string for exactly "1". Null, "0" or any other text gives false, and calling
     * equals on the literal avoids a null dereference.
     */
    public boolean isFirstGetZero() {
        return "1".equals(hasGetZero);
    }

}
