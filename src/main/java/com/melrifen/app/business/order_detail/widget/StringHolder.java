/*
 * Holds one mutable String value, which stays null until it is set.
 */
package com.melrifen.app.business.order_detail.widget;

public class StringHolder {
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
