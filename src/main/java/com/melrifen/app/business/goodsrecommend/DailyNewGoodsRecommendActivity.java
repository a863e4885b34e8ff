/*
 * Hosts the daily-new goods page. A fixed header list of recommended content sits in an app bar,
 * with a tab strip and a view pager of per-category goods list fragments below it. onCreate gets
 * the activity-scoped view model, starts loading, builds the views in initView and then wires the
 * observers. Each content update fills the header controller and rebinds the categories, which
 * chooses between a single title, a tab strip or no pager at all. The app bar offset, the current
 * page's scroll tracker and the coordinator height drive the scroll-to-top button, and the app bar
 * offset also drives the collapsed header styling.
 */
package com.melrifen.app.business.goodsrecommend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.AppBarLayoutBehaviorFix;
import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.base.fragment.FragmentUserVisibleLifecycleOwner;
import com.melrifen.app.business.goodsdetail.GoodsDetailActivity;
import com.melrifen.app.business.goodsdetail.view.GoodsDetailDanmuViewFlipper;
import com.melrifen.app.business.goodsrecommend.adapter.GoodsRecommendMainController;
import com.melrifen.app.business.goodsrecommend.adapter.DailyNewCategoryTabAdapter;
import com.melrifen.app.business.goodsrecommend.view.DailyNewGoodsCenterTextView;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.business.shoppingcart.ShoppingCartHelper;
import com.melrifen.app.business.shoppingcart.view.ShoppingCartFloatActionButton;
import com.melrifen.app.common.share.ShareController;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.view.ScrollToTopButton;
import com.melrifen.app.common.view.StatusBarView;
import com.melrifen.app.common.view.ViewStateBinder;
import com.melrifen.app.common.view.scrollablelayout.ScrollableHelper;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.cartbadge.CartBadgeManager;
import com.melrifen.app.model.goodsrecommend.DailyNewGoodsCategoryItem;
import com.melrifen.app.model.goodsrecommend.GoodsInfo;
import com.melrifen.app.tracer.AppPageTracingHelper;
import com.melrifen.base.ui.loading.StubLoadingSwitcher;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.ViewUtils;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.melrifen.watchman.config.DebugConfig;

import java.util.HashMap;
import java.util.List;

/**
 * 日常上新商品首页
 */
public class DailyNewGoodsRecommendActivity extends BaseActivity implements
        GoodsRecommendMainController.MainActionListener,
        AppBarLayout.OnOffsetChangedListener {

    private final AppPageTracingHelper pageTracer = new AppPageTracingHelper(DailyNewGoodsRecommendActivity.class.getSimpleName());

    // region: viewModel
    private DailyNewGoodsRecommendUiModel uiModel;

    // region: defined view
    private EpoxyRecyclerView contentRecycler;
    /**
     * Vertical scrolling is disabled in initView, so the header list moves only together with the
     * app bar.
     */
    private LinearLayoutManager layoutManager;
    private GoodsRecommendMainController contentController;

    private CoordinatorLayout coordinatorLayout;
    private DailyNewGoodsCenterTextView categoryTitleView;
    private ScrollIndicatorView tabIndicator;
    private ViewPager viewPager;
    private IndicatorViewPager indicatorHelper;
    private DailyNewCategoryTabAdapter pagerAdapter;


    @Nullable
    private StubLoadingSwitcher loadingView;

    /**
     * Kept because its offset is read for scroll-to-top visibility and is reset to 0 to fully
     * expand the app bar.
     */
    private AppBarLayout.Behavior appBarBehavior;

    private GoodsDetailDanmuViewFlipper danmuFlipper;
    private ShoppingCartFloatActionButton cartButton;
    private ScrollToTopButton scrollToTopButton;
    /**
     * Tracker of the page being followed; setScrollTracker swaps it so that only one tracker at a
     * time holds the shared offset listener.
     */
    private ScrollToTopButton.ScrollTracker scrollTracker;

    // region: helper
    private ShoppingCartHelper cartHelper;

    // endregion
    // endregion

    private List<DailyNewGoodsCategoryItem> categories;
    /**
     * Created lazily and kept apart: this one shares the whole page and goodsShareController
     * shares single goods.
     */
    private ShareController shareController;
    private ShareController goodsShareController;

    private void initTitleBar() {
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.iv_share).setOnClickListener(v -> {
            sharePage();
        });
    }

    @Override
    protected boolean isMenuEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Obtained before super.onCreate, which may recreate saved page fragments that fetch this
        // same activity-scoped model.
        uiModel = ViewModelProviders.of(this).get(DailyNewGoodsRecommendUiModel.class);
        uiModel.loadRecommend(null);
        // Page timing tracing is turned on only when the debug config is enabled, and before
        // super.onCreate runs.
        if (DebugConfig.ENABLED) {
            pageTracer.enable();
        }
        super.onCreate(savedInstanceState);
        pageTracer.captureIntentTimes(getIntent());

        setContentView(R.layout.activity_daily_new_goods_recommend);

        StatusBarView statusBarView = findViewById(R.id.v_status_bar);
        statusBarView.setLifecycleOwner(this);

        ViewGroup contentContainer = findViewById(R.id.v_content_container);
        // The container's other children are pushed down by the status bar height only when the
        // status bar view is supported.
        if (StatusBarView.isSupported) {
            applyStatusBarMargin(contentContainer, StatusBarView.getStatusBarHeight(getResources()), statusBarView);
        }

        coordinatorLayout = findViewById(R.id.v_content);
        // The header list's minimum height depends on the coordinator's current height, so it is
        // resynced after every layout change.
        coordinatorLayout.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            syncContentMinHeight(contentRecycler);
        });

        loadingView = StubLoadingSwitcher.create(this, contentContainer, coordinatorLayout);
        pageTracer.attachLoadingTarget(loadingView);
        // The loading view's retry action reruns the view model refresh.
        loadingView.setRefreshCallback(v -> uiModel.refresh());

        pageTracer.onContentUpdated();

        cartHelper = new ShoppingCartHelper(this, this);
        // Must come before observeViewModel, because the observers use the controller, pager
        // adapter, flipper and cart button created in initView.
        initView();
        observeViewModel(this);

        pageTracer.logCreateTimes();
    }



    /**
     * Worked cases: one category shows the title with its name (empty when that entry is null) and
     * hides the tabs; two or more show the tabs and hide the title; null or empty hides both and
     * the pager too.
     */
    private void bindCategories(@Nullable List<DailyNewGoodsCategoryItem> categories) {
        pagerAdapter.setCategories(categories);
        boolean isSingleTab = CollectionUtil.size(categories) == 1;
        if (isSingleTab) {
            ViewUtils.setVisibleOrGone(categoryTitleView, true);
            ViewUtils.setVisibleOrGone(tabIndicator, false);

            DailyNewGoodsCategoryItem categoryName = CollectionUtil.getFirst(categories);
            categoryTitleView.setText(categoryName == null ? "" : categoryName.getCatName());
        } else if (CollectionUtil.size(categories) > 1) {
            ViewUtils.setVisibleOrGone(categoryTitleView, false);
            ViewUtils.setVisibleOrGone(tabIndicator, true);
        } else {
            ViewUtils.setVisibleOrGone(categoryTitleView, false);
            ViewUtils.setVisibleOrGone(tabIndicator, false);
        }

        ViewUtils.setVisibleOrGone(viewPager, !CollectionUtil.isEmpty(categories));
        // With no categories there is no page to scroll, so the app bar is reset to expanded,
        // tracking is dropped and the button is hidden.
        if (CollectionUtil.isEmpty(categories)) {
            appBarBehavior.setTopAndBottomOffset(0);
            updateScrollTracker(null);
            ViewUtils.setVisibleOrGone(scrollToTopButton, false);
        } else {
            updateScrollTracker(pagerAdapter.getCurrentFragment());
        }

        // A hidden pager gives the header list the collapse flag plus the coordinator's height as
        // its minimum height; a visible pager clears the flag and uses a minimum of 0.
        setScrollFlags(contentRecycler, viewPager.getVisibility() != View.VISIBLE);
        syncContentMinHeight(contentRecycler);
    }

    private void initView() {
        initTitleBar();
        contentRecycler = findViewById(R.id.rv_content);
        layoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        contentRecycler.setLayoutManager(layoutManager);
        contentController = new GoodsRecommendMainController(this);
        contentRecycler.setController(contentController);

        categoryTitleView = findViewById(R.id.v_category_tab_title);

        tabIndicator = findViewById(R.id.tab_indicator);
        tabIndicator.setSplitAuto(false);
        viewPager = findViewById(R.id.vp_pages);
        pagerAdapter = new DailyNewCategoryTabAdapter(this, getSupportFragmentManager(), tabIndicator);
        indicatorHelper = new IndicatorViewPager(tabIndicator, viewPager);
        indicatorHelper.setAdapter(pagerAdapter);

        AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        appBarBehavior = new AppBarLayoutBehaviorFix();
        // When the pager is hidden, the app bar can always be dragged. Otherwise it can only be
        // dragged when the current page's list is on screen and cannot scroll further up
        // (direction -1). With no scrollable view, dragging is refused.
        appBarBehavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                if (viewPager.getVisibility() != View.VISIBLE) {
                    return true;
                }
                View scrollableView = getCurrentScrollableView();
                return scrollableView != null && scrollableView.isShown()
                        && !scrollableView.canScrollVertically(-1);
            }
        });
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        params.setBehavior(appBarBehavior);
        appBarLayout.addOnOffsetChangedListener(this);

        danmuFlipper = findViewById(R.id.v_danmu_bar);

        cartButton = findViewById(R.id.v_shopping_cart_fab);
        cartButton.setVisibility(View.VISIBLE);
        scrollToTopButton = findViewById(R.id.v_scroll_to_top);
        ViewUtils.setVisibleOrGone(scrollToTopButton, false);
        scrollToTopButton.setOnClickListener(v -> scrollListsToTop());

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The adapter's exit and current fragments are handed to the user-visible switch,
                // and then the tracker follows the page.
                FragmentUserVisibleLifecycleOwner.switchUserVisibleFragment(pagerAdapter.getExitFragment(position), pagerAdapter.getCurrentFragment());
                updateScrollTracker(pagerAdapter.getExitFragment(position));
            }
        });
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // The offset runs from 0 when expanded down to minus the total range. For example, with a
        // range of 600, an offset of -600 counts as collapsed and gets the gradient and white
        // text; -599 clears the backgrounds and uses gray.
        if (offset <= -appBarLayout.getTotalScrollRange()) {
            tabIndicator.setBackgroundResource(R.drawable.bg_home_header_horizontal_gradient);
            pagerAdapter.setHeaderStyle(true);
            categoryTitleView.setBackgroundResource(R.drawable.bg_home_header_horizontal_gradient);
            categoryTitleView.setTextColor(ResourceUtil.getColorRes(R.color.white));
        } else {
            tabIndicator.setBackgroundResource(0);
            pagerAdapter.setHeaderStyle(false);
            categoryTitleView.setBackgroundResource(0);
            categoryTitleView.setTextColor(ResourceUtil.getColorRes(R.color.gray));
        }
        // Moving the danmu bar by the same offset makes it follow the app bar as it collapses.
        danmuFlipper.setTranslationY(offset);
    }

    public void sharePage() {
        if (shareController == null) {
            shareController = new ShareController(this, this, true);
        }
        HashMap<String, String> extend = new HashMap<>();
        // Only the first category's id goes into the extras; when no first category is found, the
        // map stays empty.
        if (categories != null) {
            DailyNewGoodsCategoryItem category = CollectionUtil.get(categories, 0);
            if (category != null) {
                extend.put("catId", category.getCatId());
            }
        }
        shareController.shareWithOptions("81", extend);
    }

    @Override
    public void onGoodsClick(@NonNull GoodsInfo goodsInfo) {
        startActivity(GoodsDetailActivity.createIntent(this, goodsInfo.getGoodsId()));
    }

    @Override
    public void onGoodsShareClick(@NonNull GoodsInfo goodsInfo) {
        if (goodsShareController == null) {
            goodsShareController = new ShareController(this, this, true);
        }
        HashMap<String, String> extend = new HashMap<>();
        extend.put("goodsId", goodsInfo.getGoodsId());
        goodsShareController.shareWithOptions("58", extend);
    }

    @Override
    public void onGoodsCartClick(@NonNull GoodsInfo goodsInfo) {
        if (!UserSession.getInstance().isLoggedIn()) {
            LoginActivity.startFromActivity(this);
            return;
        }
        cartHelper.addToCart(goodsInfo.getGoodsId());
    }

    /**
     * Every child except the status bar view that has margin params gets the status bar height
     * added to its top margin; other children are left alone. The margins are added to the
     * existing values, so a second call would stack them.
     */
    private void applyStatusBarMargin(@NonNull ViewGroup contentContainer, final int statusBarHeight, StatusBarView statusBarView) {
        int childCount = contentContainer.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View child = contentContainer.getChildAt(i);
            if (child != statusBarView && child.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                params.topMargin += statusBarHeight;
                child.setLayoutParams(params);
            }
        }
    }



    /**
     * Only this page's list fragments provide a tracker; any other fragment, or null, clears
     * tracking.
     */
    private void updateScrollTracker(@Nullable Fragment fragment) {
        if (fragment instanceof DailyNewCategoryGoodsListFragment) {
            setScrollTracker(((DailyNewCategoryGoodsListFragment) fragment).getScrollTracker());
        } else {
            setScrollTracker((ScrollToTopButton.ScrollTracker) null);
        }
    }

    /**
     * Passing the current tracker again does nothing. Otherwise the old tracker's listener is
     * detached before the new one gets it, so a page that is no longer current cannot drive the
     * button. Visibility is recomputed at once.
     */
    private void setScrollTracker(@Nullable ScrollToTopButton.ScrollTracker scrollTracker) {
        if (this.scrollTracker == scrollTracker) {
            return;
        }
        if (this.scrollTracker != null) {
            this.scrollTracker.setOffsetListener(null);
            this.scrollTracker = null;
        }
        this.scrollTracker = scrollTracker;
        if (scrollTracker != null) {
            scrollTracker.setOffsetListener(scrollTrackerListener);
        }
        updateScrollToTopVisibility();
    }

    /**
     * Each offset report from the tracked page recomputes visibility from the combined total
     * below.
     */
    private final ScrollToTopButton.ScrollOffsetListener scrollTrackerListener = scrollY -> updateScrollToTopVisibility();

    private void updateScrollToTopVisibility() {
        // Guards against calls that come before onCreate has assigned the coordinator.
        if (coordinatorLayout == null) {
            return;
        }

        // The app bar offset is zero or negative as it collapses, and the list scroll is added to
        // it. The button shows only above twice the coordinator height; for example, a height of
        // 1000 needs a total over 2000.
        int listScrollY = appBarBehavior.getTopAndBottomOffset();

        if (scrollTracker != null) {
            listScrollY += scrollTracker.getScrollY();
        }

        if (listScrollY > coordinatorLayout.getMeasuredHeight() * 2) {
            ViewUtils.setVisibleOrGone(scrollToTopButton, true);
        } else {
            ViewUtils.setVisibleOrGone(scrollToTopButton, false);
        }
    }

    // Flag 2 is the app bar's exit-until-collapsed scroll flag
    private void setScrollFlags(@NonNull View view, boolean enabled) {
        // Views whose params are not AppBarLayout params are skipped, and params are reapplied
        // only when the flag actually changes.
        if (!(view.getLayoutParams() instanceof AppBarLayout.LayoutParams)) {
            return;
        }
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) view.getLayoutParams();
        if (enabled) {
            if ((params.getScrollFlags() & 2) == 0) {
                params.setScrollFlags(params.getScrollFlags() | 2);
                view.setLayoutParams(params);
            }
        } else {
            if ((params.getScrollFlags() & 2) != 0) {
                params.setScrollFlags(params.getScrollFlags() & ~2);
                view.setLayoutParams(params);
            }
        }
    }

    private void scrollListsToTop() {
        // Guards against calls that come before initView has built the adapter.
        if (pagerAdapter == null) {
            return;
        }
        // Expands the app bar and scrolls every page fragment the adapter returns to its top, not
        // only the current one.
        appBarBehavior.setTopAndBottomOffset(0);
        ViewUtils.setVisibleOrGone(scrollToTopButton, false);
        int pageCount = pagerAdapter.getCount();
        for (int i = 0; i < pageCount; ++i) {
            Fragment pageFragment = pagerAdapter.getExitFragment(i);
            if (pageFragment instanceof DailyNewCategoryGoodsListFragment) {
                ((DailyNewCategoryGoodsListFragment) pageFragment).scrollToTop();
            }
        }
    }

    private void syncContentMinHeight(@NonNull View contentView) {
        // Either 0 or the coordinator height, and it is set only when different from the current
        // minimum.
        int minHeight = viewPager.getVisibility() == View.VISIBLE ? 0 : coordinatorLayout.getHeight();
        if (ViewCompat.getMinimumHeight(contentView) != minHeight) {
            contentView.setMinimumHeight(minHeight);
        }
    }

    private void observeViewModel(@NonNull LifecycleOwner owner) {
        ViewStateBinder.observeErrors(owner, uiModel.getErrorLiveData());

        uiModel.getLoadStateLiveData().observe(owner, state -> {
            // The loading switcher is told whether content already exists, based on the latest
            // content value.
            DailyNewGoodsRecommendUiModel.RecommendContent content = uiModel.getContentLiveData().getValue();
            boolean hasContent = content != null && content.hasContent();
            ViewStateBinder.applyState(loadingView, state, hasContent);
        });

        uiModel.getContentLiveData().observe(owner, content -> {
            if (content != null) {
                contentController.setData(content);
                // The categories field is updated after binding, and sharePage reads it for the
                // category id.
                bindCategories(content.getCatTab());
                categories = content.getCatTab();
            }
        });

        uiModel.getDanmuLiveData().observe(owner, list -> {
            danmuFlipper.setData(list);
        });

        uiModel.getGoodsLiveData().observe(owner, event -> {
            // Null events and events without goods are ignored.
            if (event == null) {
                return;
            }
            GoodsInfo goodsInfo = event.getContent();
            if (goodsInfo != null) {
                onGoodsShareClick(goodsInfo);
            }
        });

        uiModel.getResultLiveData().observe(owner, resultResource -> {
            pageTracer.onGotData(null, resultResource);
        });

        // The cart badge count keeps the floating cart button's number current.
        CartBadgeManager.getInstance().getCount().observe(owner, cartButton::setCount);
    }

    @AppDeepLink("/mall/dailynew")
    public static Intent intentForDailyNewLink(@NonNull Context context) {
        return new Intent(context, DailyNewGoodsRecommendActivity.class);
    }

    public View getCurrentScrollableView() {
        // Returns null when the adapter is not built yet or the current fragment does not provide
        // a scrollable view.
        Fragment currentFragment = pagerAdapter != null ? pagerAdapter.getCurrentFragment() : null;
        if (currentFragment instanceof ScrollableHelper.ScrollableViewProvider) {
            return ((ScrollableHelper.ScrollableViewProvider) currentFragment).getScrollableView();
        }
        return null;
    }
}
