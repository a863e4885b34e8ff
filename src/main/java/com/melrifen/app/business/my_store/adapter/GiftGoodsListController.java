/*
 * Turns a list of store goods into one gift item row per entry, each keyed by its goods id and
 * wired to the one listener given at construction.
 */
package com.melrifen.app.business.my_store.adapter;

import androidx.annotation.NonNull;

import com.airbnb.epoxy.TypedEpoxyController;
import com.melrifen.app.business.my_store.view.GiftGoodsItemModel;
import com.melrifen.app.business.my_store.view.GiftGoodsItemView;
import com.melrifen.app.model.my_store.MyStoreGoodsItem;

import java.util.List;

public class GiftGoodsListController extends TypedEpoxyController<List<MyStoreGoodsItem>> {

    private final GiftGoodsListener listener;

    public GiftGoodsListController(@NonNull GiftGoodsListener listener) {
        this.listener = listener;
    }

    @Override
    protected void buildModels(List<MyStoreGoodsItem> list) {
        // A null list adds no models, so the list renders empty.
        if (list == null) return;
        for (MyStoreGoodsItem item : list) {
            // The model id combines a fixed prefix with the goods id, so Epoxy can diff rows by
            // goods.
            new GiftGoodsItemModel()
                    .id("gift_goods_item", item.getGoodsId())
                    .goodsId(item.getGoodsId())
                    .goodsName(item.getGoodsName())
                    .goodsImg(item.getGoodsImg())
                    .makerPrice(item.getMakerPrice())
                    .listener(listener)
                    .addTo(this);
        }
    }

    /**
     * A single listener type that the controller hands to every row for goods clicks.
     */
    public interface GiftGoodsListener extends GiftGoodsItemView.OnGoodsClickListener {}
}
