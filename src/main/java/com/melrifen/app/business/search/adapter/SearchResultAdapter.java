/*
 * Pages through search results as Epoxy models. When a search returns nothing, it shows
 * recommended goods instead. buildModels chooses one layout in order: only a loading row while
 * loading is on; nothing before any data is set; search results if present, else the empty view, a
 * title and recommendations, then a load-more footer; otherwise just the empty view. The
 * *NotBuildModel setters only store data, so the caller must later trigger a build, for example
 * through setLoadNextState. Paging goes through a PagingListing's LoadController, and onModelBound
 * starts the next page when a bound row nears the end.
 */
package com.melrifen.app.business.search.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.IllegalEpoxyUsage;
import com.melrifen.app.R;
import com.melrifen.app.business.my_collect.adapter.GoodsRecommendTitleModel;
import com.melrifen.app.business.search.model.GoodsHorizontalItemView;
import com.melrifen.app.business.search.model.GoodsCommonItemViewModel;
import com.melrifen.app.business.search.model.SearchResultEmptyModel;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.paging.BaseEpoxyAdapter;
import com.melrifen.app.common.paging.ListLoadDataManager;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.view.load.CommonLoadingViewModel;
import com.melrifen.app.loader.LoadController;
import com.melrifen.app.model.home.GoodsItemInfo;
import com.melrifen.app.model.search.SearchResultItem;
import com.melrifen.app.state.CommandState;
import com.melrifen.app.state.Status;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 商品列表页
 */
public class SearchResultAdapter extends BaseEpoxyAdapter {

    /**
     * Auto-model fields: the generated helper replaces them with fresh instances before each
     * build, so they must not be assigned here.
     */
    GoodsRecommendTitleModel goodsReCommendTitleModel;
    CommonLoadingViewModel commonLoadingViewModel_;
    SearchResultEmptyModel searchResultEmptyModel_;

    //LIST类型
    public static final int TYPE_ITEM_LIST = 1;
    //GRID类型
    public static final int TYPE_ITEM_GRID = 2;

    private final GoodsHorizontalItemView.OnItemActionListener listener;
    private List<SearchResultItem> searchItems;
    private List<GoodsItemInfo> recommendItems;
    /**
     * Used in model ids and passed to the empty view. Only setRecommendListNotBuildModel changes
     * it.
     */
    private int platformType = 0;

    /**
     * Layout for search-result rows only. Recommendation rows are always built with
     * TYPE_ITEM_GRID.
     */
    private int itemType = TYPE_ITEM_LIST;
    private boolean isSelectGoods;
    private String keyword;
    private boolean emptyViewMatchParent;
    private final DisplayImageOptions mDisplayImageOptions;
    private final DisplayImageOptions tagImageOptions;

    public interface PagingListing {
        @NonNull
        LoadController getLoader();
    }

    @Nullable
    private PagingListing listing;

    /**
     * When true, buildModels emits only the loading row, whatever data is set.
     */
    protected boolean isShowLoading = false;

    public SearchResultAdapter(int preLoadCount, @Nullable View.OnClickListener retryClickListener, GoodsHorizontalItemView.OnItemActionListener listener) {
        super(preLoadCount, retryClickListener);
        this.listener = listener;
        mDisplayImageOptions = ImageLoaderUtil.createOptions(R.drawable.icon_default_image_big, false);
        tagImageOptions = ImageLoaderUtil.createRgb565Options(0);
    }

    private boolean hasSearchList() {
        return !CollectionUtil.isEmpty(searchItems);
    }

    private boolean hasRecommendList() {
        return !CollectionUtil.isEmpty(recommendItems);
    }

    private int getSearchListCount() {
        return CollectionUtil.size(searchItems);
    }

    private int getRecommendListCount() {
        return CollectionUtil.size(recommendItems);
    }

    private void showRecommendList() {
        // Called with false, so the empty view is added above any recommendations. In select-goods
        // mode it is the only row.
        initListEmptyLayoutModel(false);
        if (CollectionUtil.isEmpty(recommendItems)) {
            return;
        }
        // In select-goods mode recommendations are left out, leaving just the empty view.
        if (!isSelectGoods) {
            goodsReCommendTitleModel.title(ResourceUtil.getStringRes(R.string.order_recommend_title));
            goodsReCommendTitleModel.addTo(this);
            int size = CollectionUtil.size(recommendItems);
            for (int i = 0; i < size; i++) {
                GoodsItemInfo item = CollectionUtil.get(recommendItems, i);
                // Rows without a goods id are skipped here and in showSearchList.
                if (item == null || TextUtils.isEmpty(item.getGoodsId())) {
                    continue;
                }
                // Ids join index, platform type and goods id with no separator. Example: index 0,
                // platform 1 and goods "88" give "recommend_list_0188".
                GoodsCommonItemViewModel model =
                    SearchGoodsItemFactory.fromRecommendGoods(String.format(Locale.getDefault(), "recommend_list_%d%d%s", i, platformType, item.getGoodsId()), i, TYPE_ITEM_GRID, platformType, item, false);
                if (model != null) {
                    model.setTagImageOptions(tagImageOptions);
                    model.setImageOptions(mDisplayImageOptions);
                    model.setListener(listener);
                    // Registering this adapter as bound listener routes every row bind to
                    // onModelBound, which drives paging.
                    model.setBoundListener(this);
                    model.addTo(this);
                }
            }
        }
    }

    private void showSearchList() {
        if (CollectionUtil.isEmpty(searchItems)) {
            return;
        }
        int size = CollectionUtil.size(searchItems);
        for (int i = 0; i < size; i++) {
            SearchResultItem item = CollectionUtil.get(searchItems, i);
            if (item == null || TextUtils.isEmpty(item.getGoodsId())) {
                continue;
            }

            // Search-result ids also include the item's own platform type, so the same goods id
            // from two platforms gets distinct models.
            GoodsCommonItemViewModel model =
                SearchGoodsItemFactory.fromSearchResult(String.format(Locale.getDefault(), "search_result_list_%d%d%s%s", i, platformType, item.getPlatformType() + "", item.getGoodsId()), i, itemType, platformType, item, false);
            if (model != null) {
                model.setTagImageOptions(tagImageOptions);
                model.setImageOptions(mDisplayImageOptions);
                model.setListener(listener);
                model.setBoundListener(this);
                model.addTo(this);
            }
        }
    }

    @Override
    protected void buildModels() {
        if (isShowLoading) {
            commonLoadingViewModel_.addTo(this);
            return;
        }
        // isSetData is set by either list setter and cleared by resetData.
        if (!isSetData) {
            return;
        }
        boolean hasSearchList = hasSearchList();
        boolean hasRecommendList = hasRecommendList();
        //如果没有商品,则显示空view
        boolean hasList = false;
        if (hasSearchList || hasRecommendList) {
            hasList = true;
        }

        if (hasList) {
            // Search results take precedence; recommendations appear only when the search list is
            // empty.
            if (hasSearchList) {
                showSearchList();
            } else {
                showRecommendList();
            }

            //显示底部（加载更多或者加载失败）
            initLoadMoreModel();

        } else {
            //显示空数据View
            initListEmptyLayoutModel(false);
        }

        showBuildModelsLog(hasList);
    }

    @Override
    protected void initListEmptyLayoutModel(boolean topAdd) {
        // The helper fills this field before each build; the check covers calls made before that
        // has happened.
        if (null == searchResultEmptyModel_) {
            return;
        }
        searchResultEmptyModel_.setKeyword(keyword);
        searchResultEmptyModel_.setMatchParent(emptyViewMatchParent);
        searchResultEmptyModel_.setPlatformType(platformType);
        // Added only when topAdd is false. Every call in this class passes false.
        searchResultEmptyModel_.addIf(!topAdd, this);
    }

    @Override
    protected EpoxyModel getItemModel(int position, Object data) {
        return null;
    }

    /**
     * Maps a result item to this adapter's own instance with the same goods id and platform type.
     * Anything unmatched, non-search data or an empty list returns the argument unchanged.
     */
    public Object getDataItem(Object data) {
        if (null == data) {
            return null;
        }
        if (data instanceof SearchResultItem) {
            SearchResultItem dataItem = (SearchResultItem) data;
            if (CollectionUtil.isEmpty(searchItems)) {
                return data;
            }
            for (SearchResultItem item : searchItems) {
                if (item == null
                        || TextUtils.isEmpty(item.getGoodsId())
                        || !item.getGoodsId().equals(dataItem.getGoodsId())
                        || item.getPlatformType() != dataItem.getPlatformType()) {
                    continue;
                }
                return item;
            }

        } else if (data instanceof GoodsItemInfo) {

        }
        return data;
    }

    public boolean isList() {
        return itemType == TYPE_ITEM_LIST;
    }

    @Override
    protected void onExceptionSwallowed(@NonNull RuntimeException exception) {
        if (exception instanceof IllegalEpoxyUsage) {
            String message = exception.getMessage();
            if (null == message) {
                return;
            }
            // Exceptions of type IllegalEpoxyUsage whose message names GoodsCommonItemViewModel_ exactly twice
            // are dropped. All others go to the base class.
            int count = getModelClassCount(message, "GoodsCommonItemViewModel_");
            if (count == 2) {
                return;
            }
        }
        super.onExceptionSwallowed(exception);
    }

    @Override
    public boolean hasNextPage() {
        // Without a listing there is never a next page, and the two load callbacks below do
        // nothing.
        return listing != null && listing.getLoader().hasMore();
    }

    @Override
    protected void onLoadMore() {
        //加载更多
        if (listing != null) {
            listing.getLoader().loadNextPage();
        }
    }

    @Override
    protected void onRetryLoadMore() {
        //点击重试
        if (listing != null) {
            listing.getLoader().retryNextPage();
        }
    }

    @Override
    public void onModelBound(EpoxyModel holder, Object boundObject, int position) {
        int pos = position;
        int itemCount;
        if (hasSearchList()) {
            // headerCount counts rows ahead of the items. Search results have none.
            // Recommendations have two: the empty view and the title.
            headerCount = 0;
            itemCount = getSearchListCount();
        } else if (hasRecommendList()) {
            headerCount = 2;
            itemCount = getRecommendListCount();
        } else {
            itemCount = 0;
        }
        LogUtil.error("test", ListLoadDataManager.TAG, ":BaseEpoxyAdapter-->onModelBound()  itemCount:", itemCount, ", position:", pos);
        // Loads once a bound row reaches the last preLoadCount items. Example: 20 search items
        // with preLoadCount 5 return for positions 0–14 and load from 15. For recommendations,
        // position 17 gives 17 - 2 = 15, which also loads.
        if (pos - headerCount < itemCount - preLoadCount) {
            return;
        }
        LogUtil.error("test", ListLoadDataManager.TAG, ":BaseEpoxyAdapter-->onLoadMore() itemCount:", itemCount, ", position:", pos);
        onLoadMore();
    }

    public void setListing(@Nullable PagingListing listing) {
        this.listing = listing;
    }

    public void setSearchListNotBuildModel(List<SearchResultItem> list) {
        // Copies into this adapter's own list and opens the build gate, but no rebuild is
        // requested.
        isSetData = true;
        if (searchItems == null) {
            searchItems = new ArrayList<>();
        }
        searchItems.clear();
        if (list != null && !list.isEmpty()) {
            searchItems.addAll(list);
        }
    }

    public void setRecommendListNotBuildModel(int platformType, String keyword, List<GoodsItemInfo> list) {
        isSetData = true;
        this.platformType = platformType;
        this.keyword = keyword;
        if (recommendItems == null) {
            recommendItems = new ArrayList<>();
        }
        recommendItems.clear();
        // Stores platform type and keyword for the empty view and ids; like the search setter, it
        // does not rebuild.
        if (list != null && !list.isEmpty()) {
            recommendItems.addAll(list);
        }
    }

    public void setLoadNextState(@Nullable Boolean hasMore, @Nullable CommandState state) {
        // A null hasMore counts as no more pages. A null state counts as neither failed nor
        // loading.
        hasLoadMore = Boolean.TRUE.equals(hasMore);
        hasLoadFail = state == null ? false : state.status.isError();
        isLoadingMore = state == null ? false : state.status == Status.RUNNING;
        requestModelBuild();
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
        requestModelBuild();
    }

    public void resetData() {
        // Does nothing until data has been set. Then it closes the gate and drops both lists, so
        // the next build is empty.
        if (!isSetData) {
            return;
        }
        isSetData = false;
        searchItems = null;
        recommendItems = null;
        requestModelBuild();
    }

    /**
     * 设置显示选择商品界面
     */
    public void setSelectGoods(boolean selectGoods) {
        // No rebuild is requested, so this takes effect at the next build.
        isSelectGoods = selectGoods;
    }

    public void setShowLoading(boolean showLoading) {
        isShowLoading = showLoading;
        requestModelBuild();
    }

    public void setEmptyViewMatchParent(boolean emptyViewMatchParent) {
        // Read only when the empty view is configured, during the next build.
        this.emptyViewMatchParent = emptyViewMatchParent;
    }
}
