/*
 * Paged Epoxy adapter for the bean detail list. Callers load a page into mData with
 * setDataNotBuildModel, which only copies the list. The models are rebuilt in buildModels whenever
 * a build is requested, for example by setLoadNextState. Each non-null item becomes a
 * BeanDetailItemEpoxyModel, followed by the load-more model; with no items, the empty layout model
 * is added instead. Load-more and retry requests are forwarded to the LoadController given to
 * setListing. isItemHeader and getDate let callers group rows by date.
 */
package com.melrifen.app.business.bean.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.paging.BaseEpoxyAdapter;
import com.melrifen.app.state.CommandState;
import com.melrifen.app.state.Status;
import com.melrifen.app.loader.LoadController;
import com.melrifen.app.model.bean.BeanData;
import com.melrifen.base.util.CollectionUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class BeanDetailAdapter extends BaseEpoxyAdapter {
    private ArrayList<BeanData.BeanInfo> mData;
    private DisplayImageOptions mDisplayImageOptions;
    private View.OnClickListener listener;

    @Nullable
    private LoadController listing;

    /**
     * The click listener goes both to the base adapter and to every item model; images load with
     * RGB565 options and a small default image.
     */
    public BeanDetailAdapter(int pageSize, View.OnClickListener listener) {
        super(pageSize, listener);
        setShowEmpty(true);
        this.listener = listener;
        mDisplayImageOptions = ImageLoaderUtil.createRgb565Options(R.drawable.icon_default_image_small);
    }

    /**
     * Replaces the contents with a copy of list; a null or empty list clears it, and no model
     * build is requested here.
     */
    public void setDataNotBuildModel(List<BeanData.BeanInfo> list) {
        if (mData == null) {
            mData = new ArrayList<BeanData.BeanInfo>();
        }
        mData.clear();
        if (list != null && !list.isEmpty()) {
            mData.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    protected EpoxyModel getItemModel(int position, Object o) {
        return null;
    }

    @Override
    protected void buildModels() {
        if (!CollectionUtil.isEmpty(mData)) {
            for (int i = 0; i < mData.size(); i++) {
                BeanData.BeanInfo item = mData.get(i);
                if (item != null) {
                    // Ids are bean_item plus the index, so an item keeps its id only while it
                    // stays at the same position; only the first row gets isShowImg true.
                    new BeanDetailItemEpoxyModel()
                            .idText("bean_item" + i)
                            .beanInfo(item)
                            .imageOptions(mDisplayImageOptions)
                            .setShowImg(i == 0 ? true : false)
                            .listener(listener)
                            .onBind((OnModelBoundListener) this)
                            .addTo((EpoxyController) this);
                }
            }
            initLoadMoreModel();
        } else {
            initListEmptyLayoutModel(false);
        }
    }

    /**
     * Position 0 is always a header. Any other row starts a group when its date is non-empty and
     * differs from the previous row's date. With dates A, A, B the headers are at 0 and 2, and an
     * item with an empty date never starts a group past position 0.
     */
    public boolean isItemHeader(int position) {
        if (position == 0) {
            return true;
        }
        String currentDate;
        String preDate = "";
        BeanData.BeanInfo preItem = CollectionUtil.get(mData, position - 1);
        if (preItem != null) {
            preDate = preItem.getDate();
        }
        BeanData.BeanInfo currentItem = CollectionUtil.get(mData, position);
        if (currentItem != null) {
            currentDate = currentItem.getDate();
        } else {
            currentDate = "";
        }
        return !TextUtils.isEmpty(currentDate) && !TextUtils.equals(preDate, currentDate);
    }

    /**
     * Returns the row's date, or an empty string when the item is null or has no date.
     */
    public String getDate(int position) {
        BeanData.BeanInfo currentItem = CollectionUtil.get(mData, position);
        return currentItem != null && !TextUtils.isEmpty(currentItem.getDate()) ? currentItem.getDate() : "";
    }

    /**
     * LoadMore start here.
     */
    @Override
    protected void onLoadMore() {
        // Does nothing until setListing has supplied a controller.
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

    public void setLoadNextState(@Nullable Boolean hasNext, @Nullable CommandState loadNextState) {
        // A null hasNext counts as no more pages. An error status marks the load as failed and
        // RUNNING marks it as loading, while a null state clears both flags. The model build then
        // lets the load-more model reflect the new flags.
        hasLoadMore = Boolean.TRUE.equals(hasNext);
        hasLoadFail = (loadNextState != null && loadNextState.status.isError());
        isLoadingMore = (loadNextState != null && loadNextState.status == Status.RUNNING);
        requestModelBuild();
    }

    public void setListing(@Nullable LoadController listing) {
        this.listing = listing;
    }
}
