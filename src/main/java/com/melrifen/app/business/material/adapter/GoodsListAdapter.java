/*
 * Paged Epoxy adapter for a goods list in which each GoodsInfo becomes a GoodsItemModel, with
 * paging footer state supplied through setLoadNextState. No models are built until data has been
 * set, and resetData returns the adapter to that unset state. Load-more and retry requests go to
 * an optional LoadController given through setListing.
 */
package com.melrifen.app.business.material.adapter;

import android.view.View;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.paging.BaseEpoxyAdapter;
import com.melrifen.app.business.material.model.GoodsItemModel;
import com.melrifen.app.business.material.model.GoodsItemModelBase;
import com.melrifen.app.loader.LoadController;
import com.melrifen.app.model.goodsrecommend.GoodsInfo;
import com.melrifen.app.state.CommandState;
import com.melrifen.app.state.Status;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class GoodsListAdapter extends BaseEpoxyAdapter<GoodsInfo, GoodsItemModel, GoodsItemModelBase.GoodsItemHolder> {

    private DisplayImageOptions imageOptions;

    public GoodsListAdapter(int spanCount, View.OnClickListener listener) {
        super(spanCount, listener);
        setShowEmpty(true);
        imageOptions = ImageLoaderUtil.createRgb565Options(R.drawable.icon_default_image_small);
    }

    @Override
    protected void buildModels() {
        // Build nothing until data has been set; resetData clears the flag to return here.
        if (!isSetData) {
            return;
        }
        super.buildModels();
    }

    @Nullable
    private LoadController listing;

    @Override
    protected void onLoadMore() {
        if (listing != null) {
            listing.loadNextPage();
        }
    }

    @Override
    protected void onRetryLoadMore() {
        // A failed page is retried by reloading the list from the start.
        if (listing != null) {
            listing.refresh();
        }
    }

    /**
     * Clears the data without building, then requests a build that hits the isSetData guard and so
     * produces no models.
     */
    public void resetData() {
        if (!isSetData) {
            return;
        }
        setDataNotBuildModels(null);
        isSetData = false;
        requestModelBuild();
    }

    public void setListing(@Nullable LoadController listing) {
        this.listing = listing;
    }

    public void setLoadNextState(@Nullable Boolean hasMore, @Nullable CommandState state) {
        // A null hasMore counts as no further pages; a null state counts as neither failed nor
        // loading.
        this.hasLoadMore = Boolean.TRUE.equals(hasMore);
        this.hasLoadFail = state != null && state.status.isError();
        isLoadingMore = state != null && state.status == Status.RUNNING;
        requestModelBuild();
    }

    @Override
    protected EpoxyModel<GoodsItemModelBase.GoodsItemHolder> getItemModel(int position, GoodsInfo data) {

        GoodsItemModel itemModel = new GoodsItemModel();
        // The id combines goods id and position, so the same goods at another position gets a
        // different id.
        itemModel.callIdTexts("material_select_goods_list", data.getGoodsId(), String.valueOf(position));
        itemModel.setGoodsInfo(data);
        itemModel.setViewType(1);
        itemModel.setClickListener(mOnClickListener);
        itemModel.setImageOptions(imageOptions);
        itemModel.setPosition(position);
        itemModel.setOnBoundListener(this);
        return itemModel;
    }
}
