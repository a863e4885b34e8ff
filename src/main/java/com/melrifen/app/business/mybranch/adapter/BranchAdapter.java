/*
 * Builds the models for a paged list of branch entries on top of BaseEpoxyAdapter. Each entry
 * becomes a BranchItemModel that shares one click listener, one set of fade-in image options and
 * this adapter as its bound listener. Paging goes through an optional LoadController passed to
 * setListing, and load-more and retry do nothing until it is set. setLoadNextState turns nullable
 * paging results into the base adapter's flags and rebuilds.
 */
package com.melrifen.app.business.mybranch.adapter;

import android.view.View;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.melrifen.app.R;
import com.melrifen.app.business.mybranch.view.BranchEmptyModel;
import com.melrifen.app.business.mybranch.view.BranchItemModel;
import com.melrifen.app.business.mybranch.view.BranchItemModelBase;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.paging.BaseEpoxyAdapter;
import com.melrifen.app.loader.LoadController;
import com.melrifen.app.model.bean.BranchListData;
import com.melrifen.app.state.CommandState;
import com.melrifen.app.state.Status;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class BranchAdapter extends BaseEpoxyAdapter<BranchListData.BranchInfo, BranchItemModel, BranchItemModelBase.BranchItemHolder> {

    @Nullable
    private LoadController listing;

    BranchEmptyModel branchEmptyModel_;
    private DisplayImageOptions mDisplayImageOptions;

    /**
     * Written onto every entry as its icon each time that entry's model is built.
     */
    private String userRank;

    public BranchAdapter(int pageSize, View.OnClickListener mOnClickListener, String userRank) {
        super(pageSize, mOnClickListener);
        setShowEmpty(true);
        mDisplayImageOptions = ImageLoaderUtil.createFadeInOptions(R.drawable.icon_default_image_small);
        this.userRank = userRank;
    }

    @Override
    protected void initListEmptyLayoutModel(boolean isEmpty) {
        // The empty-state model may never be assigned, so it is added only when present.
        if (branchEmptyModel_ != null) {
            branchEmptyModel_.addIf(!isEmpty, this);
        }
    }

    @Override
    protected void onLoadMore() {
        if (listing != null) {
            listing.loadNextPage();
        }
    }

    @Override
    protected void onRetryLoadMore() {
        if (listing != null) {
            listing.retryNextPage();
        }
    }

    /**
     * Does nothing if no data was set. Otherwise the data is cleared without a build and the flag
     * is reset before the single rebuild, so that build sees the reset state.
     */
    public void resetData() {
        if (!isSetData) {
            return;
        }
        super.setDataNotBuildModels(null);
        isSetData = false;
        requestModelBuild();
    }

    public void setListing(@Nullable LoadController listing) {
        this.listing = listing;
    }

    public void setLoadNextState(@Nullable Boolean hasNextPage, @Nullable CommandState loadMoreState) {
        // Null inputs count as false. For example, hasNextPage null with a RUNNING state gives
        // hasLoadMore false and isLoadingMore true.
        this.hasLoadMore = Boolean.TRUE.equals(hasNextPage);
        this.hasLoadFail = loadMoreState != null && loadMoreState.status.isError();
        this.isLoadingMore = loadMoreState != null && loadMoreState.status == Status.RUNNING;
        requestModelBuild();
    }

    @Override
    protected EpoxyModel<BranchItemModelBase.BranchItemHolder> getItemModel(int position, BranchListData.BranchInfo item) {
        // This changes the data item itself, so it keeps the rank after the build.
        item.setIcon(userRank);
        BranchItemModel model = new BranchItemModel();
        // The id is the position, so a row's identity follows its place in the list, and only
        // position 0 is flagged as first.
        model.id(position);
        model.setBranchInfo(item);
        model.setFirstData(position == 0);
        model.setClickListener(mOnClickListener);
        model.setImageOptions(mDisplayImageOptions);
        model.setBoundListener(this);
        return model;
    }
}
