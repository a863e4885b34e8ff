/*
 * Extends BaseResult with a single CartData object exposed through a getter.
 */
package com.melrifen.app.model.shoppingcart;

import com.melrifen.app.model.BaseResult;

public class CartDataResult extends BaseResult {
    private CartData data;

    public CartData getData() {
        return data;
    }
}
