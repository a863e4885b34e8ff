/*
 * Holds one name string in a public mutable field, unchecked.
 */
package com.melrifen.app.business.my_collect.model;

public class CollectName {
    public String value;

    public CollectName(String text) {
        this.value = text;
    }

}
