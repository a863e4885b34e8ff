/*
 * Holds one shipping company's id and name, both as strings with getters only.
 */
package com.melrifen.app.model.refund;

/**
 * 快递公司
 */
public class OrderExpressInfo {
    private String shippingId;
    private String shippingName;

    public String getShippingId() {
        return shippingId;
    }

    public String getShippingName() {
        return shippingName;
    }
}
