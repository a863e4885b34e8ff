/*
 * Shows the rebate gather screen: a header rendered by an Epoxy controller, then a tab strip and a
 * pager of RebateGatherFragment pages, all fed by one RebateGatherUiModel. onCreate requests data,
 * wraps the content in a loading helper whose reload calls refresh, binds the views and then
 * observes the view model. The first result that carries titles builds the pager and tabs, and
 * this happens only once. As the app bar collapses, onOffsetChanged moves and narrows the search
 * box between precomputed bounds and fades in the white bars, switching status bar icons and
 * colors at an alpha of 0.65. Taps on banners, hot areas and icons are tracked, and they open
 * their URL through AppUrlNavigator when it is non-empty.
 */
package com.melrifen.app.business.rebate;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.math.MathUtils;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.AppBarLayoutBehaviorFix;
import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.base.fragment.FragmentUserVisibleLifecycleOwner;
import com.melrifen.app.business.home.model.AbstractHomeH5Model;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.rebate.adapter.AdImageBannerAdapter;
import com.melrifen.app.business.rebate.adapter.RebateGatherController;
import com.melrifen.app.business.rebate.view.RebateGatherUiModel;
import com.melrifen.app.business.search.SearchActivity;
import com.melrifen.app.common.adapter.CommonFragmentAdapter;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.util.StatusBarUtil;
import com.melrifen.app.common.view.StatusBarView;
import com.melrifen.app.common.view.ViewStateBinder;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.home.HotAreaData;
import com.melrifen.app.model.home.HotAreaPoint;
import com.melrifen.app.model.rebate.RebateIcon;
import com.melrifen.app.tracer.EventTracker;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.ViewUtils;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class RebateGatherActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener,
        AbstractHomeH5Model.OnHotAreaClickListener, RebateGatherController.OnIconClickListener {

    StatusBarView statusBarView;
    /**
     * Layout params of the search box; they are mutated on each offset change and then set back on
     * the view.
     */
    ViewGroup.MarginLayoutParams searchParams;
    /**
     * Bounds for the search box. Its top margin runs from topMarginMax when expanded down to
     * topMarginMin when collapsed. Its width runs from searchWidthMax (screen width minus 30dp)
     * down to searchWidthMin (screen width minus 120dp).
     */
    int searchWidthMax, searchWidthMin, topMarginMin, topMarginMax;
    /**
     * White drawable used as the status bar background; its alpha, from 0 to 255, is what makes
     * that bar fade in.
     */
    private Drawable navBackground;
    private ImageView backView, titleImage;
    private TextView ruleView;
    private View titleBarView, searchView, collapsingToolbar, containerView;

    private EpoxyRecyclerView recyclerView;
    private RebateGatherController controller;
    private LinearLayoutManager layoutManager;
    private MagicIndicator tabIndicator;
    private ViewPager viewPager;
    private CommonFragmentAdapter pagerAdapter;
    private AppBarLayout.Behavior appBarBehavior;
    private RebateGatherUiModel viewModel;
    private LoadingHelp loadingHelp;
    private int actionBarHeight, statusBarHeight;
    private String ruleUrl;
    /**
     * Set once the pager and tabs are built, so later results only rebind the header.
     */
    private boolean hasTabsLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProviders
                .of(this)
                .get(RebateGatherUiModel.class);
        // Requesting before the views exist works because LiveData hands its latest value to the
        // observers registered later in observeData.
        viewModel.requestGather();
        loadingHelp = new LoadingHelp.Builder(this).build();
        loadingHelp.setReloadListener(() -> viewModel.refresh());
        setContentView(R.layout.activity_rebate_gather);
        containerView = findViewById(R.id.v_container);
        // Must follow setContentView, since v_container only exists once the layout is inflated.
        loadingHelp.wrapViewDefault(containerView);
        actionBarHeight = ResourceUtil.getDimen(R.dimen.action_bar_height);
        statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        initView();
        observeData(this);
        updateCollapsingMinHeight();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        if (getTopBar() != null) {
            getTopBar().hide();
        }
        statusBarView = findViewById(R.id.v_status_bar);
        statusBarView.setLifecycleOwner(this);

        navBackground = new ColorDrawable(Color.WHITE);
        navBackground.setAlpha(0);
        statusBarView.setBackground(navBackground);

        bindViews();

        recyclerView = findViewById(R.id.rv_content);
        // The header list never scrolls on its own, so it does not consume vertical drags.
        layoutManager = new LinearLayoutManager(this){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        controller = new RebateGatherController(this, this, this, this);
        recyclerView.setController(controller);
        tabIndicator = findViewById(R.id.tab_indicator);
        viewPager = findViewById(R.id.vp_pages);

        AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        appBarBehavior = new AppBarLayoutBehaviorFix();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        params.setBehavior(appBarBehavior);
        appBarLayout.addOnOffsetChangedListener(this);

        LogUtil.error("test--", "statusBarHeight=" + statusBarHeight);
        // Below API 19 the margin bounds leave out statusBarHeight; from 19 on they include it.
        // For example, with a 56px action bar, a 24px status bar and 8dp equal to 24px,
        // topMarginMin is 48 and topMarginMax is 80.
        if (Build.VERSION.SDK_INT < 19) {
            topMarginMin = AndroidUtil.dpToPxSystem(8f);
            topMarginMax = actionBarHeight;
        } else {
            topMarginMin = statusBarHeight + AndroidUtil.dpToPxSystem(8f);
            topMarginMax = actionBarHeight + statusBarHeight;
        }
        searchWidthMax = (AndroidUtil.getScreenWidth(this) - AndroidUtil.dpToPxSystem(30f));
        searchWidthMin = (AndroidUtil.getScreenWidth(this) - AndroidUtil.dpToPxSystem(120f));
        // Depends on bindViews having already assigned searchView.
        searchParams = ((ViewGroup.MarginLayoutParams) searchView.getLayoutParams());
    }

    private void bindViews() {
        titleBarView = findViewById(R.id.v_title_bar);
        titleImage = findViewById(R.id.iv_title);
        searchView = findViewById(R.id.v_scroll_search);
        searchView.setOnClickListener(v -> openSearch());
        backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(v -> onBackPressed());
        ruleView = findViewById(R.id.tv_rule);
        ruleView.setOnClickListener(v -> openRule());
        collapsingToolbar = findViewById(R.id.collapsing_toolbar);
    }

    //控制Toolbar最小高度
    private void updateCollapsingMinHeight() {
        // Follows the same status bar rule as topMarginMax, so the collapsed toolbar height equals
        // the search box's expanded top margin.
        if (Build.VERSION.SDK_INT >= 19) {
            collapsingToolbar.setMinimumHeight(actionBarHeight + statusBarHeight);
        } else {
            collapsingToolbar.setMinimumHeight(actionBarHeight);
        }
    }

    /**
     * Forces the fully collapsed look: dark status icons, opaque white bars, dark rule text and
     * back icon, and the search box at its minimum margin and width. onOffsetChanged uses it
     * instead of the scroll-driven styling whenever the controller reports isShowTopStatus.
     */
    private void applyTopStatusStyle() {
        if (statusBarView != null && !statusBarView.getUseDarkIcons()) {
            statusBarView.updateStatusBar(this, true, true);
        }
        navBackground.setAlpha(255);
        statusBarView.setBackground(navBackground);
        ruleView.setTextColor(ResourceUtil.getColorRes(R.color.col_202020));
        titleBarView.setBackgroundColor(ResourceUtil.getColorRes(R.color.white));
        backView.setColorFilter(ResourceUtil.getColorRes(R.color.col_202020));

        searchView.setBackgroundDrawable(ResourceUtil.getDrawableRes(R.drawable.shape_common_search_bg));
        searchParams.topMargin = topMarginMin;
        searchParams.width = searchWidthMin;
        searchView.setLayoutParams(searchParams);

    }

    /**
     * Runs on every app bar offset change; verticalOffset is 0 when fully expanded and grows more
     * negative as the bar collapses.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (controller != null && controller.isShowTopStatus()) {
            applyTopStatusStyle();
            return;
        }
        int scrollRange = appBarLayout.getTotalScrollRange();
        int criticalPoint = tabIndicator.getTop();
        LogUtil.error("test--", "homemain gather offset=" + verticalOffset + " scrollRange=" + scrollRange + "  criticalPoint=" + criticalPoint);
        // The margin and the width both shrink by one pixel for each pixel scrolled. With bounds
        // of 48 and 80, an offset of -20 gives t = 60, which is kept; an offset of -50 gives t =
        // 30, which is clamped to 48.
        int t = topMarginMax + verticalOffset;
        int w = searchWidthMax + verticalOffset;
        int topMargin = t < topMarginMin ? topMarginMin : t > topMarginMax ? topMarginMax : t;
        // The width follows the clamping of the margin. At topMarginMin it is forced to
        // searchWidthMin, and at topMarginMax to searchWidthMax; otherwise w is clamped between
        // the two.
        int searchWidth = w < searchWidthMin || topMargin == topMarginMin ? searchWidthMin : w > searchWidthMax || topMargin == topMarginMax ? searchWidthMax : w;

        searchParams.topMargin = topMargin;
        searchParams.width = searchWidth;
        searchView.setLayoutParams(searchParams);

        // Alpha falls linearly as the margin grows; with topMarginMax 80 and a margin of 60 it is
        // 1 - 120/240 = 0.5. The next line pins the ends to 0 when expanded and 1 when collapsed,
        // since the formula alone gives 1/3 at topMarginMax.
        float navAlpha = 1f - (topMargin * 2) / (float) (3 * topMarginMax);
        navAlpha = topMargin == topMarginMax ? 0f : topMargin == topMarginMin ? 1f : navAlpha;
        navAlpha = MathUtils.clamp(navAlpha, 0f, 1f);
        LogUtil.error("test--", "navAlpha=" + navAlpha);
        navBackground.setAlpha((int) (255 * navAlpha));
        statusBarView.setBackground(navBackground);
        // The same alpha scales the title bar, back icon and title image colors, so they fade
        // together with the status bar background.
        titleBarView.setBackgroundColor(CommonHelper.scaleAlpha(ResourceUtil.getColorRes(R.color.white), navAlpha));
        backView.setColorFilter(CommonHelper.scaleAlpha(ResourceUtil.getColorRes(R.color.col_202020), navAlpha));
        titleImage.setColorFilter(CommonHelper.scaleAlpha(ResourceUtil.getColorRes(R.color.white), navAlpha));
        ruleView.setTextColor(CommonHelper.scaleAlpha(ResourceUtil.getColorRes(R.color.col_202020), navAlpha));
        // At 0.65 and above, the screen uses dark status icons, dark rule text and the common
        // search background; below it, white rule text and the rebate search background. The rule
        // text color set here replaces the scaled one set above. updateStatusBar is called only
        // when the icon mode actually changes.
        boolean useDarkIcons = navAlpha >= 0.65;
        boolean curUseDarkIcons = statusBarView.getUseDarkIcons();
        if (useDarkIcons != curUseDarkIcons) {
            statusBarView.updateStatusBar(this, useDarkIcons, true);
        }
        if (useDarkIcons) {
            ruleView.setTextColor(ResourceUtil.getColorRes(R.color.col_202020));
            searchView.setBackgroundDrawable(ResourceUtil.getDrawableRes(R.drawable.shape_common_search_bg));
        } else {
            ruleView.setTextColor(ResourceUtil.getColorRes(R.color.white));
            searchView.setBackgroundDrawable(ResourceUtil.getDrawableRes(R.drawable.shape_rebate_search_bg));
        }
    }

    private void openSearch() {
        EventTracker.trackMediaSearch();
        startActivity(SearchActivity.createIntent(this, "", false, true, false, 2, 2));
    }

    private void openRule() {
        EventTracker.trackMediaGuide();
        // The tap is always tracked, but nothing opens until the rule observer has supplied a
        // non-empty URL.
        if (!TextUtils.isEmpty(ruleUrl)) {
            AppUrlNavigator.openUrl(this, ruleUrl);
        }
    }

    @Override
    public void onBackPressed() {
        LogUtil.error("test", "RebateGatherActivity.. onBackPressed.................");
        super.onBackPressed();
    }

    /**
     * Deep link entry for /media_index/index; the intent it returns carries no extras.
     */
    @AppDeepLink("/media_index/index")
    public static Intent intentForRebateGatherLink(@NonNull Context context) {
        return new Intent(context, RebateGatherActivity.class);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the ad image id is handled here; clicks from other views that reach this method are
        // ignored.
        if (id == R.id.iv_ad_image) {
            onAdImageClick(v);
        }
    }

    private void onAdImageClick(View v) {
        if (v == null) {
            return;
        }
        Object tag = v.getTag();
        // The banner adapter's ViewHolder is expected in the view's tag, and other tag types are
        // ignored. The carousel click is tracked even when the image has no URL.
        if (tag instanceof AdImageBannerAdapter.ViewHolder) {
            AdImageBannerAdapter.ViewHolder viewHolder = (AdImageBannerAdapter.ViewHolder) tag;
            if (viewHolder.adImage == null) {
                return;
            }
            EventTracker.trackMediaCarousel(viewHolder.adImage, viewHolder.position);
            if (TextUtils.isEmpty(viewHolder.adImage.getUrl())) {
                return;
            }
            openUrl(viewHolder.adImage.getUrl());
        }
    }

    private void openUrl(String url) {
        AppUrlNavigator.openUrl(this, url);
    }

    /**
     * Builds the MagicIndicator navigator from the titles and binds it to the pager, so the
     * indicator follows page scrolls and tapping a title selects its page.
     */
    private void setupTabs(List<String> titles) {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return CollectionUtil.size(titles);
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(ResourceUtil.getColorRes(R.color.gray));
                colorTransitionPagerTitleView.setSelectedColor(ResourceUtil.getColorRes(R.color.gray3));
                colorTransitionPagerTitleView.setTextSize(14f);
                colorTransitionPagerTitleView.setText(CollectionUtil.get(titles, position));
                int count = getCount();
                // Each title gets an equal share of the screen width; for example, 1080px across 3
                // tabs gives 360px each. The count check avoids dividing by zero.
                if (count != 0) {
                    colorTransitionPagerTitleView.setWidth(AndroidUtil.getScreenWidth(AppGlobal.getContext()) / count);
                }
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (viewPager != null) {
                            viewPager.setCurrentItem(position);
                        }
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setLineHeight(AndroidUtil.dpToPxSystem(2.5f));
                indicator.setLineWidth(AndroidUtil.dpToPxSystem(26f));
                indicator.setRoundRadius(AndroidUtil.dpToPxSystem(1f));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(ResourceUtil.getColorRes(R.color.brand_pink));
                return indicator;
            }
        });
        tabIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(tabIndicator, viewPager);
    }

    /**
     * Returns early for a null or empty list, which leaves hasTabsLoaded false so a later result
     * can try again.
     */
    private void setupPager(@Nullable List<String> titles) {
        if (CollectionUtil.isEmpty(titles)) {
            return;
        }
        int size = titles.size();
        String[] strings = new String[size];
        for (int i = 0; i < size; i++) {
            strings[i] = titles.get(i);
        }
        // Each page is a new RebateGatherFragment that is told its index through the
        // rebate_gather_position argument.
        pagerAdapter = new CommonFragmentAdapter(getSupportFragmentManager(), strings) {
            @Override
            public int getCount() {
                return size;
            }

            @Override
            public Fragment getItem(int position) {
                Fragment fragment = new RebateGatherFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("rebate_gather_position", position);
                fragment.setArguments(bundle);
                return fragment;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // The starting tab is tracked here because onPageSelected does not fire for the page that
        // is shown first.
        String title = CollectionUtil.get(strings, viewPager.getCurrentItem());
        EventTracker.trackMediaGoodsTab(title);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                String title = CollectionUtil.get(strings, position);
                FragmentUserVisibleLifecycleOwner.switchUserVisibleFragment(pagerAdapter.getFragment(viewPager.getId(), position), pagerAdapter.getPrimaryFragment());
                EventTracker.trackMediaGoodsTab(title);
            }
        });
        setupTabs(titles);
        hasTabsLoaded = true;
        if (CollectionUtil.size(titles) >= 1) {
            ViewUtils.setVisibleOrGone(tabIndicator, true);
        } else {
            ViewUtils.setVisibleOrGone(tabIndicator, false);
        }
    }

    /**
     * State changes drive the loading helper, using whether the current result has header content.
     * Result changes rebind the header only when the result is flagged as updated, and they build
     * the pager while the tabs are not yet loaded.
     */
    private void observeData(@NonNull LifecycleOwner owner) {
        ViewStateBinder.bindMessage(owner, viewModel.getMessage());
        viewModel.getState().observe(owner, state -> {
            // Reads the result's current value when the state changes, so that value may be null
            // before the first result arrives.
            ViewStateBinder.bindLoadingState(loadingHelp, state, controller.hasContent(viewModel.getResult().getValue()));
        });
        viewModel.getResult().observe(owner, result -> {
            if (result.isUpdated()) {
                controller.setData(result);
            }
            if (!hasTabsLoaded) {
                setupPager(result.getTitles());
            }
        });
        viewModel.getRule().observe(owner, rule -> {
            // A null rule leaves any earlier ruleUrl in place.
            if (rule != null) {
                ruleUrl = rule.getUrl();
            }
        });

    }

    @Override
    public void onHotAreaClick(HotAreaData hotArea, HotAreaPoint point, String url) {
        // The hot area is tracked even when it has no URL to open.
        EventTracker.trackMediaHot(point);
        if (!TextUtils.isEmpty(url)) {
            openUrl(url);
        }
    }

    @Override
    public void onIconClick(@NonNull RebateIcon rebateIcon) {
        // The icon tap is tracked before the URL check, so icons without a URL are still counted.
        EventTracker.trackMediaIcon(rebateIcon);
        if (TextUtils.isEmpty(rebateIcon.getUrl())) {
            return;
        }
        openUrl(rebateIcon.getUrl());
    }

}
