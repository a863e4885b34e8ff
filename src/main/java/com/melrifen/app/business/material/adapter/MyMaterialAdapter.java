/*
 * Builds an Epoxy list of the user's materials. Locally held materials come first, followed by
 * paged MaterialData items from the base adapter, with a load-more footer managed through
 * LoadController. The inherited flags isSetData, hasLoadMore, hasLoadFail and isLoadingMore decide
 * what is built. setLocalMaterialData, setLoadNextState, resetData, updateItem and removeItem each
 * change this state and then request a model build. updateItem and removeItem find their item in
 * getData and change it there before rebuilding.
 */
package com.melrifen.app.business.material.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.util.ObjectsCompat;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.melrifen.app.R;
import com.melrifen.app.business.material.model.MaterialItemViewModel;
import com.melrifen.app.business.material.model.MyMaterialItemModel;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.paging.BaseEpoxyAdapter;
import com.melrifen.app.common.paging.footer.LoadMoreModel;
import com.melrifen.app.state.CommandState;
import com.melrifen.app.state.Status;
import com.melrifen.app.loader.LoadController;
import com.melrifen.app.model.material.MaterialData;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class MyMaterialAdapter extends BaseEpoxyAdapter<MaterialData, MyMaterialItemModel, MaterialItemViewModel.MaterialItemViewHolder> {

    private boolean isShowStatus;
    private DisplayImageOptions headImageOptions;
    /**
     * Paging source; while it is null, load-more and retry requests are ignored and hasContent
     * depends on local materials alone.
     */
    private @Nullable LoadController listing;
    private DisplayImageOptions smallImageOptions;
    private DisplayImageOptions bigImageOptions;
    private int loadMorePaddingBottom;
    private MaterialItemViewModel.OnMaterialLongClickListener listener;
    private ArrayList<MaterialData> localMaterials;

    public MyMaterialAdapter(int adapterPlace, View.OnClickListener onClickListener, MaterialItemViewModel.OnMaterialLongClickListener listener) {
        super(adapterPlace, onClickListener);
        // The constructor sets up the empty view, three RGB565 image option sets with their
        // placeholders, and a 70dp bottom padding used by the footer.
        setShowEmpty(true);
        this.listener = listener;
        headImageOptions = ImageLoaderUtil.createRgb565Options(R.drawable.icon_default_user_portrait);
        smallImageOptions = ImageLoaderUtil.createRgb565Options(R.drawable.icon_default_image_small);
        bigImageOptions = ImageLoaderUtil.createRgb565Options(R.drawable.icon_default_banner);
        loadMorePaddingBottom = AndroidUtil.dpToPxSystem(70.0F);
    }

    public void setIsShowStatus(boolean isShowStatus) {
        this.isShowStatus = isShowStatus;
    }

    public void setListing(@Nullable LoadController listing) {
        this.listing = listing;
    }

    @Override
    protected void onLoadMore() {
        if (this.listing != null) {
            this.listing.loadNextPage();
        }
    }

    @Override
    protected void onRetryLoadMore() {
        if (this.listing != null) {
            this.listing.retryNextPage();
        }
    }

    @Override
    protected void buildModels() {
        // No models are built until data has been set, so the list stays blank instead of showing
        // the empty state before the first load.
        if (!isSetData) {
            return;
        }
        super.buildModels();
    }

    @Override
    protected LoadMoreModel getLoadMoreModel() {
        LoadMoreModel model = super.getLoadMoreModel();
        // The extra bottom padding is applied only when item status is shown.
        if (isShowStatus && model != null) {
            model.setPaddingBottom(loadMorePaddingBottom);
        }
        return model;
    }

    @Override
    public boolean isEmpty() {
        // The list counts as empty only when both the paged data and the local materials are
        // empty.
        return super.isEmpty() && CollectionUtil.isEmpty(localMaterials);
    }

    public boolean hasContent() {
        // Content is missing only when there are no local materials and there is either no listing
        // or an empty listing.
        if (CollectionUtil.isEmpty(localMaterials)
                && (this.listing == null || this.listing.isEmpty())) {
            return false;
        }
        return true;
    }

    @Override
    protected void initListItemModel() {
        // Local materials are added before the super call, so they sit above the paged items.
        if (!CollectionUtil.isEmpty(localMaterials)) {
            int count = localMaterials.size();
            for (int i = 0; i < count; i++) {
                MaterialData info = CollectionUtil.get(localMaterials, i);
                if (info != null) {
                    MyMaterialItemModel itemModel = new MyMaterialItemModel();
                    // The ID joins the material id with the loop index, so two local entries with
                    // the same id still get distinct model IDs.
                    itemModel.applyIdText("local_material_" + info.getId() + "_" + i);
                    itemModel.setInfo(info);
                    itemModel.setShowStatus(isShowStatus);
                    itemModel.setCollect(info.isCollect());
                    itemModel.setCollectNum(info.getCollectNum());
                    itemModel.setForwardNum(info.getForwardNum());
                    // Local items always show a divider and get no long-click listener, count,
                    // position or bound listener, unlike paged items.
                    itemModel.setShowDivider(true);
                    itemModel.setHeadImageOptions(headImageOptions);
                    itemModel.setSmallImageOptions(smallImageOptions);
                    itemModel.setBigImageOptions(bigImageOptions);
                    itemModel.setOnClickListener(mOnClickListener);
                    itemModel.addTo((EpoxyController) this);
                }
            }
        }

        super.initListItemModel();
    }

    @Override
    protected EpoxyModel<MaterialItemViewModel.MaterialItemViewHolder> getItemModel(int index, MaterialData info) {
        final MyMaterialItemModel itemModel = new MyMaterialItemModel();
        // The ID is made from the index and the commentId; an item keeps its ID only while it
        // stays at the same index.
        itemModel.applyIdArray(index + "_", info.getCommentId() + "");
        itemModel.setInfo(info);
        itemModel.setShowStatus(isShowStatus);
        itemModel.setCollect(info.isCollect());
        itemModel.setCollectNum(info.getCollectNum());
        itemModel.setForwardNum(info.getForwardNum());
        // The item at index getCount() - 1 gets no divider; with 5 items, only index 4 has none.
        itemModel.setShowDivider(index != getCount() - 1);
        itemModel.setHeadImageOptions(headImageOptions);
        itemModel.setSmallImageOptions(smallImageOptions);
        itemModel.setBigImageOptions(bigImageOptions);
        itemModel.setOnClickListener(mOnClickListener);
        itemModel.setListener(listener);
        itemModel.setCount(getCount());
        itemModel.setPosition(index);
        itemModel.setOnBoundListener((OnModelBoundListener) this);
        return itemModel;
    }

    public void setLoadNextState(@Nullable Boolean hasMore, @Nullable CommandState nextState) {
        // A null hasMore counts as no more pages, and a null nextState counts as neither failed
        // nor loading.
        hasLoadMore = Boolean.TRUE.equals(hasMore);
        hasLoadFail = nextState != null && nextState.status.isError();
        isLoadingMore = nextState != null && nextState.status == Status.RUNNING;
        requestModelBuild();
    }

    public synchronized void setLocalMaterialData(ArrayList<MaterialData> materials) {
        // The given list is stored as is and a build is requested so that local items appear.
        localMaterials = materials;
        requestModelBuild();
    }

    public void resetData() {
        if (!isSetData) {
            return;
        }
        // The data is cleared without a build, and isSetData is set to false first, so the build
        // that follows returns early and adds no models.
        super.setDataNotBuildModels(null);
        isSetData = false;
        requestModelBuild();
    }

    public void updateItem(final @Nullable MaterialData info) {
        if (info == null) {
            return;
        }

        if (CollectionUtil.isEmpty(getData())) {
            return;
        }


        LogUtil.error("test", "MyMaterialAdapter updateItem");


        List<MaterialData> materialData = getData();
        for (final MaterialData item : materialData) {
            // Items with an empty commentId are skipped, and only the first item with a matching
            // commentId is updated.
            if (item != null && !TextUtils.isEmpty(item.getCommentId())) {
                if (TextUtils.equals(item.getCommentId(), info.getCommentId())) {
                    // The counts and the collect flag are copied into the object already held in
                    // the data, so the rebuild picks them up without replacing the item.
                    item.setCollectNum(info.getCollectNum());
                    item.setForwardNum(info.getForwardNum());
                    item.setIsCollect(info.getIsCollect());
                    super.requestModelBuild();
                    break;
                }
            }
        }
    }

    public void removeItem(@Nullable MaterialItemViewModel.MaterialItemViewHolder holder) {
        if (holder == null || CollectionUtil.isEmpty(getData())) {
            return;
        }
        int count = getCount();
        List<MaterialData> materialDatas = getData();
        for (int i = 0; i < count; i++) {
            final MaterialData item = materialDatas.get(i);
            // Items are matched with ObjectsCompat.equals against the holder's materialData; the
            // first match is removed from the data list and the loop stops.
            if (ObjectsCompat.equals(item, holder.materialData)) {
                materialDatas.remove(item);
                super.requestModelBuild();
                break;
            }
        }
    }
}
