/*
 * Wraps one mutable string, stored exactly as given, including null.
 */
package com.melrifen.app.business.my_collect.model;

public class CollectId {
    public String value;

    public CollectId(String text) {
        this.value = text;
    }

}
