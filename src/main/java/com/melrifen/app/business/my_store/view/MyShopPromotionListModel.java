/*
 * Adds setter-style names for id, items and visibility on top of MyShopGrid4CarouselModel, each
 * returning this so a promotion grid is built in one chain.
 */
package com.melrifen.app.business.my_store.view;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Four-column grid of promotion items inside {@link MyShopPromotionModel}.
 */
public class MyShopPromotionListModel extends MyShopGrid4CarouselModel {

    public MyShopPromotionListModel setIdKeys(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    public MyShopPromotionListModel setItems(@NonNull List<MyShopPromotionItemViewModel> items) {
        // Routes through models(), which calls onMutation() before storing the list.
        models(items);
        return this;
    }

    public MyShopPromotionListModel setShown(boolean shown) {
        super.show(shown);
        return this;
    }
}
