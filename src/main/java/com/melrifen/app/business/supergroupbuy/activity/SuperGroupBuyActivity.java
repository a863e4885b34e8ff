/*
 * Runs a group-buy screen made of an auto-playing ad banner, a floating feedback image, a two-tab
 * pager of SuperGroupBuyFragment pages and a short-lived strip of recent order messages. onCreate
 * reads the start page, wires the loading overlay and the order-message observer, then initViews
 * requests the ad slots with the full loading screen and builds the pager. The ad response comes
 * back through onSuccess, which fills the banner and feedback image and then clears the overlay.
 * currentPage is the shared state: onPageSelected updates it, the order-message observer only acts
 * on page 0, and onOffsetChanged uses it to pick which fragment's pull-to-refresh to toggle. The
 * share button asks the server for share data and hands it to the WeChat mini-program share.
 */
package com.melrifen.app.business.supergroupbuy.activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.AppBarLayoutBehaviorFix;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrifen.app.ApiUrls;
import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.groupbuy.api.GroupBuyApi;
import com.melrifen.app.business.jump.JumpActivity;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.business.supergroupbuy.adapter.SuperGroupBuyBannerAdapter;
import com.melrifen.app.business.supergroupbuy.fragment.SuperGroupBuyFragment;
import com.melrifen.app.business.supergroupbuy.utils.OrderMessageUtil;
import com.melrifen.app.common.adapter.CommonFragmentAdapter;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.common.image_loader.glide.GlideImageLoader;
import com.melrifen.app.common.net.ApiResult;
import com.melrifen.app.common.net.ApiResults;
import com.melrifen.app.common.share.ShareController;
import com.melrifen.app.common.share.ShareUtil;
import com.melrifen.app.common.share.api.ShareApi;
import com.melrifen.app.common.util.JXSGUtil;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.model.groupbuy.ad.NewsAdResult;
import com.melrifen.app.model.groupbuy.ad.NewsAdResultData;
import com.melrifen.app.model.home.BannerBean;
import com.melrifen.app.model.share.ShareInfo;
import com.melrifen.app.model.share.ShareInfoResult;
import com.melrifen.app.model.supergroupbuy.OrderMsgData;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.AndroidUtils;
import com.melrifen.base.util.CollectionUtils;
import com.melrifen.base.util.DebugLog;
import com.melrifen.base.util.SafeParseUtils;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.base.ui.ActionBarHelper;
import com.melrifen.base.ui.CircleImageView;
import com.melrifen.base.ui.ViewPagerFixed;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.shizhefei.view.indicator.BannerComponent;
import com.shizhefei.view.indicator.FixedIndicatorView;

import java.util.ArrayDeque;
import java.util.ArrayList;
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
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * 超级团购
 */
public class SuperGroupBuyActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener,
        ViewPager.OnPageChangeListener, View.OnClickListener, SuperGroupBuyBannerAdapter.BannerClickListener {
    /**
     * Created on the first share tap and reused after that.
     */
    private ShareApi shareApi;
    /**
     * Set only through setShareState and passed as the first share argument once share info
     * arrives, so the value in force at response time is used.
     */
    private int shareType;
    private ViewPagerFixed adViewPager;
    private FixedIndicatorView adIndicator;
    private BannerComponent adBannerController;
    /**
     * Last autoplay decision for the banner, kept so onResume can restart playback after onPause
     * stopped it.
     */
    private boolean isActive;
    private LoadingHelp loadingHelp;
    private ViewPager materialViewPager;
    private String[] tabNames;
    private CommonFragmentAdapter pagerAdapter;
    private MagicIndicator tabIndicator;
    /**
     * Created lazily by loadData and reused for every ad request, including retries and rank
     * changes.
     */
    private GroupBuyApi groupBuyApi;
    private View orderMsgView;
    private CircleImageView orderMsgAvatar;
    private TextView orderMsgTitle;
    private DisplayImageOptions avatarOptions;

    private Observer<List<OrderMsgData>> orderMsgLiveData;
    private OrderMessageUtil orderMessageUtil;
    private ImageView feedbackImage;
    private ImageView shareImage;
    /**
     * The length of this array fixes the tab count; tabNames is indexed with the same i, so the
     * string array must have at least as many entries.
     */
    private String[] tabTypes = {"1", "2"};
    /**
     * Index matches the pager position, which is how onOffsetChanged finds the visible fragment
     * from currentPage.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Starts at 0, is overwritten by the ".position" extra, and is then kept in step by
     * onPageSelected.
     */
    private int currentPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_group_buy);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Same key that createIntent writes; a missing extra leaves the first tab selected.
            currentPage = bundle.getInt(".position", 0);
        }
        avatarOptions = ImageLoaderHelper.createOptions(R.drawable.icon_default_user_portrait);
        loadingHelp = new LoadingHelp.Builder(this).build();
        loadingHelp.setRetryListener(new LoadingHelp.RetryListener() {
            @Override
            public void onRetry() {
                // A retry reloads without calling showLoading again, so whatever the overlay
                // currently shows stays until the response arrives.
                loadData(false);
            }
        });
        loadingHelp.attachContentView(findViewById(R.id.v_content));
        orderMessageUtil = new OrderMessageUtil(this, this);
        orderMsgLiveData = new Observer<List<OrderMsgData>>() {
            @Override
            public void onChanged(@Nullable List<OrderMsgData> data) {
                // Batches that arrive while the second tab is showing are dropped, not queued for
                // later.
                if (currentPage == 0 && data != null) {
                    showOrderMessages(data);
                }
            }
        };
        // Observing with the activity as owner ties delivery to its lifecycle, and LiveData
        // removes the observer when the activity is destroyed.
        orderMessageUtil.getOrderMessages().observe(this, orderMsgLiveData);
        // initViews starts the first ad load with the loading screen and builds the tabs.
        initViews();
        // The ad slots depend on the user rank, so every rank change reloads them without the full
        // loading screen. LiveData also delivers its current value once the activity starts, so
        // this can run a second load after the one started in initViews.
        UserSession.getInstance().getLiveUserRank().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                DebugLog.logError("test", "SuperGroupBuyActivity getLiveUserRank onChanged " + s);
                loadData(false);
            }
        });
    }

    private void showOrderMessages(List<OrderMsgData> orderMsgData) {
        DebugLog.logError("test", "orderMsgObserver onChanged ------ > ", orderMsgData.toString());
        if (orderMsgData == null) return;
        // A new batch replaces whatever was still pending, and the strip is hidden until the first
        // new message is drawn.
        orderMsgQueue.clear();
        ViewUtils.setVisible(orderMsgView, false);
        // Entries without an avatar or title are skipped, so the queue holds only displayable
        // items; for example, 4 entries with one blank title leave 3 queued.
        for (OrderMsgData order : orderMsgData) {
            if (order == null
                    || TextUtils.isEmpty(order.getAvatar())
                    || TextUtils.isEmpty(order.getTitle())) {
                continue;
            }
            orderMsgQueue.add(order);
        }
        // With nothing valid to show, no runnable is posted and the strip stays hidden.
        if (orderMsgQueue.isEmpty()) return;
        if (orderMsgView != null) {
            // Starts the rotation at once; scrollRunnable then shows one message per second, so 3
            // queued messages appear at about 0 s, 1 s and 2 s and the strip hides at 3 s.
            orderMsgView.post(scrollRunnable);
            // Independent timer that hides the strip six seconds after the batch arrived, however
            // many messages are still queued.
            orderMsgView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewUtils.setVisible(orderMsgView, false);
                }
            }, TimeUnit.SECONDS.toMillis(6));
        }
    }

    /**
     * Draws a single message into the strip and makes it visible; it repeats the validity check
     * because scrollRunnable calls it directly.
     */
    private void showOrderMessage(OrderMsgData order) {
        if (order == null
                || TextUtils.isEmpty(order.getAvatar())
                || TextUtils.isEmpty(order.getTitle())) {
            return;
        }
        if (orderMsgView != null) {
            ViewUtils.setVisible(orderMsgView, true);
            ImageLoaderHelper
                    .getImageLoader()
                    .displayImage(order.getAvatar(), orderMsgAvatar, avatarOptions);
            if (orderMsgTitle != null) {
                orderMsgTitle.setText(order.getTitle());
            }
        }
    }

    private void initViews() {
        ActionBarHelper actionBar = getActionBarHelper();
        if (actionBar != null) {
            actionBar.setTitle(R.string.super_group_buy_title);
            // The right-hand menu holds the home and share buttons; shareImage is only assigned
            // when an action bar helper exists.
            View view = LayoutInflater.from(this).inflate(R.layout.layout_super_group_buy_menu, null);
            view.findViewById(R.id.iv_home).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goHome();
                }
            });
            shareImage = view.findViewById(R.id.iv_share);
            shareImage.setOnClickListener(this);
            actionBar.setRightView(view);
        }

        adViewPager = findViewById(R.id.vf_ad);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) adViewPager.getLayoutParams();
        // Banner height is four fifths of the screen width, multiplied before dividing to keep
        // precision; a 1080 px wide screen gives 864 px. The cast requires the pager's parent to
        // be a FrameLayout.
        layoutParams.height = AndroidUtils.getScreenWidth(JXSGApplication.getApplication()) * 4 / 5;
        adViewPager.setLayoutParams(layoutParams);
        adIndicator = findViewById(R.id.indicator);
        adBannerController = new BannerComponent(adIndicator, adViewPager, false);
        // Banner pages advance every 4.5 seconds while autoplay is running.
        adBannerController.setAutoPlayTime(4500L);

        materialViewPager = findViewById(R.id.vp_material);
        tabIndicator = findViewById(R.id.tab_indicator);

        // Page changes go through onPageSelected, which keeps currentPage current for the other
        // callbacks.
        materialViewPager.addOnPageChangeListener(this);
        AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        AppBarLayoutBehaviorFix behavior = new AppBarLayoutBehaviorFix();
        // Each app bar offset change reaches onOffsetChanged, which enables refresh in the visible
        // fragment only when the bar is fully expanded.
        appBarLayout.addOnOffsetChangedListener(this);
        ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).setBehavior(behavior);
        orderMsgView = findViewById(R.id.v_order_msg);
        orderMsgAvatar = findViewById(R.id.iv_msg_image);
        orderMsgTitle = findViewById(R.id.tv_order_msg);

        // The tab strip stays hidden until setupPager has bound the navigator and shows it
        // again.
        ViewUtils.setVisible(tabIndicator, false);
        feedbackImage = findViewById(R.id.iv_feedback);
        feedbackImage.setOnClickListener(this);
        // First ad request shows the full loading overlay; the pager is built right after, without
        // waiting for the response.
        loadData(true);
        setupPager();
    }

    /**
     * Records which share target the next share should use and shows or hides the share icon.
     */
    public void setShareState(int sharePosition, boolean visible) {
        shareType = sharePosition;
        ViewUtils.setVisible(shareImage, visible);
    }

    private void setupPager() {
        // Tab titles come from a resource array and are passed both to each fragment and to the
        // adapter.
        tabNames = JXSGApplication.getAppResources().getStringArray(R.array.super_group_buy_array);
        int length = tabTypes.length;
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        // Cleared so a repeated call rebuilds the list instead of appending a second set of
        // fragments.
        fragments.clear();
        for (int i = 0; i < length; i++) {
            SuperGroupBuyFragment fragment = new SuperGroupBuyFragment();
            Bundle bundle = new Bundle();
            // Each fragment receives its tab type and tab name as arguments.
            bundle.putString("type", tabTypes[i]);
            bundle.putString("tab_name", tabNames[i]);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        pagerAdapter = new CommonFragmentAdapter(getSupportFragmentManager(),
                fragments, tabNames);
        materialViewPager.setAdapter(pagerAdapter);
        // Jumps straight to the requested page without a scroll animation.
        materialViewPager.setCurrentItem(currentPage, false);
        // Called by hand so currentPage is recorded and, for page 1, the order message view is
        // hidden. orderMsgView must already be looked up by this point, which is why initViews finds
        // it first.
        onPageSelected(currentPage);
        initTabIndicator();
        ViewUtils.setVisible(tabIndicator, true);
    }

    private void initTabIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Guarded so the navigator reports zero tabs if it asks before the adapter exists.
                return pagerAdapter == null ? 0 : pagerAdapter.getCount();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(ResourceUtils.getColor(R.color.gray));
                colorTransitionPagerTitleView.setSelectedColor(ResourceUtils.getColor(R.color.col_202020));
                colorTransitionPagerTitleView.setTextSize(13);
                if (pagerAdapter != null) {
                    int count = getCount();
                    // Titles share the screen width evenly when there are fewer than five tabs;
                    // with 2 tabs on a 1080 px screen each title is 540 px wide, and at five or
                    // more they keep their natural width.
                    if (count != 0 && count < 5) {
                        colorTransitionPagerTitleView.setWidth(AndroidUtils.getScreenWidth(JXSGApplication.getApplication()) / count);
                    }
                    colorTransitionPagerTitleView.setText(pagerAdapter.getPageTitle(index));
                }
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (materialViewPager != null) {
                            // Tapping a title selects its page, which in turn fires
                            // onPageSelected.
                            materialViewPager.setCurrentItem(index);
                        }
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                // Indicator line is 2 dp tall and 34 dp wide with 1 dp rounded corners.
                indicator.setLineHeight(AndroidUtils.dp2px(2.0F));
                indicator.setLineWidth(AndroidUtils.dp2px(34.0F));
                indicator.setRoundRadius(AndroidUtils.dp2px(1.0F));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(ResourceUtils.getColor(R.color.brand_pink));
                return indicator;
            }
        });
        tabIndicator.setNavigator(commonNavigator);
        // Binding lets the indicator follow the pager's scroll and selection.
        ViewPagerHelper.bind(tabIndicator, materialViewPager);
    }

    private void loadData(boolean isShowLoading) {
        if (isShowLoading && loadingHelp != null) {
            loadingHelp.showLoading();
        }
        if (groupBuyApi == null) {
            groupBuyApi = new GroupBuyApi(this, instanceTag);
        }
        // Requests two ad slots in one call as a comma-separated list, giving either
        // "superGroupCk,superGroupAdviseCk" or "superGroup,superGroupAdvise" depending on
        // isCheckedUser.
        String model = "superGroupCk";
        String feedback = "superGroupAdviseCk";
        if (!isCheckedUser()) {
            model = "superGroup";
            feedback = "superGroupAdvise";
        }
        groupBuyApi.requestAd(model + "," + feedback, "", httpCallback);
    }

    /**
     * True when logged out or when the user rank equals "8"; the logged-out check short-circuits,
     * so getUserInfo is only read for a logged-in user.
     */
    private boolean isCheckedUser() {
        return !UserSession.getInstance().isLoggedIn()
                || TextUtils.equals(UserSession.getInstance().getUserInfo().getUserRank(), "8");
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult response) {
        super.onSuccess(task, response);
        // A response without a task cannot be matched to a request and is ignored.
        if (task == null) return;
        // Routes by task id: 1815 goes to the ad handler and 2302 to the share handler; any other
        // id is left to the base class.
        switch (task.getId()) {
            case 1815: {
                handleNewsAdResult(ApiResults.toApiResult(response, true, NewsAdResult.class));
                break;
            }
            case 2302: {
                handleShareInfo(ApiResults.toApiResult(response, true, ShareInfoResult.class));
                break;
            }
        }
    }

    private void handleShareInfo(ApiResult<ShareInfoResult> apiResult) {
        // Any failure, or a response without share data, shows the server's message and stops the
        // share.
        if (!apiResult.success || apiResult.data == null || apiResult.data.getData() == null) {
            showMessage(apiResult.message);
            return;
        }
        ShareInfo shareInfo = apiResult.data.getData();
        String linkUrl = shareInfo.getShareUrl();
        // Without a share URL the app's base URL is used as the link.
        if (TextUtils.isEmpty(linkUrl)) {
            linkUrl = ApiUrls.getBaseUrl();
        }
        ShareUtil.shareWechatMiniProgram(this, shareType, shareInfo.getXcxId(),
                shareInfo.getShareImg(), shareInfo.getShareTitle(), "",
                shareInfo.getXcxUrl(), linkUrl, new ShareController.DefaultPlatformActionListener());
    }

    private void handleNewsAdResult(ApiResult<NewsAdResult> apiResult) {
        if (apiResult.success && apiResult.data != null) {
            NewsAdResultData data = apiResult.data.getData();
            if (data != null) {
                showSuperGroupBanners(data);
                showAdviseImage(data);
            }
        }
        // Runs whether or not the response succeeded, so the overlay is always cleared once the ad
        // result is handled.
        hideLoading();
    }

    private void showSuperGroupBanners(NewsAdResultData data) {
        // Merges both banner lists, since only one of the two slot names is requested at a time.
        List<BannerBean> mData = new ArrayList<>();
        List<BannerBean> superGroups = data.getSuperGroup();
        List<BannerBean> superGroupsCk = data.getSuperGroupCk();
        if (!CollectionUtils.isEmpty(superGroups)) {
            mData.addAll(superGroups);
        }
        if (!CollectionUtils.isEmpty(superGroupsCk)) {
            mData.addAll(superGroupsCk);
        }
        // An empty result hides the banner pager entirely.
        boolean visible = !CollectionUtils.isEmpty(mData);
        ViewUtils.setVisible(adViewPager, visible);
        if (visible) {
            SuperGroupBuyBannerAdapter adapter = new SuperGroupBuyBannerAdapter(this, this, mData);
            adBannerController.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // The indicator and autoplay only make sense with more than one banner; with exactly
            // one, the indicator is hidden and autoplay is stopped.
            visible = CollectionUtils.size(mData) > 1;
            ViewUtils.setVisible(adIndicator, visible);
            if (visible) {
                adIndicator.setSplitMethod(1);
                // Passing the current lifecycle state means autoplay starts now only if the
                // activity is already resumed; otherwise onResume starts it.
                setBannerPlaying(true, getLifecycle().getCurrentState());
            } else {
                setBannerPlaying(false, null);
            }
        }
    }


    private void showAdviseImage(NewsAdResultData data) {
        List<BannerBean> mData = new ArrayList<>();
        List<BannerBean> superGroups = data.getSuperGroupAdvise();
        if (!CollectionUtils.isEmpty(superGroups)) {
            mData.addAll(superGroups);
        }
        List<BannerBean> superGroupsCk = data.getSuperGroupAdviseCk();
        if (!CollectionUtils.isEmpty(superGroupsCk)) {
            mData.addAll(superGroupsCk);
        }
        boolean visible = !CollectionUtils.isEmpty(mData);
        ViewUtils.setVisible(feedbackImage, visible);
        if (visible) {
            // Only the first advise entry is shown.
            BannerBean bean = CollectionUtils.getFirst(mData);
            if (bean != null) {
                if (!TextUtils.isEmpty(bean.getAdCode())) {
                    GlideImageLoader.loadImage(feedbackImage, AndroidUtils.dp2px(42.0F),
                            AndroidUtils.dp2px(42.0F), bean.getAdCode(), 0);
                    // The link is kept as the view's tag, which onClick reads to open
                    // JumpActivity.
                    feedbackImage.setTag(bean.getAdLink());
                } else {
                    // An entry without an image code cannot be drawn, so the feedback image is
                    // hidden.
                    ViewUtils.setVisible(feedbackImage, false);
                }
            } else {
                ViewUtils.setVisible(feedbackImage, false);
            }
        }
    }

    /**
     * isActive is remembered so onResume can restart startAutoPlay() later. If the banner is active but the
     * activity is not yet resumed, nothing is called now.
     */
    private void setBannerPlaying(boolean isActive, Lifecycle.State state) {
        this.isActive = isActive;
        if (adBannerController != null) {
            if (isActive && state == Lifecycle.State.RESUMED) {
                adBannerController.startAutoPlay();
            } else if (!isActive) {
                adBannerController.stopAutoPlay();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts playback only if the last banner update asked for it; one-banner or empty
        // results leave it stopped.
        if (isActive && adBannerController != null) {
            adBannerController.startAutoPlay();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Always stops on pause, but isActive is left as it was so the next resume can restart
        // playback.
        if (adBannerController != null) {
            adBannerController.stopAutoPlay();
        }
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult response) {
        super.onFailure(task, response);
        // Only the ad request drives the loading overlay, so only its failure clears it.
        if (task != null && task.getId() == 1815) {
            hideLoading();
        }
    }

    @Override
    public void onNetUnavailable(boolean isLoadMore, OKHttpTask task) {
        super.onNetUnavailable(isLoadMore, task);
        // Same rule as onFailure: the overlay is only cleared when the ad request could not be
        // sent.
        if (task != null && task.getId() == 1815) {
            hideLoading();
        }
    }

    private void hideLoading() {
        if (loadingHelp != null) {
            loadingHelp.showContent();
        }
    }

    /**
     * Deep-link entry point; bundle must not be null. The "position" string is parsed with 0 as
     * the fallback, so "1" opens the second tab.
     */
    @AppDeepLink("/supergroupbuy/list")
    public static Intent intentForLink(@NonNull final Context context, final Bundle bundle) {
        int position = SafeParseUtils.parseInt(bundle.getString("position"), 0);
        return createIntent(context, position);
    }


    /**
     * Stores the start tab under the ".position" key that onCreate reads back.
     */
    public static Intent createIntent(Context context, int position) {
        Intent intent = new Intent(context, SuperGroupBuyActivity.class);
        intent.putExtra(".position", position);
        return intent;
    }

    /**
     * FIFO of pending order messages, fed by showOrderMessages and drained by scrollRunnable.
     * ArrayDeque rejects null elements, which the null check before each add keeps out.
     */
    final Queue<OrderMsgData> orderMsgQueue = new ArrayDeque<>();

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        // On the second tab the strip is hidden and the pending rotation is cancelled; queued
        // items stay until the next batch clears them.
        if (position == 1) {
            ViewUtils.setVisible(orderMsgView, false);
            orderMsgView.removeCallbacks(scrollRunnable);
        }
    }

    /**
     * Shows one queued message, then reposts itself one second later; when the queue is empty it
     * hides the strip and stops.
     */
    final Runnable scrollRunnable = new Runnable() {

        @Override
        public void run() {
            OrderMsgData order = orderMsgQueue.poll();
            if (order == null) {
                ViewUtils.setVisible(orderMsgView, false);
                return;
            }
            showOrderMessage(order);
            orderMsgView.postDelayed(scrollRunnable, TimeUnit.SECONDS.toMillis(1));
        }
    };

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The share button exists only when the action bar helper is present, since initViews
            // inflates it there.
            case R.id.iv_share: {
                shareToWechat();
                break;
            }
            // Ad images and the feedback image both carry their link as a String tag; views
            // without one do nothing.
            case R.id.iv_ad:
            case R.id.iv_feedback: {
                if (v.getTag() instanceof String) {
                    startActivity(JumpActivity.createIntent(this, (String) v.getTag()));
                }
                break;
            }
        }
    }

    private void shareToWechat() {
        // A logged-out user is sent to the login screen instead of sharing.
        if (!UserSession.getInstance().isLoggedIn()) {
            startActivity(LoginActivity.createIntent(this));
            return;
        }
        if (!JXSGUtil.isWeChatInstalled(this)) {
            showMessage(ResourceUtils.getString(R.string.super_group_buy_goods_share_wechat_no_install));
            return;
        }
        if (shareApi == null) {
            shareApi = new ShareApi(this, instanceTag);
        }
        // Requests share data for the current user; handleShareInfo then launches the WeChat share
        // using shareType.
        shareApi.postShareIndex(UserSession.getInstance().getUserId(), "57", null, false, httpCallback);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        DebugLog.logError("test", "onOffsetChanged verticalOffset -------> ", verticalOffset);
        // Only the fragment on the current page is updated; an offset of 0 means the app bar is
        // fully expanded, which is the only time refresh is enabled.
        Fragment fragment = CollectionUtils.getItem(fragments, currentPage);
        if (fragment instanceof SuperGroupBuyFragment) {
            ((SuperGroupBuyFragment) fragment).setAllRefreshEnabled(verticalOffset == 0);
        }
    }

    @Override
    public void onBannerClick(BannerBean bannerBean) {
        // Banners without a link are not clickable targets and are ignored.
        String adLink = bannerBean.getAdLink();
        if (TextUtils.isEmpty(adLink)) return;
        startActivity(JumpActivity.createIntent(this, adLink));
    }
}
