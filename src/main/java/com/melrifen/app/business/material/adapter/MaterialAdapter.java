/*
 * Paged Epoxy adapter for the material feed, turning each MaterialData into a MaterialItemModel
 * that carries counters, collect state, shared image options and the action listener. It builds
 * nothing until data is set, forwards load-more to an optional LoadController and takes footer
 * state from setLoadNextState. updateItem merges new collect and forward counts into the matching
 * entry in place and triggers a rebuild.
 */
package com.melrifen.app.business.material.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.paging.BaseEpoxyAdapter;
import com.melrifen.app.business.material.model.MaterialItemModel;
import com.melrifen.app.business.material.model.MaterialItemModelBase;
import com.melrifen.app.common.paging.footer.LoadMoreModel;
import com.melrifen.app.loader.LoadController;
import com.melrifen.app.model.material.MaterialData;
import com.melrifen.app.state.CommandState;
import com.melrifen.app.state.Status;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class MaterialAdapter extends BaseEpoxyAdapter<MaterialData, MaterialItemModel,
        MaterialItemModelBase.MaterialItemHolder> {

    private MaterialItemModelBase.MaterialActionListener listener;

    /**
     * One option set per placeholder (portrait, small image, banner), created once and shared by
     * every item.
     */
    private DisplayImageOptions headImageOptions;
    private DisplayImageOptions smallImageOptions;
    private DisplayImageOptions bigImageOptions;
    /**
     * Extra space in pixels added below the load-more footer.
     */
    private int loadMorePaddingBottom;

    public MaterialAdapter(int spanCount, View.OnClickListener listener,
                           MaterialItemModelBase.MaterialActionListener listener1) {
        super(spanCount, listener);
        setShowEmpty(true);
        this.listener = listener1;
        this.headImageOptions = ImageLoaderUtil.createRgb565Options(R.drawable.icon_default_user_portrait);
        this.smallImageOptions = ImageLoaderUtil.createRgb565Options(R.drawable.icon_default_image_small);
        this.bigImageOptions = ImageLoaderUtil.createRgb565Options(R.drawable.icon_default_banner);
        this.loadMorePaddingBottom = AndroidUtil.dpToPxSystem(70.0f);
    }

    @Override
    protected void buildModels() {
        if (!isSetData) {
            return;
        }
        super.buildModels();
    }

    @Override
    protected LoadMoreModel getLoadMoreModel() {
        // The base may supply no footer, so padding is applied only when a model exists.
        LoadMoreModel model = super.getLoadMoreModel();
        if (model != null) {
            model.setPaddingBottom(loadMorePaddingBottom);
        }
        return model;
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
        // Retrying calls refresh, not retryNextPage, and does nothing without a listing.
        if (listing != null) {
            listing.refresh();
        }
    }

    public void resetData() {
        // Same unset-state reset as the goods adapter: the build requested after clearing produces
        // no models.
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

    public void setLoadNextState(@Nullable Boolean loadNextState, @Nullable CommandState state) {
        // A null loadNextState means there is no further page.
        this.hasLoadMore = Boolean.TRUE.equals(loadNextState);
        this.hasLoadFail = state != null && state.status.isError();
        this.isLoadingMore = state != null && state.status == Status.RUNNING;
        requestModelBuild();
    }

    @Override
    protected EpoxyModel<MaterialItemModelBase.MaterialItemHolder> getItemModel(int position, MaterialData data) {

        MaterialItemModel itemModel = new MaterialItemModel();
        // The id is built from position and comment id, so an item moved to a new position gets a
        // new id.
        itemModel.setId(position + "_", data.getCommentId() + "");
        itemModel.setInfo(data);
        itemModel.setCollect(data.isCollect());
        itemModel.setCollectNum(data.getCollectNum());
        itemModel.setForwardNum(data.getForwardNum());
        // Every item except the last shows a divider; when the count grows, the next build gives
        // the former last item its divider.
        itemModel.setShowDivider(position != getCount() -1);
        itemModel.setHeadImageOptions(headImageOptions);
        itemModel.setSmallImageOptions(smallImageOptions);
        itemModel.setBigImageOptions(bigImageOptions);
        itemModel.setListener(listener);
        itemModel.setCount(getCount());
        itemModel.setPosition(position);
        itemModel.setBoundListener(this);
        return itemModel;
    }

    /**
     * Entries are matched by comment id, entries without an id are skipped, and only the first
     * match is updated before a single rebuild. A null info, empty data or no match changes
     * nothing.
     */
    public void updateItem(MaterialData info) {
        if (info == null) {
            return;
        }
        if (CollectionUtil.isEmpty(getData())) {
            return;
        }
        LogUtil.error("test", "MaterialAdapter updateItem");
        List<MaterialData> dataList = getData();
        int size = dataList.size();
        MaterialData itemData;
        for (int i = 0; i < size; i++) {
            itemData = dataList.get(i);
            if (itemData == null || TextUtils.isEmpty(itemData.getCommentId())) {
                continue;
            }
            if (TextUtils.equals(itemData.getCommentId(), info.getCommentId())) {
                // Only the two counters and the collect flag are copied; the rest of the stored
                // entry stays as it was.
                itemData.setCollectNum(info.getCollectNum());
                itemData.setForwardNum(info.getForwardNum());
                itemData.setIsCollect(info.getIsCollect());
                super.requestModelBuild();
                break;
            }
        }
    }
}
