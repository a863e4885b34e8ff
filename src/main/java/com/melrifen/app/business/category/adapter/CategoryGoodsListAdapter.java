/*
 * Feeds paged category goods into an Epoxy list built by BaseEpoxyAdapter. Each GoodsInfo becomes
 * a goods row model, and paging requests are relayed to an optional LoadController. The isSetData
 * flag and the load-more flags set through setLoadNextState decide what each rebuild shows, and
 * resetData empties the list until data is set again. Every bound model also signals the optional
 * page-tracing helper.
 */
package com.melrifen.app.business.category.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.melrifen.app.R;
import com.melrifen.app.state.CommandState;
import com.melrifen.app.state.Status;
import com.melrifen.app.business.search.adapter.SearchGoodsItemFactory;
import com.melrifen.app.business.search.model.GoodsCommonItemViewModel;
import com.melrifen.app.business.search.model.GoodsHorizontalItemView;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.paging.BaseEpoxyAdapter;
import com.melrifen.app.loader.LoadController;
import com.melrifen.app.model.category.CategoryGoodsListData;
import com.melrifen.app.tracer.AppPageTracingHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.Locale;

public class CategoryGoodsListAdapter extends BaseEpoxyAdapter {
    private GoodsHorizontalItemView.OnItemActionListener listener;
    private DisplayImageOptions imageOptions;
    private final DisplayImageOptions mTagImageOptions;
    private @Nullable
    LoadController listing;
    private AppPageTracingHelper pageTracingHelper;

    public CategoryGoodsListAdapter(int perPage,
                                    View.OnClickListener clickListener,
                                    GoodsHorizontalItemView.OnItemActionListener listener) {
        super(perPage, clickListener);
        this.listener = listener;
        // Turns on the inherited empty-state display.
        this.setShowEmpty(true);
        imageOptions = ImageLoaderUtil.createRgb565Options(R.drawable.icon_default_image_small);
        mTagImageOptions = ImageLoaderUtil.createRgb565Options(0);
    }

    @Override
    protected void buildModels() {
        // Until data has been set, the inherited build does not run at all, so no models are
        // added.
        if (!isSetData) {
            return;
        }
        super.buildModels();
    }

    @Override
    protected EpoxyModel getItemModel(int position, Object item) {
        // Only GoodsInfo items produce a row; any other item type yields null.
        if (item instanceof CategoryGoodsListData.GoodsInfo) {
            CategoryGoodsListData.GoodsInfo data = (CategoryGoodsListData.GoodsInfo) item;
            // The id joins platform type and goods id; for example, platform 2 and goods "881"
            // give "2_881", so one goods id on two platforms stays distinct.
            final String itemModelId = String.format(Locale.getDefault(),
                    "%d_%s", data.getPlatformType(), data.getGoodsId());
            GoodsCommonItemViewModel model = SearchGoodsItemFactory.fromCategoryGoods(itemModelId, position, data);
            model.setTagImageOptions(mTagImageOptions);
            model.setImageOptions(imageOptions);
            model.setListener(listener);
            model.setBoundListener(this);
            return model;
        }
        return null;
    }

    @Override
    protected void onLoadMore() {
        // Paging requests are dropped while no LoadController is attached.
        if (listing != null) {
            listing.loadNextPage();
        }
    }

    @Override
    protected void onModelBound(@NonNull EpoxyViewHolder holder, @NonNull EpoxyModel<?> boundModel, int position, @Nullable EpoxyModel<?> previouslyBoundModel) {
        super.onModelBound(holder, boundModel, position, previouslyBoundModel);
        // Runs after the inherited binding, so tracing is told only once the row has been bound.
        if (pageTracingHelper != null) {
            pageTracingHelper.onContentUpdated();
        }
    }

    @Override
    protected void onRetryLoadMore() {
        if (listing != null) {
            listing.retryNextPage();
        }
    }

    /**
     * Does nothing if data was never set. Otherwise it clears the data without a build, lowers
     * isSetData, and only then requests a build, which buildModels skips, leaving the list with no
     * models.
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

    public void setLoadNextState(@Nullable Boolean hasMore, @Nullable CommandState state) {
        // A null hasMore counts as no further pages, and a null state counts as neither failed nor
        // loading.
        hasLoadMore = Boolean.TRUE.equals(hasMore);
        hasLoadFail = state != null && state.status.isError();
        isLoadingMore = state != null && state.status == Status.RUNNING;
        // A single rebuild applies all three flags together.
        requestModelBuild();
    }

    public void setPageTracingHelper(AppPageTracingHelper pageTracingHelper) {
        this.pageTracingHelper = pageTracingHelper;
    }

}
