/*
 * An Epoxy controller for one tab's goods list. It reads that tab's goods from the shared gather
 * state by tab position, builds a search-result item model for each non-null item, and always ends
 * with a no-more footer. All item clicks go through one shared model click listener, which takes
 * the item from the clicked model and passes it to the OnGoodsClickListener given at construction.
 */
package com.melrifen.app.business.rebate.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.TypedEpoxyController;
import com.melrifen.app.R;
import com.melrifen.app.business.rebate.view.RebateGatherUiModel;
import com.melrifen.app.business.search.model.SearchResultGoodsModel;
import com.melrifen.app.business.search.model.SearchResultItemModel;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.paging.footer.NoMoreFooterModel;
import com.melrifen.app.model.search.SearchResultItem;
import com.melrifen.base.util.CollectionUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class RebateGatherSubController extends TypedEpoxyController<RebateGatherUiModel.RebateGatherState> {

    /**
     * Fixed at construction; it picks which tab's goods list this controller shows from the shared
     * state.
     */
    private int tabPosition;
    @NonNull
    private final OnGoodsClickListener listener;

    private final DisplayImageOptions mDisplayImageOptions;

    public RebateGatherSubController(int tabPosition, OnGoodsClickListener listener) {
        this.tabPosition = tabPosition;
        // Image options are created once and shared by every item model; each uses RGB565 decoding
        // and the big default image as placeholder.
        mDisplayImageOptions = ImageLoaderUtil.createRgb565Options(R.drawable.icon_default_image_big);
        this.listener = listener;
    }

    public interface OnGoodsClickListener {
        void onItemClick(@NonNull SearchResultItem item);
    }

    @Override
    protected void buildModels(RebateGatherUiModel.RebateGatherState data) {
        if (data == null) {
            return;
        }

        ArrayList<SearchResultItem> list = data.getGoodsList(tabPosition);
        if (!CollectionUtil.isEmpty(list)) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                SearchResultItem item = list.get(i);
                if (item == null) {
                    continue;
                }
                SearchResultItemModel model = new SearchResultItemModel();
                // The id combines a fixed prefix, the platform type and the goods id, so one goods
                // id on two platforms gives two ids, while a repeated pair in one list gives the
                // same id twice.
                model.id("rebate_gather_recommend", String.valueOf(item.getPlatformType()), item.getGoodsId());
                model.setItem(item)
                        .setViewType(1)
                        .setClickModelListener(onRecommendRebateGoodsClick)
                        .setImageOptions(mDisplayImageOptions)
                        .setPosition(i)
                        .addTo(this);
            }
        }

        // The footer is added even when the tab's list is empty or missing.
        new NoMoreFooterModel()
                .id("loadMore")
                .addTo(this);

    }

    final OnModelClickListener<SearchResultItemModel, SearchResultGoodsModel.SearchResultGoodsHolder> onRecommendRebateGoodsClick = new OnModelClickListener<SearchResultItemModel, SearchResultGoodsModel.SearchResultGoodsHolder>() {
        @Override
        public void onClick(SearchResultItemModel model, SearchResultGoodsModel.SearchResultGoodsHolder holder, View view, int position) {
            // A null model or a model with no item ends the click without notifying the listener.
            if (model == null) {
                return;
            }
            SearchResultItem item = model.getItem();
            if (item != null) {
                listener.onItemClick(item);
            }
        }
    };
}
