/*
 * Holds two text strings for the cart, first and second, and is Serializable so it can be written
 * with Java serialization.
 */
package com.melrifen.app.model.shoppingcart;

import java.io.Serializable;

/**
 * 购物车营销文案：first 提示，second 标签
 */
public class CartMarketText implements Serializable {
    private String first;
    private String second;

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }
}
