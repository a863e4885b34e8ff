/*
 * Shopping-cart SKU editor that reuses all of BaseSkuDialog's behaviour and only supplies the
 * dialog_shopping_cart_item layout, passing themeResId through to the base constructor.
 */
package com.melrifen.app.business.shoppingcart;

import android.content.Context;

import androidx.annotation.NonNull;

import com.melrifen.app.R;

/**
 * <p>Description: 购物车sku编辑框</p>
 */
public class ShoppingCartSkuDialog extends BaseSkuDialog {
    public ShoppingCartSkuDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_shopping_cart_item;
    }

}
