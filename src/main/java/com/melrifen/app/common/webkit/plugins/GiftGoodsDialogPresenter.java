/*
 * Implements GiftGoodsDialog by handing the current goods list to the gift panel of
 * ShoppingCartHelper.
 */
package com.melrifen.app.common.webkit.plugins;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.melrifen.app.business.shoppingcart.ShoppingCartHelper;
import com.melrifen.app.model.my_store.MyStoreGoodsItem;

import java.util.List;

public class GiftGoodsDialogPresenter implements GiftGoodsDialog {

    @NonNull
    private final ShoppingCartHelper cartHelper;

    @NonNull
    private final LiveData<List<MyStoreGoodsItem>> goodsLiveData;

    public GiftGoodsDialogPresenter(@NonNull ShoppingCartHelper cartHelper, @NonNull LiveData<List<MyStoreGoodsItem>> goodsLiveData) {
        this.cartHelper = cartHelper;
        this.goodsLiveData = goodsLiveData;
    }

    @Override
    public void showGiftGoodsListDialog() {
        // getValue reads whatever the LiveData holds at call time. Before any value is set, it is
        // null, and that null is passed on.
        cartHelper.showGiftGoodsPanel(goodsLiveData.getValue());
    }
}
