/*
 * Builds a full-width Epoxy group around one list model of statistic cells, one per non-empty
 * MyStoreStatistics entry. Each cell shows the entry's number and name and passes its url and the
 * click listener to MyShopTodayInfoViewModel.
 */
package com.melrifen.app.business.my_store.view;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyModelGroup;
import com.melrifen.app.R;
import com.melrifen.app.model.my_store.MyStoreStatistics;
import com.melrifen.base.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class MyShopStatisticsModel extends EpoxyModelGroup {

    public MyShopStatisticsModel(@NonNull List<MyStoreStatistics> items, @Nullable MyShopTodayInfoView.ValueClickListener listener) {
        super(R.layout.layout_my_shop_statistics, buildModels(items, listener));
        id("MyShopStatisticsModel");
    }

    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        // Always spans the whole grid row.
        return totalSpanCount;
    }

    @NonNull
    private static List<EpoxyModel<?>> buildModels(@NonNull List<MyStoreStatistics> items, @Nullable MyShopTodayInfoView.ValueClickListener listener) {
        List<EpoxyModel<?>> models = new ArrayList<>();

        List<MyShopTodayInfoViewModel> itemList = new ArrayList<>();
        int count = CollectionUtil.size(items);
        for (int i = 0; i < count; i++) {
            MyStoreStatistics item = items.get(i);
            if (MyStoreStatistics.isEmptyOrNULL(item)) {
                continue;
            }

            MyShopTodayInfoViewModel model = new MyShopTodayInfoViewModel();
            // Ids come from the source index, so skipped entries leave gaps rather than shifting
            // later ids.
            model.id("MyShopTodayInfoViewModel_" + i);
            model.setNum(item.getNum());
            model.setDesc(item.getName());
            model.setUrl(item.getUrl());
            model.setListener(listener);

            itemList.add(model);
        }

        HomeCategoryHotImageBaseModel listModel = new HomeCategoryHotImageBaseModel();
        listModel.setIdKeys("MyShopStatisticsModel", "list");
        listModel.setItems(itemList);
        // Hidden when every entry was empty or the input list was empty.
        listModel.setShown(!itemList.isEmpty());
        models.add(listModel);
        return models;
    }
}
