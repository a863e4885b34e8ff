/*
 * Extends BaseResult with a nested CartNum whose num stays a string, so any counting needs it
 * parsed first.
 */
package com.melrifen.app.model.shoppingcart;

import com.melrifen.app.model.BaseResult;

/**
 * 购物车商品数量
 */
public class CartNumResult extends BaseResult {
    private CartNum data;

    public CartNum getData() {
        return data;
    }

    public static class CartNum {
        private String num;

        public String getNum() {
            return num;
        }
    }
}
