/*
 * Turns one MallHomeData snapshot into the home page's Epoxy rows. It also draws on three paged
 * listings (super group buy goods, topics, recommended goods) and a seckill list that is supplied
 * separately. The setters store data or helpers, and most of them ask for a rebuild; no models are
 * built until home data has been set. doBuildModels adds the fixed sections top to bottom, then
 * the paged sections in a fixed order, and stops after the listing that getActiveListing picks. It
 * ends with a load-more footer whose preceding index is kept in lastItemPosition. onModelBound
 * uses that index to start the next page of the active listing as binding nears the end, while
 * every row's callbacks go to the one Listener given to the constructor.
 */
package com.melrifen.app.business.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.WrappedEpoxyModelClickListener;
import com.airbnb.epoxy.IllegalEpoxyUsage;
import com.melrifen.app.R;
import com.melrifen.app.business.home.model.AbstractHomeH5Model;
import com.melrifen.app.business.home.model.DividerLineGeneratedModel;
import com.melrifen.app.business.home.model.HomeEntranceGroupModel;
import com.melrifen.app.business.home.model.HomeH5CountDownTimerModel;
import com.melrifen.app.business.home.model.HomeH5Model;
import com.melrifen.app.business.home.model.HomeListCommonImageHeaderModel;
import com.melrifen.app.business.home.model.HomeListCommonTextHeaderModel;
import com.melrifen.app.business.home.model.HomeNewBannerModel;
import com.melrifen.app.business.home.model.HomeNewUserBannerEpoxyModel;
import com.melrifen.app.business.home.model.HomeSeckillComingItemViewModel;
import com.melrifen.app.business.home.model.HomeSeckillEndedItemModel;
import com.melrifen.app.business.home.model.HomeSeckillFooterModel;
import com.melrifen.app.business.home.model.HomeSeckillHeaderGeneratedModel;
import com.melrifen.app.business.home.model.HomeSeckillItemView;
import com.melrifen.app.business.home.model.HomeSeckillItemViewModel;
import com.melrifen.app.business.home.model.HomeSeckillTabsViewModel_;
import com.melrifen.app.business.home.model.HomeTopicItemModel;
import com.melrifen.app.business.home.model.ShareButtonBaseModel;
import com.melrifen.app.business.home.model.SuperGroupBuyHeaderModel;
import com.melrifen.app.business.home.view.HomeRebateGoodsSectionView;
import com.melrifen.app.business.home.view.HomeRebateGoodsSectionViewModel;
import com.melrifen.app.business.home.view.SuperGroupBuyTabsHeaderView;
import com.melrifen.app.business.home.view.SuperGroupBuyTabsHeaderViewModel;
import com.melrifen.app.business.jump.JumpActivity;
import com.melrifen.app.business.main.MainPageViewModel;
import com.melrifen.app.business.search.adapter.SearchGoodsItemFactory;
import com.melrifen.app.business.search.model.GoodsCommonItemViewModel;
import com.melrifen.app.business.search.model.GoodsHorizontalItemView;
import com.melrifen.app.business.supergroupbuy.model.SuperGroupBuyGoodsItemEpoxyModel;
import com.melrifen.app.business.supergroupbuy.model.SuperGroupBuyGoodsItemModel;
import com.melrifen.app.business.user_home.view.AdImageSectionView;
import com.melrifen.app.business.user_home.view.AdImageSectionViewModel;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.paging.BaseEpoxyAdapter;
import com.melrifen.app.common.paging.ListLoadDataManager;
import com.melrifen.app.common.paging.footer.LoadMoreModel;
import com.melrifen.app.common.timer.ServerTimeSync;
import com.melrifen.app.common.timer.TickLiveData;
import com.melrifen.app.common.view.DelegateItemDecoration;
import com.melrifen.app.common.view.EpoxyPositionUtils;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.loader.ListLoader;
import com.melrifen.app.loader.LoadController;
import com.melrifen.app.model.ad.AdQueryData;
import com.melrifen.app.model.groupbuy.GroupBuyResultItem;
import com.melrifen.app.model.groupbuy.SeckillTime;
import com.melrifen.app.model.home.BannerBean;
import com.melrifen.app.model.home.FloorTitleItem;
import com.melrifen.app.model.home.GoodsItemInfo;
import com.melrifen.app.model.home.HomeFloorTitle;
import com.melrifen.app.model.home.HomeRebateGoodsItem;
import com.melrifen.app.model.home.HomeTopImgInfo;
import com.melrifen.app.model.home.HotAreaData;
import com.melrifen.app.model.home.IndexSettingData;
import com.melrifen.app.model.home.IndexTopic;
import com.melrifen.app.model.home.MallHomeData;
import com.melrifen.app.model.home.MultiGraph;
import com.melrifen.app.model.supergroupbuy.SuperGroupBuyIndexData;
import com.melrifen.app.tracer.AppPageTracingHelper;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.state.CommandState;
import com.melrifen.app.state.Status;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle3.LifecycleProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页Epoxy适配器
 */
public class HomeFirstAdapter extends EpoxyController {

    /**
     * Combines the callback interfaces of the different row models, so the single object passed to
     * the constructor can be handed to every model that reports clicks, tab changes, banner pages
     * or share taps.
     */
    public interface Listener extends
            AbstractHomeH5Model.OnHotAreaClickListener,
            SuperGroupBuyTabsHeaderView.OnTabClickListener,
            SuperGroupBuyGoodsItemModel.OnGoodsActionListener,
            HomeSeckillItemView.ItemClickListener,
            GoodsHorizontalItemView.OnItemActionListener,
            HomeRebateGoodsSectionView.OnGoodsClickListener,
            HomeNewBannerModel.BannerPageListener,
            ShareButtonBaseModel.OnShareClickListener {
    }

    /**
     * Passed with lastItemPosition to EpoxyPositionUtils.shouldLoadMore on every bind, to decide
     * whether binding is close enough to the footer to request the next page.
     */
    private static final int PREFETCH_DISTANCE = 5;

    @NonNull
    private final LifecycleOwner lifecycleOwner;
    /**
     * Created from lifecycleOwner in the constructor, handed to the coming-seckill rows and
     * exposed through getLifecycleProvider.
     */
    private final LifecycleProvider<Lifecycle.Event> lifecycleProvider;

    /**
     * Read with getValue each time the super group buy section is built; that value becomes both
     * the selected tab and the type given to every goods row, and is null while the LiveData holds
     * no value.
     */
    @NonNull
    private final LiveData<String> currentSuperGroupBuyType;

    /**
     * These three listings feed the paged sections in this order; getActiveListing picks the one
     * that the load-more footer and onLoadMore drive.
     */
    @NonNull
    private final ListLoader<SuperGroupBuyIndexData.GoodsBean> superGroupBuyListing;
    @NonNull
    private final ListLoader<IndexTopic> topicListing;
    @NonNull
    private final ListLoader<GoodsItemInfo> recommendListing;

    /**
     * The build, both conditional rebuild requests and needShowSuperGroupBuySection check this for
     * null; setHomeData ignores null, so once set it is only ever replaced, never cleared.
     */
    private MallHomeData homeHeaderData;

    /**
     * Supplies the theme image and color of the entrance group; while it is null, empty strings
     * are passed instead.
     */
    private IndexSettingData entranceDataStyle;

    @Nullable
    private AppPageTracingHelper pageTracingHelper;

    private MainPageViewModel uiModel;

    /**
     * Index of the last model built before the load-more footer; -1 means no footer position is
     * known, and a build sets it again only when it reaches addLoadMoreStatus.
     */
    private int lastItemPosition = -1;

    /**
     * Topic and recommend headers get 12dp above and below, while the super group buy header gets
     * no padding.
     */
    private final int normalTextHeaderPaddingTop = AndroidUtil.dpToPxSystem(12f);
    private final int normalTextHeaderPaddingBottom = AndroidUtil.dpToPxSystem(12f);
    private final int superGroupBuyTextHeaderPaddingTop = AndroidUtil.dpToPxSystem(0f);
    private final int superGroupBuyTextHeaderPaddingBottom = AndroidUtil.dpToPxSystem(0f);

    /**
     * A ticker for the H5 countdown rows, created here and separate from the injected
     * secKillTickData that drives the seckill header and the super group buy rows.
     */
    private final TickLiveData<Long> mH5ImageTickData = new TickLiveData<>(100L);
    /**
     * These two options are used only by the super group buy goods rows, one for small images and
     * one for banner-style images.
     */
    private final DisplayImageOptions smallImageOptions = ImageLoaderUtil.createRgb565Options(R.drawable.icon_default_image_small);
    private final DisplayImageOptions bannerImageOptions = ImageLoaderUtil.createRgb565Options(R.drawable.icon_default_banner);

    private final TickLiveData<Long> secKillTickData;
    private final Listener listener;
    /**
     * Shared by all mini-program ad rows; WrappedEpoxyModelClickListener resolves the model of the
     * clicked row, so the link comes from that row, and an empty link does nothing.
     */
    private final View.OnClickListener onAdClick = new WrappedEpoxyModelClickListener<>(
            (AdImageSectionViewModel model, AdImageSectionView parentView, View clickedView, int position) -> {
        onAdImageClicked(clickedView.getContext(), model.getAdLink());
    });

    // ------------------------首页头部数据相关--------------------------------------
    private ServerTimeSync countDownHelper;
    /**
     * Rows of the seckill section; set only through setSeckillList, together with selectSeckill
     * and the id and start-time strings derived from it.
     */
    private ArrayList<GroupBuyResultItem> seckillList;
    /**
     * Shown in the seckill header, while selectSeckill is given to the coming rows; the two come
     * from different setters and need not be the same slot.
     */
    @Nullable
    private SeckillTime currentSeckill;
    private SeckillTime selectSeckill;
    // 首页秒杀选中的id
    private String selectSeckillId;
    // 首页秒杀选中的时间开始点名
    private String selectSeckillStartTime;
    /**
     * The tab adapter, banner adapter and countDownHelper are supplied through setData and passed
     * into models as they are; setNullData sets all three to null.
     */
    private SeckillTabIndicatorAdapter seckillTabsAdapter;
    LoopBannerPagerAdapter adAdapter;
    private View.OnClickListener mOnClickListener;

    /**
     * Fade-in options with the banner placeholder, used for topic images.
     */
    @NonNull
    private DisplayImageOptions mDisplayImageOptions;
    // 主题图片选项
    private final DisplayImageOptions mWhiteImageOptions;
    // 商品图片的默认图
    private final DisplayImageOptions mGrayDisplayImageOptions;
    /**
     * Topic image size is computed once, from the screen width at construction time.
     */
    private final int topicImageWidth;
    private final int topicImageHeight;
    private final DisplayImageOptions mTagImageOptions;

    /**
     * Stores the injected listings, tickers and listeners; no build is requested here, so nothing
     * appears until setHomeData or setData supplies home data.
     */
    public HomeFirstAdapter(@NonNull LifecycleOwner lifecycleOwner,
                            @NonNull LiveData<String> currentSuperGroupBuyType,
                            @NonNull ListLoader<SuperGroupBuyIndexData.GoodsBean> superGroupBuyListing,
                            @NonNull ListLoader<IndexTopic> topicListing,
                            @NonNull ListLoader<GoodsItemInfo> recommendListing,
                            TickLiveData<Long> secKillTickData,
                            View.OnClickListener mOnClickListener,
                            Listener listener) {
        this.lifecycleOwner = lifecycleOwner;
        this.lifecycleProvider = AndroidLifecycle.createLifecycleProvider(lifecycleOwner);
        this.currentSuperGroupBuyType = currentSuperGroupBuyType;
        this.superGroupBuyListing = superGroupBuyListing;
        this.topicListing = topicListing;
        this.recommendListing = recommendListing;
        this.secKillTickData = secKillTickData;
        this.mOnClickListener = mOnClickListener;
        this.listener = listener;
        mDisplayImageOptions = ImageLoaderUtil.createFadeInOptions(R.drawable.icon_default_banner);
        mWhiteImageOptions = ImageLoaderUtil.createRgb565Options(R.color.white);
        mGrayDisplayImageOptions = ImageLoaderUtil.createRgb565Options(R.drawable.shape_gray_default_image);
        topicImageWidth = AndroidUtil.getScreenWidth(AppGlobal.getApplication()) - AndroidUtil.dpToPxSystem(24f);
        // Height keeps a 380:750 ratio to width, multiplying before dividing so only the final
        // division truncates; for example, a width of 1008px gives 1008*380/750 = 510.
        topicImageHeight = topicImageWidth * 380 / 750;
        mTagImageOptions = ImageLoaderUtil.createRgb565Options(0);
    }

    /**
     * Adds an optional title header, the tab strip and one row for each non-null goods bean. If
     * the goods list is null or empty it returns before adding anything, the tabs included. It
     * reads homeHeaderData's tabs without a null check, so it relies on doBuildModels having
     * checked that field.
     */
    private void addSuperGroupBuySection(boolean showShare, FloorTitleItem floorTitle,
                                         @Nullable List<SuperGroupBuyIndexData.GoodsBean> goodsList) {
        if (CollectionUtil.isEmpty(goodsList)) {
            return;
        }
        // The type is read once, so the tab strip and every row in this build agree even if the
        // LiveData changes during the loop.
        String type = currentSuperGroupBuyType.getValue();
        if (floorTitle != null) {
            SuperGroupBuyHeaderModel headerModel = new SuperGroupBuyHeaderModel(floorTitle, R.color.white, superGroupBuyTextHeaderPaddingTop, superGroupBuyTextHeaderPaddingBottom, listener, showShare);
            headerModel.id("home_super_group_buy_head");
            headerModel.addTo(this);
        }
        SuperGroupBuyTabsHeaderViewModel tabsHeaderModel = new SuperGroupBuyTabsHeaderViewModel();
        tabsHeaderModel.id("home_super_group_buy_tabs_header");
        tabsHeaderModel.setTabs(homeHeaderData.getTuanTab());
        tabsHeaderModel.setCurrentTab(type);
        tabsHeaderModel.setListener(listener);
        tabsHeaderModel.addTo(this);
        LiveData<String> userRank = UserSession.getInstance().getLiveUserRank();
        int size = CollectionUtil.size(goodsList);
        for (int position = 0; position < size; position++) {
            // isLast is taken from the index in the whole list; that row gets 8dp of bottom space
            // and all others get 0.
            boolean isLast = position == (size - 1);
            SuperGroupBuyIndexData.GoodsBean goodsBean = goodsList.get(position);
            if (goodsBean == null) {
                continue;
            }
            SuperGroupBuyGoodsItemEpoxyModel model = new SuperGroupBuyGoodsItemEpoxyModel();
            // Banner-style beans use their own layout; the id combines tgId and goodsId, so the
            // same goods under two tgIds stays distinct.
            if (goodsBean.isBannerImg()) {
                model.layout(R.layout.item_super_group_buy_banner_goods);
            }
            model.id("home_super_group_buy_item", goodsBean.getTgId(), goodsBean.getGoodsId());
            model.setPosition(position);
            model.setSuperGroupBuyType(type);
            model.setInfo(goodsBean);
            model.setSmallImageOptions(smallImageOptions);
            model.setBannerImageOptions(bannerImageOptions);
            // A null LiveData gives an empty rank; otherwise its current value is used, which may
            // itself be null.
            model.setUserRank(userRank == null ? "" : userRank.getValue());
            model.setListener(listener);
            model.setLifecycleOwner(lifecycleOwner);
            model.setSecKillTickData(secKillTickData);
            // Each bean carries its own countdown helper, unlike the seckill header, which uses
            // the adapter's shared countDownHelper.
            model.setCountDownHelper(goodsBean.getCountDownHelper());
            model.setBottomSpace(isLast ? AndroidUtil.dpToPxSystem(8f) : 0);
            model.addTo(this);
        }
    }

    /**
     * Adds the hot title header through addListHeaderModel, then one row for each non-null topic,
     * each sized with the precomputed topic image width and height.
     */
    private void addTopicListSection(@Nullable HomeFloorTitle floorTitle,
                                     @Nullable List<IndexTopic> topics) {
        if (topics == null || topics.isEmpty()) {
            return;
        }
        if (floorTitle != null && floorTitle.getHotTile() != null) {
            addListHeaderModel(floorTitle.getHotTile(), R.color.white, normalTextHeaderPaddingTop, normalTextHeaderPaddingBottom, "home_topic_list_header");
        }
        int size = topics.size();
        String prefixSubject = "topic_list";
        for (int i = 0; i < size; i++) {
            IndexTopic item = topics.get(i);
            if (item == null) {
                continue;
            }

            HomeTopicItemModel topicModel = new HomeTopicItemModel();
            // An empty itId falls back to the topic's hashCode so every row still gets an id; itId
            // "12" gives the id "12topic_list".
            String itemId = TextUtils.isEmpty(item.getItId()) ? (item.hashCode() + "") : item.getItId();
            String idSubject = String.format("%s%s", itemId, prefixSubject);
            topicModel.id(idSubject);
            topicModel.setTopic(item);
            topicModel.setPosition(i);
            topicModel.setWidth(topicImageWidth);
            topicModel.setHeight(topicImageHeight);
            topicModel.setClickListener(mOnClickListener);
            topicModel.setImageOptions(mDisplayImageOptions);
            // Count is the full list size, nulls included, and position is the list index, so
            // skipped nulls leave gaps in the positions.
            topicModel.setCount(size);
            topicModel.addTo(this);
        }
    }

    /**
     * Same shape as the topic section, with a transparent header background; rows come from
     * SearchGoodsItemFactory, and any item for which it returns null is skipped.
     */
    private void addRecommendListSection(@Nullable HomeFloorTitle floorTitle,
                                         @Nullable List<GoodsItemInfo> recommendList) {
        if (recommendList == null || recommendList.isEmpty()) {
            return;
        }
        if (floorTitle != null && floorTitle.getRecTile() != null) {
            addListHeaderModel(floorTitle.getRecTile(), R.color.transparent, normalTextHeaderPaddingTop, normalTextHeaderPaddingBottom, "home_recommend_list_header");
        }

        int size = recommendList.size();
        String prefixSubject = "recommend_list";
        for (int i = 0; i < size; i++) {
            GoodsItemInfo item = recommendList.get(i);
            if (item == null) {
                continue;
            }
            // The id is goodsId followed by "recommend_list"; for example, goodsId 88 gives
            // "88recommend_list", so the same goods listed twice yields the same id twice.
            String idSubject = String.format("%s%s", item.getGoodsId(), prefixSubject);
            GoodsCommonItemViewModel model = SearchGoodsItemFactory.fromRecommendGoods(idSubject, i, 2, 0, item, false);
            if (model == null) {
                continue;
            }
            model.setTagImageOptions(mTagImageOptions);
            model.setImageOptions(mGrayDisplayImageOptions);
            model.setListener(listener);
            model.addTo(this);
        }
    }

    /**
     * 秒杀模块，商品数据来自seckillList，不走ListLoader
     */
    private void addSecKillSection() {
        // Header and tab strip are added whenever this runs, even with an empty seckillList; the
        // rows, footer and divider are added only when the list has items.
        HomeSeckillHeaderGeneratedModel headerModel = new HomeSeckillHeaderGeneratedModel();
        headerModel.id("home_seckill_header");
        headerModel.setLifecycleOwner(lifecycleOwner);
        headerModel.setSecKillTickData(secKillTickData);
        headerModel.setCountDownHelper(countDownHelper);
        headerModel.setSeckillTime(currentSeckill);
        headerModel.setClickListener(mOnClickListener);
        headerModel.addTo(this);

        HomeSeckillTabsViewModel_ tabsViewModel = new HomeSeckillTabsViewModel_();
        tabsViewModel.id("home_seckill_tabs");
        tabsViewModel.lifecycleOwner(lifecycleOwner);
        tabsViewModel.selectSeckillId(selectSeckillId);
        tabsViewModel.adapter(seckillTabsAdapter);
        tabsViewModel.addTo(this);

        if (CollectionUtil.isEmpty(seckillList)) {
            return;
        }
        int itemCount = seckillList.size();
        for (int position = 0; position < itemCount; position++) {
            GroupBuyResultItem item = seckillList.get(position);
            if (item == null) {
                continue;
            }
            // Status 4 builds a coming row priced with getPrice and given selectSeckill plus the
            // lifecycle owner and provider. Status 1 builds an ended row priced with getRankPrice.
            // Any other status builds a running row that also shows the hot-rob mark for hot-style
            // items. In each branch a hot-style item switches to a card layout.
            if (item.getStatus() == 4) {
                HomeSeckillComingItemViewModel model = new HomeSeckillComingItemViewModel();
                if (item.isHotStyle()) {
                    model.layout(R.layout.item_home_seckill_coming_card);
                }
                // The position is part of the id, so repeated id and goodsId pairs still get
                // distinct ids; all three branches use the same id parts, so a row keeps its id
                // when its status changes.
                model.id("home_seckill_item", item.getId(), item.getGoodsId(), String.valueOf(position));
                model.setPosition(position);
                model.setGoodsId(item.getGoodsId());
                model.setGoodsName(item.getGoodsName());
                model.setGoodsImage(item.getGoodsImg());
                model.setCardImage(item.getHotImg());
                model.setLeftTopBadgeText(item.getTips());
                model.setStartTime(selectSeckillStartTime);
                model.setImageOptions(mGrayDisplayImageOptions);
                model.setGoodsNumber(item.getGoodsNumber());
                model.setGroupPrice(item.getPrice());
                model.setShopPrice(item.getShopPrice());
                model.setSeckillTime(selectSeckill);
                model.setDividerLeftMargin(AndroidUtil.dpToPxSystem(10f));
                model.setShowBottomDivider(true);
                model.setLifecycleOwner(lifecycleOwner);
                model.setLifecycleProvider(lifecycleProvider);
                model.setClickListener(listener);
                model.addTo(this);
            } else if (item.getStatus() == 1) {
                HomeSeckillEndedItemModel endedModel = new HomeSeckillEndedItemModel();
                if (item.isHotStyle()) {
                    endedModel.layout(R.layout.item_home_seckill_ended_card);
                }
                endedModel.id("home_seckill_item", item.getId(), item.getGoodsId(), String.valueOf(position));
                endedModel.setPosition(position);
                endedModel.setGoodsId(item.getGoodsId());
                endedModel.setGoodsName(item.getGoodsName());
                endedModel.setGoodsImage(item.getGoodsImg());
                endedModel.setCardImage(item.getHotImg());
                endedModel.setLeftTopBadgeText(item.getTips());
                endedModel.setStartTime(selectSeckillStartTime);
                endedModel.setImageOptions(mGrayDisplayImageOptions);
                endedModel.setGoodsNumber(item.getGoodsNumber());
                endedModel.setGroupPrice(item.getRankPrice());
                endedModel.setShopPrice(item.getShopPrice());
                endedModel.setPercentage(item.getPercentage());
                endedModel.setDividerLeftMargin(AndroidUtil.dpToPxSystem(10f));
                endedModel.setShowBottomDivider(true);
                endedModel.setClickListener(listener);
                endedModel.addTo(this);
            } else {
                HomeSeckillItemViewModel model = new HomeSeckillItemViewModel();
                if (item.isHotStyle()) {
                    model.layout(R.layout.item_home_seckill_card);
                }
                model.id("home_seckill_item", item.getId(), item.getGoodsId(), String.valueOf(position));
                model.setPosition(position);
                model.setGoodsId(item.getGoodsId());
                model.setGoodsName(item.getGoodsName());
                model.setGoodsImage(item.getGoodsImg());
                model.setCardImage(item.getHotImg());
                model.setLeftTopBadgeText(item.getTips());
                model.setShowHotRob(item.isHotStyle());
                model.setStartTime(selectSeckillStartTime);
                model.setImageOptions(mGrayDisplayImageOptions);
                model.setGoodsNumber(item.getGoodsNumber());
                model.setGroupPrice(item.getPrice());
                model.setShopPrice(item.getShopPrice());
                model.setPercentage(item.getPercentage());
                model.setDividerLeftMargin(AndroidUtil.dpToPxSystem(10f));
                model.setShowBottomDivider(true);
                model.setClickListener(listener);
                model.addTo(this);
            }
        }

        // The footer and the 8dp divider close the section only after the rows have been added.
        HomeSeckillFooterModel footerModel = new HomeSeckillFooterModel();
        footerModel.id("home_seckill_list_footer");
        footerModel.setClickListener(listener);
        footerModel.addTo(this);

        DividerLineGeneratedModel divider = new DividerLineGeneratedModel();
        divider.id("home_seckill_list_divider");
        divider.setHeight(AndroidUtil.dpToPxSystem(8f));
        divider.addTo(this);
    }

    /**
     * 创建入口模块
     */
    private void addEntrancesSection(ArrayList<MultiGraph> entrances, List<BannerBean> ads) {
        // With one to four entrances, placeholders are appended to the passed list itself, which
        // is the home data's list, until it holds five. For example, three entries gain items
        // titled "empty position=3" and "empty position=4". Because the padding is kept, later
        // builds from the same data see five entries and add none.
        int size = CollectionUtil.isEmpty(entrances) ? 0 : entrances.size();
        List<MultiGraph> godEntrances = new ArrayList<>();
        if (size > 0) {
            if (size < 5) {
                int count = 5 - size % 5;
                for (int i = 0; i < count; i++) {
                    MultiGraph multiGraph = new MultiGraph();
                    multiGraph.setTitle("empty position=" + (size + i));
                    entrances.add(multiGraph);
                }
            }
            // 截取前5个作为众神黄页的数据
            godEntrances = entrances.subList(0, 5);
        }
        // Theme image and color fall back to empty strings while entranceDataStyle is null; ads
        // are passed even when there are no entrances.
        HomeEntranceGroupModel entranceModel = new HomeEntranceGroupModel(entranceDataStyle != null ? entranceDataStyle.getThemeImg() : "",
                entranceDataStyle != null ? entranceDataStyle.getThemeColor() : "",
                godEntrances, ads, adAdapter, listener, lifecycleOwner, mWhiteImageOptions, mOnClickListener);
        entranceModel.addTo(this);
    }

    // 返利商品模块
    private void addRebateGoodsSection(String title, ArrayList<HomeRebateGoodsItem> list) {
        // The caller already checks for an empty list; this guard also covers null, so the section
        // is added only when there are items.
        if (list == null || list.isEmpty()) {
            return;
        }
        HomeRebateGoodsSectionViewModel model = new HomeRebateGoodsSectionViewModel();
        model.id("rebate_goods_section");
        model.setSectionTitle(title);
        model.setGoodsList(list);
        model.setBottomSpace(AndroidUtil.dpToPxSystem(8f));
        model.setListener(listener);
        model.addTo(this);
    }

    /**
     * 自身的loadmore控制
     */
    private void addLoadMoreStatus() {
        // The model count built so far minus one is the index of the model just before this
        // footer; for example, with 20 models built it stores 19, the footer lands at 20, and that
        // count is also part of the footer id.
        lastItemPosition = getModelCountBuiltSoFar() - 1;
        LoadController activeListing = getActiveListing();
        // A null next-page state means no request has run yet, which leaves the footer neither
        // failed nor loading.
        CommandState commandState = (CommandState) activeListing.getNextPageState().getValue();
        LoadMoreModel loadMoreStatus = new LoadMoreModel();
        loadMoreStatus.id("load_more", getModelCountBuiltSoFar());
        // Both callbacks resolve the active listing at tap time, not at build time.
        loadMoreStatus.setOnLoadMore(view -> {
            onLoadMore();
        });
        loadMoreStatus.setOnRetry(view -> {
            onRetryLoadMore();
        });
        loadMoreStatus.setHasMore(activeListing.hasMore());
        loadMoreStatus.setHasLoadFail(commandState != null && commandState.status.isError());
        loadMoreStatus.setLoadingMore(commandState != null && commandState.status == Status.RUNNING);
        loadMoreStatus.addTo(this);
    }

    /**
     * 添加列表头部
     */
    private void addListHeaderModel(@Nullable FloorTitleItem floorTitle, @ColorRes int bgColor, @Px int paddingTop, @Px int paddingBottom, @Nullable String id) {
        // Text wins over image when both are enabled and filled in. If isShow is false, or neither
        // form has content, nothing is added.
        if (floorTitle == null || !floorTitle.isShow()) {
            return;
        }
        if (floorTitle.isShowText() && !TextUtils.isEmpty(floorTitle.getShowName())) {
            HomeListCommonTextHeaderModel headerModel = new HomeListCommonTextHeaderModel();
            headerModel.id(id);
            headerModel.setShowName(floorTitle.getShowName());
            headerModel.setEnglishName(floorTitle.getEnglishName());
            headerModel.setBgColorResId(bgColor);
            headerModel.setPaddingTop(paddingTop);
            headerModel.setPaddingBottom(paddingBottom);
            headerModel.addTo(this);
        } else if (floorTitle.isShowImage() && !TextUtils.isEmpty(floorTitle.getShowImg())) {
            HomeListCommonImageHeaderModel headerModel = new HomeListCommonImageHeaderModel();
            headerModel.id(id);
            headerModel.setImageUrl(floorTitle.getShowImg());
            // The image header takes its size from the floor title, not from the screen.
            headerModel.setWidth(floorTitle.getWidth());
            headerModel.setHeight(floorTitle.getHeight());
            headerModel.addTo(this);
        }
    }

    /**
     * Loads page one of the active listing if it has none yet, otherwise the next page; the
     * listing is chosen anew on each call.
     */
    private void onLoadMore() {
        LoadController activeListing = getActiveListing();
        if (activeListing.hasLoadedPage()) {
            activeListing.loadNextPage();
        } else {
            activeListing.loadFirstPage();
        }
    }

    /**
     * Makes the same choice as onLoadMore, so a retry after a failed first load asks for page one
     * again.
     */
    private void onRetryLoadMore() {
        LoadController activeListing = getActiveListing();
        if (activeListing.hasLoadedPage()) {
            activeListing.loadNextPage();
        } else {
            activeListing.loadFirstPage();
        }
    }

    public LifecycleProvider<Lifecycle.Event> getLifecycleProvider() {
        return lifecycleProvider;
    }

    /**
     * Uses requestModelBuild, where requestModelBuildIfHasContent uses
     * requestDelayedModelBuild(0); both are skipped while no home data exists.
     */
    public void requestBuildNoDelayedIfHasContent() {
        if (homeHeaderData != null) {
            requestModelBuild();
        }
    }

    public void requestModelBuildIfHasContent() {
        if (homeHeaderData != null) {
            requestDelayedModelBuild(0);
        }
    }

    /**
     * 设置数据
     */
    public void setData(MallHomeData homeData, LoopBannerPagerAdapter mAdAdapter,
                        SeckillTabIndicatorAdapter tabsAdapter, ServerTimeSync countDownTimer) {
        setAdAdapter(mAdAdapter);
        setSecKillTabAdapter(tabsAdapter);
        setCountDownHelper(countDownTimer);
        setHomeData(homeData);
    }

    /**
     * Clears the banner adapter, the tab adapter and the countdown helper; the previous home data
     * stays, and no rebuild is requested.
     */
    public void setNullData() {
        setData(null, null, null, null);
    }

    /**
     * Rebuilds through requestModelBuild rather than the delayed path; nothing happens before home
     * data exists.
     */
    public void setCurrentSeckill(SeckillTime currentSeckill) {
        this.currentSeckill = currentSeckill;
        requestBuildNoDelayedIfHasContent();
    }

    public void setAdAdapter(LoopBannerPagerAdapter adAdapter) {
        this.adAdapter = adAdapter;
    }

    public void setSecKillTabAdapter(SeckillTabIndicatorAdapter tabsAdapter) {
        this.seckillTabsAdapter = tabsAdapter;
    }

    public void setCountDownHelper(ServerTimeSync countDownHelper) {
        this.countDownHelper = countDownHelper;
    }

    /**
     * With a null selectSeckill, both the id and the start time become empty strings; they are
     * read by the seckill tabs and rows on the next build.
     */
    public void setSeckillList(ArrayList<GroupBuyResultItem> seckillList, @Nullable SeckillTime selectSeckill) {
        this.seckillList = seckillList;
        this.selectSeckill = selectSeckill;
        this.selectSeckillId = selectSeckill == null ? "" : selectSeckill.getsId();
        this.selectSeckillStartTime = selectSeckill != null ? selectSeckill.getStartTimeName() : "";
        requestModelBuildIfHasContent();
    }

    /**
     * Null is ignored, so this method can replace home data but never clear it.
     */
    public void setHomeData(MallHomeData homeData) {
        if (homeData != null) {
            this.homeHeaderData = homeData;
            requestDelayedModelBuild(0);
        }
    }

    public void setEntranceDataStyle(IndexSettingData data) {
        this.entranceDataStyle = data;
        requestModelBuildIfHasContent();
    }

    public void setPageTracingHelper(@Nullable AppPageTracingHelper pageTracingHelper) {
        this.pageTracingHelper = pageTracingHelper;
    }

    public void setUiModel(MainPageViewModel uiModel) {
        this.uiModel = uiModel;
    }

    /**
     * 查找首页广告banner所在的位置，没有广告时返回-1
     */
    public int findBannerPosition() {
        if (homeHeaderData != null && CollectionUtil.isEmpty(homeHeaderData.getAd())) {
            return -1;
        }
        int size = getAdapter().getItemCount();
        for (int i = 0; i < size; i++) {
            if (getAdapter().getItemViewType(i) == R.layout.layout_home_entrance) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        DelegateItemDecoration.attach(recyclerView);
    }

    @NonNull
    private LoadController getActiveListing() {
        if (needShowSuperGroupBuySection()) {
            if (superGroupBuyListing.hasLoadedPage() && !superGroupBuyListing.hasMore()) {
                if (topicListing.hasLoadedPage() && !topicListing.hasMore()) {
                    return recommendListing;
                } else {
                    return topicListing;
                }
            } else {
                return superGroupBuyListing;
            }
        } else {
            if (topicListing.hasLoadedPage() && !topicListing.hasMore()) {
                return recommendListing;
            } else {
                return topicListing;
            }
        }
    }

    /**
     * 是否显示超级团购商品
     */
    public boolean needShowSuperGroupBuySection() {
        // True only when home data exists and its tuan tab list is non-empty.
        return homeHeaderData != null && !CollectionUtil.isEmpty(homeHeaderData.getTuanTab());
    }

    @Override
    protected void onExceptionSwallowed(@NonNull RuntimeException exception) {
        // For IllegalEpoxyUsage exceptions whose message names GoodsCommonItemViewModel_ exactly twice, nothing
        // is passed on. Every other exception, including an IllegalEpoxyUsage with no message, goes to the
        // default handling.
        if (exception instanceof IllegalEpoxyUsage) {
            String message = exception.getMessage();
            if (message == null) {
                return;
            }
            final int modelClassCount = BaseEpoxyAdapter.getModelClassCount(message, "GoodsCommonItemViewModel_");
            if (modelClassCount == 2) {
                // 两个GoodsCommonItemViewModel_引起的异常直接忽略
                return;
            }
        }
        super.onExceptionSwallowed(exception);
    }

    @Override
    protected final void buildModels() {
        try {
            doBuildModels();
        } catch (Exception e) {
            ErrorReporter.reportThrowable(e);
        }
    }

    /**
     * Returns at once while home data is null, so lastItemPosition keeps its value from the
     * previous build.
     */
    private void doBuildModels() {
        if (homeHeaderData == null) {
            return;
        }
        // 标记为-1，不需要在buildModels()中触发loadMore，而是放在bind中去触发
        lastItemPosition = -1;
        // “众神黄页”数据，包括广告和入口的图片
        LogUtil.error("test", ListLoadDataManager.TAG, ":BaseEpoxyAdapter-->buildModels()");
        List<BannerBean> ads = homeHeaderData.getAd();
        // The entrance group is added when either ads or entrances are present, so entrances may
        // be null or empty when addEntrancesSection is called.
        boolean hasAd = !(ads == null || ads.isEmpty());
        ArrayList<MultiGraph> entrances = homeHeaderData.getIconLogo();
        boolean hasEntrance = !(entrances == null || entrances.isEmpty());
        if (hasEntrance || hasAd) {
            addEntrancesSection(entrances, ads);
        }

        // 小程序广告
        List<AdQueryData> otherAds = homeHeaderData.getOtherAd();
        // Each non-null ad gets an id made from its index, and all of them share the onAdClick
        // listener.
        if(!CollectionUtil.isEmpty(otherAds)) {
            int size = CollectionUtil.size(otherAds);
            for(int i = 0; i < size; i++) {
                AdQueryData adData = CollectionUtil.get(otherAds, i);
                if(adData == null) {
                    continue;
                }
                AdImageSectionViewModel model = new AdImageSectionViewModel();
                model.id("home_xcx_ad", i);
                model.setAdLinkUrl(adData.getAdLink());
                model.setAdImage(adData);
                model.setOnAdClick(onAdClick);
                model.addTo(this);
            }
        }

        // 单张banner
        HomeTopImgInfo singleImgInfo = CollectionUtil.getFirst(homeHeaderData.getSingleImg());
        // Only the first single image is shown; any further ones are ignored.
        if (singleImgInfo != null) {
            HomeNewUserBannerEpoxyModel model = new HomeNewUserBannerEpoxyModel();
            model.id("home_new_user_banner");
            model.setInfo(singleImgInfo);
            model.setClickListener(mOnClickListener);
            model.addTo(this);
        }
        // h5热区
        ArrayList<HotAreaData> hotAreaDataList = homeHeaderData.getHotAreaNew();
        // Each non-null hot area may get a countdown row, then its H5 row; ids get the index
        // appended, so index 0 gives "home_h50". The 8dp divider follows only the last index, and
        // is left out when that last entry is null.
        int secKillH5Size = 0;
        if (hotAreaDataList != null) {
            secKillH5Size = hotAreaDataList.size();
        }
        if (secKillH5Size > 0) {
            for (int i = 0; i < secKillH5Size; i++) {
                HotAreaData item = hotAreaDataList.get(i);
                if (item == null) {
                    continue;
                }
                if (item.getTopCountDown() != null) {
                    HomeH5CountDownTimerModel countDownModel = new HomeH5CountDownTimerModel();
                    countDownModel.id("home_h5_count_down" + i);
                    countDownModel.info(item.getTopCountDown());
                    countDownModel.lifecycleOwner(lifecycleOwner);
                    countDownModel.secKillTickData(mH5ImageTickData);
                    countDownModel.countDownTimer(countDownHelper);
                    countDownModel.addTo(this);
                }
                HomeH5Model h5Model = new HomeH5Model();
                h5Model.id("home_h5" + i);
                h5Model.info(item);
                h5Model.onClickListener(listener);
                h5Model.addTo(this);
                if (i == secKillH5Size - 1) {
                    DividerLineGeneratedModel hotImgDivider = new DividerLineGeneratedModel();
                    hotImgDivider.id("home_hot_img_divider");
                    hotImgDivider.setHeight(AndroidUtil.dpToPxSystem(8f));
                    hotImgDivider.addTo(this);
                }
            }
        }

        // 用户返点
        if (!CollectionUtil.isEmpty(homeHeaderData.getRebateGoods())) {
            addRebateGoodsSection(homeHeaderData.getRebateName(), homeHeaderData.getRebateGoods());
        }

        // 秒杀
        if (!CollectionUtil.isEmpty(homeHeaderData.getSeckillCat())) {
            addSecKillSection();
        }

        // super group buy tabs header
        LoadController activeListing = getActiveListing();
        // The super group buy section needs tuan tabs and a loaded, non-empty page; an empty
        // listing can still be the active one and gets only the footer.
        if (needShowSuperGroupBuySection()
                && superGroupBuyListing.hasLoadedPage()
                && !superGroupBuyListing.isEmpty()) {
            addSuperGroupBuySection(homeHeaderData.isShowTuanShare(),
                    homeHeaderData.getTuanTabSet(),
                    superGroupBuyListing.getItems().getValue());
        }

        if (activeListing == superGroupBuyListing) {
            addLoadMoreStatus();
            return;
        }

        // topic section
        if (topicListing.hasLoadedPage() && !topicListing.isEmpty()) {
            addTopicListSection(homeHeaderData.getFloorTitle(),
                    topicListing.getItems().getValue());
        }

        if (activeListing == topicListing) {
            addLoadMoreStatus();
            return;
        }

        // recommend list
        if (recommendListing.hasLoadedPage() && !recommendListing.isEmpty()) {
            List<GoodsItemInfo> recommendItems = recommendListing.getItems().getValue();
            addRecommendListSection(homeHeaderData.getFloorTitle(), recommendItems);
        }
        // Reaching this point means recommendListing is the active listing; the footer still ends
        // the list, whatever its state.
        addLoadMoreStatus();
    }

    /*
     *  事件监听
     */

    /**
     * 跳转广告
     */
    private void onAdImageClicked(@NonNull Context context, @Nullable String url) {
        // A null or empty link ends here without opening anything.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        JumpActivity.openInternal(context, url);
    }

    @Override
    protected void onModelBound(@NonNull EpoxyViewHolder holder, @NonNull EpoxyModel<?> model, int position, @Nullable EpoxyModel<?> previouslyBoundModel) {
        super.onModelBound(holder, model, position, previouslyBoundModel);
        if (pageTracingHelper != null) {
            pageTracingHelper.onContentUpdated();
        }
        if (uiModel != null) {
            uiModel.onUiFullyDrawn();
        }
        if (EpoxyPositionUtils.shouldLoadMore(model, position, lastItemPosition, PREFETCH_DISTANCE)) {
            // 接近列表末尾时加载更多
            onLoadMore();
        }
    }
}
