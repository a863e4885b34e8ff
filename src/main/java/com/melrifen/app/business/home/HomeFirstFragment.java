/*
 * Shows one home-page category as an Epoxy grid list, fed by a MainPageViewModel section chosen by
 * the "cat" argument. onCreate takes that section and its three list loaders, createView builds
 * the pull-to-refresh list and adapter, and observeLiveData then routes each loaded value into the
 * adapter. Home data passes through bindMallHomeData to the adapter and to the seckill manager.
 * Clicks from models arrive through view-tag dispatch in onClick or through listener callbacks,
 * and most end in a tracking event plus a URL or goods-detail screen. Scroll callbacks derive
 * scroll-to-top visibility and the banner's visible percent, and banner page changes blur a cached
 * image off the main thread into a background bitmap.
 */
package com.melrifen.app.business.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.math.MathUtils;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.epoxy.DiffResult;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyRecyclerView;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.OnModelBuildFinishedListener;
import com.melrifen.app.R;
import com.melrifen.app.base.fragment.BaseFragment2;
import com.melrifen.app.business.goodsdetail.GoodsDetailActivity;
import com.melrifen.app.business.groupbuy.GroupBuyActivity;
import com.melrifen.app.business.home.adapter.HomeFirstAdapter;
import com.melrifen.app.business.home.adapter.LoopBannerPagerAdapter;
import com.melrifen.app.business.home.adapter.SeckillTabIndicatorAdapter;
import com.melrifen.app.business.home.common.HomeSeckillManager;
import com.melrifen.app.business.home.model.AbstractHomeH5Model;
import com.melrifen.app.business.home.model.AbstractTitleTextModel;
import com.melrifen.app.business.home.model.BaseCommonImageHeaderModel;
import com.melrifen.app.business.home.model.BaseEntranceItemModel;
import com.melrifen.app.business.home.model.BaseTopicItemModel;
import com.melrifen.app.business.home.model.GroupBuyItemModel;
import com.melrifen.app.business.home.model.HomeNewUserBannerBaseModel;
import com.melrifen.app.business.home.model.HomeSeckillHeaderModel;
import com.melrifen.app.business.home.model.HomeSeckillItemView;
import com.melrifen.app.business.home.model.HomeSeckillTabItemView;
import com.melrifen.app.business.home.model.HomeTodayNewGoodsItemBaseModel;
import com.melrifen.app.business.home.view.PullRefreshHeader;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.business.main.MainPageViewModel;
import com.melrifen.app.business.supergroupbuy.SuperGroupBuyGoodsDetailActivity;
import com.melrifen.app.business.supergroupbuy.SuperGroupBuyGoodsMaterialActivity;
import com.melrifen.app.common.calendar.SecKillCalendarsController;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.share.ShareController;
import com.melrifen.app.common.util.AnalyticsEvents;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.view.ScrollToTopButton;
import com.melrifen.app.common.view.ViewStateBinder;
import com.melrifen.app.common.view.scrollablelayout.ScrollableHelper;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.paging.PagedListLoader;
import com.melrifen.app.state.CommandState;
import com.melrifen.app.loader.ListLoader;
import com.melrifen.app.model.groupbuy.GroupBuyResultItem;
import com.melrifen.app.model.groupbuy.SeckillTime;
import com.melrifen.app.model.home.BannerBean;
import com.melrifen.app.model.home.GoodsItemInfo;
import com.melrifen.app.model.home.HomeRebateGoodsItem;
import com.melrifen.app.model.home.HotAreaData;
import com.melrifen.app.model.home.HotAreaPoint;
import com.melrifen.app.model.home.IndexSettingData;
import com.melrifen.app.model.home.IndexTopic;
import com.melrifen.app.model.home.MallHomeData;
import com.melrifen.app.model.supergroupbuy.SuperGroupBuyIndexData;
import com.melrifen.app.model.supergroupbuy.TabData;
import com.melrifen.app.homeresource.HomeTabManager;
import com.melrifen.app.search.track.StatEvents;
import com.melrifen.app.tracer.AppPageTracingHelper;
import com.melrifen.app.tracer.EventTracker;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.BitmapUtil;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.base.ui.loading.StubLoadingSwitcher;
import com.melrifen.imageloader.util.ActivityChecker;
import com.melrifen.pullrefresh.widget.PullToRefreshView;
import com.melrifen.watchman.debug.DebugConfig;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The fragment is handed as the listener to HomeFirstAdapter (in both listener slots),
 * LoopBannerPagerAdapter, SeckillTabIndicatorAdapter and HomeSeckillManager, so every callback
 * from the list comes back to this one object.
 */
public class HomeFirstFragment extends BaseFragment2 implements View.OnClickListener, ScrollableHelper.ScrollableViewProvider, AbstractHomeH5Model.OnHotAreaClickListener, HomeSeckillTabItemView.TabSelectListener, HomeSeckillItemView.ItemClickListener,
        HomeSeckillManager.SeckillListener,
        HomeFirstAdapter.Listener {

    private EpoxyRecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private HomeFirstAdapter homeAdapter;
    private ScrollToTopButton scrollToTopButton;
    /**
     * Adapter position of the section header found by updateScrollState; -1 means not yet found,
     * and it is reset on first load and in requestRefresh so it is found again after the list is
     * rebuilt.
     */
    private int headerPosition;
    /**
     * Written only by updateScrollState and applied to the button on layout changes and when
     * scrolling goes idle.
     */
    private boolean canScrollToTop;
    private LoopBannerPagerAdapter bannerAdapter;
    /**
     * Ad count from the last bound home data, 0 when the ad list is null; onAdImageClick uses it
     * to turn a looping pager position into a real ad index.
     */
    private int adCount;
    /**
     * Only read in initRecyclerView when the pull header is built, so it takes effect only if set
     * before the view is created.
     */
    private PullRefreshHeader.HeaderCallback refreshHeaderStyle;

    /**
     * Stays null until createView creates it around the content view.
     */
    @Nullable
    private StubLoadingSwitcher loadingView;

    // 秒杀
    private HomeSeckillManager seckillManager;
    private PullToRefreshView refreshView;
    /**
     * These three loaders are taken from pageData once in onCreate; each is passed to the adapter
     * and also observed in observeGoodsList.
     */
    private ListLoader<SuperGroupBuyIndexData.GoodsBean> goodsListData;
    private PagedListLoader<IndexTopic> topicListData;
    private PagedListLoader<GoodsItemInfo> newGoodsListData;

    /**
     * Section key; stays "0" when there are no arguments, but with arguments lacking "cat"
     * getString yields null and that null becomes the key.
     */
    private String category = "0";
    private final AppPageTracingHelper pageTracer = new AppPageTracingHelper(HomeFirstFragment.class.getSimpleName());
    private MainPageViewModel mainPageViewModel;
    private MainPageViewModel.TuanSection pageData;

    private ShareController shareController;
    /**
     * Blurred banner backgrounds keyed by the ad code URL; a new map replaces it on every
     * home-data bind, and onDestroy sets it to null, which is why every reader checks for null.
     */
    private HashMap<String, Bitmap> blurBitmapCache = new HashMap<>();
    /**
     * Starts as an already disposed instance, so onPageChanged can call dispose before the first
     * decode without a null check.
     */
    private Disposable bitmapDisposable = Disposables.disposed();
    /**
     * Marker result for a failed decode, compared by identity in the subscriber; RxJava 2
     * callables may not return null, so a pair with null fields is used.
     */
    private Pair<Bitmap, Object> emptyBitmapPair = new Pair<>(null, null);

    /**
     * Returns true when the caller must stop: the activity is finishing, or no user is logged in,
     * in which case the login screen is opened first; false means go on.
     */
    private boolean ensureLoggedIn() {
        if (AndroidUtil.isActivityFinishing(activity)) {
            return true;
        }
        if (!UserSession.getInstance().isLoggedIn()) {
            LoginActivity.startFromActivity(activity);
            return true;
        }
        return false;
    }

    private void openGroupBuy() {
        AnalyticsEvents.trackDaySeckill();
        StatEvents.trackDaySeckill();
        if (activity != null) {
            Intent intent = GroupBuyActivity.newIntent(activity, null);
            startActivity(intent);
        }
    }

    private void resetHomeState() {
        pageData.loadIfNotLoaded();
    }

    /**
     * Sharing needs a login; the selected tab's value is sent under "type", and the controller is
     * created once and then reused for later shares.
     */
    private void openShare() {
        if (ensureLoggedIn()) {
            return;
        }
        HashMap params = new HashMap<>();
        params.put("type", pageData.getSelectedTab().getValue());
        if (shareController == null) {
            shareController = new ShareController(activity, getLifecycleOwner(), true);
        }
        shareController.setShowLoading(false);
        shareController.shareWithOptions("83", params);
    }

    @Override
    public void onCountdownFinished() {
        // When the seckill manager's countdown ends, the user is taken to the group buy screen.
        openGroupBuy();
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    @Override
    public void loadData() {
        // On first load the header position is cleared and the section loads only if it has no
        // data yet; on later calls a clearing reload happens only when pageData reports it is
        // stale.
        if (isFirstLoad()) {
            headerPosition = -1;
            resetHomeState();
        } else {
            boolean should = pageData.needsRefresh();
            LogUtil.error("test", "home first needRefresh=", should);
            if (should) {
                requestRefresh();
            }
        }
    }


    @MainThread
    @NonNull
    public synchronized HomeSeckillManager getSeckillManager() {
        // Created lazily and started once; the listener is set on every call, so each caller gets
        // a manager reporting back to this fragment.
        if (seckillManager == null) {
            seckillManager = new HomeSeckillManager(getActivity(), getLifecycleOwner());
            seckillManager.startObserving();
        }
        seckillManager.setListener(this);
        return seckillManager;
    }

    @Override
    public void onShare() {
        openShare();
    }

    @Override
    public void onClick(View view) {
        // Each branch reads the model data that the bound view stored in its tag (a keyed tag for
        // the new-user banner) and ignores the click when the tag has the wrong type or carries no
        // data.
        switch (view.getId()) {
            case R.id.v_home_entrance_item: {
                Object obj = view.getTag();
                if (obj instanceof BaseEntranceItemModel.EntranceHolder) {
                    BaseEntranceItemModel.EntranceHolder entranceHolder = (BaseEntranceItemModel.EntranceHolder) obj;
                    if (entranceHolder.graph == null) {
                        return;
                    }
                    EventTracker.trackIconLogoClick(entranceHolder.graph);
                    openLink(entranceHolder.graph.getLinkUrl());
                }
            }
            break;
            case R.id.v_seckill_header: {
                openGroupBuy();
            }
            break;
            case R.id.iv_home_big_picture: {
                Object obj = view.getTag(R.id.new_user_banner_tag);
                if (obj instanceof HomeNewUserBannerBaseModel.HomeNewUserBannerHolder) {
                    HomeNewUserBannerBaseModel.HomeNewUserBannerHolder bannerHolder = (HomeNewUserBannerBaseModel.HomeNewUserBannerHolder) obj;
                    if (bannerHolder.bannerInfo == null) {
                        return;
                    }
                    EventTracker.trackNewUserWelfare(bannerHolder.bannerInfo);
                    openLink(bannerHolder.bannerInfo.getLinkUrl());
                }
            }
            break;
            case R.id.iv_ad_image: {
                onAdImageClick(view);
            }
            break;
            case R.id.v_new_goods: {
                onNewGoodsClick(view);
            }
            break;
            case R.id.v_today_new_goods_item_detail: {
                onTodayGoodsItemClick(view);
            }
            break;
            case R.id.v_today_new_goods_more: {
                // The tag for this view and for the big image below is expected to be the link URL
                // string.
                if (view.getTag() != null) {
                    openLink((String) view.getTag());
                }
            }
            break;
            case R.id.iv_today_new_goods_image: {
                if (view.getTag() != null) {
                    String url = ((String) view.getTag());
                    AnalyticsEvents.trackFloorBigImage(url);
                    StatEvents.trackFloorBigImage(url);
                    openLink(url);
                }
            }
            break;
            case R.id.v_topic_goods_item:
                onTopicGoodsClick(view);
                break;
        }
    }

    /**
     * Returning false leaves long clicks unconsumed.
     */
    @Override
    public boolean onItemLongClick(Object info) {
        return false;
    }

    @Override
    public Object transformItem(Object item) {
        return item;
    }

    /**
     * 新品推荐点击
     */
    private void onNewGoodsClick(View view) {
        // Here the tag is the GroupBuyItemModel itself; its goods id, name and start time are
        // tracked before the detail screen opens.
        if (view == null) {
            return;
        }
        Object obj = view.getTag();
        if (obj instanceof GroupBuyItemModel) {
            GroupBuyItemModel itemModel = (GroupBuyItemModel) obj;
            if (itemModel.groupBuyItem != null && activity != null) {
                EventTracker.trackMsGoods(itemModel.groupBuyItem.getGoodsId(), itemModel.groupBuyItem.getGoodsName(), itemModel.groupBuyItem.getStartTime());
                Intent intent = GoodsDetailActivity.createIntent(activity, itemModel.groupBuyItem.getGoodsId());
                startActivity(intent);
            }
        }
    }

    /**
     * 今日新品点击
     */
    private void onTodayGoodsItemClick(View view) {
        if (view == null) {
            return;
        }
        Object obj = view.getTag();
        if (obj instanceof HomeTodayNewGoodsItemBaseModel.GoodsViewHolder) {
            HomeTodayNewGoodsItemBaseModel.GoodsViewHolder goodsView = (HomeTodayNewGoodsItemBaseModel.GoodsViewHolder) obj;
            if (goodsView.info != null && activity != null) {
                AnalyticsEvents.trackIndexFloor(goodsView.info.getGoodsName(), goodsView.info.getGoodsId(), goodsView.linkUrl);
                StatEvents.trackIndexFloor(goodsView.info.getGoodsName(), goodsView.info.getGoodsId(), goodsView.linkUrl);
                Intent intent = GoodsDetailActivity.createIntent(activity, goodsView.info.getGoodsId());
                startActivity(intent);
            }
        }
    }

    /**
     * 主题点击
     */
    private void onTopicGoodsClick(View view) {
        if (view == null) {
            return;
        }
        Object obj = view.getTag();
        if (obj instanceof BaseTopicItemModel.TopicHolder) {
            BaseTopicItemModel.TopicHolder topicHolder = (BaseTopicItemModel.TopicHolder) obj;
            if (topicHolder.topic == null) {
                return;
            }
            EventTracker.trackIndexTopic(topicHolder.topic);
            openLink(topicHolder.topic.getLinkUrl());
        }
    }

    /**
     * 首页广告点击
     */
    private void onAdImageClick(View view) {
        if (view == null) {
            return;
        }
        Object obj = view.getTag();
        if (obj instanceof LoopBannerPagerAdapter.AdViewHolder) {
            LoopBannerPagerAdapter.AdViewHolder viewHolder = (LoopBannerPagerAdapter.AdViewHolder) obj;
            if (viewHolder.banner == null) {
                return;
            }
            if (adCount != 0) {
                EventTracker.trackBannerClick(viewHolder.position % adCount);
            }
            openLink(viewHolder.banner.getAdLink());
        }
    }

    private void openGoodsDetail(String goodsId) {
        // Null or empty ids are ignored, as is a missing activity.
        if (TextUtils.isEmpty(goodsId)) {
            return;
        }
        if (activity != null) {
            startActivity(GoodsDetailActivity.createIntent(activity, goodsId));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The view model comes from the activity scope, so the section objects are shared with the
        // activity; it is fetched before super.onCreate runs.
        mainPageViewModel = ViewModelProviders.of(activity).get(MainPageViewModel.class);
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (null != arguments) {
            category = arguments.getString("cat");
        }
        // The section and its pagers are fetched once here; the rest of the fragment reads these
        // fields assuming they are set.
        pageData = mainPageViewModel.getTuanSection(category);
        goodsListData = pageData.getGoodsPager();
        topicListData = pageData.getTopicPager();
        newGoodsListData = pageData.getRecommendPager();
        if (DebugConfig.enabled) {
            pageTracer.enable();
        }
    }

    @Override
    public void onDestroy() {
        // Fields are cleared after the base teardown; nulling the blur cache makes a decode still
        // running on the io thread skip its cache write, and the pending decode is disposed.
        super.onDestroy();
        seckillManager = null;
        refreshHeaderStyle = null;
        blurBitmapCache = null;
        if (bitmapDisposable != null && !bitmapDisposable.isDisposed()) {
            bitmapDisposable.dispose();
            bitmapDisposable = null;
        }
    }

    @Override
    public void onRefresh() {
        // Called by the base class on refresh; unlike requestRefresh it neither resets
        // headerPosition nor calls reloadAndClear.
        pageData.reload();
    }

    /**
     * Shared by pull-to-refresh, the loading view's retry and stale reloads in loadData; clearing
     * headerPosition lets the next scroll pass find the header in the rebuilt list.
     */
    private void requestRefresh() {
        headerPosition = -1;
        pageData.reloadAndClear();
    }

    private void openLink(String link) {
        // Every link is logged before the empty-link and missing-activity checks.
        LogUtil.error("test", "-----跳转url", link);

        if (TextUtils.isEmpty(link) || activity == null) {
            return;
        }
        AppUrlNavigator.openUrl(activity, link);
    }

    /**
     * The adapter needs pageData and the seckill manager's tick data, so this runs after onCreate;
     * the scroll listener goes last because it needs both the recycler and the adapter.
     */
    private void initRecyclerView(View contentView) {
        if (null != getTitleBar()) {
            getTitleBar().resetViews();
        }
        refreshView = (PullToRefreshView) contentView.findViewById(R.id.pv_refresh);
        refreshView.setEnablePullLoadMoreDataStatus(false);
        PullRefreshHeader header = new PullRefreshHeader();
        header.setListener(refreshHeaderStyle);
        refreshView.setPullToRefreshHeader(header);
        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.HeaderRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshView view) {
                // Without a network a toast is shown and the header is reset at once, so no reload
                // starts.
                if (!ActivityChecker.isNetworkConnected(AppGlobal.getApplication())) {
                    showToastRes(R.string.no_net_tip);
                    refreshView.resetHeader();
                    return;
                }
                requestRefresh();
                // Besides the section reload, the home top area is also reloaded through the view
                // model.
                mainPageViewModel.loadHomeTop(true);
            }
        });
        homeAdapter = new HomeFirstAdapter(getLifecycleOwner(), pageData.getSelectedTab(), goodsListData, topicListData, newGoodsListData,
                getSeckillManager().getTickLiveData(), this, this);
        homeAdapter.setUiModel(mainPageViewModel);
        homeAdapter.setPageTracingHelper(pageTracer);

        recyclerView = (EpoxyRecyclerView) contentView.findViewById(R.id.rv_list);
        // Four-column grid; each model's span decides how many columns it takes.
        gridLayoutManager = new GridLayoutManager(activity, 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        // During the first layouts no scroll events arrive, so layout changes update the button
        // instead; the listener is removed after 4000 ms and scroll callbacks take over from then
        // on.
        View.OnLayoutChangeListener onLayoutChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (gridLayoutManager != null) {
                    updateScrollState(gridLayoutManager.findLastVisibleItemPosition());
                }
                ViewUtils.setVisibleOrGone(scrollToTopButton, canScrollToTop);
            }
        };
        recyclerView.addOnLayoutChangeListener(onLayoutChangeListener);
        AppGlobal.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (recyclerView != null) {
                    recyclerView.removeOnLayoutChangeListener(onLayoutChangeListener);
                }
            }
        }, 4000L);
        recyclerView.setController(homeAdapter);

        scrollToTopButton = (ScrollToTopButton) contentView.findViewById(R.id.v_scroll_to_top);
        scrollToTopButton.setRecyclerView(recyclerView);
        // computeDisplayPage is used only as a hook that fires with the visible range, and
        // refreshes canScrollToTop from its last visible index before returning -1.
        scrollToTopButton.setBehavior(new ScrollToTopButton.ScrollBehavior() {
            @Override
            protected int computeDisplayPage(int firstIndex, int visibleRangeEndIndex) {
                updateScrollState(visibleRangeEndIndex);
                return -1;
            }

            @Override
            protected void onScrollIdle() {
                ViewUtils.setVisibleOrGone(scrollToTopButton, canScrollToTop);
            }

            @Override
            protected void onScrollActive() {
                // The button is hidden while the list moves and shown again on idle if
                // canScrollToTop allows it.
                ViewUtils.setVisibleOrGone(scrollToTopButton, false);
            }
        });
        // The listener reacts to both scrolling and finished model builds, so the banner percent
        // also updates when content changes without a scroll.
        EpoxyScrollListener epoxyScrollListener = new EpoxyScrollListener();
        epoxyScrollListener.attachTo(recyclerView, homeAdapter);
    }

    // Shows the scroll-to-top button once a section header has been reached
    private void updateScrollState(int position) {
        RecyclerView list = recyclerView;
        if (list != null) {
            // Only header-like models (seckill header, image header, title text or topic item)
            // change the state; other rows leave canScrollToTop as it was.
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            if (holder instanceof EpoxyViewHolder) {
                EpoxyModel<?> model = ((EpoxyViewHolder) holder).getModel();
                boolean isSeckillHeader = model instanceof HomeSeckillHeaderModel;
                if (isSeckillHeader || model instanceof BaseCommonImageHeaderModel || model instanceof AbstractTitleTextModel
                        || model instanceof BaseTopicItemModel) {
                    // canScrollVertically(-1) is false when the list is already at its top, so the
                    // button stays hidden there.
                    canScrollToTop = recyclerView.canScrollVertically(-1);
                    // The first header position is kept while unset (-1) or 0, but a seckill
                    // header always replaces it.
                    if (headerPosition <= 0) {
                        headerPosition = position;
                    }
                    if (isSeckillHeader) {
                        headerPosition = position;
                    }
                }
            }
        }
        // With headerPosition 5 and last visible position 3 the button is off; while
        // headerPosition is -1 no position is below it, so the flag stands.
        if (position < headerPosition) {
            canScrollToTop = false;
        }
    }

    /**
     * Turns the banner's on-screen share into 0 to 100 for the view model: 100 while the first
     * visible row is above the banner, a partial value while the banner is the first row, and 0
     * once it is scrolled past or missing.
     */
    private void updateTitleAlpha() {
        int position = homeAdapter.findBannerPosition();
        if (position == -1) {
            mainPageViewModel.setHomeBannerVisiblePercent(0);
            return;
        }
        if (recyclerView.getChildCount() > 0 && gridLayoutManager != null) {
            View child = recyclerView.getChildAt(0);
            if (child == null || child.getHeight() <= 0) {
                mainPageViewModel.setHomeBannerVisiblePercent(0);
                return;
            }
            // The smaller of the child's layout position and the layout manager's first visible
            // position is used as the first row.
            final int firstPosition = recyclerView.getChildLayoutPosition(child);
            final int p = gridLayoutManager.findFirstVisibleItemPosition();

            if (Math.min(firstPosition, p) < position) {
                mainPageViewModel.setHomeBannerVisiblePercent(100);
            } else if (Math.min(firstPosition, p) == position) {
                // A banner top below its own top margin means it is fully shown.
                int topMargin = ((ViewGroup.MarginLayoutParams) child.getLayoutParams()).topMargin;
                if (child.getTop() > topMargin) {
                    mainPageViewModel.setHomeBannerVisiblePercent(100);
                } else {
                    // Integer percent of the height still on screen: height 400 with top -100
                    // gives 100 - 100*100/400 = 75; the clamp keeps it within 0 to 100.
                    int v = -child.getTop();
                    int percent = MathUtils.clamp(100 - v * 100 / child.getHeight(), 0, 100);
                    mainPageViewModel.setHomeBannerVisiblePercent(percent);
                }
            } else {
                mainPageViewModel.setHomeBannerVisiblePercent(0);
            }
        } else {
            mainPageViewModel.setHomeBannerVisiblePercent(0);
        }
    }

    class EpoxyScrollListener extends RecyclerView.OnScrollListener implements OnModelBuildFinishedListener {
        void attachTo(RecyclerView recyclerView, EpoxyController adapter) {
            recyclerView.addOnScrollListener(this);
            adapter.addModelBuildListener(this);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            updateTitleAlpha();
        }

        @Override
        public void onModelBuildFinished(@NonNull DiffResult result) {
            updateTitleAlpha();
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Intent times are captured before inflation so the tracer can log creation times at the
        // end.
        pageTracer.captureIntentTimes(activity.getIntent());
        View view = inflater.inflate(R.layout.fragment_home_category, container, false);
        View contentView = view.findViewById(R.id.v_root_content);
        loadingView = StubLoadingSwitcher.create(activity, view, contentView);
        pageTracer.attachLoadingTarget(loadingView);
        // The loading view's retry performs the same clearing reload as pull-to-refresh.
        loadingView.setRefreshCallback(v -> requestRefresh());
        pageTracer.onViewInflated();
        // The list must exist before observeLiveData, because its observers call homeAdapter and
        // scrollToTopButton right away.
        initRecyclerView(contentView);
        observeLiveData(getLifecycleOwner());
        pageTracer.logCreateTimes();
        return view;
    }

    @Override
    public void onSectionHeaderClick() {
        // Opens the rebate URL of the current home data; does nothing before the data arrives.
        MallHomeData data = pageData.getHomeData().getValue();
        if (data == null) {
            return;
        }
        AppUrlNavigator.openUrl(activity, data.getRebateUrl());
    }

    @Override
    public void onTabSelected(@NonNull TabData data) {
        // Only the tab type is stored; the selectedTab observer then rebuilds the models.
        pageData.setSelectedTab(data.getType());
    }

    @Override
    public void onGoodsClick(@NonNull HomeRebateGoodsItem item) {
        AppUrlNavigator.openUrl(activity, item.getUrl());
    }

    @Override
    public void onShoppingCartClick(@Nullable String id, @Nullable String tgId) {

    }

    @Override
    public void onGroupBuyClicked(String linkUrl, @NonNull SuperGroupBuyIndexData.GoodsBean goodsBean) {
        startActivity(SuperGroupBuyGoodsDetailActivity.createIntent(activity, goodsBean.getTgId()));
    }

    @Override
    public void onGroupShareClicked(String linkUrl, @NonNull SuperGroupBuyIndexData.GoodsBean goodsBean) {
        EventTracker.trackCitgLists(linkUrl, ResourceUtil.getStringRes(R.string.super_group_buy_rebate));
        // Goods that are not ongoing go to the detail screen; ongoing goods open the material
        // screen after an extra tracking event.
        if (!goodsBean.isOnGoing()) {
            startActivity(SuperGroupBuyGoodsDetailActivity.createIntent(activity, goodsBean.getTgId()));
            return;
        }
        EventTracker.trackBestsellBuySave(goodsBean.getGoodsId(), goodsBean.getGoodsName());
        startActivity(SuperGroupBuyGoodsMaterialActivity.createIntent(activity, goodsBean.getTgId()));
    }

    @Override
    public void onItemClick(Object info) {
        // Only GoodsItemInfo items are handled; other item types are ignored.
        if (info instanceof GoodsItemInfo) {
            GoodsItemInfo goods = (GoodsItemInfo) info;
            EventTracker.trackIndexYouLike(goods);
            if (activity != null) {
                Intent intent = GoodsDetailActivity.createIntent(activity, goods.getGoodsId());
                startActivity(intent);
            }
        }
    }

    @Override
    public void onGoodsBuyNowClicked(String linkUrl, @NonNull SuperGroupBuyIndexData.GoodsBean goodsBean) {
        EventTracker.trackCitgLists(linkUrl, ResourceUtil.getStringRes(R.string.super_group_buy_goods));
        EventTracker.trackBestsellShareBuy(goodsBean.getGoodsId(), goodsBean.getGoodsName());
        startActivity(SuperGroupBuyGoodsDetailActivity.createIntent(activity, goodsBean.getTgId()));
    }

    @Override
    public void onBuyComingClicked(String linkUrl, @NonNull SuperGroupBuyIndexData.GoodsBean goodsBean) {
        EventTracker.trackCitgLists(linkUrl, ResourceUtil.getStringRes(R.string.super_group_buy_goods_buy_now));
        startActivity(SuperGroupBuyGoodsDetailActivity.createIntent(activity, goodsBean.getTgId()));
    }

    @Override
    public void onItemClick(String goodsId, String tuanId, String startTime) {
        EventTracker.trackMsGoods(goodsId, tuanId, startTime);
        openGoodsDetail(goodsId);

    }

    @Override
    public int getLoadMode() {
        return 4;
    }

    private void observeLiveData(@NonNull LifecycleOwner owner) {
        // Every observer is bound to the given owner, so updates stop with its lifecycle.
        ViewStateBinder.bindState(owner, pageData.getErrors());
        pageData.getHomeData().observe(owner, this::bindMallHomeData);
        observeListState(owner, pageData.getLoadState());
        observeGoodsList(owner, goodsListData);
        observeGoodsList(owner, topicListData);
        observeGoodsList(owner, newGoodsListData);
        // A tab change only requests a rebuild; the adapter already holds the selected-tab
        // LiveData from its constructor.
        pageData.getSelectedTab().observe(owner, selected -> homeAdapter.requestModelBuildIfHasContent());
        pageData.getResponseData().observe(owner, result -> pageTracer.onGotData(null, result));
        // A null topic count is skipped, keeping the button's previous total.
        pageData.getTopicCount().observe(owner, total -> {
            if (total != null) {
                scrollToTopButton.setTotal(total);
            }
        });

        HomeTabManager.getInstance().observeTabSettings(owner, this::applyIndexSetting);
    }

    private void observeListState(@NonNull LifecycleOwner owner, @NonNull LiveData<CommandState> liveData) {
        // hasData reflects whether home data is present when the state arrives, so the loading
        // view can tell a first load from a reload over shown content.
        liveData.observe(owner, state -> {
            boolean hasData = pageData.getHomeData().getValue() != null;
            ViewStateBinder.applyState(loadingView, true, state, hasData);
            // Once a load finishes, success or error, the pull header is reset, and an error also
            // shows its message as a toast.
            if (state != null && state.status.isFinished()) {
                if (refreshView != null) {
                    refreshView.resetStates();
                }
                if (state.status.isError()) {
                    showToast(state.message);
                }
            }
        });
    }

    /**
     * All three LiveData sources of a loader end in requestModelBuildIfHasContent, so any loader
     * change rebuilds the list.
     */
    private void observeGoodsList(@NonNull LifecycleOwner owner, @NonNull ListLoader<?> listLoader) {
        listLoader.getItems().observe(owner, goodsInfos -> {
            // Item updates rebuild models only on the last page. The first page and the other pages are
            // rebuilt through the load-state observers below.
            if (!listLoader.hasMore()) {
                homeAdapter.requestModelBuildIfHasContent();
            }
        });
        listLoader.getFirstPageState().observe(owner, listState -> homeAdapter.requestModelBuildIfHasContent());
        listLoader.getNextPageState().observe(owner, listState -> homeAdapter.requestModelBuildIfHasContent());
    }

    // 装修模块
    private void applyIndexSetting(IndexSettingData data) {
        // Settings can arrive while no adapter exists; they are dropped then.
        if (homeAdapter != null) {
            homeAdapter.setEntranceDataStyle(data);
        }
    }

    public void setRefreshHeaderStyle(PullRefreshHeader.HeaderCallback refreshHeaderStyle) {
        this.refreshHeaderStyle = refreshHeaderStyle;
    }

    private void bindMallHomeData(@Nullable MallHomeData homeData) {
        // The manager is fetched first so that even null data resets the seckill state.
        HomeSeckillManager manager = getSeckillManager();
        if (homeData == null) {
            if (homeAdapter != null) {
                homeAdapter.setNullData();
            }
            manager.resetSeckill();
            return;
        }
        // A null ad list counts as 0 ads.
        adCount = homeData.getAd() == null ? 0 : homeData.getAd().size();
        if (homeAdapter != null) {
            // A fresh blur cache is made for every bind, so backgrounds from an earlier ad list
            // are not reused.
            blurBitmapCache = new HashMap<>();
            bannerAdapter = new LoopBannerPagerAdapter(getActivity(), this, homeData.getAd());
            homeAdapter.setData(homeData, bannerAdapter, new SeckillTabIndicatorAdapter(activity, homeData.getSeckillCat(), this),
                    homeData.getCountDownHelper());

        }
        // The server clock is set on the main thread before the seckill list is posted in the
        // background.
        manager.setServerClock(homeData.getCountDownHelper());
        AppGlobal.runInBackground(new Runnable() {
            @Override
            public void run() {
                // The runnable holds the local manager, not the field that onDestroy nulls.
                if (manager != null) {
                    manager.postSeckillList(homeData.getSeckillCat());
                }
            }
        });
    }

    // ===================== HomeSeckillTabItemView.TabSelectListener =====================

    @Override
    public void onTabSelected(SeckillTime selectSectionItem) {
        // A null section is tracked as a null name; the calendar resume observer is enabled only
        // when the section's status is 4.
        EventTracker.trackDaySeckill(selectSectionItem == null ? null : selectSectionItem.getStartTimeName());
        getSeckillManager().postSeckill(selectSectionItem);
        SecKillCalendarsController.getInstance().updateResumeObserver(getLifecycleOwner(), !(selectSectionItem == null || selectSectionItem.getStatus() != 4));
    }
    // ===================== AbstractHomeH5Model.OnHotAreaClickListener =====================

    @Override
    public void onHotAreaClick(HotAreaData hotAreaData, HotAreaPoint hotAreaPoint, String url) {
        // Empty URLs are neither tracked nor opened.
        if (!TextUtils.isEmpty(url)) {
            EventTracker.trackHotArea(url);
            openLink(url);
        }
    }

    // ===================== HomeSeckillItemView.ItemClickListener =====================


    @Override
    public void onRobClick(String goodsId, String tuanId, String startTime) {
        // Same handling as onItemClick with goods id, tuan id and start time.
        EventTracker.trackMsGoods(goodsId, tuanId, startTime);
        openGoodsDetail(goodsId);
    }

    // ===================== HomeSeckillManager.SeckillListener =====================

    @Override
    public void onSeckillListLoaded(ArrayList<GroupBuyResultItem> items, SeckillTime section) {
        // Lists that arrive while no adapter exists are dropped.
        if (homeAdapter != null) {
            homeAdapter.setSeckillList(items, section);
        }
    }

    @Override
    public void onSeckillSelected(SeckillTime section) {
        // A null section is ignored entirely; otherwise status 2 or 3 makes it the current seckill
        // and any other status clears it to null.
        if (null == section) {
            return;
        }
        if (homeAdapter != null) {
            boolean willRob = section.getStatus() == 3
                    || section.getStatus() == 2;
            homeAdapter.setCurrentSeckill(willRob ? section : null);
        }
    }

    @Override
    public void onSeckillSelected(String selection, SeckillTime section) {
        // A reminder needs the adapter's lifecycle provider; without it, or without a section,
        // nothing is scheduled.
        if (homeAdapter == null || homeAdapter.getLifecycleProvider() == null) {
            return;
        }
        if (section != null) {
            SecKillCalendarsController.getInstance().scheduleReminder(homeAdapter.getLifecycleProvider(), selection, section);
        }
    }

    @Override
    public void onPageChanged(int i) {
        if (bannerAdapter == null) {
            return;
        }
        final int size = bannerAdapter.getRealCount();
        if (size < i % size + 1) {
            return;
        }
        BannerBean banner = bannerAdapter.getBanner(i);
        if (banner == null || TextUtils.isEmpty(banner.getAdCode())) {
            return;
        }
        final String adUrl = banner.getAdCode();
        File file = DiskCacheUtils.findInCache(adUrl, ImageLoaderUtil.getInitializedLoader().getDiskCache());
        if (file == null) {
            return;
        }
        // A blurred bitmap cached for this URL is applied at once without decoding again.
        if (!TextUtils.isEmpty(adUrl) && blurBitmapCache != null && blurBitmapCache.get(adUrl) != null) {
            // 从缓存中获取
            Bitmap bitmap = blurBitmapCache.get(adUrl);
            if (mainPageViewModel != null) {
                mainPageViewModel.setBackgroundBitmap(bitmap);
            }
        } else {
            // The previous decode is cancelled, so only the latest page's background is applied.
            bitmapDisposable.dispose();
            bitmapDisposable = io.reactivex.Observable.fromCallable(() -> {
                if (file == null) {
                    return emptyBitmapPair;
                }
                // The file is decoded within the screen width and 190 dp, then blurred with radius
                // 30; the cache is written here on the io thread.
                Bitmap b = BitmapUtil.decodeFile(file.getAbsolutePath(), AndroidUtil.getScreenWidth(getActivity()), AndroidUtil.dpToPxSystem(190.0F));
                if (b != null && b.getWidth() > 0 && b.getHeight() > 0) {
                    b = BitmapUtil.blur(b, 30);
                    if (blurBitmapCache != null && b != null && !TextUtils.isEmpty(adUrl)) {
                        blurBitmapCache.put(adUrl, b);
                    }
                    return new Pair<>(b, null);
                }
                return emptyBitmapPair;
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnNext(new io.reactivex.functions.Consumer<Pair<Bitmap, Object>>() {
                        @Override
                        public void accept(Pair<Bitmap, Object> pair) {
                            // The marker pair and a null bitmap leave the current background
                            // unchanged; both are only logged.
                            if (mainPageViewModel != null && pair != emptyBitmapPair && pair != null && pair.first != null) {
                                mainPageViewModel.setBackgroundBitmap(pair.first);
                            }
                            if (pair == null || pair.first == null) {
                                DebugConfig.log("HomeFirstFragment get bitmap null ,  adUrl=" + adUrl);
                            }
                        }
                    }).doOnError(new io.reactivex.functions.Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            DebugConfig.log("HomeFirstFragment get bitmap failure and adUrl=" + adUrl);
                        }
                    }).subscribe();
        }
    }
}
