/*
 * A SKU dialog that passes context and type straight through to BaseSkuDialog and supplies only
 * the gift shopping cart layout.
 */
package com.melrifen.app.business.openshop.dialog;

import android.content.Context;

import com.melrifen.app.R;

public class GiftGoodsSkuDialog extends com.melrifen.app.business.shoppingcart.BaseSkuDialog {

    public GiftGoodsSkuDialog(Context context, int type) {
        super(context, type);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_gift_shopping_cart;
    }
}
