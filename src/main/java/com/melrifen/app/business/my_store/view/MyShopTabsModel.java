/*
 * Turns a list of store tab items into one full-width group row that holds a grid carousel of
 * MyShopTabItemModel cells. buildModels makes a cell for each non-empty item, chooses 3 or 4
 * columns from the cell count, and wraps the cells in a carousel that is hidden when no cell was
 * built.
 */
package com.melrifen.app.business.my_store.view;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyModelGroup;
import com.melrifen.app.R;
import com.melrifen.app.model.my_store.MyStoreTabItem;
import com.melrifen.base.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class MyShopTabsModel extends EpoxyModelGroup {
    public MyShopTabsModel(@NonNull List<MyStoreTabItem> list, @Nullable final MyShopTabItemView.TabClickListener listener) {
        // buildModels is static because its result must be passed to super before the instance
        // exists.
        super(R.layout.layout_my_shop_tabs, buildModels(list, listener));
        id("MyShopTabsModel");
    }

    @NonNull
    private static List<EpoxyModel<?>> buildModels(@NonNull List<MyStoreTabItem> list, @Nullable final MyShopTabItemView.TabClickListener listener) {
        List<EpoxyModel<?>> epoxyModels = new ArrayList<>();
        List<MyShopTabItemModel> itemList = new ArrayList<>();
        for (int i = 0, size = CollectionUtil.size(list); i < size; i++) {
            MyStoreTabItem item = list.get(i);
            if (MyStoreTabItem.isEmptyOrNULL(item)) {
                continue;
            }
            MyShopTabItemModel itemModel = new MyShopTabItemModel();
            // The id and firstRow use the source index i, which counts skipped items. With item 1
            // empty, the kept cells have indexes 0, 2, 3, 4…, and firstRow is true only for 0, 2
            // and 3.
            itemModel.id("MyShopTabItemViewModel_" + i);
            itemModel.dataId(item.getmId());
            itemModel.title(item.getTitle());
            itemModel.imageUrl(item.getImg());
            itemModel.tag(item.getTag());
            itemModel.url(item.getUrl());
            itemModel.firstRow(i < 4);
            itemModel.listener(listener);
            itemList.add(itemModel);
        }

        // Fewer than four built cells gives three columns; for example 3 cells give 3 columns, and
        // 4 or more give 4.
        int gridSpanCount = CollectionUtil.size(itemList) < 4 ? 3 : 4;
        MyShopGrid4CarouselModel carouselModel = new MyShopGrid4CarouselModel() {
            @Override
            public void bind(MyShopGrid4Carousel carousel) {
                super.bind(carousel);
                if (carousel != null) {
                    // A new vertical, non-reversed GridLayoutManager with the column count
                    // captured above is set on every bind.
                    carousel.setLayoutManager(new GridLayoutManager(carousel.getContext(), gridSpanCount, GridLayoutManager.VERTICAL, false));
                }
            }
        };
        // The column count is part of the carousel's id, so switching between 3 and 4 columns
        // gives the carousel a different id.
        carouselModel.id("MyShopTabsModel", "list_" + gridSpanCount);
        carouselModel.models(itemList);
        carouselModel.show(!itemList.isEmpty());

        epoxyModels.add(carouselModel);
        return epoxyModels;
    }

    // The group always spans the full row.
    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }
}
