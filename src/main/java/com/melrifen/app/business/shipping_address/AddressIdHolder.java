/*
 * Holds one address ID string in a mutable object.
 */
package com.melrifen.app.business.shipping_address;

public class AddressIdHolder {
    /**
     * Public and non-final, so any caller may reassign it.
     */
    public String addressId;

    public AddressIdHolder(String addressId) {
        this.addressId = addressId;
    }
}
