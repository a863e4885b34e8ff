/*
 * Hosts a page with an ad banner header, a tab strip and one goods page per tab, inside a
 * collapsing app bar. The activity-scoped SuperGroupBuyMainUiModel supplies ad data, tab lists and
 * loading state, and the observers in observeData push each update into the banner, the advice
 * icon, the load-state view and the tabs. setupTabs builds the pager adapter and then the
 * MagicIndicator, so the indicator always counts the current adapter. App bar offset changes
 * switch the header between expanded and collapsed colors. Separately, order messages are queued
 * and shown one per second in a small overlay.
 */
package com.melrifen.app.business.supergroupbuy;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.util.ObjectsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.AppBarLayoutBehaviorFix;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.melrifen.app.R;
import com.melrifen.app.base.fragment.BaseFragment2;
import com.melrifen.app.business.home.view.ScaleTransitionPagerTitleView;
import com.melrifen.app.business.home.view.banner.BannerAutoScroller;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.business.supergroupbuy.adapter.SuperGroupBuyBannerAdapter;
import com.melrifen.app.business.supergroupbuy.fragment.SuperGroupBuyFragment;
import com.melrifen.app.business.supergroupbuy.utils.OrderMessageUtil;
import com.melrifen.app.common.adapter.CommonFragmentAdapter;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.common.image_loader.glide.GlideImageLoader;
import com.melrifen.app.common.share.ShareController;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.common.util.StatusBarUtil;
import com.melrifen.app.common.view.StatusBarView;
import com.melrifen.app.common.view.LoadStateHelper;
import com.melrifen.app.common.viewmodel.CommonViewModel;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.groupbuy.ad.NewsAdResultData;
import com.melrifen.app.model.home.BannerBean;
import com.melrifen.app.model.supergroupbuy.OrderMsgData;
import com.melrifen.app.model.supergroupbuy.TabData;
import com.melrifen.app.tracer.AppPageTracingHelper;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.utils.ViewUtils;
import com.melrifen.base.utils.DensityUtils;
import com.melrifen.base.utils.TimeUtils;
import com.melrifen.base.utils.ListUtils;
import com.melrifen.base.utils.LogUtils;
import com.melrifen.base.ui.CircleImageView;
import com.melrifen.base.ui.ViewPagerFixed;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.melrifen.watchman.debug.DebugConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * Acts as its own click, page-change, app-bar offset and banner-click listener, so all these
 * callbacks share the fields below.
 */
public class SuperGroupBuyMainFragment extends BaseFragment2 implements View.OnClickListener
        , ViewPager.OnPageChangeListener
        , AppBarLayout.OnOffsetChangedListener
        , SuperGroupBuyBannerAdapter.BannerClickListener {

    /**
     * Replaced each time setupTabs runs; null until the first non-empty tab list arrives, which
     * isAdapterEmpty treats as no content.
     */
    private CommonFragmentAdapter pagerAdapter;
    private MagicIndicator tabIndicator;
    /**
     * Created once and reused by every navigator that initMagicIndicator builds, so color changes
     * made through setIndicatorColor reach the visible line.
     */
    private LinePagerIndicator linePagerIndicator;
    private View orderMsgView;
    private CircleImageView orderMsgImage;
    private TextView orderMsgText;
    private DisplayImageOptions imageOptions;
    private ImageView feedbackView;
    private ImageView shareView;
    private SuperGroupBuyMainUiModel uiModel;
    private String currentUserRank;
    /**
     * Kept in a field so the same observer instance is reused when observeData runs again for a
     * new view.
     */
    private Observer<String> userRankObserver;
    private ViewPagerFixed adViewPager;
    private FixedIndicatorView adIndicator;
    private BannerAutoScroller adBannerPlayer;

    /**
     * Records whether the banner should auto-play, so ON_RESUME can restart it after ON_PAUSE
     * stopped it.
     */
    private boolean bannerActive;
    private LoadingHelp loadingHelper;
    private ViewPager viewPager;
    private View navView;
    private CollapsingToolbarLayout collapsingToolbar;
    private View spaceView;
    private StatusBarView statusBarView;

    private String[] tabNames;
    private String[] tabTypes;
    private ShareController shareController;

    /**
     * Tab title colors; setHeaderCollapsed swaps both between the light and dark pair, and
     * getTitleView reads them each time a title is rebuilt.
     */
    private int normalColor = ResourceUtils.getColor(R.color.gray);
    private int selectedColor =  ResourceUtils.getColor(R.color.col_202020);
    private boolean headerCollapsed = false;
    /**
     * Cleared by bindTopBanners when no top banner arrives; refreshNavStyle and onOffsetChanged
     * use it to decide whether the nav bar is transparent over the banner.
     */
    private boolean hasTopBanner = true;

    /**
     * Index of the selected tab; -1 means none has been chosen yet, which setupTabs uses to fall
     * back to the "1" tab.
     */
    private int currentIndex = -1;
    /**
     * Type of the selected tab; when it is "2" the order message overlay is hidden and new
     * messages are ignored.
     */
    private String tabType = "1";

    /**
     * Holds the pending order messages; orderMsgRunnable takes one per run.
     */
    private final Queue<OrderMsgData> orderMsgQueue = new ArrayDeque<>();
    /**
     * Gates the tab observer: true lets the next tab list rebuild the pager, and setupTabs sets it
     * back to false.
     */
    private boolean needTabRefresh = true;
    private List<TabData> tabDataList = new ArrayList<>();
    private List<BannerBean> topBannerList = new ArrayList<>();
    /**
     * Compared with the current day on resume, so data is reloaded at most once after the date
     * changes while the page stays open.
     */
    private long lastRefreshTime = System.currentTimeMillis();

    private final AppPageTracingHelper pageTracer = new AppPageTracingHelper(SuperGroupBuyMainFragment.class.getSimpleName());

    @Override
    protected void loadData() {
        // Passes true so the full-page loading view is shown while the ad data loads.
        refreshData(true);
    }

    @Override
    public void onClick(View v) {
        // The ad and feedback icons carry their target URL as the view tag (bindAdvise sets it for
        // the feedback icon); a tag that is not a String is ignored.
        int id = v.getId();
        if (id == R.id.iv_ad
                || id == R.id.iv_feedback) {
            if (DensityUtils.isFinishing(activity)) {
                return;
            }
            Object tag = v.getTag();
            if (tag instanceof String) {
                AppUrlNavigator.openUrl(activity, (String) tag);
            }
        } else if (id == R.id.iv_share) {
            openShare();
        }
    }

    /**
     * Builds the arguments that onCreate reads under ".tab_type", from the shared tab-type value;
     * returns null when that value is empty so the page opens on its default tab.
     */
    @Nullable
    public static Bundle buildTabArguments() {
        Bundle bundle = null;
        String superGroupBuyTabType = CommonViewModel.getInstance().superGroupBuyTabType.getValue();
        if (!TextUtils.isEmpty(superGroupBuyTabType)) {
            bundle = new Bundle();
            bundle.putString(".tab_type", superGroupBuyTabType);
        }
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DebugConfig.DEBUG) {
            pageTracer.enable();
        }
        Bundle arguments = getArguments();
        if (arguments != null) {
            tabType = arguments.getString(".tab_type", "1");
        }
        if (TextUtils.isEmpty(tabType)) {
            tabType = "1";
        }
        // The model is scoped to the activity, so openTab and this fragment share one instance and
        // one fetch.
        uiModel = ViewModelProviders.of(activity).get(SuperGroupBuyMainUiModel.class);
        uiModel.fetchData(tabType);
        // Lets other screens switch tabs through the shared tab-type LiveData. An unknown type
        // falls back to "1"; if neither is found, or the tab is already selected, nothing changes.
        CommonViewModel.getInstance().superGroupBuyTabType.observe(getPageLifecycleOwner(), superGroupBuyTabType -> {
            if (TextUtils.isEmpty(superGroupBuyTabType)) {
                return;
            }
            // 校验一下有没有这个 tab，如果没有的话，打开默认的
            int tabIndex = indexOfTabType(superGroupBuyTabType);
            if (tabIndex < 0) {
                superGroupBuyTabType = "1";
                tabIndex = indexOfTabType(superGroupBuyTabType);
            }
            if (tabIndex >= 0 && currentIndex != tabIndex) {
                tabType = superGroupBuyTabType;
                if (viewPager != null) {
                    viewPager.setCurrentItem(tabIndex);
                }
            }
        });
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult responseResult) {
        super.onFailure(task, responseResult);
        // A null task cannot be matched to a request, so only the generic error toast is shown and
        // the loading view cleared.
        if (task == null) {
            showToastRes(R.string.request_err);
            hideLoading();
            return;
        }
        int taskId = task.getId();
        // Only the one request id handled here drives the page state: with no tabs on screen the
        // full error view is shown, otherwise a toast keeps the existing content visible.
        if (taskId == 1815) {
            if (loadingHelper != null && isAdapterEmpty()) {
                loadingHelper.showError();
            } else {
                showToastRes(R.string.request_err);
                hideLoading();
            }
        }
    }

    @Override
    public void onNetUnavailable(boolean unavailable, OKHttpTask task) {
        super.onNetUnavailable(unavailable, task);
        if (task == null) {
            showToastRes(R.string.no_net_tip);
            hideLoading();
            return;
        }
        // Same split as onFailure: no-network view while no tabs exist, a toast once content is
        // showing.
        if (task.getId() == 1815) {
            if (loadingHelper != null && isAdapterEmpty()) {
                loadingHelper.showNoNet();
            } else {
                showToastRes(R.string.no_net_tip);
                hideLoading();
            }
        }
    }

    private boolean isAdapterEmpty() {
        // True both before any tabs arrived (adapter null) and when the adapter reports zero
        // pages.
        return this.pagerAdapter == null || this.pagerAdapter.getCount() <= 0;
    }

    private void hideLoading() {
        if (loadingHelper != null) {
            loadingHelper.showContent();
        }
    }

    /**
     * Builds a fresh navigator bound to the current pagerAdapter; setupTabs calls it after setting
     * the adapter, so getCount sees the new page count.
     */
    private void initMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(activity);
        // Places the selected title at 65% of the strip's width when the navigator scrolls it into
        // view.
        commonNavigator.setScrollPivotX(0.65f);
        CommonNavigatorAdapter commonNavigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return pagerAdapter == null ? 0 : pagerAdapter.getCount();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView scaleTransitionPagerTitleView = new ScaleTransitionPagerTitleView(context);
                scaleTransitionPagerTitleView.setNormalColor(normalColor);
                scaleTransitionPagerTitleView.setSelectedColor(selectedColor);
                scaleTransitionPagerTitleView.setTextSize(18.0f);
                if (pagerAdapter != null) {
                    // 动态计算tab的宽度
                    int count = getCount();
                    // With one to four tabs each title gets an equal share of the screen width,
                    // e.g. 1080 px and 3 tabs give 360 px each; with five or more the titles keep
                    // their own width.
                    if (count != 0 && count < 5) {
                        int deviceWidth = DensityUtils.getScreenWidth(AppGlobal.getContext());
                        scaleTransitionPagerTitleView.setWidth(deviceWidth / count);
                    }
                    scaleTransitionPagerTitleView.setText(SuperGroupBuyMainFragment.this.pagerAdapter.getPageTitle(index));
                }
                // Tapping a title selects its page; index is the title's final position captured
                // by this listener.
                scaleTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (viewPager != null) {
                            viewPager.setCurrentItem(index);
                        }
                    }
                });
                return scaleTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // The single indicator is detached from any previous parent before it is handed
                // back, because a view that still has a parent cannot be added to another layout.
                if (linePagerIndicator == null) {
                    linePagerIndicator = new LinePagerIndicator(context);
                } else {
                    final ViewParent parent = linePagerIndicator.getParent();
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(linePagerIndicator);
                    }
                }
                linePagerIndicator.setMode(2);
                linePagerIndicator.setLineHeight(DensityUtils.dp2px(3.0f));
                linePagerIndicator.setLineWidth(DensityUtils.dp2px(25.0f));
                linePagerIndicator.setRoundRadius(DensityUtils.dp2px(1.0f));
                linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                // Picks the line color from headerCollapsed at the time the indicator is built:
                // white when collapsed, brand pink when expanded.
                linePagerIndicator.setColors(ResourceUtils.getColor(headerCollapsed ? R.color.white : R.color.brand_pink));
                return linePagerIndicator;
            }
        };
        commonNavigator.setAdapter(commonNavigatorAdapter);
        this.tabIndicator.setNavigator(commonNavigator);
        // Connects the strip to the page scroll and selection of viewPager.
        ViewPagerHelper.bind(tabIndicator, viewPager);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // tabType follows the selected page, and the order message observer and openShare rely on
        // it.
        currentIndex = position;
        tabType = ListUtils.get(tabTypes, position);
        // Switching to the "2" tab hides the order overlay at once and cancels the pending message
        // loop.
        if (TextUtils.equals(tabType, "2")) {
            ViewUtils.setVisible(orderMsgView, false);
            orderMsgView.removeCallbacks(orderMsgRunnable);
        }
    }

    @Override
    protected void logLifecycleEvent(Lifecycle.Event event) {
        super.logLifecycleEvent(event);
        // Resume restarts auto-play only if the last banner bind turned it on, then reloads when
        // the last refresh was on an earlier day.
        if (event == Lifecycle.Event.ON_RESUME) {
            if (bannerActive && adBannerPlayer != null) {
                adBannerPlayer.startAutoPlay();
            }
            boolean needRefresh = !TimeUtils.isToday(lastRefreshTime);
            if (needRefresh) {
                refreshOnResume();
            }
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            if (adBannerPlayer != null) {
                adBannerPlayer.stopAutoPlay();
            }
        }
    }

    public void refreshOnResume() {
        // Time is stamped first so the day check on the next resume compares against this refresh.
        lastRefreshTime = System.currentTimeMillis();
        refreshData(false);
        // Lets the next tab list from the model rebuild the tabs, since setupTabs cleared the
        // flag.
        needTabRefresh = true;
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container,
                                @Nullable Bundle savedInstanceState) {
        // The tracer records the intent, view inflation and create timings in this order; it is
        // only enabled in debug builds (see onCreate).
        pageTracer.captureIntentTimes(activity.getIntent());
        imageOptions = ImageLoaderHelper.createOptions(R.drawable.icon_default_user_portrait);
        // loading 视图
        loadingHelper = new LoadingHelp.Builder(getContext()).build();
        View view = loadingHelper.inflate(R.layout.activity_super_group_buy);
        pageTracer.attachLoadingHelp(loadingHelper);
        // Retry reloads the ads with the loading view and fetches tabs again for the "1" tab.
        loadingHelper.setOnRetryListener(new LoadingHelp.OnRetryListener() {
            @Override
            public void onRetry() {
                loadData();
                uiModel.fetchData("1");
            }
        });
        pageTracer.onViewInflated();
        initViews(view);
        observeData(getPageLifecycleOwner());
        pageTracer.logCreateTimes();
        return view;
    }

    @Override
    public int getLoadMode() {
        return 3;
    }

    private void observeData(@NonNull LifecycleOwner owner) {
        // Order messages arrive as a list; while the "2" tab is selected they are dropped,
        // otherwise each list replaces the queue in onOrderMsgChanged.
        OrderMessageUtil orderMessageUtil = new OrderMessageUtil(activity, owner);
        LiveData<List<OrderMsgData>> liveData = orderMessageUtil.getOrderMessages();
        liveData.observe(owner, list -> {
            if (TextUtils.equals(tabType, "2")) {
                return;
            }
            if (list != null) {
                onOrderMsgChanged(list);
            }
        });
        if (userRankObserver == null) {
            userRankObserver = new Observer<String>() {
                @Override
                public void onChanged(@Nullable String s) {
                    LogUtils.debug( "test", "SuperGroupBuyMain getLiveUserRank onChanged " + s );
                    // Only a real rank change reloads the ads; ObjectsCompat.equals treats two
                    // nulls as equal.
                    if (ObjectsCompat.equals(s, currentUserRank)) {
                        return;
                    }
                    LogUtils.debug( "test", "SuperGroupBuyMain getLiveUserRank onChanged " + "currentUserRank=" + currentUserRank );
                    currentUserRank = s;
                    refreshData(false);
                }
            };
        }
        // Seeding currentUserRank with the current value means the first delivery from observe,
        // carrying the same value, does not trigger an extra reload.
        currentUserRank = UserSession.getInstance().getLiveUserRank().getValue();
        UserSession.getInstance().getLiveUserRank().observe(owner, userRankObserver);

        // 观察 广告数据
        uiModel.getNewsAdData().observe(owner, newsAdResultData -> {
            // Any ad result, even null, removes the loading view first.
            hideLoading();
            if (newsAdResultData == null) {
                return;
            }
            bindTopBanners(newsAdResultData);
            bindAdvise(newsAdResultData);
        });
        // 观察网络请求时的加载状态
        uiModel.getFetchState().observe(owner, state -> {
            // 当加载状态不为 null 时调用
            if (state == null) {
                return;
            }
            // The && binds tighter than ||, so content exists when the ui state has a non-empty
            // tab list, or when ad data is present.
            boolean hasUi = uiModel.getUiState().getValue() != null
                    && !ListUtils.isEmpty(uiModel.getUiState().getValue().getTabList())
                    || uiModel.getNewsAdData().getValue() != null;
            // 传入状态和 bool类型判断界面上是否有内容
            LoadStateHelper.bindLoadingState(loadingHelper, state, hasUi);
        });
        // 观察错误信息
        LoadStateHelper.observeMessage(owner, uiModel.getMessageData());
        //观察 显示隐藏分享
        uiModel.getLoading().observe(owner, loadingState -> {
            // The share icon's visibility follows the model's loading LiveData value directly.
            ViewUtils.setVisible(shareView, loadingState);
        });

        // 观察tab数据
        uiModel.getUiState().observe(owner, uiState -> {
            if (uiState == null) {
                return;
            }
            if (!needTabRefresh) {
                return;
            }
            if (ListUtils.isEmpty(uiState.getTabList())) {
                return;
            }
            // 对比两个tab是否有变化，否则不刷新tab
            List<TabData> oldTabs = tabDataList;
            tabDataList = uiState.getTabList();
            try {
                oldTabs.removeAll(uiState.getTabList());
                if (ListUtils.isEmpty(oldTabs)) {
                    needTabRefresh = false;
                }
            } catch (NullPointerException e) {
                LogUtils.debug("SuperGroupBuy", "tabData or compareData  null");
            }
            // Tabs are rebuilt when a change was found or no adapter exists yet.
            if (needTabRefresh || isAdapterEmpty()) {
                LogUtils.debug("SuperGroupBuy", "start set or refresh tabs ");
                setupTabs(uiState.getTabList());
            }
        });
    }

    private void setupTabs(List<TabData> tabs) {
        if (ListUtils.isEmpty(tabs)) {
            return;
        }
        // Both arrays get the full size; a null entry leaves its slot null, so that tab has no
        // type or name.
        tabTypes = new String[tabs.size()];
        tabNames = new String[tabs.size()];
        for (int i = 0; i < tabs.size(); i++) {
            TabData tabData = tabs.get(i);
            if (tabData == null) {
                continue;
            }
            tabTypes[i] = tabData.getType();
            tabNames[i] = tabData.getTabName();
            // Reselects the tab whose type matches tabType; currentIndex keeps its earlier value
            // when no tab matches.
            if (ObjectsCompat.equals(tabData.getType(), tabType)) {
                currentIndex = i;
            }
        }
        // With no tab selected, the "1" tab is chosen; indexOfTabType returns -1 when no such tab
        // exists.
        if (currentIndex < 0) {
            tabType = "1";
            currentIndex = indexOfTabType(tabType);
        }
        // The count is captured once, so this adapter always reports the array length it was built
        // with.
        final int count = tabTypes.length;
        pagerAdapter = new CommonFragmentAdapter(getChildFragmentManager(), tabNames) {
            @Override
            public int getCount() {
                return count;
            }

            @Override
            public Fragment getItem(int position) {
                // Each page is a new SuperGroupBuyFragment that receives its tab type and name as
                // the "type" and "tab_name" arguments.
                Fragment instance = new SuperGroupBuyFragment();
                Bundle arguments = new Bundle();
                arguments.putString("type", ListUtils.get(tabTypes, position));
                arguments.putString("tab_name", ListUtils.get(tabNames, position));
                instance.setArguments(arguments);
                return instance;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // The adapter must be set first, because the navigator reads its count and titles.
        initMagicIndicator();
        ViewUtils.setVisible(tabIndicator, true);
        // Cleared here so later tab lists are ignored until refreshOnResume sets the flag again.
        needTabRefresh = false;
        viewPager.setCurrentItem(currentIndex);
    }

    @Override
    public void onBannerClick(BannerBean data) {
        // Opening a banner link requires a logged-in user; otherwise the login screen opens
        // instead.
        if (!UserSession.getInstance().isLogin()) {
            LoginActivity.start(activity);
            return;
        }
        final String adLink = data.getAdLink();
        if (!TextUtils.isEmpty(adLink)) {
            if (DensityUtils.isFinishing(activity)) {
                return;
            }
            // AppUrlNavigator.openUrl records the jump start itself.
            AppUrlNavigator.openUrl(activity, adLink);
        }
    }

    /**
     * Returns the first position whose type equals type, or -1 when no tabs exist, type is empty,
     * or nothing matches.
     */
    private int indexOfTabType(String type) {
        if (ListUtils.isEmpty(tabTypes)) {
            return -1;
        }
        if (TextUtils.isEmpty(type)) {
            return -1;
        }
        for (int i = 0; i < tabTypes.length; i++) {
            if (ObjectsCompat.equals(type, tabTypes[i])) {
                return i;
            }
        }
        return -1;
    }

    private void initViews(View view) {
        shareView = view.findViewById(R.id.iv_share);
        shareView.setOnClickListener(this);

        // StatusBarView
        statusBarView = view.findViewById(R.id.v_status_bar);
        // The view follows the page visibility through its lifecycle owner.
        statusBarView.setLifecycleOwner(getPageLifecycleOwner());

        navView = view.findViewById(R.id.v_nav);
        navView.setBackgroundColor(ResourceUtils.getColor(R.color.transparent));
        // Pushes the nav bar below the status bar by the status bar height.
        ViewGroup.MarginLayoutParams navLp = (ViewGroup.MarginLayoutParams) navView.getLayoutParams();
        navLp.topMargin = StatusBarUtil.getStatusBarHeight(activity);
        navView.setLayoutParams(navLp);

        collapsingToolbar = view.findViewById(R.id.v_collapsing);

        spaceView = view.findViewById(R.id.v_space);
        spaceView.setBackgroundColor(ResourceUtils.getColor(R.color.col_e12b39));
        // Both minimum heights equal the status bar height, so the collapsed header still covers
        // the status bar area.
        spaceView.setMinimumHeight(StatusBarUtil.getStatusBarHeight(activity));
        collapsingToolbar.setMinimumHeight(StatusBarUtil.getStatusBarHeight(activity));

        adViewPager = view.findViewById(R.id.vf_ad);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) adViewPager.getLayoutParams();
        // The banner keeps a 750:380 ratio to the screen width, e.g. 1080 px wide gives 1080 * 380
        // / 750 = 547 px (integer division).
        lp.height = DensityUtils.getScreenWidth(AppGlobal.getContext()) * 380 / 750;
        adViewPager.setLayoutParams(lp);
        adIndicator = view.findViewById(R.id.indicator);
        // The scroller drives the banner pager and its dot indicator, advancing every 4.5 seconds
        // once auto-play starts.
        adBannerPlayer = new BannerAutoScroller(adIndicator, adViewPager, false);
        adBannerPlayer.setInterval(4500L);

        viewPager = view.findViewById(R.id.vp_material);
        tabIndicator = view.findViewById(R.id.tab_indicator);
        viewPager.addOnPageChangeListener(this);

        AppBarLayout appBarLayout = view.findViewById(R.id.app_bar);
        // The app bar gets AppBarLayoutBehaviorFix as its CoordinatorLayout behavior instead of
        // its default one.
        AppBarLayoutBehaviorFix appBarBehavior = new AppBarLayoutBehaviorFix();
        appBarLayout.addOnOffsetChangedListener(this);
        CoordinatorLayout.LayoutParams appBarLp = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        appBarLp.setBehavior(appBarBehavior);

        orderMsgView = view.findViewById(R.id.v_order_msg);
        orderMsgImage = view.findViewById(R.id.iv_msg_image);
        orderMsgText = view.findViewById(R.id.tv_order_msg);
        // The tab strip stays hidden until setupTabs has real tabs to show.
        ViewUtils.setVisible(tabIndicator, false);
        feedbackView = view.findViewById(R.id.iv_feedback);
        feedbackView.setOnClickListener(this);
    }

    private void refreshNavStyle() {
        // Over a banner the nav bar is transparent and the space view shows only when collapsed;
        // without a banner both use the solid color.
        if (hasTopBanner) {
            spaceView.setAlpha(headerCollapsed ? 1 : 0);
            navView.setBackgroundColor(ResourceUtils.getColor(R.color.transparent));
        } else {
            navView.setBackgroundColor(ResourceUtils.getColor(R.color.col_e12b39));
            spaceView.setAlpha(1);
        }
    }

    private void setHeaderCollapsed(boolean collapsed) {
        // Returns early when the state is unchanged, so the titles are not rebuilt on every offset
        // change.
        if (headerCollapsed == collapsed) {
            return;
        }
        headerCollapsed = collapsed;
        normalColor = ResourceUtils.getColor(collapsed ? R.color.col_50_percent_white : R.color.gray);
        selectedColor = ResourceUtils.getColor(headerCollapsed ? R.color.white : R.color.col_202020);
        if (tabIndicator != null && tabIndicator.getNavigator() != null) {
            // Rebuilds the title and indicator views so they pick up the new colors;
            // headerCollapsed is already updated, so getIndicator colors the line to match.
            tabIndicator.getNavigator().notifyDataSetChanged();
        }
    }

    private void setIndicatorColor(@ColorInt int color) {
        if (linePagerIndicator != null) {
            linePagerIndicator.setColors(color);
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Pull-to-refresh in the visible goods page is enabled only when the app bar is fully
        // expanded (offset 0), so a pull gesture does not compete with the header scroll.
        Fragment item = null;
        if (pagerAdapter != null && viewPager != null) {
            int id = viewPager.getId();
            item = pagerAdapter.getFragment(id, currentIndex);
        }
        if (item instanceof SuperGroupBuyFragment) {
            SuperGroupBuyFragment superGroupBuyFragment = (SuperGroupBuyFragment) item;
            superGroupBuyFragment.setAllRefreshEnabled(verticalOffset == 0 ? true : false);
        }
        int totalScrollRange = appBarLayout.getTotalScrollRange();
        // Integer division yields 1 only at full collapse, e.g. offset -300 with range 300 gives 1
        // while -299 gives 0; so the header counts as collapsed only at the very end of its
        // scroll.
        int ratio = Math.abs(verticalOffset / totalScrollRange);
        if (1 - ratio == 0) {
            // Each branch returns early when the header is already in that state, so backgrounds
            // and colors change only on a real transition.
            if (headerCollapsed) {
                return;
            }
            setHeaderCollapsed(true);
            setIndicatorColor(ResourceUtils.getColor(R.color.white));
            tabIndicator.setBackgroundDrawable(new ColorDrawable(ResourceUtils.getColor(R.color.col_e12b39)));
            if (hasTopBanner) {
                spaceView.setAlpha(1);
            }
        } else {
            if (!headerCollapsed) {
                return;
            }
            setHeaderCollapsed(false);
            setIndicatorColor(ResourceUtils.getColor(R.color.brand_pink));
            tabIndicator.setBackgroundDrawable(new ColorDrawable(ResourceUtils.getColor(R.color.white)));
            if (hasTopBanner) {
                spaceView.setAlpha(0);
            }
        }
    }

    private void onOrderMsgChanged(List<OrderMsgData> orderMsgDataList) {
        LogUtils.debug("test", "orderMsgObserver onChanged ------ > ", orderMsgDataList.toString());
        if (orderMsgDataList == null) {
            return;
        }
        // Each new list replaces the queue and hides the overlay; only entries with both an avatar
        // and a title are kept.
        orderMsgQueue.clear();
        ViewUtils.setVisible(orderMsgView, false);
        for (OrderMsgData msgData : orderMsgDataList) {
            if (msgData != null
                    && !TextUtils.isEmpty(msgData.getAvatar())
                    && !TextUtils.isEmpty(msgData.getTitle())) {
                orderMsgQueue.add(msgData);
            }
        }
        if (orderMsgQueue.isEmpty()) {
            return;
        }
        if (orderMsgView != null) {
            // The loop starts at once, and a separate task hides the overlay after six seconds
            // whatever the loop is doing.
            orderMsgView.post(orderMsgRunnable);
            orderMsgView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewUtils.setVisible(orderMsgView, false);
                }
            }, TimeUnit.SECONDS.toMillis(6));
        }
    }

    private final Runnable orderMsgRunnable = new Runnable() {
        @Override
        public void run() {
            // Shows one message per run and schedules the next one second later; once the queue is
            // empty the overlay is hidden and the loop ends, e.g. three messages show at 0, 1 and
            // 2 seconds and hide at 3.
            OrderMsgData orderMsgData = orderMsgQueue.poll();
            if (orderMsgData == null) {
                ViewUtils.setVisible(orderMsgView, false);
                return;
            }
            showOrderMsg(orderMsgData);
            orderMsgView.postDelayed(orderMsgRunnable, TimeUnit.SECONDS.toMillis(1));
        }
    };

    private void showOrderMsg(OrderMsgData orderMsgData) {
        // Repeats the avatar and title check because the queue is also read here, and an
        // incomplete message leaves the current display unchanged.
        if (orderMsgData == null
                || TextUtils.isEmpty(orderMsgData.getAvatar())
                || TextUtils.isEmpty(orderMsgData.getTitle())) {
            return;
        }
        if (orderMsgView != null) {
            ViewUtils.setVisible(orderMsgView, true);
            ImageLoaderHelper.getImageLoader().displayImage(orderMsgData.getAvatar(), orderMsgImage, imageOptions);
            if (orderMsgText != null) {
                orderMsgText.setText(orderMsgData.getTitle());
            }
        }
    }

    /**
     * Reloads the shared header without the full-page loading view; the goods pages call it when
     * they are pulled to refresh.
     */
    public void refreshHeader() {
        refreshData(false);
    }

    private void refreshData(boolean isByUser) {
        // Only a user-started load shows the full-page loading view; background refreshes keep the
        // content visible. Either way only the ad data is requested.
        if (isByUser) {
            if (loadingHelper != null) {
                loadingHelper.showLoading();
            }
        }
        uiModel.loadNewsAds();
    }

    private void openShare() {
        if (DensityUtils.isFinishing(activity)) {
            return;
        }
        // Sharing requires login; otherwise the login screen opens and nothing is shared.
        if (!UserSession.getInstance().isLogin()) {
            //未登录
            LoginActivity.start(activity);
            return;
        }
        HashMap map = new HashMap<>();
        // Adds the selected tab's type to the share options when tabs exist.
        if (!ListUtils.isEmpty(tabTypes)) {
            String type = ListUtils.get(tabTypes, currentIndex);
            map.put("type",type);
        }

        // Created once and reused for later shares on this page.
        if (shareController == null) {
            shareController = new ShareController(activity,getPageLifecycleOwner(), true);
        }
        shareController.setShowLoading(false);
        shareController.shareWithOptions("83",map);
    }

    /**
     * Starts a fetch for the "1" tab on the activity-scoped model, the same instance this fragment
     * obtains in onCreate.
     */
    public static void openTab(@NonNull FragmentActivity activity) {
        ViewModelProviders.of(activity).get(SuperGroupBuyMainUiModel.class)
                .fetchData("1");
    }


    private void updateAdAutoScroll(boolean playWhenResume, Lifecycle.State currentState) {
        // The flag is kept even when not resumed, so the ON_RESUME handler can start auto-play
        // later.
        this.bannerActive = playWhenResume;
        if (adBannerPlayer != null) {
            // Auto-play starts immediately only while the fragment is resumed; a false flag stops
            // it whatever the state.
            if (playWhenResume && currentState == Lifecycle.State.RESUMED) {
                adBannerPlayer.startAutoPlay();
            } else if (!playWhenResume) {
                adBannerPlayer.stopAutoPlay();
            }
        }
    }

    private void bindTopBanners(NewsAdResultData newsAdResultData) {
        // The two top banner lists are joined in a fixed order, the first list's items ahead of
        // the second's.
        List<BannerBean> tempBanners = new ArrayList<>();
        List<BannerBean> ydTopBanners = newsAdResultData.getSuperGroupTopYd();
        List<BannerBean> ckTopBanners = newsAdResultData.getSuperGroupTopCk();
        if (!ListUtils.isEmpty(ydTopBanners)) {
            tempBanners.addAll(ydTopBanners);
        }
        if (!ListUtils.isEmpty(ckTopBanners)) {
            tempBanners.addAll(ckTopBanners);
        }
        hasTopBanner = !ListUtils.isEmpty(tempBanners);
        refreshNavStyle();
        // compareData is a copy of the previous banners, so removeAll below does not change
        // topBannerList.
        List<BannerBean> compareData = new ArrayList<>();
        if (!ListUtils.isEmpty(topBannerList)) {
            compareData.addAll(topBannerList);
        }
        topBannerList = tempBanners;
        try {
            // If every old banner is still present, none was added and an adapter is already set,
            // the banners are not rebound, so the running auto-scroll is not reset. On the first
            // result the adapter is still null, so binding goes ahead.
            int oldBannerCount = compareData.size();
            compareData.removeAll(tempBanners);
            if (ListUtils.isEmpty(compareData) && oldBannerCount == tempBanners.size()) {
                IndicatorViewPager.IndicatorPagerAdapter playAdapter = adBannerPlayer.getAdapter();
                if (playAdapter != null) {
                    return;
                }
            }
        } catch (NullPointerException e) {

        }
        // With no banners the pager is hidden and nothing else is rebound.
        ViewUtils.setVisible(adViewPager, hasTopBanner);
        if (hasTopBanner) {
            SuperGroupBuyBannerAdapter adapter = new SuperGroupBuyBannerAdapter(activity, SuperGroupBuyMainFragment.this, tempBanners);
            adBannerPlayer.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // Dots and auto-scroll are used only for two or more banners; a single banner turns
            // auto-play off.
            boolean showIndicator = ListUtils.size(tempBanners) > 1;
            ViewUtils.setVisible(adIndicator, showIndicator);
            if (showIndicator) {
                adIndicator.setSplitMethod(1);
                updateAdAutoScroll(true, getLifecycle().getCurrentState());
            } else {
                updateAdAutoScroll(false, null);
            }
        }
    }

    private void bindAdvise(NewsAdResultData newsAdResultData) {
        // The advice icon shows only the first banner of the joined lists.
        List<BannerBean> tempBanner = new ArrayList<>();
        List<BannerBean> adv = newsAdResultData.getSuperGroupAdvise();
        if (!ListUtils.isEmpty(adv)) {
            tempBanner.addAll(adv);
        }
        List<BannerBean> advCk = newsAdResultData.getSuperGroupAdviseCk();
        if (!ListUtils.isEmpty(advCk)) {
            tempBanner.addAll(advCk);
        }
        boolean hasBanner = !ListUtils.isEmpty(tempBanner);
        ViewUtils.setVisible(feedbackView, hasBanner);
        if (hasBanner) {
            BannerBean bean = ListUtils.getFirst(tempBanner);
            if (bean != null) {
                if (!TextUtils.isEmpty(bean.getAdCode())) {
                    // The image is loaded at 42 dp square, and its link is stored as the view tag
                    // for onClick to open.
                    GlideImageLoader.loadImage(feedbackView, DensityUtils.dp2px(42.0f), DensityUtils.dp2px(42.0f), bean.getAdCode(), 0);
                    feedbackView.setTag(bean.getAdLink());
                } else {
                    // A banner without an image code hides the icon rather than showing it empty.
                    ViewUtils.setVisible(feedbackView, false);
                }
            } else {
                ViewUtils.setVisible(feedbackView, false);
            }
        }
    }
}
