/*
 * Builds a full-width Epoxy group around one list model holding a tile model per non-empty
 * promotion item. Items that MyStorePromotionItem.isEmptyOrNULL rejects are skipped, and the list
 * is hidden when none remain.
 */
package com.melrifen.app.business.my_store.view;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyModelGroup;
import com.melrifen.app.R;
import com.melrifen.app.model.my_store.MyStorePromotionItem;
import com.melrifen.base.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class MyShopPromotionModel extends EpoxyModelGroup {

    public MyShopPromotionModel(@NonNull List<MyStorePromotionItem> items, @Nullable MyShopPromotionItemView.ItemClickListener listener) {
        super(R.layout.layout_my_shop_promotion, buildModels(items, listener));
        id("MyShopPromotionModel");
    }

    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        // Always spans the whole grid row.
        return totalSpanCount;
    }

    @NonNull
    private static List<EpoxyModel<?>> buildModels(@NonNull List<MyStorePromotionItem> items, @Nullable MyShopPromotionItemView.ItemClickListener listener) {
        List<EpoxyModel<?>> models = new ArrayList<>();

        List<MyShopPromotionItemViewModel> itemList = new ArrayList<>();
        int count = CollectionUtil.size(items);
        for (int i = 0; i < count; i++) {
            MyStorePromotionItem item = items.get(i);
            if (MyStorePromotionItem.isEmptyOrNULL(item)) {
                continue;
            }

            MyShopPromotionItemViewModel model = new MyShopPromotionItemViewModel();
            // The id uses the source index, so skipped items leave gaps and ids stay tied to
            // positions in the input list.
            model.superId("MyShopPromotionItemViewModel_" + i);
            model.setDataId(item.getmId());
            model.setTitle(item.getTitle());
            model.setImageUrl(item.getImg());
            model.setUrl(item.getUrl());
            // firstRow also uses the source index. Example: if item 0 is skipped, items 1 to 3 are
            // first-row and item 4 is not, leaving three first-row tiles.
            model.setFirstRow(i < 4);
            model.setListener(listener);

            itemList.add(model);
        }

        com.melrifen.app.business.my_store.view.MyShopPromotionListModel listModel = new com.melrifen.app.business.my_store.view.MyShopPromotionListModel();
        listModel.setIdKeys("MyShopPromotionModel", "list");
        listModel.setItems(itemList);
        // An empty list model is still added, but hidden.
        listModel.setShown(!itemList.isEmpty());
        models.add(listModel);
        return models;
    }
}
