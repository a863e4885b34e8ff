/*
 * Main tabbed screen: builds the tab host, wires view-model and cart-badge observers to a shared
 * tab controller, runs startup tasks, and routes tab switches and app exit. A requested tab index
 * travels through pendingPosition: intent extras, deep-link factories, tab-switch events and
 * logout events set it, and applyPendingPosition selects that tab and resets it to -1. It is
 * applied in onResume, onNewIntent and, when resumed, on a switch event, so a value set while in
 * the background waits for the next resume. The activity registers with EventBus in onCreate and
 * unregisters in onDestroy; the event handlers read currentTabIndex, which the tab-change listener
 * keeps current.
 */
package com.melrifen.app;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TabHost;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.melrifen.app.statistics.UmengStatistics;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.main.MainPageViewModel;
import com.melrifen.app.business.main.MainTabController;
import com.melrifen.app.business.my_store.MyShopUiModel;
import com.melrifen.app.business.search.common.SearchPasteBoardViewController;
import com.melrifen.app.business.shopinfo.UserNameEditActivity;
import com.melrifen.app.business.update.UpdateUtil;
import com.melrifen.app.common.util.PushHelper;
import com.melrifen.app.common.util.PushMsgPrefs;
import com.melrifen.app.common.view.StatusBarView;
import com.melrifen.app.common.viewmodel.CommonViewModel;
import com.melrifen.app.event2.LogoutPlaceholder;
import com.melrifen.app.event2.LogoutReason;
import com.melrifen.app.event2.LogoutSignal;
import com.melrifen.app.event2.LogoutTrigger;
import com.melrifen.app.event.network.NetworkStateEvent;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.message.UnreadMessagePoller;
import com.melrifen.app.model.eventbus.SwitchTabEvent;
import com.melrifen.app.homeresource.HomeTabConfig;
import com.melrifen.app.homeresource.HomeTabManager;
import com.melrifen.app.search.track.StatEvents;
import com.melrifen.app.prefs.AppFirstPrefs;
import com.melrifen.app.repository.region.RegionCache;
import com.melrifen.app.tracer.AppPageTracingHelper;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.user.PersonalInfoHolder;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.cartbadge.CartBadgeManager;
import com.melrifen.app.userhome.UserHomeRepository;
import com.melrifen.base.ui.FragmentTabHost;
import com.melrifen.base.util.ActivityStack;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.ParseUtil;
import com.melrifen.watchman.CrashReporter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity {

    private FragmentTabHost tabHost;
    private MyShopUiModel myShopUiModel;

    /**
     * Built during field initialization with this activity; used for the startup update check and
     * again whenever the network reconnects.
     */
    private final UpdateUtil updateUtil = new UpdateUtil(this);

    /** 上次点击退出的时间点 */
    private long lastBackPressTime = 0;
    /** 双击退出的时间间隔 */
    private long exitClickInterval = 2 * 1000;

    /** Tab切换、首页刷新数据 ViewModel */
    private MainPageViewModel mainPageViewModel;
    /**
     * Index of the selected tab, updated by the tab-change listener; the logout handlers pass it
     * to MainTabController.needsLogin to decide whether to fall back to tab 0.
     */
    private int currentTabIndex = 0;
    /** 待选中的Tab，-1 表示无 */
    private int pendingPosition = -1;
    /** Tab切换 */
    private MainTabController tabController;

    private void placeholder() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Taken first so the reported create cost covers the view-model setup, layout and startup
        // tasks below.
        final long startTime = SystemClock.elapsedRealtime();
        // -1 when the launching intent carries no position; the deep-link factories below write 0,
        // 1, 2 or 4 here.
        pendingPosition = getIntent().getIntExtra(".position", -1);

        // View models are obtained and home page loading is requested before super.onCreate and
        // the layout inflation below.
        ViewModelProvider viewModelProvider = ViewModelProviders.of(this);
        mainPageViewModel = viewModelProvider.get(MainPageViewModel.class);
        mainPageViewModel.setReportPerf(null == savedInstanceState && pendingPosition < 1);       // 非设备横竖屏切换 && 首页 时，才上报性能数据
        mainPageViewModel.loadHomePage();
        myShopUiModel = viewModelProvider.get(MyShopUiModel.class);

        super.onCreate(savedInstanceState);
        // EventBus rejects registering the same subscriber twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // initView must run before observeViewModels: it assigns tabHost, and getTabController
        // passes tabHost to the controller that the observers capture.
        setContentView(R.layout.activity_main);
        initView();
        observeViewModels(this);
        initStartupTasks();
        placeholder();
        // 记录启动的Activity以及启动时间
        AppPageTracingHelper.reportCreateCost("MainActivity",
                startTime,
                this,
                tabHost);
    }

    /**
     * Runs on every onResume; while a logged-in user's name still needs editing it opens the
     * editor, and SINGLE_TOP reuses the editor if it is already at the top of the task.
     */
    private void openUserNameEditIfNeeded() {
        if (UserSession.getInstance().isLoggedIn() && PersonalInfoHolder.getInstance().isEditName()) {
            Intent i = UserNameEditActivity.createIntent(this, UserSession.getInstance().getMobilePhone());
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i);
        }
    }

    private void initStartupTasks() {
        // The update check runs off the main thread with false as its argument, the same call the
        // reconnect handler makes.
        AppGlobal.runInBackground(() -> updateUtil.checkUpdate(false));

        // 首次启动统计
        boolean isFirstEnter = AppFirstPrefs.isFirstStart(this);
        // The first-start flag is cleared before tracking, so later launches skip this block; a
        // 1080 by 2340 screen is sent as "1080x2340".
        if (isFirstEnter) {
            LogUtil.error("test", "MainActivity ---- isFirstEnter");
            // 首次进入后记录
            AppFirstPrefs.setFirstStart(this, false);
            String screenSize = AndroidUtil.getScreenWidth(AppGlobal.getAppContext())
                    + "x"
                    + AndroidUtil.getScreenHeight(AppGlobal.getAppContext());

            StatEvents.trackAppFirstInit(com.melrifen.app.JXSGApplication.getInstance().getChannel(),
                    Build.VERSION.RELEASE,
                    Build.MODEL,
                    screenSize);
        }
        ErrorReporter.checkCpuAbi();

        // Push stays on only when both the stored preference and PushHelper report it enabled; the
        // combined value is then written back through setPushEnabled.
        boolean isOpen = PushMsgPrefs.isPushEnabled(getApplicationContext()) && PushHelper.isPushEnabled(getApplicationContext());
        PushHelper.setPushEnabled(AppGlobal.getAppContext(), isOpen, true);
        // 监听剪贴板
        SearchPasteBoardViewController.getInstance().observeClipboard();
    }

    /**
     * Lazily creates one controller and re-binds the current tabHost on every call; synchronized
     * so the lazy creation happens once even if called from more than one thread.
     */
    private synchronized MainTabController getTabController() {
        if (tabController == null) {
            tabController = new MainTabController(this);
        }

        tabController.setTabHost(tabHost);

        return tabController;
    }

    /**
     * Tab 选中状态、顶部、底部背景图切换
     */
    private void observeTabResources() {
        // The observers below capture this controller, so they act on the same instance that
        // initView set up.
        final MainTabController controller = getTabController();

        HomeTabManager.getInstance().observeSettings(this, new Observer<HomeTabConfig>() {
            @Override
            public void onChanged(@Nullable HomeTabConfig homeTabConfig) {
                // 注意！此处 homeTabConfig 有可能为空
                if (homeTabConfig != null && null != homeTabConfig.getTagNames() && null != tabHost) {
                    LogUtil.error("test", "home_resource_data initTabResourceUpdate() start.......");
                    LogUtil.error("test", "home_resource_data initTabResourceUpdate() newPosition=", pendingPosition, ",position:", currentTabIndex);
                    // Background and tabs are updated from the new config, then the badge is set
                    // from the cart count's current value, if one exists, so the updated tabs show
                    // it without waiting for another change.
                    controller.setTabBackground(homeTabConfig.getBackground());
                    controller.updateTabs(homeTabConfig);

                    LiveData<Integer> countValue = CartBadgeManager.getInstance().getCount();
                    if (null != countValue && null != countValue.getValue()) {
                        controller.setCartCount(countValue.getValue());
                    }
                } else {
                    LogUtil.error("test", "home_resource_data  initTabResourceUpdate() data is null");
                }
            }
        });

        // A null shop status is ignored, leaving the shop tab as it was.
        myShopUiModel.getStatusLiveData().observe(MainActivity.this, status -> {
            if (status != null) {
                controller.setShopTabType(status);
            }
        });
    }

    /**
     * Refreshes the cart count, user-home services (with false) and the region cache; runs each
     * time the page view model reports ready.
     */
    private void refreshRegionAndResources() {
        CartBadgeManager.getInstance().refreshCartNum();
        UserHomeRepository.getInstance().fetchServices(false);
        RegionCache.getInstance().refresh();
    }

    // 预选中Tab
    private void applyPendingPosition() {
        // Only -1 means no request; any other index is passed to selectTab as is. Resetting
        // afterwards keeps later resumes from overriding the tab the user picks.
        if (pendingPosition != -1) {
            // 注意。这里需要应用需要选择的tab
            getTabController().selectTab(pendingPosition);
            // 用完重置
            pendingPosition = -1;
        }
    }

    private void initData() {
        // Does nothing for a logged-out user; otherwise starts unread-message polling and a region
        // update. It runs on every ready signal and on each LogoutSignal event.
        if (UserSession.getInstance().isLoggedIn()) {
            UnreadMessagePoller.getInstance().start();

            CrashReporter.log("MainActivity.initData().startUpdateUserRegion()--LocationManager startLocation()");
            JXSGApplication.getInstance().updateUserRegion(this);
        }
    }

    @Override
    protected boolean isWhiteStatusBarTheme() {
        return false;
    }

    private void initView() {
        if (getTopBar() != null) {
            getTopBar().hide();
        }
        StatusBarView.setLightStatusBar(getWindow(), true);

        // tabHost must be assigned before getTabController, which hands it to the controller.
        tabHost = findViewById(android.R.id.tabhost);
        final MainTabController controller = getTabController();

        // Tabs start at currentTabIndex, 0 on a fresh activity. The listener turns the tab tag
        // into its index, records it for the logout handlers, then lets the controller handle the
        // click.
        controller.setupTabs(currentTabIndex, new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                LogUtil.error("test", "onTabChanged:", tabId);
                int position = controller.indexOfTag(tabId);
                currentTabIndex = position;
                controller.handleTabClick(position);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // An IllegalStateException from the default back handling is printed and swallowed instead
        // of crashing the screen.
        try {
            super.onBackPressed();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * 双击退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // lastBackPressTime starts at 0, so the first press always shows the toast. With the 2000
        // ms interval, presses at T and T+1500 exit the app; presses at T and T+2500 only show the
        // toast again and restart the window.
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastBackPressTime >= exitClickInterval) {
                showToastById(R.string.exit_app);
                lastBackPressTime = currentTime;
            } else {
                // Every activity in the stack is finished before the process-level exit.
                ActivityStack.getInstance().finishAll();
                JXSGApplication.exitApp();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @AppDeepLink("/app/index")
    public static Intent intentForHomePageLink(@NonNull Context context, @NonNull Bundle extras) {
        Intent intent = createIntent(context);
        // parseInt gets -1 as its default argument, and -1 opens the activity without switching
        // tabs.
        intent.putExtra(".position", ParseUtil.parseInt(extras.getString("index"), -1));
        return intent;
    }

    @AppDeepLink("/mall/index")
    public static Intent intentForMallHomeLink(@NonNull Context context) {
        Intent intent = createIntent(context);
        intent.putExtra(".position", 0);
        return intent;
    }

    @AppDeepLink("/goods/category")
    public static Intent intentForCategoryHomeLink(@NonNull Context context) {
        Intent intent = createIntent(context);
        intent.putExtra(".position", 1);
        return intent;
    }

    @AppDeepLink("/mine/center")
    public static Intent intentForUserHomeLink(@NonNull Context context) {
        Intent intent = createIntent(context);
        // Fixed tab index 4 for this link; the other fixed-position links use 0, 1 and 2.
        intent.putExtra(".position", 4);
        return intent;
    }

    @AppDeepLink("/shop/index")
    public static Intent intentForShopHomeLink(@NonNull Context context) {
        Intent intent = createIntent(context);
        intent.putExtra(".position", 2);
        return intent;
    }

    @AppDeepLink("/supergroupbuy/list")
    public static Intent intentForSuperGroupBuyHomeLink(@NonNull Context context, @Nullable Bundle extras) {
        // Extras may be null; a missing or empty type falls back to "1". The code is posted to the
        // shared clipboardCode LiveData, which delivers it later on the main thread, and the
        // activity opens on tab 0.
        String typeCode = extras != null ? extras.getString("type") : null;
        if (TextUtils.isEmpty(typeCode)) {
            typeCode = "1";
        }
        CommonViewModel.getInstance().clipboardCode.postValue(typeCode);
        Intent intent = createIntent(context);
        intent.putExtra(".position", 0);

        return intent;
    }

    @NonNull
    public static Intent createIntent(@NonNull Context context) {
        Intent i = new Intent(context, MainActivity.class);
        // NEW_TASK lets callers start the activity from a non-activity context such as the
        // application.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return i;
    }

    private void observeViewModels(@NonNull LifecycleOwner owner) {
        final MainTabController controller = getTabController();

        // 监听购物车数量变化
        CartBadgeManager.getInstance().getCount().observe(owner, counter -> {
            // Null counts are skipped so the badge keeps its last value.
            if (counter != null) {
                controller.setCartCount(counter);
            }
        });

        // The tab resource and shop status observers share the controller fetched above.
        observeTabResources();

        // 监听 ViewReady
        mainPageViewModel.getReady().observe(
                owner,
                observer -> {
                    // Fires on each emission of the ready LiveData, not only the first, so data
                    // init and the refreshes repeat each time.
                    initData();
                    refreshRegionAndResources();
                }
        );
    }

    @Subscribe
    public void onEvent(NetworkStateEvent event) {
        // Only a connect event acts: it rechecks for updates and requests the statistics config; a
        // disconnect is ignored.
        if (event != null) {
            if (event.connected) {
                updateUtil.checkUpdate(false);
                UmengStatistics.getInstance().requestConfig();
            }
        }
    }

    @Subscribe
    public void onEvent(@NonNull LogoutSignal event) {
        // initData itself checks login, so this restarts polling and the region update only when a
        // session exists.
        initData();
    }

    @Subscribe
    public void onEvent(@Nullable LogoutReason reason) {
        // The switch to tab 0 is queued until the next resume or tab event, and only when the user
        // logged out or the current tab needs login; location is reset for every event, even a
        // null one.
        if (reason != null && (reason.isLogoutByUser() || MainTabController.needsLogin(currentTabIndex))) {
            pendingPosition = 0;                                // 需自动切换至首页
        }
        JXSGApplication.getInstance().resetLocation();
    }

    @Subscribe
    public void onEvent(@Nullable LogoutTrigger trigger) {
        // Same tab-0 rule as above, but only when the current tab needs login, and without a
        // location reset.
        if (trigger != null && MainTabController.needsLogin(currentTabIndex)) {
            pendingPosition = 0;                                // 需自动切换至首页
        }
    }

    @Subscribe
    public void onEvent(@Nullable LogoutPlaceholder event) {
        if (event != null && MainTabController.needsLogin(currentTabIndex)) {
            pendingPosition = 0;                                // 需自动切换至首页
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing extra yields -1, so a plain relaunch leaves the tab unchanged.
        pendingPosition = intent.getIntExtra(".position", -1);
        applyPendingPosition();
    }

    @Subscribe
    public void onEvent(@Nullable SwitchTabEvent event) {
        if (event != null) {
            pendingPosition = event.position;
            // When the activity is not resumed, the position waits for onResume.
            if (resumed) {
                applyPendingPosition();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The pending tab is selected before the name-edit check, so the requested tab is in place
        // even if the editor then opens over it.
        applyPendingPosition();
        openUserNameEditIfNeeded();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded to match the conditional registration in onCreate.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
