/*
 * Serializable record of which screen opened the shopping cart: MainActivity maps to
 * "home_shopping_cart", ShoppingCartActivity to "act_shopping_cart", anything else to "other".
 * isSourceChanged re-resolves a given activity and compares it null-safely with the stored value.
 */
package com.melrifen.app.business.shoppingcart;

import android.app.Activity;

import androidx.core.util.ObjectsCompat;

import com.melrifen.app.MainActivity;

import java.io.Serializable;

/**
 * <p>Description: 购物车源</p>
 */
public class CartSource implements Serializable {
    public String source;

    public CartSource(Activity activity) {
        source = resolveSource(activity);
    }

    private String resolveSource(Activity activity) {
        return activity instanceof MainActivity ? "home_shopping_cart" :
                activity instanceof ShoppingCartActivity ? "act_shopping_cart" : "other";
    }

    public boolean isSourceChanged(Activity activity) {
        return !ObjectsCompat.equals(resolveSource(activity), source);
    }
}
