/*
 * Callback receiving a cart item holder after its goods number changes.
 */
package com.melrifen.app.business.shoppingcart.view;

public interface GoodsNumberChangeListener {
    void onGoodsNumberChanged(ShoppingCartItemModel.Holder goodsModel);
}
