/*
 * Builds the category home page as an Epoxy model list from two sources: the MallHomeData header
 * set through setHomeData, and pages of IndexTopic items from the ListLoader. buildModels adds
 * header sections first, in order: banner, category entrances, hot images, big image and daily new
 * goods. Once the loader has loaded a page, it adds the topic list, then recommended goods only
 * when no more pages remain, then a load-more footer. buildModels records the index of the last
 * content model, and onModelBound compares each bound position with it to start loading the next
 * page. Nothing is built until header data exists.
 */
package com.melrifen.app.business.home.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.IllegalEpoxyUsage;
import com.melrifen.app.R;
import com.melrifen.app.business.home.model.DividerLineGeneratedModel;
import com.melrifen.app.business.home.model.HomeCategoryBigImageModel2;
import com.melrifen.app.business.home.model.HomeCategoryEntrancesModel;
import com.melrifen.app.business.home.model.HomeCategoryHotImageModel;
import com.melrifen.app.business.home.model.HomeListCommonImageHeaderModel;
import com.melrifen.app.business.home.model.HomeListCommonTextHeaderModel;
import com.melrifen.app.business.home.model.HomeNewBannerEpoxyModel;
import com.melrifen.app.business.home.model.HomeTopicItemModel;
import com.melrifen.app.business.home.model.TodayNewGoodsGroupModel;
import com.melrifen.app.business.search.adapter.SearchGoodsItemFactory;
import com.melrifen.app.business.search.model.GoodsCommonItemViewModel;
import com.melrifen.app.business.search.model.GoodsHorizontalItemView;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.paging.BaseEpoxyAdapter;
import com.melrifen.app.common.paging.footer.LoadMoreModel;
import com.melrifen.app.common.view.DelegateItemDecoration;
import com.melrifen.app.common.view.EpoxyPositionUtils;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.loader.ListLoader;
import com.melrifen.app.model.home.BannerBean;
import com.melrifen.app.model.home.CateData;
import com.melrifen.app.model.home.CustomGoods;
import com.melrifen.app.model.home.FloorTitleItem;
import com.melrifen.app.model.home.GoodsItemInfo;
import com.melrifen.app.model.home.HomeFloorTitle;
import com.melrifen.app.model.home.HomeTopImgInfo;
import com.melrifen.app.model.home.IndexTopic;
import com.melrifen.app.model.home.MallHomeData;
import com.melrifen.app.state.CommandState;
import com.melrifen.app.state.Status;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class HomeCategoryAdapter extends EpoxyController {

    /**
     * 预取距离
     */
    private static final int PREFETCH_DISTANCE = 5;

    @NonNull
    final LifecycleOwner lifecycleOwner;

    @NonNull
    private final ListLoader<IndexTopic> listing;
    private MallHomeData headData;
    protected View.OnClickListener mOnClickListener;
    private final GoodsHorizontalItemView.OnItemActionListener listener;

    /**
     * Read on every build and handed to the banner model, so it must be set before the build that
     * should use it.
     */
    LoopBannerPagerAdapter adAdapter;

    @NonNull
    private DisplayImageOptions mDisplayImageOptions;
    private final DisplayImageOptions mNoDefaultDisplayImageOptions;
    private final DisplayImageOptions mGrayDisplayImageOptions;

    /**
     * Topic images are the screen width minus 24dp, at a 750:380 ratio. For example, a 1080px
     * screen at density 3 gives 1080 - 72 = 1008 wide and 1008 * 380 / 750 = 510 high (integer
     * division).
     */
    private final int topicImageWidth;
    private final int topicImageHeight;

    public HomeCategoryAdapter(@NonNull LifecycleOwner lifecycleOwner,
                               @NonNull ListLoader<IndexTopic> listing, View.OnClickListener listener,
                               GoodsHorizontalItemView.OnItemActionListener itemActionListener) {
        this.lifecycleOwner = lifecycleOwner;
        this.listing = listing;
        this.mOnClickListener = listener;
        this.listener = itemActionListener;
        this.mDisplayImageOptions = ImageLoaderUtil.createFadeInOptions(R.drawable.icon_default_banner);
        this.mNoDefaultDisplayImageOptions = ImageLoaderUtil.createRgb565Options(0);
        this.mGrayDisplayImageOptions = ImageLoaderUtil.createRgb565Options(R.drawable.shape_gray_default_image);
        this.topicImageWidth = AndroidUtil.getScreenWidth(AppGlobal.getApplication()) - AndroidUtil.dpToPxSystem(24);
        this.topicImageHeight = topicImageWidth * 380 / 750;
    }

    public void setAdAdapter(LoopBannerPagerAdapter adAdapter) {
        this.adAdapter = adAdapter;
    }

    public void setHomeData(MallHomeData homeData) {
        // A null argument is ignored: the previous data stays and no rebuild is requested.
        if (homeData != null) {
            this.headData = homeData;
            requestModelBuild();
        }
    }

    @Override
    protected void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        DelegateItemDecoration.attach(recyclerView);
    }

    @Override
    protected void onExceptionSwallowed(@NonNull RuntimeException exception) {
        // Only IllegalEpoxyUsage exceptions are filtered. A null message, or a message naming
        // GoodsCommonItemViewModel_ exactly twice, is dropped silently. Any other count, and any
        // other exception type, goes to the default handling.
        if (exception instanceof IllegalEpoxyUsage) {
            String message = exception.getMessage();
            if (message == null) {
                return;
            }
            int modelClassCount = BaseEpoxyAdapter.getModelClassCount(message, "GoodsCommonItemViewModel_");
            if (modelClassCount == 2) {
                // 忽略这个错误
                return;
            }
        }
        super.onExceptionSwallowed(exception);
    }

    protected void onLoadMore() {
        if (listing != null) {
            listing.loadNextPage();
        }
    }

    protected void onRetryLoadMore() {
        if (listing != null) {
            listing.retryNextPage();
        }
    }

    /**
     * Index of the last content model before the load-more footer. It is reset to -1 at the start
     * of each build and stays -1 until the loader has loaded a page, so no prefetch is driven by
     * the header sections alone.
     */
    private int lastItemPosition = -1;

    @Override
    protected void onModelBound(
            @NonNull EpoxyViewHolder holder, @NonNull EpoxyModel<?> boundModel, int position, @Nullable EpoxyModel<?> previouslyBoundModel) {
        super.onModelBound(holder, boundModel, position, previouslyBoundModel);
        // Binding drives paging: as the user scrolls toward lastItemPosition, the next page is
        // requested without an explicit scroll listener.
        if (EpoxyPositionUtils.isNearLastItem(boundModel, position, lastItemPosition, PREFETCH_DISTANCE)) {
            onLoadMore();
        }
    }

    /**
     * Adds the load more status model.
     */
    private void addLoadMoreStatus() {
        // The state may be null before any next-page request; null is treated as neither failed
        // nor loading.
        CommandState refreshState = listing.getNextPageState().getValue();
        LoadMoreModel loadMoreModel = new LoadMoreModel();
        // The footer id combines "load_more" with the number of models built so far, so it changes
        // whenever the list above it grows.
        loadMoreModel.idTyped("load_more", getModelCountBuiltSoFar());
        loadMoreModel.setOnLoadMore((View v) -> listing.loadNextPage());
        loadMoreModel.setOnRetry((v) -> listing.retryNextPage());
        loadMoreModel.setHasMore(listing.hasMore());
        loadMoreModel.setHasLoadFail(refreshState != null && refreshState.status.isError());
        loadMoreModel.setLoadingMore(refreshState != null && refreshState.status == Status.RUNNING);
        loadMoreModel.addTo(this);
    }

    /**
     * Adds a list header.
     */
    private void addListHeaderModel(@Nullable FloorTitleItem data, int bottomSpace) {
        addListHeaderModel(data, bottomSpace, R.color.white);
    }

    /**
     * Adds a list header.
     */
    private void addListHeaderModel(@Nullable FloorTitleItem data, int bottomSpace, @ColorRes int bgColorResId) {
        // A null or hidden title adds nothing. When both header kinds are enabled, the text header
        // wins; the image header is used only if text is off or empty and an image URL exists.
        // Both headers take their id from the title object's hashCode.
        if (data == null || !data.isShow()) {
            return;
        }
        if (data.isShowText() && !TextUtils.isEmpty(data.getShowName())) {
            HomeListCommonTextHeaderModel model = new HomeListCommonTextHeaderModel();
            model.superId(data.hashCode());
            model.setShowName(data.getShowName());
            model.setEnglishName(data.getEnglishName());
            model.setBgColorResId(bgColorResId);
            model.setBottomSpace(bottomSpace);
            model.addTo(this);
        } else if (data.isShowImage() && !TextUtils.isEmpty(data.getShowImg())) {
            HomeListCommonImageHeaderModel model = new HomeListCommonImageHeaderModel();
            model.superId(data.hashCode());
            model.setImageUrl(data.getShowImg());
            model.setWidth(data.getWidth());
            model.setHeight(data.getHeight());
            model.setBottomSpace(bottomSpace);
            model.addTo(this);
        }
    }

    private void addRecommendListSection(@Nullable HomeFloorTitle floorTitle, @Nullable List<GoodsItemInfo> data) {
        if (data == null || data.isEmpty()) {
            return;
        }

        if (floorTitle != null) {
            // The recommendation header uses a transparent background, unlike the white default
            // used by the other sections.
            addListHeaderModel(floorTitle.getRecTile(), 0, R.color.transparent);
        }

        int size = data.size();
        // The loop index counts skipped null entries too, so each model receives its original list
        // index. A goods id of 123, for example, gets the id "123category_recommend_list".
        for (int i = 0; i < size; i++) {
            GoodsItemInfo goods = data.get(i);
            if (goods == null) {
                continue;
            }

            GoodsCommonItemViewModel model = SearchGoodsItemFactory.fromRecommendGoods(String.format("%s%s",
                    goods.getGoodsId(), "category_recommend_list"), i, 2, 0, goods, false);
            if (model == null) {
                continue;
            }
            model.setTagImageOptions(mNoDefaultDisplayImageOptions);
            model.setImageOptions(mGrayDisplayImageOptions);
            model.setListener(listener);
            model.addTo(this);
        }
    }

    private void addTopicListSection(@Nullable HomeFloorTitle floorTitle, @Nullable List<IndexTopic> data) {
        if (data == null || data.isEmpty()) {
            return;
        }

        if (floorTitle != null) {
            addListHeaderModel(floorTitle.getHotTile(), 0);
        }

        int size = data.size();
        for (int i = 0; i < size; i++) {
            IndexTopic topic = data.get(i);
            if (topic == null) {
                continue;
            }

            // The top divider is tied to index 0 after the null check, so if the first topic is
            // null no divider is added at all.
            if (i == 0) {
                DividerLineGeneratedModel line = new DividerLineGeneratedModel();
                line.setIdFromCharSequence("line_hot_goods_top");
                line.setHeight(AndroidUtil.dpToPxSystem(12));
                line.setBgColorResId(R.color.white);
                line.addTo(this);
            }

            HomeTopicItemModel model = new HomeTopicItemModel();
            // The topic's own id is preferred, falling back to its hashCode when empty. An id
            // "abc", for example, becomes "abccategory_topic_list".
            model.id(String.format("%s%s", TextUtils.isEmpty(topic.getItId()) ? (topic.hashCode() + "") : topic.getItId(),
                    "category_topic_list"));
            model.setTopic(topic);
            model.setPosition(i);
            model.setWidth(topicImageWidth);
            model.setHeight(topicImageHeight);
            model.setClickListener(mOnClickListener);
            model.setImageOptions(mDisplayImageOptions);
            model.addTo(this);
        }
    }

    /**
     * 寻找广告栏对应的索引
     */
    public int findBannerPosition() {
        // Walks the adapter's current positions and compares each view type with the banner layout
        // resource, returning the first match or -1 when no banner is shown.
        int adCount = getAdapter().getItemCount();
        for (int i = 0; i < adCount; ++i) {
            if (getAdapter().getItemViewType(i) == R.layout.layout_home_banner_new) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void buildModels() {
        // Without header data, no models are produced even if topic pages have already loaded.
        if (headData == null) {
            return;
        }

        lastItemPosition = -1;
        // 广告栏
        ArrayList<BannerBean> ad = headData.getAd();
        boolean hasAd = ad != null && !ad.isEmpty();
        HomeNewBannerEpoxyModel bannerModel = new HomeNewBannerEpoxyModel();
        bannerModel.setIdText("home_category_banner");
        bannerModel.setBgColor(R.color.transparent);
        bannerModel.setAdAdapter(adAdapter);
        bannerModel.setBanner(ad);
        bannerModel.setLifecycleOwner(lifecycleOwner);
        // The banner model is configured every time but is added only when the ad list is
        // non-empty.
        bannerModel.addIf(hasAd, this);

        // 分类
        List<CateData> cateLists = headData.getCateLists();
        if (cateLists != null && !cateLists.isEmpty()) {
            HomeCategoryEntrancesModel model = new HomeCategoryEntrancesModel();
            model.id("HomeCategoryEntrancesModel");
            model.setData(cateLists);
            model.addTo(this);

            // This divider uses the model's default height, while the dividers after the hot and
            // big image sections set 8dp.
            DividerLineGeneratedModel line = new DividerLineGeneratedModel();
            line.setIdFromCharSequence("HomeCategoryEntranceModel_divider");
            line.addTo(this);
        }

        // 热卖
        boolean hasHot = headData.getSmallImg() != null && !headData.getSmallImg().isEmpty();
        if (hasHot) {
            HomeCategoryHotImageModel model = new HomeCategoryHotImageModel();
            model.id("home_category_hot_image");
            model.imageList(headData.getSmallImg());
            model.onClickListener(mOnClickListener);
            model.displayImageOptions(mDisplayImageOptions);
            model.addTo(this);

            DividerLineGeneratedModel line = new DividerLineGeneratedModel();
            line.setIdFromCharSequence("HomeCategoryHotImageModel_divider");
            line.setHeight(AndroidUtil.dpToPxSystem(8));
            line.addTo(this);
        }

        // 大图
        HomeTopImgInfo bannerData = CollectionUtil.getFirst(headData.getSingleImg());
        if (bannerData != null) {
            HomeCategoryBigImageModel2 model = new HomeCategoryBigImageModel2();
            model.idCharSequence("home_category_big_image");
            model.setInfo(bannerData);
            model.setDisplayImageOptions(mDisplayImageOptions);
            model.setOnClickListener(mOnClickListener);
            model.addTo(this);

            DividerLineGeneratedModel line = new DividerLineGeneratedModel();
            line.setIdFromCharSequence("HomeCategoryBigImageModel_divider");
            line.setHeight(AndroidUtil.dpToPxSystem(8));
            line.addTo(this);
        }

        ArrayList<CustomGoods> dailyNewGoods = headData.getCustomGoodsImg();
        addDailyNewGoodsListSection(headData.getFloorTitle(), dailyNewGoods);
        // The topic list, recommendations and footer wait for the first loaded page.
        // Recommendations are added only once the loader reports no more pages, so they always
        // come after all topics.
        if (listing.hasLoadedPage()) {
            if (!listing.isEmpty()) {
                addTopicListSection(headData.getFloorTitle(), listing.getItems().getValue());
            }
            if (!listing.hasMore()) {
                CustomGoods goods = CollectionUtil.getFirst(headData.getCustomGoods());
                ArrayList<GoodsItemInfo> recommendGoods = goods != null ? goods.getGoodsInfo() : null;
                addRecommendListSection(headData.getFloorTitle(), recommendGoods);
            }
            // Recorded before the footer is added, so the prefetch check measures distance to the
            // last real item rather than to the footer.
            lastItemPosition = getModelCountBuiltSoFar() - 1;
            addLoadMoreStatus();
        }
    }

    private void addDailyNewGoodsListSection(@Nullable HomeFloorTitle floorTitle, @Nullable ArrayList<CustomGoods> data) {
        if (data == null || data.isEmpty()) {
            return;
        }

        // The same null title check also happens inside addListHeaderModel; a title that is
        // present but hidden still adds nothing.
        if (floorTitle != null && floorTitle.getNewTile() != null) {
            addListHeaderModel(floorTitle.getNewTile(), 0);
        }

        int size = data.size();
        for (int i = 0; i < size; i++) {
            CustomGoods model = data.get(i);
            if (model == null) {
                continue;
            }
            // Each group model receives its original index, which includes any skipped null
            // entries before it.
            new TodayNewGoodsGroupModel(i, model, mGrayDisplayImageOptions, mOnClickListener).addTo(this);
        }

        // The closing divider is added whenever the list is non-empty, even if every entry was
        // null and no group was added.
        DividerLineGeneratedModel line = new DividerLineGeneratedModel();
        line.setIdFromCharSequence("HomeTodayNewGoodsListModel_divider");
        line.setHeight(AndroidUtil.dpToPxSystem(8));
        line.addTo(this);
    }

    /**
     * Lets callers rebuild after loader changes, but only once header data exists, because
     * buildModels adds nothing without it.
     */
    public void requestModelBuildIfHasContent() {
        if (headData != null) {
            requestModelBuild();
        }
    }
}
