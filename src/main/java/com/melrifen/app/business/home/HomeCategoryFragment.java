/*
 * Shows one home-page category as a two-column Epoxy grid, backed by the section of the
 * activity-scoped MainPageViewModel that the "cat" argument selects. onCreate resolves that
 * section and its topic pager. createView builds the pull-to-refresh header, the adapter and the
 * scroll-to-top button, then subscribes to the section's LiveData so that home data, topic pages
 * and load state rebuild the adapter's models. Child views that take this fragment as their click
 * listener all land in onClick, which dispatches on view id and reads the clicked item from the
 * view's tag. Scrolls and finished model builds both call updateScrollProgress, which reports the
 * banner's visible share back to the view model.
 */
package com.melrifen.app.business.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.melrifen.app.paging.PagedListLoader;
import com.melrifen.app.state.CommandState;
import com.melrifen.app.base.fragment.BaseFragment2;
import com.melrifen.app.business.goodsdetail.GoodsDetailActivity;
import com.melrifen.app.business.home.adapter.HomeCategoryAdapter;
import com.melrifen.app.business.home.adapter.LoopBannerPagerAdapter;
import com.melrifen.app.business.home.model.BaseTopicItemModel;
import com.melrifen.app.business.home.model.HomeTodayNewGoodsItemBaseModel;
import com.melrifen.app.business.home.model.HomeTopicItemModel;
import com.melrifen.app.business.home.view.PullRefreshHeader;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.main.MainPageViewModel;
import com.melrifen.app.business.search.model.GoodsHorizontalItemView;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.view.ScrollToTopButton;
import com.melrifen.app.common.view.ViewStateBinder;
import com.melrifen.app.common.view.scrollablelayout.ScrollableHelper;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.home.GoodsItemInfo;
import com.melrifen.app.model.home.IndexTopic;
import com.melrifen.app.model.home.MallHomeData;
import com.melrifen.app.tracer.AppPageTracingHelper;
import com.melrifen.app.tracer.EventTracker;
import com.melrifen.base.ui.loading.StubLoadingSwitcher;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.melrifen.imageloader.util.ActivityChecker;
import com.melrifen.pullrefresh.widget.PullToRefreshView;
import com.melrifen.watchman.config.DebugConfig;

/**
 * Implements ScrollableViewProvider by handing out the grid's RecyclerView.
 */
public class HomeCategoryFragment extends BaseFragment2 implements View.OnClickListener, ScrollableHelper.ScrollableViewProvider {

    private StubLoadingSwitcher loadingView;

    private ScrollToTopButton scrollToTopButton;

    private PullToRefreshView pullToRefreshView;
    private EpoxyRecyclerView recyclerView;
    private GridLayoutManager layoutManager;

    /**
     * Count of banner ads in the last bound home data. onAdClick uses it to fold a looping banner
     * position back to an ad index. It stays 0 when there are no ads, and tracking is then
     * skipped.
     */
    private int adCount;

    private MainPageViewModel.CategorySection categoryViewModel;

    private HomeCategoryAdapter adapter;

    /**
     * Keeps "0" only when no arguments bundle is given. With a bundle that lacks "cat", getString
     * returns null, and that null is the key passed to getCategorySection.
     */
    private String category = "0";

    /**
     * Topic pager owned by the category section and shared with the adapter. Its item and
     * next-page LiveData drive model rebuilds.
     */
    private PagedListLoader<IndexTopic> topicList;

    /**
     * Supplied from outside through setHeaderState and cleared in onDestroy. updateTextColor reads
     * this field on every drag frame. setListener, however, receives only the value it held when
     * the view was built.
     */
    private PullRefreshHeader.HeaderCallback headerState;

    private final AppPageTracingHelper pageTracer = new AppPageTracingHelper(HomeCategoryFragment.class.getSimpleName());

    /**
     * Used only on the first load, through loadData.
     */
    private void refreshGoods() {
        categoryViewModel.loadNextPage();
    }



    /**
     * Listens to both scrolls and Epoxy build completions, because a rebuild can move or remove
     * the banner without any scroll, and the reported percentage would then be stale.
     */
    class ScrollRefreshListener extends RecyclerView.OnScrollListener implements OnModelBuildFinishedListener {

        void attach(RecyclerView recyclerView, EpoxyController adapter) {
            recyclerView.addOnScrollListener(this);
            adapter.addModelBuildListener(this);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            updateScrollProgress();
        }

        @Override
        public void onModelBuildFinished(@NonNull DiffResult result) {
            updateScrollProgress();
        }
    }

    /**
     * Reports to the view model how much of the banner is still visible (0 to 100).
     */
    private void updateScrollProgress() {
        // -1 means no banner model is present, so nothing is visible.
        int sectionIndex = adapter.findBannerPosition();
        if (sectionIndex == -1) {
            categoryViewModel.setBannerVisiblePercent(category, 0);
            return;
        }

        EpoxyRecyclerView recyclerView = this.recyclerView;
        GridLayoutManager layoutManager = this.layoutManager;
        // Nothing is laid out yet, for example before the first data arrives, so there is no
        // banner on screen to measure.
        if (recyclerView.getChildCount() <= 0 || layoutManager == null) {
            categoryViewModel.setBannerVisiblePercent(category, 0);
            return;
        }

        View firstVisibleView = recyclerView.getChildAt(0);
        if (firstVisibleView == null || firstVisibleView.getHeight() <= 0) {
            categoryViewModel.setBannerVisiblePercent(category, 0);
            return;
        }
        // Takes the smaller of the first child's layout position and the manager's first visible
        // position, so the earliest item still at the top decides the case.
        int firstPosition = recyclerView.getChildLayoutPosition(firstVisibleView);
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        firstPosition = Math.min(firstPosition, firstVisiblePosition);
        // An item above the banner still heads the list, so the banner has not started scrolling
        // off and counts as fully visible.
        if (firstPosition < sectionIndex) {
            categoryViewModel.setBannerVisiblePercent(category, 100);
            return;
        }

        if (firstPosition == sectionIndex) {
            int topMargin = ((ViewGroup.MarginLayoutParams) firstVisibleView.getLayoutParams()).topMargin;
            int score;
            if (firstVisibleView.getTop() > topMargin) {
                score = 100;
            } else {
                // The share scrolled off is the negative top over the height. With a height of 400
                // and a top of -100: distance 100, score = 100 - 10000 / 400 = 75.
                int distance = -firstVisibleView.getTop();
                score = 100 - (distance * 100) / firstVisibleView.getHeight();
            }
            // Keeps the result in range when the top lies between 0 and the margin, which gives a
            // score above 100, or when the top is past -height, which gives a negative score.
            score = MathUtils.clamp(score, 0, 100);
            categoryViewModel.setBannerVisiblePercent(category, score);
            return;
        }

        // The first position is already past the banner, so it is fully scrolled away.
        categoryViewModel.setBannerVisiblePercent(category, 0);
    }

    private void openUrl(String url) {
        LogUtil.error("test", "-----跳转url", url);
        // Empty URLs are dropped, and so are clicks arriving after the fragment lost its activity.
        if (!TextUtils.isEmpty(url) && activity != null) {
            AppUrlNavigator.openUrl(activity, url);
        }
    }

    private void reloadData() {
        categoryViewModel.reloadFirstPage();
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    @Override
    public int getLoadMode() {
        return 4;
    }

    @Override
    public void loadData() {
        // The first load requests a page through loadNextPage. Later calls reload the first page
        // only when the section reports itself stale, so revisiting a tab does not refetch fresh
        // data.
        if (isFirstLoad()) {
            refreshGoods();
        } else {
            if (categoryViewModel.isStale()) {
                reloadData();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // These image views carry their target URL as a String tag. Any other tag type is ignored.
        if (id == R.id.iv_img_1 || id == R.id.iv_img_2 || id == R.id.iv_img_3 || id == R.id.iv_home_category_big_image) {
            if (v.getTag() instanceof String) {
                openUrl((String) v.getTag());
            }
        } else if (id == R.id.iv_ad_image) {
            onAdClick(v);
        } else if (id == R.id.v_today_new_goods_item_detail) {
            onGoodsItemClick(v);
        } else if (id == R.id.v_today_new_goods_more) {
            if (v.getTag() != null) {
                openUrl((String)v.getTag());
            }
        } else if (id == R.id.iv_today_new_goods_image) {
            if (v.getTag() instanceof String) {
                openUrl((String)v.getTag());
            }
        } else if (id == R.id.v_topic_goods_item) {
            onTopicItemClick(v);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            category = args.getString("cat");
        }
        // The view model is scoped to the hosting activity, so the section and its pager outlive
        // this fragment's view and keep their data across view recreation.
        categoryViewModel = ViewModelProviders.of(activity)
                .get(MainPageViewModel.class)
                .getCategorySection(category);
        topicList = categoryViewModel.getTopicPager();
        if (DebugConfig.enabled) {
            pageTracer.enable();
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters here: the loading switcher must exist before initViews, and observeData
        // must run after it. The observers touch adapter, scrollToTopButton and pullToRefreshView,
        // and LiveData delivers its current value as soon as the owner is active.
        pageTracer.captureIntentTimes(activity.getIntent());
        View root = inflater.inflate(R.layout.fragment_home_category, container, false);
        View viewRoot = root.findViewById(R.id.v_root_content);
        loadingView = StubLoadingSwitcher.create(activity, root, viewRoot);
        pageTracer.attachLoadingTarget(loadingView);
        // The loading view's retry action reloads the first page.
        loadingView.setRefreshCallback(has -> reloadData());
        pageTracer.onViewInflated();
        initViews(viewRoot);
        observeData(getVisibleOwner());
        pageTracer.logCreateTimes();
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the shared loading dialog so it does not outlive this fragment.
        LoadingDialog.getInstance().dismissLoading();
        headerState = null;
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        super.onFailure(task, result);
        if (task == null) {
            return;
        }

        task.getId();
    }

    @Override
    public void onNetUnavailable(boolean isNetValid, OKHttpTask httpTask) {
        super.onNetUnavailable(isNetValid, httpTask);
        if (httpTask == null) {
            return;
        }
        httpTask.getId();
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        if (task == null) {
            return;
        }
        task.getId();
    }

    private void initViews(final View root) {
        if (getTitleBar() != null) {
            getTitleBar().resetViews();
        }

        pullToRefreshView = (PullToRefreshView) root.findViewById(R.id.pv_refresh);
        // Only the pull-down refresh of this widget is used. Further topic pages come through the
        // pager.
        pullToRefreshView.setEnablePullLoadMoreDataStatus(false);
        final PullRefreshHeader refreshHeader = new PullRefreshHeader() {

            private final int grayColor = ResourceUtil.getColorRes(R.color.gray);

            @Override
            public void onPulling(PullToRefreshView view, float fraction, int scrollingOffset) {
                updateTextColor();
                super.onPulling(view, fraction, scrollingOffset);
            }

            @Override
            public void onPullProgress(PullToRefreshView view, float fraction, int scrollingOffset) {
                updateTextColor();
                super.onPullProgress(view, fraction, scrollingOffset);
            }

            private void updateTextColor() {
                int newTextColor;
                // With no callback, or when releasing now would refresh, the text is white.
                // Otherwise it is gray.
                if (headerState == null || headerState.shouldRefresh()) {
                    // white
                    newTextColor = -1;
                } else {
                    newTextColor = grayColor;
                }
                // This runs on every drag frame, so the color is set only when it actually
                // changes.
                if (newTextColor != getTextColor()) {
                    setTextColor(newTextColor);
                }
            }
        };
        // Gets the headerState value current at view creation. A later setHeaderState call does
        // not reach this header's listener.
        refreshHeader.setListener(headerState);
        pullToRefreshView.setPullToRefreshHeader(refreshHeader);
        pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.HeaderRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshView view) {
                // Without a network connection the header is collapsed right away, so the refresh
                // indicator does not spin with no request behind it.
                if (!ActivityChecker.isNetworkAvailable(AppGlobal.getApplication())) {
                    showToastRes(R.string.no_net_tip);
                    pullToRefreshView.resetHeader();
                    return;
                }
                reloadData();
            }
        });

        // Gets the fragment as the click listener for its item views, plus a listener that opens
        // goods detail for clicked GoodsItemInfo items and ignores any other object.
        adapter = new HomeCategoryAdapter(getVisibleOwner(), topicList, this, new GoodsHorizontalItemView.SimpleItemActionListener() {
            @Override
            public void onItemClick(Object obj) {
                if (!(obj instanceof GoodsItemInfo)) {
                    return;
                }
                GoodsItemInfo itemInfo = (GoodsItemInfo) obj;
                if (HomeCategoryFragment.this.activity != null) {
                    HomeCategoryFragment.this.startActivity(GoodsDetailActivity.createIntent(HomeCategoryFragment.this.activity, itemInfo.getGoodsId()));
                }
            }
        });

        recyclerView = (EpoxyRecyclerView) root.findViewById(R.id.rv_list);
        CommonHelper.disableItemAnimation(recyclerView);
        // Two spans per row.
        layoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setController(adapter);

        scrollToTopButton = (ScrollToTopButton) root.findViewById(R.id.v_scroll_to_top);
        scrollToTopButton.setRecyclerView(recyclerView);
        scrollToTopButton.setBehavior(new ScrollToTopButton.ScrollBehavior() {
            @Override
            protected int computeDisplayPage(int firstVisiblePos, int lastVisiblePos) {
                // Returns the 1-based index of the topic item at the last visible adapter
                // position, so a topic with getPosition() 9 shows as 10. Any other holder or model
                // gives -1.
                if (recyclerView == null) {
                    return -1;
                }
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(lastVisiblePos);
                if (!(holder instanceof EpoxyViewHolder)) {
                    return -1;
                }
                EpoxyModel<?> model = ((EpoxyViewHolder) holder).getModel();
                if (model instanceof HomeTopicItemModel) {
                    return ((HomeTopicItemModel) model).getPosition() + 1;
                }
                return -1;
            }


            @Override
            protected void onScrollOffsetChanged(int offset) {
                // The button appears only after scrolling more than two list heights. With a
                // measured height of 1000, the offset must exceed 2000.
                if (offset > recyclerView.getMeasuredHeight() * 2) {
                    ViewUtils.setVisibleOrGone(scrollToTopButton , true);
                } else {
                    ViewUtils.setVisibleOrGone(scrollToTopButton , false);
                }
            }
        });

        // Registers the same instance for scrolls and for model builds.
        new ScrollRefreshListener().attach(recyclerView, adapter);

    }

    private void onGoodsItemClick(View view) {
        if (view == null) {
            return;
        }
        Object tag = view.getTag();
        // The goods item's view holder is stored as the view's tag, and it carries the
        // GoodsItemInfo to open.
        if (!(tag instanceof HomeTodayNewGoodsItemBaseModel.GoodsViewHolder)) {
            return;
        }
        GoodsItemInfo info = ((HomeTodayNewGoodsItemBaseModel.GoodsViewHolder) tag).info;
        if (info == null) {
            return;
        }

        if (activity != null) {
            startActivity(GoodsDetailActivity.createIntent(activity, info.getGoodsId()));
        }
    }

    private void onTopicItemClick(View view) {
        if (view == null) {
            return;
        }
        Object tag = view.getTag();
        // The topic holder tag carries the IndexTopic whose link is opened.
        if (!(tag instanceof BaseTopicItemModel.TopicHolder)) {
            return;
        }

        IndexTopic topic = ((BaseTopicItemModel.TopicHolder) tag).topic;
        if (topic == null) {
            return;
        }
        openUrl(topic.getLinkUrl());
    }

    private void onAdClick(View view) {
        if (view == null) {
            return;
        }
        Object tag = view.getTag();
        if (!(tag instanceof LoopBannerPagerAdapter.AdViewHolder)) {
            return;
        }
        LoopBannerPagerAdapter.AdViewHolder adHolder = (LoopBannerPagerAdapter.AdViewHolder) tag;
        if (adHolder.banner == null) {
            return;
        }

        if (adCount != 0) {
            // The banner loops, so holder positions grow past the ad count. With position 7 and 3
            // ads, the click is tracked as ad 1.
            EventTracker.trackBannerClick(adHolder.position % adCount);
        }
        String url = adHolder.banner.getAdLink();
        openUrl(url);
    }

    private void observeData(@NonNull LifecycleOwner owner) {
        // Binds the section's load state through ViewStateBinder.
        ViewStateBinder.bindCommandState(owner, categoryViewModel.getLoadState());
        categoryViewModel.getHomeData().observe(owner, data -> bindHomeData(data));
        topicList.getItems().observe(owner, goodsList -> {
            // No rebuild runs while no page has loaded and more are still expected. Once a page
            // has arrived, or the pager reports nothing more, the items trigger a rebuild.
            if (!topicList.hasLoadedPage() && topicList.hasMore()) {
                return;
            }
            adapter.requestModelBuildIfHasContent();
        });
        observeLoadState(owner, categoryViewModel.getLoadState());
        // Next-page state changes also rebuild, so the models match the pager's current loading
        // state.
        topicList.getNextPageState().observe(owner, loadingState -> adapter.requestModelBuildIfHasContent());
        categoryViewModel.getResponseData().observe(owner, result -> pageTracer.onGotData(null, result));
        // The scroll-to-top button gets the total topic count, and null totals are ignored.
        categoryViewModel.getTopicCount().observe(owner, total -> {
            if (total != null) {
                scrollToTopButton.setTotal(total);
            }
        });
    }

    private void observeLoadState(@NonNull LifecycleOwner owner, @NonNull LiveData<CommandState> liveData) {
        liveData.observe(owner, loadState -> {
            // Passes whether home data already exists, so the loading view can react differently
            // when content is already shown.
            ViewStateBinder.applyLoadState(loadingView, true, loadState, categoryViewModel.getHomeData().getValue() != null);
            if (loadState == null) {
                return;
            }

            // Any finished load stops the pull-to-refresh animation. A successful one also rebinds
            // the home data, in addition to the home data observer.
            if (loadState.status.isFinished()) {
                if (pullToRefreshView != null) {
                    pullToRefreshView.resetStates();
                }
                if (loadState.status.isSuccess()) {
                    bindHomeData(categoryViewModel.getHomeData().getValue());
                }
            }
        });
    }

    private void bindHomeData(@Nullable MallHomeData data) {
        // Null data clears both the banner adapter and the home data from the grid.
        if (data == null) {
            if (adapter != null) {
                adapter.setAdAdapter(null);
                adapter.setHomeData(null);
            }
            return;
        }
        // Computed before the adapter check, so ad click tracking always uses the latest ad list.
        adCount = data.getAd() == null ? 0 : data.getAd().size();
        if (adapter != null) {
            // A new banner pager adapter is built on each bind. It also gets this fragment as its
            // click listener, which routes ad clicks to onAdClick.
            LoopBannerPagerAdapter adAdapter = new LoopBannerPagerAdapter(getActivity(), this, data.getAd());
            adapter.setAdAdapter(adAdapter);
            adapter.setHomeData(data);
        }
    }

    /**
     * Affects header text color from the next drag frame. The header's listener keeps the earlier
     * value.
     */
    public void setHeaderState(PullRefreshHeader.HeaderCallback headerState) {
        this.headerState = headerState;
    }
}
