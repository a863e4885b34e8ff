/*
 * Builds the Epoxy list of a user's collected goods, followed by recommended goods, on top of the
 * paging base adapter. Callers supply data through setCollectListNotBuildModel, setRecommendData
 * and setLoadNextState; only the last requests a rebuild, so it should come after the lists are
 * set. buildModels adds collected goods rows or an empty-state model, then the recommendations
 * framed by a title and a bottom model, then the load-more footer. Binding a collected row checks
 * how near it is to the end and asks the LoadController from setListing for the next page. The
 * footer is shown while more pages remain or when there are no recommendations.
 */
package com.melrifen.app.business.my_collect.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.melrifen.app.R;
import com.melrifen.app.business.search.adapter.SearchGoodsItemFactory;
import com.melrifen.app.business.search.model.GoodsCommonItemViewModel;
import com.melrifen.app.business.search.model.GoodsHorizontalItemView;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.paging.BaseEpoxyAdapter;
import com.melrifen.app.common.paging.ListLoadDataManager;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.state.CommandState;
import com.melrifen.app.state.Status;
import com.melrifen.app.loader.LoadController;
import com.melrifen.app.model.home.GoodsItemInfo;
import com.melrifen.app.model.my_collect.MyCollectItem;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GoodsCollectAdapter extends BaseEpoxyAdapter {
    private List<MyCollectItem> collectItems;
    //推荐商品
    private List<GoodsItemInfo> recommendItems;
    private final GoodsHorizontalItemView.OnItemActionListener listener;
    private final DisplayImageOptions tagImageOptions;
    private DisplayImageOptions mDisplayImageOptions;
    @Nullable
    private LoadController listing;

    /**
     * The helper replaces these with fresh fixed-id instances before each build; configure and add
     * them, never assign them.
     */
    GoodsRecommendTitleModel goodsRecommendTitleModel;
    GoodsRecommendBottomModel goodsRecommendBottomModel;
    GoodsCollectEmptyModel goodsCollectEmptyModel;

    public GoodsCollectAdapter(int preLoadCount, GoodsHorizontalItemView.OnItemActionListener listener, View.OnClickListener clickListener) {
        super(preLoadCount, clickListener);
        this.listener = listener;
        this.mDisplayImageOptions = ImageLoaderUtil.createRgb565Options(R.drawable.icon_default_image_big);
        this.tagImageOptions = ImageLoaderUtil.createRgb565Options(0);
        setShowEmpty(true);
    }

    private boolean hasCollectList() {
        return !CollectionUtil.isEmpty(collectItems);
    }

    private boolean hasRecommendList() {
        return !CollectionUtil.isEmpty(recommendItems);
    }

    private void showCollectList() {
        List<MyCollectItem> dataList = collectItems;
        if (CollectionUtil.isEmpty(dataList)) {
            return;
        }

        int size = CollectionUtil.size(dataList);
        for (int i = 0; i < size; i++) {
            MyCollectItem collectItem = CollectionUtil.get(dataList, i);
            if (collectItem == null) {
                continue;
            }
            // Combining rec id and goods id gives each collected entry a stable id across rebuilds
            // that cannot clash with the "collect_recommend_list" ids.
            GoodsCommonItemViewModel horizontalView = SearchGoodsItemFactory.fromMyCollect(
                    String.format(Locale.getDefault(),
                            "collect_goods_list_recid%s_goodsid%s",
                            collectItem.getRecId(),
                            collectItem.getGoodsId()), i, collectItem, true);
            if (horizontalView != null) {
                horizontalView.setTagImageOptions(tagImageOptions);
                horizontalView.setImageOptions(mDisplayImageOptions);
                horizontalView.setListener(listener);
                // Only collected rows register the bound listener, so onModelBound's prefetch
                // check runs for them alone.
                horizontalView.setBoundListener(this);
                horizontalView.addTo(this);
            }
        }
    }

    private void showRecommendList() {
        if(!CollectionUtil.isEmpty(recommendItems)){
            goodsRecommendTitleModel.title(ResourceUtil.getStringRes(R.string.home_tip11));
            goodsRecommendTitleModel.addTo(this);

            int size = CollectionUtil.size(recommendItems);
            for (int i = 0; i < size; i++) {
                GoodsItemInfo itemInfo = CollectionUtil.get(recommendItems, i);
                // Recommendations without a goods id are dropped; the goods id is part of the
                // model id built below.
                if (itemInfo == null || TextUtils.isEmpty(itemInfo.getGoodsId())) {
                    continue;
                }
                // The list index is part of this id, so the same goods listed twice among the
                // recommendations still get distinct ids.
                GoodsCommonItemViewModel horizontalView = SearchGoodsItemFactory.fromRecommendGoodsList(
                        String.format(Locale.getDefault(), "collect_recommend_list_p%d_%s", i, itemInfo.getGoodsId()),
                        i, itemInfo, false);
                if (horizontalView != null) {
                    horizontalView.setTagImageOptions(tagImageOptions);
                    horizontalView.setImageOptions(mDisplayImageOptions);
                    horizontalView.setListener(listener);
                    horizontalView.addTo(this);
                }
            }

            goodsRecommendBottomModel.onClickListener(mOnClickListener);
            goodsRecommendBottomModel.addTo(this);
        }
    }

    @Override
    protected void buildModels() {
        // Until a data setter has run, a build adds no models at all, not even the empty state.
        if (!isSetData) {
            return;
        }
        boolean hasCollectList = hasCollectList();
        boolean hasRecommendList = hasRecommendList();
        boolean hasData = hasCollectList || hasRecommendList;
        // Recommendations alone count as data: with no collected goods but some recommendations,
        // the empty model appears above them and the footer still follows.
        if (hasData) {
            if (hasCollectList) {
                showCollectList();
            }else{
                initListEmptyLayoutModel(false);
            }
            showRecommendList();
            initLoadMoreModel();
        } else {
            initListEmptyLayoutModel(false);
        }

        showBuildModelsLog(hasData);
    }

    @Override
    protected void initListEmptyLayoutModel(boolean isData) {
        // buildModels always passes false, so the model is added; it is first told whether
        // recommendations exist.
        if (goodsCollectEmptyModel != null) {
            goodsCollectEmptyModel.setHasRecommendData(hasRecommendList());
            goodsCollectEmptyModel.addIf(!isData, this);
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
     * Copies into the adapter's own list, and a null or empty input just clears it; no build is
     * requested, so setLoadNextState must follow to show the change.
     */
    public void setCollectListNotBuildModel(List<MyCollectItem> items){
        this.isSetData = true;
        if (collectItems == null) {
            collectItems = new ArrayList<>();
        }
        collectItems.clear();
        if (items != null && !items.isEmpty()) {
            collectItems.addAll(items);
        }
    }

    public void setLoadNextState(@Nullable Boolean hasMore, @Nullable CommandState loadMoreState) {
        this.hasLoadMore = Boolean.TRUE.equals(hasMore);
        this.hasLoadFail = loadMoreState != null && loadMoreState.status.isError();
        this.isLoadingMore =  loadMoreState != null && loadMoreState.status == Status.RUNNING;
        // Example: no more pages with 10 recommendations hides the footer so the recommendations
        // end the list; no more pages with no recommendations keeps it.
        this.isShowLoadMoreLayout = this.hasLoadMore || !hasRecommendList();
        // Schedules a rebuild with no delay, which also picks up lists set through the other
        // setters.
        requestDelayedModelBuild(0);
    }

    public void setRecommendData(List<GoodsItemInfo> itemInfos) {
        this.isSetData = true;
        if (recommendItems == null) {
            recommendItems = new ArrayList<>();
        }
        recommendItems.clear();
        if (itemInfos != null && !itemInfos.isEmpty()) {
            recommendItems.addAll(itemInfos);
        }

        // Same footer rule as setLoadNextState, using the current hasLoadMore; no rebuild is
        // requested here.
        this.isShowLoadMoreLayout = hasLoadMore || CollectionUtil.isEmpty(recommendItems);
    }

    @Override
    public void setHasLoadMore() {
        setShowLoadMoreLayout(true);
        super.setHasLoadMore();
    }

    @Override
    public void setLoadNoMore() {
        // With no more pages, the footer stays only when there are no recommendations to end the
        // list.
        setShowLoadMoreLayout(!hasRecommendList());
        super.setLoadNoMore();
    }

    @Override
    protected EpoxyModel getItemModel(int position, Object data) {
        return null;
    }

    public void setListing(@Nullable LoadController listing) {
        this.listing = listing;
    }

    @Override
    public void onModelBound(EpoxyModel model, Object holder, int position) {
        if (hasCollectList()) {
            // Collected rows start at position zero, so the header offset is set to 0 before the
            // comparison.
            headerCount = 0;
            int itemCount = CollectionUtil.size(collectItems);
            LogUtil.error("test", ListLoadDataManager.TAG, ":BaseEpoxyAdapter-->onModelBound()  itemCount:", itemCount, ", position:", position);
            // Example: 20 collected items with preLoadCount 5 trigger a load for every bound
            // position from 15 upward, because 15 >= 20 - 5.
            if ((position - headerCount) >= (itemCount - preLoadCount)) {
                LogUtil.error("test", ListLoadDataManager.TAG, ":BaseEpoxyAdapter-->onLoadMore() itemCount:", itemCount, ", position:", position);
                onLoadMore();
            }
        }
    }

}
