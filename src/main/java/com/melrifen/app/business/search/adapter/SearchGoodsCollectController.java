/*
 * Builds an Epoxy list of the user's collected goods that match a search, followed by one bottom
 * row. setData stores the list and a has-more flag, then requests a rebuild. One click listener is
 * shared by every item row and the bottom row, and one image-options object is reused by every
 * row. When the list is null or empty, nothing is built, not even the bottom row.
 */
package com.melrifen.app.business.search.adapter;

import android.view.View;

import com.airbnb.epoxy.EpoxyController;
import com.melrifen.app.R;
import com.melrifen.app.business.search.model.SearchGoodsCollectBottomModel;
import com.melrifen.app.business.search.view.GoodsItemView;
import com.melrifen.app.business.my_collect.adapter.MyCollectItemModel;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.model.my_collect.MyCollectItem;
import com.melrifen.base.util.CollectionUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

/**
 * 搜索商品（收藏列表）
 */
public class SearchGoodsCollectController extends EpoxyController {
    private final GoodsItemView.OnGoodsClickListener itemListener;
    private ArrayList<MyCollectItem> data;
    /**
     * Created once and handed to every row model, so all rows load images with the same
     * placeholder and settings.
     */
    private DisplayImageOptions imageOptions = ImageLoaderUtil.createRgb565Options(R.drawable.icon_default_image_big);
    private boolean hasMore;
    private View.OnClickListener onClickListener;

    public SearchGoodsCollectController(GoodsItemView.OnGoodsClickListener itemListener, View.OnClickListener onClickListener) {
        this.itemListener = itemListener;
        this.onClickListener = onClickListener;
    }

    @Override
    protected void buildModels() {
        // Returning early also skips the bottom row, so an empty result shows no footer.
        if (CollectionUtil.isEmpty(this.data)) {
            return;
        }
        int size = this.data.size();
        for (int i = 0; i < size; i++) {
            MyCollectItem item = this.data.get(i);
            if (item == null) {
                continue;
            }
            MyCollectItemModel myCollectItemModel = new MyCollectItemModel();
            // Ids combine a fixed prefix with the record id, so rows keep their identity across
            // rebuilds even when their position changes.
            myCollectItemModel.id("search_collect", item.getRecId());
            myCollectItemModel.setItem(item);
            myCollectItemModel.setOnClickListener(onClickListener);
            myCollectItemModel.setListener(itemListener);
            myCollectItemModel.setImageOptions(imageOptions);
            myCollectItemModel.addTo(this);
        }

        // The footer is added after all items and carries hasMore, so it can vary its display.
        SearchGoodsCollectBottomModel bottomModel = new SearchGoodsCollectBottomModel();
        bottomModel.id("search_goods_collect_bottom");
        bottomModel.setHasMore(hasMore);
        bottomModel.setOnClickListener(onClickListener);
        bottomModel.addTo(this);
    }

    public void setData(ArrayList<MyCollectItem> data, boolean hasMore) {
        // The caller's list is stored by reference rather than copied.
        this.data = data;
        this.hasMore = hasMore;
        requestModelBuild();
    }
}
