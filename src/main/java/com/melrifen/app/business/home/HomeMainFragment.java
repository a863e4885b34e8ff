/*
 * Runs the home screen: it inflates the layout, binds a collapsing header (two alternative top-bar
 * holders), a category ViewPager with a MagicIndicator tab strip, a floating image, a bottom hint
 * bar and a countdown banner. Data comes from the activity-scoped MainPageViewModel,
 * HomeMessageManager and HomeTabManager through LiveData observers registered in createView. Pager
 * swipes, header scroll and banner percentages all feed updateHeaderState, which recolours the
 * status bar, arcs, indicator and tab titles. A pull-to-refresh decoration image is moved and
 * faded by headerScrollListener using the shared translationOffset and topImageUrl. EventBus is
 * registered in createView and unregistered in onDestroy.
 */
package com.melrifen.app.business.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.melrifen.app.R;
import com.melrifen.app.base.fragment.BaseFragment2;
import com.melrifen.app.base.fragment.FragmentUserVisibleLifecycleOwner;
import com.melrifen.app.business.home.common.HomeAdManager;
import com.melrifen.app.business.home.common.HomePopCategoryController;
import com.melrifen.app.business.home.view.ArcView;
import com.melrifen.app.business.home.view.HomeCategoryPagerAdapter;
import com.melrifen.app.business.home.view.HomeMainHeaderLayout;
import com.melrifen.app.business.home.view.HomeRelativeLayout;
import com.melrifen.app.business.home.view.HomeTopBarHolder;
import com.melrifen.app.business.home.view.HomeUserHolder;
import com.melrifen.app.business.home.view.MessageHintView;
import com.melrifen.app.business.home.view.PullRefreshHeader;
import com.melrifen.app.business.home.view.ScaleTransitionPagerTitleView;
import com.melrifen.app.business.home.view.SmilingFacePagerIndicator;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.business.main.MainPageViewModel;
import com.melrifen.app.business.messagecenter.MessageCenterActivity;
import com.melrifen.app.business.search.SearchActivity;
import com.melrifen.app.business.setting.activity.SettingActivity;
import com.melrifen.app.business.shopinfo.UserInfoActivity;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.image_loader.glide.GlideImageLoader;
import com.melrifen.app.common.share.ShareController;
import com.melrifen.app.common.timer.ServerTimeSync;
import com.melrifen.app.common.timer.TickLiveData;
import com.melrifen.app.common.util.AnalyticsEvents;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.util.SpanBuilder;
import com.melrifen.app.common.view.StatusBarView;
import com.melrifen.app.common.view.ViewStateBinder;
import com.melrifen.app.common.view.scrollablelayout.ScrollableHelper;
import com.melrifen.app.common.view.scrollablelayout.ScrollableLayout;
import com.melrifen.app.common.viewmodel.CommonViewModel;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.event2.LogoutReason;
import com.melrifen.app.event2.LogoutSignal;
import com.melrifen.app.event.extra.ExtraPlaceholder;
import com.melrifen.app.event.setting.SettingCode;
import com.melrifen.app.model.home.CountDownMessage;
import com.melrifen.app.model.home.HomeHangImgInfo;
import com.melrifen.app.model.home.HomeNewsItem;
import com.melrifen.app.model.home.HomeTopData;
import com.melrifen.app.model.home.HomeTopImgInfo;
import com.melrifen.app.model.home.IndexSettingData;
import com.melrifen.app.model.home.OneCategoryBean;
import com.melrifen.app.homeresource.HomeTabManager;
import com.melrifen.app.tagspan.RoundBackgroundSpan;
import com.melrifen.app.search.track.StatEvents;
import com.melrifen.app.tracer.AppPageTracingHelper;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.tracer.EventTracker;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.user.message.HomeMessageManager;
import com.melrifen.base.ui.loading.StubLoadingSwitcher;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.BitmapUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.ParseUtil;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.melrifen.watchman.debug.DebugConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The fragment passes itself as the listener to the popup, hint view, nav layout, pager, scroll
 * helper and both top-bar holders, so their callbacks all land in the methods below.
 */
public class HomeMainFragment extends BaseFragment2
        implements View.OnClickListener, MessageHintView.HintClickListener, HomeRelativeLayout.OnMoveListener,
        ViewPager.OnPageChangeListener, ScrollableHelper.ScrollableViewProvider,
        HomePopCategoryController.OnCategoryPickListener,
        HomeTopBarHolder.TopBarListener {

    private boolean listLoaded = false;
    /**
     * Obtained with the activity as scope, so the same instance and its LiveData are shared with
     * anything else in that activity that asks for MainPageViewModel.
     */
    private MainPageViewModel mainPageViewModel;
    private HomeMessageManager messageManager;

    /**
     * Created lazily and dropped in onDestroyView, so each new view gets a fresh controller; the
     * pick listener is set again on every call.
     */
    public synchronized HomePopCategoryController getCategoryPopup() {
        if (categoryPopup == null) {
            categoryPopup = new HomePopCategoryController();
        }
        categoryPopup.setPickListener(this);
        return categoryPopup;
    }

    /**
     * Enabled in onCreate only when DebugConfig.enabled; createView and the response observer feed
     * it timing points.
     */
    private final AppPageTracingHelper tracingHelper = new AppPageTracingHelper(HomeMainFragment.class.getSimpleName());
    private HomeCategoryPagerAdapter categoryAdapter;
    private ArrayList<OneCategoryBean> categories;
    /**
     * Index of the selected category page, written by onPageSelected and onCategoryPicked and read
     * by getScrollableView and the category popup.
     */
    private int currentPosition;
    /**
     * Set true in createView so the first category load after each new view moves the pager to
     * page 0.
     */
    private boolean firstLoad;

    // 分类导航
    private ViewGroup navContainer;
    /**
     * 滑动菜单指示器
     */
    private View indicatorLayout;
    private MagicIndicator magicIndicator;
    private ViewPager categoryPager;
    private HomePopCategoryController categoryPopup;
    private View categoryMenuView;
    private LottieAnimationView popCategoryAnim;

    /**
     * header view 在布局中的根布局
     */
    private View headerView;
    /**
     * header 包裹布局
     */
    private HomeMainHeaderLayout collapsingHeader;
    private ArcView headerBgArc;
    private ArcView headerMaskArc;
    private ImageView mainBgImage;
    @ColorInt
    private int darkTextColor = ResourceUtil.getColorRes(R.color.col_202020);
    @ColorInt
    private int whiteColor = ResourceUtil.getColorRes(R.color.white);
    /**
     * Both tab colours start white to match lightStyle's initial true; updateLightStyle switches
     * them together between white and darkTextColor.
     */
    @ColorInt
    private int selectedColor = whiteColor;
    @ColorInt
    private int normalColor = whiteColor;

    /**
     * 装扮图片
     */
    private View remoteBgView;
    private ImageView remoteBgImage;
    /**
     * 跳转的链接
     */
    @Nullable
    private String topLinkUrl;
    /**
     * 装扮 header 的图片
     */
    @Nullable
    private String topImageUrl;

    private ScrollableLayout scrollableLayout;

    private StatusBarView statusBarView;
    /**
     * Tracks whether tab titles are in the white style; updateHeaderState sets it to true while
     * the scroll percent is below 50.
     */
    private boolean lightStyle = true;

    /**
     * Last home-banner collapse percent, 100 until the first emission; on page 0 it decides
     * whether the indicator turns blue.
     */
    private int scrollProgress = 100;
    /**
     * Last category-banner percent; any value above 0 gives mainBgImage a white background in
     * updateTopBackground.
     */
    private int topBgAlpha = 100;

    private volatile int translationOffset = 0;
    private int headerBgHeight = ResourceUtil.getDimen(R.dimen.home_header_bg_height);

    private SmilingFacePagerIndicator smilingIndicator;
    /**
     * Callback instance handed out by getHeaderScrollListener; nearly every hook returns at once
     * when hasNoTopImage is true, so the pull effects run only after a decoration image has
     * loaded.
     */
    private PullRefreshHeader.HeaderCallback headerScrollListener = new PullRefreshHeader.HeaderCallback() {
        @Override
        public void onRelease(int range, float percent, int offset) {
            if (hasNoTopImage()) return;

            updateHeaderTranslation();
            // Fraction of the pull range covered, sign dropped; offset -150 with range 300 gives
            // 0.5.
            float ratio = Math.abs(offset * 1.0f / range);
            if (HomeMainFragment.this.remoteBgView != null) {
                // The image stays at least half opaque while releasing: ratio 0.2 gives 0.7 * 255
                // = 178, and ratio 0.5 or more gives the full 255.
                float bgRatio = ratio + 0.5f;
                bgRatio = bgRatio > 1.0f ? 1.0f : bgRatio;
                HomeMainFragment.this.remoteBgImage.setAlpha((int) (bgRatio * 255.0f));
                // Shifts the background by the pull offset from its resting offset and never lets
                // it move below 0; with translationOffset -200, offset 150 gives -50 and offset
                // 250 gives 50, clamped to 0.
                int currY = offset + HomeMainFragment.this.translationOffset;
                currY = currY > 0 ? 0 : currY;
                // Only calls setTranslationY when the value actually changes, since this callback
                // repeats during the gesture.
                if (HomeMainFragment.this.remoteBgView.getTranslationY() != currY) {
                    HomeMainFragment.this.remoteBgView.setTranslationY(currY);
                }
            }
            if (collapsingHeader != null) {
                // Header alpha is 0.5 minus the ratio, clamped into 0 to 1; ratio 0 gives 0.5 and
                // ratio 0.5 or more gives 0.
                float headerAlpha = 1.0f - ratio - 0.5f;
                if (headerAlpha <= 0.0f) {
                    headerAlpha = 0.0f;
                }
                if (headerAlpha >= 1.0f) {
                    headerAlpha = 1.0f;
                }
                if (collapsingHeader.getAlpha() != headerAlpha) {
                    collapsingHeader.setAlpha(headerAlpha);
                }
                // Touch dispatch is switched on whenever the header is not fully opaque;
                // restoreHeader switches it back off.
                collapsingHeader.setDispatchTouchEvent(headerAlpha != 1.0f);
            }
        }

        @Override
        public void onReset() {
            // Restoring is skipped when no decoration image exists, because in that case the pull
            // hooks never moved anything.
            if (!hasNoTopImage()) {
                restoreHeader();
            }
        }

        @Override
        public void onRefreshComplete() {
            // Unlike onReset, this path does not check hasNoTopImage before restoring after 200
            // ms.
            if (HomeMainFragment.this.remoteBgView != null) {
                // The restore waits 200 ms on the decoration view's own message queue, and only
                // when that view has been bound.
                HomeMainFragment.this.remoteBgView.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        restoreHeader();
                    }
                }, 200);
            }
        }

        @Override
        public void onReady(float collapseRatio, int showHeight) {
            if (hasNoTopImage()) return;
        }

        @Override
        public void onPulling(float pullRatio, int pullHeight) {
            if (hasNoTopImage()) return;

            // Same clamp as onRelease, using pullHeight as the offset, but the image and header
            // alphas are left unchanged while pulling.
            if (HomeMainFragment.this.remoteBgView != null) {
                int currY = pullHeight + HomeMainFragment.this.translationOffset;
                currY = currY > 0 ? 0 : currY;
                if (HomeMainFragment.this.remoteBgView.getTranslationY() != currY) {
                    HomeMainFragment.this.remoteBgView.setTranslationY(currY);
                }
            }
        }

        @Override
        public void onStateChanged(int state) {
        }

        // Moves the background relative to its current position rather than its resting offset; at
        // -200, a scroll of 30 gives -230, and a scroll of -250 gives 50, clamped to 0.
        public void onScrollBy(int offset) {
            if (hasNoTopImage()) return;
            if (offset == 0) return;
            if (HomeMainFragment.this.remoteBgView != null) {
                float y = HomeMainFragment.this.remoteBgView.getTranslationY();
                y -= offset;
                // 不超过 0
                y = y > 0 ? 0 : y;
                if (HomeMainFragment.this.remoteBgView.getTranslationY() != y) {
                    HomeMainFragment.this.remoteBgView.setTranslationY(y);
                }
            }
        }

        @Override
        public void onFinish() {
            if (hasNoTopImage()) return;
        }

        @Override
        public void onRefreshing() {
            if (hasNoTopImage()) return;
        }

        @Override
        public boolean shouldRefresh() {
            // Refreshing is allowed only with a loaded decoration image, so without one a pull
            // never leads to onAfterRefresh.
            if (hasNoTopImage()) return false;
            return true;
        }

        @Override
        public void onAfterRefresh() {
            // Opens the decoration's link once a refresh is done, provided the link is set and the
            // activity is not finishing.
            if (!TextUtils.isEmpty(topLinkUrl) && !AndroidUtil.isActivityFinishing(activity)) {
                AppUrlNavigator.openUrl(activity, topLinkUrl);
            }
        }
    };

    /**
     * 复原整个 header 区域
     */
    private void restoreHeader() {
        // Recomputes the resting offset first so the slide-back animation targets the current
        // value rather than the initial 0.
        if (HomeMainFragment.this.remoteBgView != null) {
            updateHeaderTranslation();
            HomeMainFragment.this.remoteBgView.animate().translationY(translationOffset).setDuration(300);
            // The image is hidden only after the 300 ms slide ends, so it stays visible while it
            // moves back into place.
            HomeMainFragment.this.remoteBgView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    HomeMainFragment.this.remoteBgImage.setAlpha(0);
                }
            }, 300);
        }
        // Fades the header back to full opacity over the same 300 ms and turns its touch dispatch
        // off.
        if (collapsingHeader != null) {
            collapsingHeader.setDispatchTouchEvent(false);
            collapsingHeader.animate().alpha(1).setDuration(300);
        }
    }

    private HomeAdManager homeAdManager;
    /**
     * Creates the ad manager once per fragment instance; each loadData call then asks it to
     * reload.
     */
    private void initHomeAd() {
        if (homeAdManager == null) {
            homeAdManager = new HomeAdManager(getActivity(), this, getVisibleOwner());
        }
        homeAdManager.loadAdData("1");
    }

    private View longTimeShowView;
    private ImageView messageIcon;
    private TextView topText;
    private TextView bottomText;

    @NonNull
    private HomeTopBarHolder currentHeader() {
        return UserSession.getInstance().isRank4() ? cloudShopHeader : homeHeaderHelper;
    }

    /**
     * 底部消息提示
     */
    private MessageHintView messageHintView;

    private void openMessageCenter() {
        if (activity == null) {
            return;
        }
        // A logged-out user is sent to the login screen instead, and no analytics event is sent
        // for that tap.
        boolean isLoggedIn = UserSession.getInstance().isLoggedIn();
        if (!isLoggedIn) {
            LoginActivity.startFromActivity(activity);
            return;
        }
        AnalyticsEvents.trackHomeMessage();
        StatEvents.trackHomeMessage();

        // 跳转
        Intent intent = new Intent(activity, MessageCenterActivity.class);
        startActivity(intent);
    }

    private ShareController shareController;

    /**
     * 执行分享
     */
    private void openShare() {
        // Both trackers fire on every tap; the ShareController is built on first use and reused
        // after that.
        AnalyticsEvents.trackHomeShare();
        StatEvents.trackHomeShare();
        if (shareController == null) {
            shareController = new ShareController(getActivity(), this, true);
        }
        shareController.share("6");
    }

    /**
     * 根据装扮图片的高度计算 header 背景的上移偏移量
     */
    private void updateHeaderTranslation() {
        // Exits when no view is bound; the offset is computed only when the decoration is taller
        // than the header background and its image has loaded.
        if (remoteBgView == null) return;

        int height = remoteBgView.getHeight();
        if (height > headerBgHeight && !hasNoTopImage()) {
            // A negative offset means it was already computed, so it is never recalculated.
            if (translationOffset < 0) return;

            // Lifts the decoration so its lower part lines up with the header background: height
            // 900, headerBgHeight 600, arc 60 and 2 dp of 6 px give -(900 - 600 - 30 + 6) = -276.
            translationOffset = -(height - headerBgHeight
                    - ResourceUtil.getDimen(R.dimen.home_header_bg_arc_height) / 2 + AndroidUtil.dpToPxSystem(2));

            // When the formula yields a positive value, which needs half the arc to exceed the
            // extra height plus 2 dp, a fixed -100 dp is used instead.
            translationOffset = translationOffset > 0 ? -AndroidUtil.dpToPxSystem(100) : translationOffset;
            remoteBgView.setTranslationY(translationOffset);
        }
    }

    /**
     * @return 没有装扮图片地址或图片尚未加载时为 true
     */
    private boolean hasNoTopImage() {
        return TextUtils.isEmpty(topImageUrl) || remoteBgImage == null || remoteBgImage.getDrawable() == null;
    }

    private ImageView hangImage;

    private String hangLinkUrl;

    @Override
    public void onSwipeUp() {
        if (messageHintView != null) {
            messageHintView.clearQueue();
        }
    }

    @Override
    public void onMessageClick() {
        openMessageCenter();
    }

    @Override
    public void onHintClick(@NonNull HomeNewsItem item) {
        // Items with type 8 open the settings screen with no tracking; the others open their jump
        // URL only when it is non-empty and an activity is attached, logging both analytics events
        // first.
        if (item.getType() == 8) {
            Intent intent = new Intent(activity, SettingActivity.class);
            startActivity(intent);
        } else {
            String jumpUrl = item.getJumpUrl();
            if (!TextUtils.isEmpty(jumpUrl) && activity != null) {
                AnalyticsEvents.trackIndexBottomWin(item.getTitleMsg());
                StatEvents.trackBottomWin(item.getTitleMsg());

                AppUrlNavigator.openUrl(activity, jumpUrl);
            }
        }
    }

    @Override
    public void onAvatarClick() {
        // 跳转到用户信息页
        Intent intent = UserInfoActivity.createIntent(activity);
        startActivity(intent);
    }

    @Override
    public void onShareClick() {
        openShare();
    }

    @Override
    public void onSearchClick(String searchText) {
        startSearch(searchText);
    }

    /**
     * The keyword, possibly empty, goes unchanged to both trackers and the search intent; nothing
     * happens without an activity.
     */
    private void startSearch(String keyword) {
        if (activity == null) {
            return;
        }
        AnalyticsEvents.trackHomeHeadSearch(keyword);
        StatEvents.trackHomeHeadSearch(keyword);
        Intent intent = SearchActivity.createIntent(activity, keyword, true, false);
        startActivity(intent);
    }

    @Override
    public View getScrollableView() {
        // 返回当前选中分类页面中的可滑动 view
        if (categoryAdapter != null) {
            Fragment fragment = null;
            try {
                fragment = categoryAdapter.getExitFragment(currentPosition);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (fragment instanceof ScrollableHelper.ScrollableViewProvider) {
                return ((ScrollableHelper.ScrollableViewProvider)fragment).getScrollableView();
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id; the long-time-show view's URL comes from the tag set in
        // observeNewsData.
        int i = v.getId();
        if (i == R.id.iv_pop_category) {
            getCategoryPopup().show(categoryMenuView, magicIndicator, popCategoryAnim, categories, currentPosition);
        } else if (i == R.id.iv_hang) {
            if (TextUtils.isEmpty(hangLinkUrl)) return;
            EventTracker.trackIndexFloatIcon();
            AppUrlNavigator.openUrl(activity, hangLinkUrl);
        } else if (i == R.id.v_long_time_show) {
            Object aTag = v.getTag();
            if (aTag instanceof String) {
                AppUrlNavigator.openUrl(activity, String.valueOf(aTag));
            }
        } else if (i == R.id.iv_close) {
            // Closing hides the banner, shows a toast and sets the countdown tick interval to 0.
            ViewUtils.setVisibleOrGone(longTimeShowView, false);
            showToast(getStringValue(R.string.home_close_count_down_tip));
            if (countDownData != null) {
                countDownData.setTickIntervalMs(0);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Fetched before super.onCreate runs, so the field is already set while the base class
        // creates.
        mainPageViewModel = ViewModelProviders.of(activity).get(MainPageViewModel.class);
        super.onCreate(savedInstanceState);
        if (DebugConfig.enabled) {
            tracingHelper.enable();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistration pairs with the register call in createView; the shared loading dialog is
        // dismissed in case a request left it showing.
        super.onDestroy();
        LoadingDialog.getInstance().dismissLoading();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        // Clearing categories reopens the categories == null guard in observeViewModel, and
        // clearing the adapter makes onCategoriesLoaded build a new one bound to the next view's
        // ViewPager.
        super.onDestroyView();
        categoryPopup = null;
        categories = null;
        categoryAdapter = null;
    }

    private HomeRelativeLayout homeNavRelativeLayout;

    /**
     * Receives navContainer, not the inflated root; bindViews must run before the scroll listeners
     * below can reach the header holders.
     */
    private void initViews(View rootView) {
        if (getTitleBar() != null)
            getTitleBar().hide();

        statusBarView = rootView.findViewById(R.id.v_status_bar);
        statusBarView.setLifecycleOwner(getVisibleOwner());

        bindViews(rootView);

        scrollableLayout = rootView.findViewById(R.id.sl_root);
        // The initial sticky height is only the status bar height; updateHeaderLayout replaces it
        // later with status bar plus header minimum plus indicator height.
        if (StatusBarView.isSupported) {
            int minHeaderHeight = StatusBarView.getStatusBarHeight(activity.getResources());
            scrollableLayout.setStickyHeadHeight(minHeaderHeight);
            scrollableLayout.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
                @Override
                public void onScrolled(int currentY, int maxY) {
                    HomeMainFragment.this.onHeaderScrolled(currentY, maxY);
                }
            });
            // A change in the maximum scroll also re-lays the header, not only actual scrolling.
            scrollableLayout.setOnMaxYChangedListener(new ScrollableLayout.OnMaxYChangedListener() {
                @Override
                public void onMaxYChanged(int currentY, int maxY, int lastMaxY) {
                    HomeMainFragment.this.onHeaderScrolled(currentY, maxY);
                }
            });
        }
        // Lets the scroll helper ask getScrollableView for whichever category page is showing.
        scrollableLayout.getHelper().setViewProvider(this);

        categoryMenuView = rootView.findViewById(R.id.v_category_list_menu);
        popCategoryAnim = rootView.findViewById(R.id.iv_pop_category);
        popCategoryAnim.setOnClickListener(this);

        homeNavRelativeLayout = rootView.findViewById(R.id.v_nav);
        homeNavRelativeLayout.setMoveListener(this);
        hangImage = rootView.findViewById(R.id.iv_hang);
        hangImage.setOnClickListener(this);

        initCategoryViews(rootView);

        messageHintView = rootView.findViewById(R.id.v_bottom_message_hint);
        messageHintView.setListener(this);

        longTimeShowView = rootView.findViewById(R.id.v_long_time_show);
        longTimeShowView.setOnClickListener(this);
        messageIcon = rootView.findViewById(R.id.iv_message_icon);
        topText = rootView.findViewById(R.id.tv_top_text);
        bottomText = rootView.findViewById(R.id.tv_bottom_text);
        View closeView = rootView.findViewById(R.id.iv_close);
        closeView.setOnClickListener(this);
    }

    private void initCategoryViews(View categoryView) {
        indicatorLayout = categoryView.findViewById(R.id.v_home_indicator_layout);
        magicIndicator = categoryView.findViewById(R.id.tab_indicator);
        categoryPager = categoryView.findViewById(R.id.vp_home_cats);
        categoryPager.addOnPageChangeListener(this);
    }

    /**
     * Builds one title view per category and a single shared smiling-face indicator, then binds
     * the tab strip to the ViewPager so swipes and taps stay in sync.
     */
    private void initCategoryNavigator() {
        final CommonNavigator commonNavigator = new CommonNavigator(AppGlobal.getApplication());
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return CollectionUtil.size(categories);
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                // Colours are read from the fields when each title is created, which is why
                // updateLightStyle calls notifyDataSetChanged to rebuild titles after a style
                // switch.
                simplePagerTitleView.setNormalColor(normalColor);
                simplePagerTitleView.setSelectedColor(selectedColor);
                simplePagerTitleView.setTextSize(16);
                OneCategoryBean categoryBean = CollectionUtil.get(categories, index);
                // A category with an empty or null nav name shows an empty title.
                simplePagerTitleView.setText(TextUtils.isEmpty(categoryBean.getNavName()) ? "" : categoryBean.getNavName());
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (categoryPager != null) {
                            // Tapping a title only moves the pager; onPageSelected then updates
                            // currentPosition and tracking.
                            categoryPager.setCurrentItem(index);
                        }
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // 这里实现滑动提示图标效果
                if (smilingIndicator == null) {
                    smilingIndicator = new SmilingFacePagerIndicator(AppGlobal.getApplication());
                } else {
                    ViewParent indicatorPa = smilingIndicator.getParent();
                    if (indicatorPa instanceof ViewGroup) {
                        ((ViewGroup)indicatorPa).removeView(smilingIndicator);
                    }
                }
                smilingIndicator.setMode(2);
                smilingIndicator.setYOffset(AndroidUtil.dpToPxSystem(2));

                return smilingIndicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, categoryPager);
    }

    @Override
    public void onCategoryPicked(int position) {
        if (categoryPager != null) {
            categoryPager.setCurrentItem(position);
        }
        currentPosition = position;
    }

    /**
     * Gives another component the one callback instance so it can attach it to a
     * PullRefreshHeader.
     */
    public PullRefreshHeader.HeaderCallback getHeaderScrollListener() {
        return headerScrollListener;
    }


    @Override
    public int getLoadMode() {
        return 4;
    }

    @Override
    protected void loadData() {
        mainPageViewModel.loadHomePage();

        Boolean ready = mainPageViewModel.getReady().getValue();
        if (ready != null && ready) {
            mainPageViewModel.loadHomeTop(false);
        }
        // 请求首页广告数据
        initHomeAd();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        float ratio = position == 0 ? positionOffset : 1.0f;
        homeHeaderHelper.setExpandRatio(ratio);
        cloudShopHeader.setExpandRatio(ratio);
        updateHeaderState(false, position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        LogUtil.error("test", "-----------position=", position);
        currentPosition = position;

        if (!CollectionUtil.isEmpty(categories) && (position >= 0 && position < categories.size())) {
            // 切换可见的分类页面
            if (categoryAdapter != null) {
                FragmentUserVisibleLifecycleOwner.switchUserVisibleFragment(
                        categoryAdapter.getExitFragment(position), categoryAdapter.getCurrentFragment());
            }

            // 选中的 tag
            OneCategoryBean category = categories.get(position);
            // A null entry stops only the tracking; the visibility switch above has already
            // happened.
            if (category == null) return;
            AnalyticsEvents.trackHomeCategoryTag(category.getNavName());

            StatEvents.trackHomeCategoryTag(category.getItemId());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void updateLightStyle(boolean light) {
        // Returns early when the style has not changed, so the tab titles are not rebuilt on every
        // scroll callback.
        if (lightStyle == light) return;
        lightStyle = light;

        normalColor = lightStyle ? whiteColor : darkTextColor;
        int currentTextColor = lightStyle ? whiteColor : darkTextColor;
        selectedColor = currentTextColor;

        if (magicIndicator != null && magicIndicator.getNavigator() != null) {
            magicIndicator.getNavigator().notifyDataSetChanged();
        }
    }

    /**
     * categories is replaced before the adapter check, so the categories == null guard in the
     * observer lets only the first non-empty emission per view reach this method. If magicIndicator or the
     * fragment manager is missing then, categoryAdapter stays null and no pager is built.
     */
    private synchronized void onCategoriesLoaded(@NonNull List<OneCategoryBean> newCategories) {
        // The adapter and the navigator work on this copy.
        categories = new ArrayList<>(newCategories);
        // 初始化时，创建 viewpager 和 fragments
        final FragmentManager fragmentManager;
        if (categoryAdapter == null) {
            // The fragment manager is assigned inside the condition; the adapter is created only
            // when both it and the tab strip are available.
            if (magicIndicator != null && (fragmentManager = getFragmentManager()) != null) {
                categoryAdapter = new HomeCategoryPagerAdapter(
                        fragmentManager, categories, this);
                categoryPager.setAdapter(categoryAdapter.getPagerAdapter());

                initCategoryNavigator();
            }
        } else {
            // 非首次加载时，更新分类
            categoryAdapter.updateCategories(categories);
        }
        if (!listLoaded) {
            listLoaded = true;
        }
        // Selecting page 0 happens once per created view, on the first category load after
        // firstLoad was set.
        if (firstLoad) {
            firstLoad = false;
            if (categoryPager != null) {
                categoryPager.setCurrentItem(0);
            }
        }
    }

    @Subscribe (sticky = false)
    public void onEvent(SettingCode event) {
        if (event != null) {
            mainPageViewModel.loadHomeTop(true);
        }
    }

    @Subscribe (sticky = false)
    public void onEvent(LogoutSignal event) {
        if (event != null) {
            mainPageViewModel.loadHomeTop(true);
        }
    }

    @Subscribe (sticky = false)
    public void onEvent(LogoutReason event) {
        if (event != null) {
            mainPageViewModel.loadHomeTop(true);
        }
    }

    @Subscribe (sticky = false)
    public void onEvent(ExtraPlaceholder event) {
        // This event triggers a full forceRefresh rather than only the top data.
        if (event != null) {
            mainPageViewModel.forceRefresh();
        }
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        if (task == null) return;
        // No task id gets handling here beyond what the base class does.
        switch (task.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        super.onFailure(task, result);
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult result) {
        super.onFinish(task, result);
        if (task == null) return;
        // Any request reaching onFinish with a non-null task dismisses the shared loading dialog.
        LoadingDialog.getInstance().dismissLoading();
    }

    @Override
    public void onNetUnavailable(boolean hasData, OKHttpTask task) {
        super.onNetUnavailable(hasData, task);
    }

    private HomeTopBarHolder homeHeaderHelper;
    private HomeUserHolder cloudShopHeader;

    private void bindViews(@NonNull View container) {
        // requireViewById throws when an id is missing, so a layout without these views fails here
        // rather than later.
        collapsingHeader = ViewCompat.requireViewById(container, R.id.v_collapsing_header);
        collapsingHeader.setOnClickListener(this);
        headerView = container.findViewById(R.id.v_header);

        View headerMask = ViewCompat.requireViewById(container, R.id.v_header_mask);
        headerMaskArc = (ArcView) headerMask;
        mainBgImage = ViewCompat.requireViewById(container, R.id.main_bg);
        remoteBgView = ViewCompat.requireViewById(container, R.id.v_header_remote_bg);
        remoteBgImage = ViewCompat.requireViewById(container, R.id.iv_header_remote_bg);
        // The decoration image starts invisible; the pull callbacks raise its alpha.
        remoteBgImage.setAlpha(0);
        remoteBgView.setOnClickListener(this);

        View headerBg = ViewCompat.requireViewById(container, R.id.iv_header_bg);
        headerBgArc = (ArcView)headerBg;
        // The default header bitmap is decoded at screen width by header height, and only when the
        // activity is not finishing; a bitmap from the view model later replaces it.
        if (!AndroidUtil.isActivityFinishing(activity))
            headerBgArc.setBitmap(BitmapUtil.decodeResource(activity.getResources(), R.drawable.bg_home_header, AndroidUtil.getScreenWidth(activity), ResourceUtil.getDimen(R.dimen.home_header_bg_height)));

        View head1 = container.findViewById(R.id.v_home_header_layout);
        // Both holders are always created and listen to this fragment; updateHeaderLayout decides
        // which one is visible.
        homeHeaderHelper = new HomeTopBarHolder(head1);
        homeHeaderHelper.setListener(this);

        View head2 = container.findViewById(R.id.v_home_cloud_shop_header);
        cloudShopHeader = new HomeUserHolder(head2);
        cloudShopHeader.setListener(this);
    }

    /**
     * Resizes the header for the visible holder; with maxHeight 300, indicator 44 and margin 20,
     * the header is 324 tall, the indicator's top margin is 280, and with a 60 px status bar and
     * min 100 the sticky height is 204.
     */
    private void updateHeaderLayout() {
        boolean isCloudShopLayout = UserSession.getInstance().isRank4();
        homeHeaderHelper.setContainerVisible(!isCloudShopLayout);
        cloudShopHeader.setContainerVisible(isCloudShopLayout);
        HomeTopBarHolder header = isCloudShopLayout ? cloudShopHeader : homeHeaderHelper;
        int indicatorY = ResourceUtil.getDimen(R.dimen.home_category_indicator_height);
        int discardHeight = ResourceUtil.getDimen(R.dimen.home_category_indicator_margin_top);
        int headerHeight = header.getMaxHeight() + indicatorY - discardHeight;
        ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
        if (layoutParams.height != headerHeight) {
            layoutParams.height = headerHeight;
            headerView.setLayoutParams(layoutParams);
        }
        ViewGroup.LayoutParams indicatorParams = indicatorLayout.getLayoutParams();
        discardHeight = header.getMaxHeight() - discardHeight;
        if (indicatorParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams)indicatorParams;
            if (frameParams.topMargin != discardHeight) {
                frameParams.topMargin = discardHeight;
                indicatorLayout.setLayoutParams(frameParams);
            }
        }
        int currHeadHeight = StatusBarView.isSupported ? StatusBarView.getStatusBarHeight(AppGlobal.getResources()) : 0;
        currHeadHeight += (header.getMinHeight() + indicatorY);
        scrollableLayout.setStickyHeadHeight(currHeadHeight);
        // The header geometry just changed, so the layout jumps back to the top to keep offsets
        // consistent.
        if (scrollableLayout.getScrollY() != 0) {
            scrollableLayout.scrollTo(0, 0);
        }
    }

    @Override
    @Nullable
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // EventBus throws when an object registers twice, so a view rebuilt for the same instance
        // checks first.
        if (!EventBus.getDefault().isRegistered(HomeMainFragment.this))
            EventBus.getDefault().register(HomeMainFragment.this);
        tracingHelper.captureIntentTimes(activity.getIntent());
        View root = inflater.inflate(R.layout.fragment_home_main, container, false);
        navContainer = root.findViewById(R.id.v_nav);
        loadingHelper = StubLoadingSwitcher.create(requireActivity(), root, navContainer);
        tracingHelper.attachLoadingTarget(loadingHelper);
        // The loading view's retry action forces a full reload through the view model.
        loadingHelper.setRefreshCallback(isInword -> mainPageViewModel.forceRefresh());
        tracingHelper.onViewInflated();
        initViews(navContainer);

        messageManager = HomeMessageManager.getInstance();
        messageHintView.observe(getVisibleOwner(), messageManager.observeNews());
        observeNewsData();

        // Set before observeViewModel: if categories are already cached, the observer fires during
        // that call, and the pager must already treat it as the first load.
        firstLoad = true;
        observeViewModel(getVisibleOwner());
        tracingHelper.logCreateTimes();

        return root;
    }

    /**
     * 倒计时消息
     */
    private TickLiveData<Long> countDownData;
    @Nullable
    private StubLoadingSwitcher loadingHelper;
    /**
     * Pairs two observers: news changes show or hide the banner and trigger a tick, and each tick
     * re-reads the latest news, restarts ticking and redraws the remaining time.
     */
    private void observeNewsData() {
        countDownData = new TickLiveData<>(100);
        countDownData.observe(getVisibleOwner(), new Observer<Long>() {
            @Override
            public void onChanged(Long aLong) {
                HomeNewsItem homeNewsItem = messageManager.observeCountDownNews().getValue();
                LogUtil.error("test","showCountDownMessage homeNewsItem " + homeNewsItem);
                // With no countdown payload ticking stops; the visibility is handled by the news
                // observer.
                if (homeNewsItem == null || homeNewsItem.getTitleMsgDiffTime() == null) {
                    stopCountDown();
                    return;
                }

                if (countDownData != null) {
                    countDownData.startTicking();
                }
                CountDownMessage countDownMessage = homeNewsItem.getTitleMsgDiffTime();
                ServerTimeSync timeSync = homeNewsItem.getCountDownHelper();
                long countDownTime = 0;
                if (timeSync != null) {
                    // The diff is scaled to milliseconds with 1000L, which keeps the product in
                    // long arithmetic; without a ServerTimeSync the time stays 0 and the banner is
                    // hidden.
                    countDownTime = timeSync.toServerTime(countDownMessage.getDiffTime() * 1000L);

                }
                LogUtil.error("test","showCountDownMessage countDownTime " + countDownTime);
                if (countDownTime <= 0) {
                    ViewUtils.setVisibleOrGone(longTimeShowView, false);
                    messageManager.setHasCountDown(false);
                    stopCountDown();
                } else {
                    showCountDownMessage(countDownMessage, homeNewsItem.getIcon(), formatCountDown(countDownTime, TimeUnit.MILLISECONDS));
                }
            }
        });
        messageManager.observeCountDownNews().observe(getVisibleOwner(), new Observer<HomeNewsItem>() {
            @Override
            public void onChanged(HomeNewsItem homeNewsItem) {
                // The jump URL is stored as the view's tag so onClick can open it.
                boolean hasLongTimeShowMessage = (homeNewsItem != null && homeNewsItem.getTitleMsgDiffTime() != null);
                LogUtil.error("test","showCountDownMessage hasLongTimeShowMessage " + hasLongTimeShowMessage);
                ViewUtils.setVisibleOrGone(longTimeShowView, hasLongTimeShowMessage);
                if (!hasLongTimeShowMessage) {
                    messageManager.setHasCountDown(false);
                    stopCountDown();
                } else {
                    if (longTimeShowView != null) {
                        longTimeShowView.setTag(homeNewsItem.getJumpUrl());
                    }
                    if (countDownData != null) {
                        // Emitting a value runs the tick observer immediately instead of waiting
                        // for the next tick.
                        countDownData.emitValue();
                    }
                }
            }
        });
    }

    private void stopCountDown() {
        if (countDownData != null) {
            countDownData.cancelWorkTask();
        }
    }

    /**
     * Hours are not wrapped at 24; 3,723,456 ms becomes 1 h, 2 min, 3 s and tenth 37234 % 10 = 4,
     * giving " 01: 02: 03 .4", and negatives are treated as 0.
     */
    private CharSequence formatCountDown(long timeInterval, TimeUnit timeUnit) {
        if (timeInterval < 0) timeInterval = 0;
        long hours = timeUnit.toHours(timeInterval);
        long minutes = timeUnit.toMinutes(timeInterval) % 60L;
        long seconds = timeUnit.toSeconds(timeInterval) % 60L;
        long dot = timeUnit.toMillis(timeInterval) / 100L % 10L;
        return String.format(Locale.getDefault(), " %02d: %02d: %02d .%d", hours, minutes, seconds, dot);
    }

    private void showCountDownMessage(CountDownMessage countDownMessage, String icon, CharSequence timeInterval) {
        if (countDownMessage == null) {
            ViewUtils.setVisibleOrGone(longTimeShowView, false);
            return;
        }
        // The icon loads in RGB_565 with the headline drawable as its fallback image.
        ImageLoaderUtil.getInitializedLoader().displayImage(icon, messageIcon, ImageLoaderUtil.createRgb565Options(R.drawable.icon_home_message_hint_headline));
        if (topText != null) {
            topText.setText(countDownMessage.getFrontText());
        }
        if (bottomText != null ) {
            // Only the time sits inside the pushed span, so the rounded 70sp-wide, 12sp background
            // wraps the time alone, between the centre and after texts.
            SpanBuilder spanBuilder = new SpanBuilder();
            spanBuilder.append(countDownMessage.getCenterText());
            RoundBackgroundSpan.Builder builder = new RoundBackgroundSpan.Builder();
            builder.setTextSize(AndroidUtil.spToPx(AppGlobal.getApplication(), 12));

            builder.setWidth(AndroidUtil.spToPx(AppGlobal.getApplication(), 70));
            builder.setTextColor(ResourceUtil.getColorRes(R.color.col_60_percent_white));
            spanBuilder.pushSpan(builder.build());
            spanBuilder.append(timeInterval);
            spanBuilder.popSpan();
            spanBuilder.append(countDownMessage.getAfterText());
            bottomText.setText(spanBuilder.build());
        }
    }

    /**
     * 根据滑动位置调整 header 的偏移
     */
    private void onHeaderScrolled(int currentY, int maxY) {
        // A maxY of 0 means there is no scroll range, so the header is left untouched.
        if (maxY == 0) {
            return;
        }
        HomeTopBarHolder header = currentHeader();
        // With maxY 400, currentY 100, min 120, margin 20 and max 300, hidden is 420 and the
        // holder receives 300 - 420 - 20 = -140.
        int hiddenHeight = maxY - currentY + header.getMinHeight();
        int discardHeight = ResourceUtil.getDimen(R.dimen.home_category_indicator_margin_top);
        header.onScrolled(header.getMaxHeight() - hiddenHeight - discardHeight);
    }

    /**
     * 监听首页数据
     */
    private void observeViewModel(@NonNull LifecycleOwner owner) {
        // Response data and categories are observed with the activity as owner, all other LiveData
        // with the owner passed in.
        ViewStateBinder.bindErrorMessage(owner, mainPageViewModel.getErrorMessage());

        mainPageViewModel.getResponseData().observe(activity, homeData -> {
            tracingHelper.onGotData(null, homeData);
        });
        mainPageViewModel.getCategories().observe(activity, (newCategories -> {
            if (!CollectionUtil.isEmpty(newCategories) && categories == null) {
                onCategoriesLoaded(newCategories);
            }
        }));
        mainPageViewModel.getCategoryState().observe(owner, categoryState -> {
            // Tells the state binder whether cached categories exist, so the loading view can be
            // chosen with that in mind.
            boolean hasCategoryData = !CollectionUtil.isEmpty(mainPageViewModel.getCategories().getValue());
            ViewStateBinder.bindState(loadingHelper, categoryState, hasCategoryData);
        });

        mainPageViewModel.getHomeTop().observe(owner, homeTop -> {
            if (homeTop == null || homeTop.data == null) return;
            applyTopData(homeTop.data);
        });

        mainPageViewModel.getReady().observe(owner, ready -> {
            // Any emission, true or false, reloads the top data.
            mainPageViewModel.loadHomeTop(false);
        });

        // header 相关
        homeHeaderHelper.bindLifecycle(owner, mainPageViewModel);
        cloudShopHeader.bindLifecycle(owner, mainPageViewModel);
        // A rank change can switch between the two holders, so the header is re-laid out.
        UserSession.getInstance().getUserRankLiveData().observe(owner, userRankEvent -> {
            updateHeaderLayout();
        });

        mainPageViewModel.getHomeBannerPercent().observe(owner,percent -> {
            if (percent != null) {
                homeHeaderHelper.setCollapseRatio(percent);
                cloudShopHeader.setCollapseRatio(percent);
                // Stored for updateHeaderState, which reads it when choosing the indicator colour
                // on page 0.
                scrollProgress = percent;
                updateHeaderState(true, -1, -1);
            }
            if (percent != null) {
                // Passing 0 hides the main background image whenever the home banner reports
                // progress.
                updateTopBackground(0);
            }
        });
        mainPageViewModel.getCatBannerPercent().observe(owner, percent -> {
            if (percent != null) {
                topBgAlpha = percent;
                // Passing 1 shows the main background, coloured by the topBgAlpha just stored.
                updateTopBackground(1);
            }
        });

        mainPageViewModel.getBackgroundBitmap().observe(owner, bitmap -> {
            if (bitmap != null && headerBgArc != null) {
                headerBgArc.setBitmap(bitmap);
            }
        });

        HomeTabManager.getInstance().observeTabSettings(owner, data -> {
            applyIndexSetting(data);
        });
    }

    private void updateTopBackground(int currPage) {
        // Page 0 and the -1 sent from the header path both hide the image.
        if (currPage <= 0) {
            mainBgImage.setVisibility(View.GONE);
        } else {
            mainBgImage.setVisibility(View.VISIBLE);
            if (topBgAlpha > 0) {
                int color = ResourceUtil.getColorRes(R.color.white);
                mainBgImage.setBackgroundColor(color);
            } else {
                mainBgImage.setBackgroundColor(ResourceUtil.getColorRes(R.color.transparent));
            }
        }
    }

    /**
     * Stores the decoration's URL and link, loads it sized to the screen width, and then updates
     * the search keyword and the floating image.
     */
    private void applyTopData(HomeTopData homeTopData) {
        if (homeTopData == null) return;
        HomeTopImgInfo topImgInfo = homeTopData .getTopImgInfo();
        boolean hasTop = topImgInfo != null;

        topImageUrl = hasTop ? topImgInfo.getImg() : null;
        topLinkUrl = hasTop ? topImgInfo.getLinkUrl() : null;

        // Unparsable sizes fall back to 1, and zeros are replaced with 1 to avoid dividing by
        // zero; 750 by 400 on a 1080 px screen loads at 1080 by 400 * 1080 / 750 = 576.
        int topWidth = hasTop ? ParseUtil.parseInt(topImgInfo.getImgW(), 1) : 1;
        int topHeight = hasTop ? ParseUtil.parseInt(topImgInfo.getImgH(), 1) : 1;

        if (remoteBgImage != null) {
            if (!TextUtils.isEmpty(topImageUrl)) {
                if (topWidth == 0 || topHeight == 0) {
                    topWidth = topHeight = 1;
                }
                int currWidth = AndroidUtil.getScreenWidth(AppGlobal.getApplication());
                int currHeight = topHeight * currWidth / topWidth;
                GlideImageLoader.loadImage(remoteBgImage, currWidth, currHeight, topImageUrl, 0);
            } else {
                // Clearing the drawable makes hasNoTopImage true, which turns the pull effects
                // off.
                remoteBgImage.setImageDrawable(null);
            }
            // The offset is recomputed 200 ms later, when the image has had a chance to load and
            // change the view's height.
            remoteBgImage.postDelayed(this::updateHeaderTranslation, 200);
        }
        // The keyword goes into the shared CommonViewModel so search entry points can show it.
        CommonViewModel.getInstance().searchText.setValue(homeTopData.getKeyword());
        HomeHangImgInfo hangImgInfo = homeTopData.getHangImg();
        if (hangImgInfo == null || TextUtils.isEmpty(hangImgInfo.getImg())) {
            if (hangImage != null) {
                hangImage.setVisibility(View.GONE);
            }
        } else {
            LogUtil.error("test", "home gif float image=", hangImgInfo.getImg());
            // The link is kept for the onClick branch; the image loads at 65 dp square.
            hangLinkUrl = hangImgInfo.getLinkUrl();
            if (hangImage != null) {
                hangImage.setVisibility(View.VISIBLE);
                GlideImageLoader.loadImage(hangImage,
                        AndroidUtil.dpToPxSystem(65),
                        AndroidUtil.dpToPxSystem(65),
                        hangImgInfo.getImg(),
                        0);
            }
        }
    }

    private void applyIndexSetting(IndexSettingData indexSettingData) {
        if (indexSettingData == null) return;
        LogUtil.error("test", "home_resource_data: HomeMainFragment>>>setHomeStyle()");
    }

    private void updateHeaderState(boolean fromHead, int currPage, float curPageOffset) {
        // The scroll percent comes from cloudShopHeader for both layouts; the status bar is only
        // updated when its dark-icon state must flip at 50.
        int scrollPercent = cloudShopHeader.getScrollProgress();
        if (statusBarView.getUseDarkIcons() != (scrollPercent >= 50)) {
            statusBarView.updateStatusBar(activity, scrollPercent >= 50, getVisibleOwner().isUserVisible());
        }

        // Arcs fade as the header collapses; 30 percent gives an alpha of 0.7.
        headerBgArc.setAlpha(1- scrollPercent / 100f);
        headerMaskArc.setAlpha(1- scrollPercent / 100f);

        if (scrollPercent >= 95) {
            collapsingHeader.setBackgroundResource(R.color.white);
        } else {
            collapsingHeader.setBackgroundResource(0);
        }

        int indicatorColor = Color.WHITE;
        // From the header, blue starts above 50 percent; from the pager, blue applies past page 0,
        // or on page 0 when titles are dark and the banner is not at 100.
        if (fromHead) {
            if (scrollPercent > 50) {
                indicatorColor = ResourceUtil.getColorRes(R.color.brand_blue);
            }
        } else {
            if (currPage != 0 || curPageOffset >= 1) {
                indicatorColor = ResourceUtil.getColorRes(R.color.brand_blue);
            } else {
                if (!lightStyle && scrollProgress != 100) {
                    indicatorColor = ResourceUtil.getColorRes(R.color.brand_blue);
                }
            }
        }
        // Failures while recolouring are reported instead of thrown, so the background update
        // below still runs.
        try {
            setIndicatorColor(indicatorColor, fromHead);
            updateLightStyle(scrollPercent < 50);
        } catch (Exception e) {
            ErrorReporter.reportThrowable(e);
        }
        updateTopBackground(currPage);
    }

    /**
     * 更改滑动提示图标光标颜色
     */
    private void setIndicatorColor(@ColorInt int color, boolean anim) {
        if (smilingIndicator != null) {
            smilingIndicator.setIndicatorColor(color, anim);
        }
    }
}
