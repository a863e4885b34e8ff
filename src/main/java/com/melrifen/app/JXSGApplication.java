/*
 * Sets up, tracks and tears down process-wide app state on top of AppGlobal. initWithChannel is
 * the entry point: it sets the WebView directory, VM policy, crash and Rx error handlers, HTTP
 * headers and statistics. Only in the main process does it then run initApp, which initializes
 * SDKs, receivers, the database and session observers, and starts auto login. Static flags make
 * initApp run once per process, and destroy releases most of what it set up and marks the app
 * destroyed. Auto login leads to refreshPersonalInfo, which can poll until the main screen exists
 * and then open the invite code screen. updateUserRegion leads through a one-shot location
 * observer to saveUserRegion, which uploads the address.
 */
package com.melrifen.app;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.StrictMode;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.VisibleForTesting;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.airbnb.epoxy.Carousel;
import com.airbnb.epoxy.EpoxyController;
import com.amap.api.location.AMapLocation;
import com.bumptech.glide.Glide;
import com.melrifen.app.business.jump.JumpActivity;
import com.melrifen.app.business.jump.util.JumpExternalUtil;
import com.melrifen.app.business.login.activity.RegisterInviteCodeActivity;
import com.melrifen.app.business.login.api.LoginApi;
import com.melrifen.app.business.rebate.link.KeplerJumper;
import com.melrifen.app.business.test.environment.EnvironmentSwitchManager;
import com.melrifen.app.business.weex.WXSDKManager;
import com.melrifen.app.common.calendar.SecKillCalendarsController;
import com.melrifen.app.common.db.JXSGDBHelper;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.image_loader.glide.GlideImageLoader;
import com.melrifen.app.common.location.LocationManager;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.common.share.ShareUtil;
import com.melrifen.app.common.util.CacheDirManager;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.common.util.PushHelper;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.fix.FinalizerFix;
import com.melrifen.app.model.BaseResult;
import com.melrifen.app.model.CommonDataResult;
import com.melrifen.app.model.eventbus.SwitchTabEvent;
import com.melrifen.app.model.login.LoginDataResult;
import com.melrifen.app.model.login.UserInfo;
import com.melrifen.app.model.personal_info.PersonalInfo;
import com.melrifen.app.model.personal_info.PersonalInfoData;
import com.melrifen.app.model.push.PushMsgItem;
import com.melrifen.app.statistics.UmengStatistics;
import com.melrifen.app.taobaoauth.TradeHelper;
import com.melrifen.app.receiver.NetworkChangeReceiver;
import com.melrifen.app.repository.jump.JumpRepository;
import com.melrifen.app.repository.region.RegionCache;
import com.melrifen.app.search.track.StatisticsManager;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.tracer.EventTracker;
import com.melrifen.app.tracer.UserReporter;
import com.melrifen.app.message.UnreadMessagePoller;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.userhome.UserHomeRepository;
import com.melrifen.app.user.message.HomeMessageManager;
import com.melrifen.base.util.ActivityStack;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.AppInfoUtil;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.LogUtil2;
import com.melrifen.base.util.ToastUtil;
import com.melrifen.http.json.gson.GsonUtil;
import com.melrifen.http.monitor.HttpMonitor;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.melrifen.watchman.CrashReporter;
import com.melrifen.watchman.config.DebugConfig;
import com.melrifen.watchman.report.ThrowableReporter;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.internal.Version;

import org.greenrobot.eventbus.EventBus;

/**
 * Keeps its shared state in static fields (instance, flags, push receiver, user agent), so static
 * helpers such as destroy, getWxApi and getUserAgent work without a reference.
 */
public class JXSGApplication extends AppGlobal {
    private static final String TAG = "JXSGApplication";

    /** 对应 Context.RECEIVER_NOT_EXPORTED（API 33） */
    private static final int FLAG_RECEIVER_NOT_EXPORTED = 0x4;

    /**
     * Set by the constructor; getInstance throws IllegalStateException until an instance has been
     * built, and destroy depends on it.
     */
    private static JXSGApplication instance;

    private String channel;
    private NetworkChangeReceiver receiver = null;
    /**
     * Once set to true it stays true, so initApp does its setup once per process; a later call
     * after destroy only clears destroyed through onRestart.
     */
    private static boolean appInitialized = false;
    private static boolean destroyed = false;
    /**
     * Set in registerPushReceiver and nulled in destroy after unregistering, so the null check
     * there keeps destroy from unregistering twice.
     */
    private static PushMsgReceiver pushReceiver = null;

    public static IWXAPI wxApi;
    /**
     * Cached by getUserAgent; destroy resets it to the empty string, which TextUtils.isEmpty
     * treats like null, so the next call rebuilds it.
     */
    private static String userAgent;

    /**
     * Starts as an already-disposed placeholder so refreshPersonalInfo can dispose it
     * unconditionally before each request, keeping at most one personal-info fetch alive.
     */
    private Disposable subscription = Disposables.empty();
    /**
     * Passed to LocationManager.checkRequestCount on each location result; resetLocation sets it
     * back to zero.
     */
    private final AtomicInteger locationCounter = new AtomicInteger();

    private final long createdAt;

    JXSGApplication(Application app, long startTime, long createdAt) {
        // Storing the static instance first lets getInstance and destroy work as soon as
        // construction returns.
        instance = this;
        this.createdAt = startTime;
        setApplication(app);

        DebugConfig.setErrorListener(new DebugConfig.ErrorListener() {
            @Override
            public void onError(Throwable e) {
                ErrorReporter.reportWrappedError(e);
            }
        });
    }

    private void prepareApp(Application app) {
    }

    public static void refreshLoginToken() {
        // Does nothing when no user is logged in; otherwise it sends a login log record for the
        // current user id through LoginApi.
        if (UserSession.getInstance().isLoggedIn()) {
            new LoginApi(getApplication(), TAG).recordUserLoginLog(UserSession.getInstance().getUserId());
        }
    }

    /**
     * 注册推送消息的receiver
     */
    private void registerPushReceiver() {
        try {
            pushReceiver = new PushMsgReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.jxsg.app.push");
            Context context = getApplication();
            // The receiver is registered as not exported on every API level, so broadcasts from
            // other apps are not delivered to it.
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(pushReceiver, intentFilter, FLAG_RECEIVER_NOT_EXPORTED);
            } else {
                ContextCompat.registerReceiver(context, pushReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 释放数据库
     */
    private static void releaseDatabase() {
        LogUtil2.debug(TAG, "releaseDatabase");
        JXSGDBHelper.getInstance(getApplication()).releaseInstance();
    }

    private void releaseReceiver() {
        if (null != receiver) {
            // Nulling after unregistering keeps a second releaseReceiver call from unregistering
            // again, and makes initReceiver build a fresh receiver.
            receiver.unregister(getApplication());
            receiver = null;
        }
    }

    /**
     * 初始化数据库
     */
    private static void initDatabase(Context context) {
        // The returned helper is discarded; the call only obtains the helper during startup.
        JXSGDBHelper.getInstance(context);
    }

    private void resetVmPolicy() {
        // turning off FileUriExposedException in Android 7.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // An empty builder yields a policy with no detections or penalties, so any VM checks
            // set earlier are dropped.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }
    }

    public static void exitApp() {
        try {
            // Errors during teardown are reported but cannot stop the exit, because System.exit(0)
            // runs after the catch in every case.
            destroy();
        } catch (Throwable e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }

        System.exit(0);
    }

    public static JXSGApplication getInstance() {
        if (instance == null) {
            throw new IllegalStateException("JXSGApplication.instance is null");
        }
        return instance;
    }

    public static IWXAPI getWxApi() {
        if (wxApi == null) {
            // Created and registered on the first request only; later calls reuse the static
            // object, which destroy does not clear.
            wxApi = WXAPIFactory.createWXAPI(getApplication(), null);
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
        }
        return wxApi;
    }

    public static String getUserAgent() {
        // Returns the cached value when it is non-empty. Otherwise it builds a device description
        // (maker, model, board, ABIs, OS version, screen size, OkHttp version) and formats it into
        // the user_agent string resource together with version name, OS release, brand and model.
        if (!TextUtils.isEmpty(userAgent)) {
            return userAgent;
        }

        try {
            String os = "JXSG_Android/(6.2.3,2021012701), phone/" + Build.MANUFACTURER + ", model/" + Build.MODEL + ", user/" + Build.USER + ", board/" + Build.BOARD + ", brand/" + Build.BRAND + ", cpu_abi/" + Build.CPU_ABI + ", cpu_abi2/" + Build.CPU_ABI2 + ", OSVersionCode/" + Build.VERSION.CODENAME + ", OSVersionName/" + Build.VERSION.RELEASE + ", OSSDKVersion/" + Build.VERSION.SDK_INT + ", screenWidth/" + AndroidUtil.getScreenWidth(getApplication()) + ", screenHeight/" + AndroidUtil.getScreenHeight(getApplication()) + "," + Version.userAgent();
            userAgent = ResourceUtil.getFormattedString(R.string.user_agent, "6.2.3", Build.VERSION.RELEASE, Build.BRAND, Build.MODEL, os);
        } catch (Exception e) {
            // If building fails, userAgent keeps its previous value, null or empty, and that value
            // is returned.
            e.printStackTrace();
        }

        return userAgent;
    }

    private void showInviteCodeWhenReady() {
        // 只有在MainActivity上才能弹提示
        int count = ActivityStack.getInstance().countActivities(MainActivity.class);
        if (count > 0) {
            Intent intent = RegisterInviteCodeActivity.createIntent(getApplication(), true, true, false);
            getApplication().startActivity(intent);
        } else {
            // 延时重复检测
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    showInviteCodeWhenReady();
                }
            }, 1000);
        }
    }

    private void observeUserToken() {
        // observeForever has no lifecycle owner, so this observer lasts for the whole process;
        // initApp's one-time guard keeps a second observer from being added.
        UserSession.getInstance().getUserIdLiveData().observeForever(new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                // 设置用户id
                UserReporter.setUserInfo(getApplication(), s);
            }
        });
    }

    private void initEpoxy() {
        CrashReporter.log("appInit - initEpoxy");
        // Turns on duplicate model filtering by default for every controller and turns off Epoxy
        // debug logging.
        EpoxyController.setGlobalDuplicateFilteringDefault(true);
        EpoxyController.setGlobalDebugLoggingEnabled(false);

        // Exceptions passed to this handler are logged and reported here, not rethrown.
        EpoxyController.setGlobalExceptionHandler(new EpoxyController.ExceptionHandler() {
            @Override
            public void onException(@NonNull EpoxyController controller, @NonNull RuntimeException exception) {
                LogUtil.error("test", "onExceptionSwallowed: " + exception);
                ErrorReporter.reportThrowableIfNotNull(exception);
            }
        });

        // A null factory and zero spacing make carousels default to no snap helper and no gap
        // between items.
        Carousel.setDefaultGlobalSnapHelperFactory(null);
        Carousel.setDefaultItemSpacingDp(0);
        CrashReporter.log("appInit - initEpoxy end");
    }

    private static void initImageLoader() {
        ImageLoaderUtil.getInitializedLoader();
    }

    private void initReceiver() {
        try {
            // Reuses an existing receiver. Any exception from creating or registering it is
            // swallowed, so startup goes on without network change updates.
            if (receiver == null) {
                receiver = new NetworkChangeReceiver();
            }

            receiver.register(getApplication());
        } catch (Exception e) {
        }
    }

    private void initErrorHandler() {
        // RxJava sends errors it cannot deliver to a subscriber, for example after disposal, to
        // this handler; without one they would crash the app, and here they are logged and
        // reported.
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                LogUtil.error("test", "global onError, e: ", e);
                ErrorReporter.reportWrappedError(e);
            }
        });
    }

    private void initWatchman() {
        CrashReporter.init(getApplication(), false, new Runnable() {
            @Override
            public void run() {
                // Posting through runOnMainThread shows the toast on the main thread, whatever
                // thread CrashReporter runs the callback on.
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToastResource(getApplication(), R.string.code_error_tip);
                    }
                });
            }
        });
    }

    public long getStartTime() {
        return createdAt;
    }

    @VisibleForTesting
    void initHttp() {
        HashMap<String, String> headers = new HashMap<>();
        String httpUa = getUserAgent();
        try {
            // OkHttp rejects header values with non-ASCII characters, and the agent includes
            // free-form device fields, so it is URL-encoded; if encoding throws, the unencoded
            // value is kept.
            httpUa = URLEncoder.encode(httpUa, "utf-8");
        } catch (Exception e) {
        }

        headers.put("User-Agent", httpUa);
        LogUtil.error("test", "http userAgent=" + httpUa);
        OkHttpUtils.getInstance(getApplication())
                .addCommonHeaders2(headers);
        EnvironmentSwitchManager.logConfig(); // 输出配置
        HttpMonitor.setExcludeUrls("?type=user&behavior=click",
                "?type=search&behavior=hot",
                "?type=search&behavior=box",
                "?type=user&behavior=visit",
                "?s=tuan/index");
    }

    public void clearImageCache() {
        GlideImageLoader.onLowMemory();
        ImageLoaderUtil.clearMemoryCaches();
    }

    public void destroyApp() {
        destroy();
    }

    public void resetLocation() {
        // Resets both this object's counter and LocationManager's own count so they start over
        // together.
        locationCounter.set(0);
        LocationManager.getInstance().resetCount();
    }

    /**
     * 跳转到主界面，并跳到指定tab
     *
     * @param position 跳转到指定tab
     */
    public static void switchTab(int position) {
        // Launches the main activity first, then posts the tab index. A non-sticky EventBus post
        // only reaches subscribers registered at that moment.
        CommonHelper.launchMainActivity();
        SwitchTabEvent event = new SwitchTabEvent();
        event.position = position;
        EventBus.getDefault().post(event);
    }

    /**
     * 初始化webview
     */
    private void initWebView(Application context) {
        if (context == null) {
            return;
        }

        try {
            // From API 28 one WebView data directory cannot be shared by several processes of an
            // app, so each non-main process gets a suffix named after its process; the main
            // process, named like the package, keeps the default. The suffix must be set before
            // any WebView is used.
            if (Build.VERSION.SDK_INT >= 28) {
                String processName = AppInfoUtil.getProcessName(context);
                if (!TextUtils.isEmpty(processName) && !processName.equals(context.getPackageName())) {
                    WebView.setDataDirectorySuffix(processName);
                }
            }
        } catch (Throwable throwable) {
            ThrowableReporter.report(throwable);
        }
    }

    private static void onRestart(Context context) {
        LogUtil2.debug(TAG, "onRestart");
        // Only clears the flag; initApp returns right after, so nothing that destroy released is
        // set up again here.
        destroyed = false;
    }

    public String getChannel() {
        return channel;
    }

    public String getString(@StringRes int resId) {
        return getApplication().getString(resId);
    }

    public int getColor(@ColorRes int resId) {
        return ContextCompat.getColor(getApplication(), resId);
    }

    public void startActivity(Intent intent) {
        getApplication().startActivity(intent);
    }

    /**
     * 创建UserAgent
     * @param webSettings {@link WebSettings}
     * @return UserAgent
     */
    public static String buildUserAgent(WebSettings webSettings) {
        if (webSettings != null) {
            // With settings, the WebView's own agent is appended after an underscore: "A" and "B"
            // give "A_B". Without settings, only the app agent is returned.
            return getUserAgent() + "_" + webSettings.getUserAgentString();
        }
        return getUserAgent();
    }

    /**
     * 销毁App
     */
    protected static void destroy() {
        // Tears down in order: analytics, AppGlobal state, receivers, database, HTTP calls,
        // caches, pollers, EventBus sticky events and SDK helpers. If no instance was built,
        // getInstance throws at that step and the rest is skipped.
        MobclickAgent.onKillProcess(getApplication());

        LogUtil.error("test", "destroy all....");
        AppGlobal.destroy();
        JXSGApplication instance = getInstance();
        instance.releaseReceiver();
        // Marking destroyed makes the next initApp call go through onRestart.
        destroyed = true;
        releaseDatabase();
        OkHttpUtils.getInstance(getApplication()).cancelAll();
        ImageLoaderUtil.clearCaches();
        RegionCache.getInstance().release();
        UnreadMessagePoller.getInstance().stop();
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.clearCaches();
        CacheDirManager.getInstance().reset();
        StatisticsManager.getInstance().release();
        LocationManager.getInstance().release();

        if (pushReceiver != null) {
            Context context = getApplication();
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; nulling it afterwards prevents a second attempt.
            context.unregisterReceiver(pushReceiver);
            pushReceiver = null;
        }
        userAgent = "";
        EnvironmentSwitchManager.getInstance().clearConfigLog();
        TradeHelper.destroy();
        SecKillCalendarsController.getInstance().release();
        JumpExternalUtil.getInstance().unregisterReceiver();
    }

    private void initUmeng(@NonNull final String channel) {
        // 第二个参数是appkey，第三个参数是渠道名，可使用渠道号代替
        UMConfigure.init(getApplication(), "YOUR_UMENG_APP_KEY", channel, UMConfigure.DEVICE_TYPE_PHONE, null);

        // 设置统计场景为普通模式
        MobclickAgent.setScenarioType(getApplication(), MobclickAgent.EScenarioType.E_UM_NORMAL);

        // 禁用Activity页面自动统计
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);

        // 关闭SDK内部日志
        UMConfigure.setLogEnabled(false);

        // 设置数据加密
        UMConfigure.setEncryptEnabled(true);
    }

    public void updateUserRegion(Context context) {
        // Only goes on for a logged-in user with stored info and no region id yet; saveUserRegion
        // checks the same conditions again when the location arrives.
        if (!UserSession.getInstance().isLoggedIn()) {
            LogUtil.error("test", "startUpdateUserRegion not login!!!");
            return;
        }

        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        if (null == userInfo) {
            LogUtil.error("test", "startUpdateUserRegion userInfo is null !!!");
            return;
        }

        if (!TextUtils.isEmpty(userInfo.getRegionId())) {  //已更新地址
            LogUtil.error("test", "startUpdateUserRegion  has location !!!");
            return;
        }

        CrashReporter.log("startUpdateUserRegion()--LocationManager startLocation()");
        LocationManager.getInstance().requestLocation(context);
        // The observer is tied to the process lifecycle owner and removes itself on the first
        // non-null location, so each call asks for one result.
        LocationManager.getInstance().observeLocation(ProcessLifecycleOwner.get(), new Observer<AMapLocation>() {
            @Override
            public void onChanged(AMapLocation aMapLocation) {
                LogUtil.error("test", "AMapLocation onLocationChanged:", aMapLocation, ", this:", this);
                if (aMapLocation == null) {
                    LogUtil.error("test", "AMapLocation onLocationChanged aMapLocation is null!!!");
                    return;
                }

                // Removal comes before every early return below, so a failed or permission-less
                // result still ends the observation; the counter is then updated through
                // checkRequestCount.
                LocationManager.getInstance().removeLocationObserver(this);
                LocationManager.getInstance().checkRequestCount(aMapLocation, locationCounter);

                // Code 12 is only logged apart from other failures; like any other non-success
                // code below, it ends the callback without saving.
                if (12 == aMapLocation.getErrorCode()) {
                    LogUtil.error("test", "AMapLocation no location permission!!!!");
                    return;
                }

                if (AMapLocation.LOCATION_SUCCESS != aMapLocation.getErrorCode()) {
                    LogUtil.error("test", "AMapLocation.LOCATION_SUCCESS != aMapLocation.getErrorCode():",
                            aMapLocation.getErrorCode(), ", errorInfo:", aMapLocation.getErrorInfo());
                    return;
                }

                // A successful result with no city is logged to CrashReporter and reported as a
                // wrapped error, and nothing is saved.
                if (TextUtils.isEmpty(aMapLocation.getCity())) {
                    CrashReporter.log("aMapLocation:" + aMapLocation);
                    ErrorReporter.reportWrappedError(new RuntimeException("LocationManager startLocation() city is null?"));
                    return;
                }

                // Coordinates become strings by concatenation, so a longitude of 116.4 is sent as
                // "116.4".
                String lon = aMapLocation.getLongitude() + "";
                String lat = aMapLocation.getLatitude() + "";
                String province = aMapLocation.getProvince();
                String city = aMapLocation.getCity();
                String adCode = aMapLocation.getAdCode();
                String district = aMapLocation.getDistrict();
                saveUserRegion(adCode, province, city, district, lon, lat);
            }
        });
    }

    public void initApp(Context context) {
        LogUtil.error(TAG, "isAppInit:", appInitialized, " isDestroy:", destroyed);
        // The flag is set before any setup step runs, so if a later step throws, a second call
        // does not retry the setup.
        if (appInitialized) {
            // 如果App被销毁了，则重启
            if (destroyed) {
                onRestart(context);
            }
            return;
        } else {
            appInitialized = true;
        }

        Context appContext = context.getApplicationContext();
        LogUtil2.setEnabledFlags(LogUtil2.level);
        LogUtil.error(TAG, "onCreate");

        ToastUtil.setApplication(getApplication());
        // Rule fetching, cache directory creation, auto login and the first Glide call are handed
        // to runInBackground; the other steps run inline in this order.
        runInBackground(() -> JumpRepository.getInstance().fetchRules());
        PushHelper.init(getApplication());
        ShareUtil.initSdk(getApplication());

        initDatabase(appContext);

        initImageLoader();
        ActivityStack.getInstance();

        UserSession.getInstance();
        // 创建各种目录
        runInBackground(
                () -> CacheDirManager.getInstance().createAllDirs()
        );

        StatisticsManager.getInstance().registerLifecycle();

        // Runs once per process because of the guard above; destroy unregisters this receiver and
        // JumpExternalUtil's.
        registerPushReceiver();

        EventTracker.trackAppInit();
        initReceiver();

        runInBackground(() -> {
            // 自动登录
            autoLogin(true);
        });

        initEpoxy();

        observeUserToken();

        WXSDKManager.initEngine(getApplication());
        KeplerJumper.initSdk(appContext, "YOUR_KEPLER_APP_KEY", "YOUR_KEPLER_APP_SECRET");
        TradeHelper.initSdk(getApplication());

        JumpExternalUtil.getInstance().registerReceiver();

        runInBackground(() -> {
            Glide.with(getApplication());
        });
    }

    void initNetwork(Context context) {
        // Hands the OkHttp client and session creation to runInBackground, then stops the
        // finalizer watchdog inline.
        runInBackground(() -> {
            OkHttpUtils.getInstance(getApplication());
            UserSession.getInstance();
        });

        FinalizerFix.stopFinalizerWatchdog();
    }

    boolean initWithChannel(@NonNull String channel) {
        // The WebView suffix comes first so it is set before anything touches a WebView, and crash
        // and Rx handlers are installed before HTTP and app setup so failures there are caught.
        initWebView(getApplication());
        prepareApp(getApplication());
        // 重置VM策略
        resetVmPolicy();
        this.channel = channel;
        LogUtil.error("test", "init..... channel: ", channel);
        initWatchman();
        initErrorHandler();

        initHttp();
        UmengStatistics.getInstance().init(channel);

        // Measures initApp, initUmeng and the finalizer setting; in a non-main process the time is
        // measured but not recorded.
        long startTime = SystemClock.elapsedRealtime();
        // Only the main process runs initApp; other processes still get crash reporting, the Rx
        // handler, HTTP headers, statistics and Umeng.
        boolean isMainProcess = AppInfoUtil.isAppMainProcess(getApplication());
        if (isMainProcess) {
            initApp(getApplication());
        }

        //友盟
        initUmeng(channel);

        FinalizerFix.setMaxFinalizeNanos();
        // 时间统计
        if (isMainProcess) {
            // Elapsed milliseconds are cast to int: a start of 1000 and an end of 1350 record 350.
            CrashReporter.recordTiming("android_appInitCost", null, (int) (SystemClock.elapsedRealtime() - startTime));
        }

        // Tells the caller whether this process did the full app setup.
        return isMainProcess;
    }

    /**
     * 自动登录，如果token无效的情况,使用存储的手机号和密码，进行登录获取登录信息
     */
    public void autoLogin(final boolean needRefreshPersonal) {
        // token无效的情况，重新登录
        if (!UserSession.getInstance().isTokenValid()) {
            // token失效重新获取
            final LoginApi loginApi = new LoginApi(getApplication(), TAG);
            // Re-login uses the saved phone and password; with no stored user info, nothing
            // happens and personal info is not refreshed.
            UserInfo savedUserInfo = UserSession.getInstance().getUserInfo();
            if (savedUserInfo == null) {
                return;
            }

            loginApi.loginByAccount(savedUserInfo.getMobilePhone(), savedUserInfo.getPassword(), new OKHttpCallback() {
                @Override
                public void onSuccess(OKHttpTask task, OKResponseResult result) {
                    super.onSuccess(task, result);
                    if (result == null) {
                        return;
                    }

                    // checkLoginExpired logs the user out on error 2009 before the typed result is
                    // read.
                    if (checkLoginExpired(task, result)) {
                        return;
                    }

                    LoginDataResult dataResult = (LoginDataResult) result.resultObj;
                    if (dataResult == null) {
                        return;
                    }
                    if (!dataResult.isSuccess()) {
                        return;
                    }

                    UserInfo userInfo = dataResult.getData();
                    if (userInfo == null) {
                        return;
                    }

                    // Only a successful response with user data logs the user in and refreshes
                    // personal info; every failure path returns without refreshing.
                    UserSession.getInstance().login(userInfo, "autoLoginByPassword");
                    refreshPersonalInfo(needRefreshPersonal);
                }
            });
        } else {
            refreshPersonalInfo(needRefreshPersonal);
        }
    }

    public void trimMemory(int level) {
        // Glide trims at every level; memory caches are also cleared at levels of 60 and above.
        GlideImageLoader.trimMemory(level);
        if (level >= 60) {
            ImageLoaderUtil.clearMemoryCaches();
        }
    }

    /**
     * 更新个人信息
     */
    public void refreshPersonalInfo(final boolean showInviteCode) {
        // Disposing the previous subscription first cancels any fetch still running, so only the
        // latest request can open the invite code screen.
        subscription.dispose();
        subscription = UserHomeRepository.getInstance().fetchPersonalInfo().subscribe(new Consumer<NetResult<PersonalInfoData>>() {
            @Override
            public void accept(NetResult<PersonalInfoData> result) {
                // A failed result or missing data leaves the subscription undisposed until the
                // next call disposes it.
                if (result.success) {
                    PersonalInfo info = null;
                    if (result.data != null && result.data.getData() != null) {
                        info = result.data.getData();
                    } else {
                        return;
                    }

                    // The invite code screen is shown only when the caller asked for it and the
                    // profile's isWriteDomain flag is set.
                    if (showInviteCode && info.isWriteDomain()) {
                        showInviteCodeWhenReady();
                    }
                    subscription.dispose();
                }
            }
        });
    }

    /**
     * 保存用户地址
     */
    private void saveUserRegion(String adCode, String province, String city, String district, String lon, String lat) {
        if (!UserSession.getInstance().isLoggedIn()) {
            LogUtil.error("test", "startUpdateUserRegion not login!!!");
            return;
        }

        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        if (null == userInfo) {
            LogUtil.error("test", "startUpdateUserRegion userInfo is null !!!");
            return;
        }

        if (!TextUtils.isEmpty(userInfo.getRegionId())) {  //已更新地址
            LogUtil.error("test", "startUpdateUserRegion  has location !!!");
            return;
        }

        // The same checks as updateUserRegion run again because login state can change while the
        // location is being fetched.
        final LoginApi loginApi = new LoginApi(getApplication(), TAG);
        loginApi.updateAddress(UserSession.getInstance().getUserId(), adCode, province, city, district, lon, lat, new OKHttpCallback() {
            @Override
            public void onSuccess(OKHttpTask task, OKResponseResult result) {
                super.onSuccess(task, result);
                if (result == null) {
                    return;
                }

                if (checkLoginExpired(task, result)) {
                    return;
                }

                CommonDataResult commonDataResult = (CommonDataResult) result.resultObj;
                if (commonDataResult != null && commonDataResult.isSuccess()) {
                    UserInfo userInfo = UserSession.getInstance().getUserInfo();
                    if (null == userInfo) {
                        LogUtil.error("test", "startUpdateUserRegion result userInfo is null !!!");
                        return;
                    }
                    // The region id comes from the task's local object, not the response body; it
                    // is set in memory and then persisted.
                    userInfo.setRegionId((String) task.getLocalObj());
                    UserSession.getInstance().setUserInfo(userInfo);
                    UserSession.getInstance().saveUserInfo(userInfo);
                    if (null != loginApi) {
                        // After a successful update, any other requests still pending on this
                        // LoginApi are cancelled.
                        loginApi.cancelAll();
                    }
                }
            }
        });
    }

    /**
     * 检查是否为登录过期, 结果为true时，交给上层逻辑进行退出，并且NetResultHelper会统计
     *
     * @param result {@link OKResponseResult}
     * @return 是否登录过期
     */
    private boolean checkLoginExpired(OKHttpTask task, OKResponseResult result) {
        if (result == null) {
            return false;
        }
        // Parses the raw body again as BaseResult, apart from the typed resultObj, so any
        // endpoint's reply can be checked. Error 2009 logs the user out and, when a task is given,
        // tracks the API error.
        BaseResult baseResult = GsonUtil.fromJson(result.result, BaseResult.class);
        if (baseResult == null) {
            return false;
        }

        if (baseResult.getError() == 2009) {
            if (task != null) {
                NetResultHelper.trackApiError("API Error: need_login", task, result);
            }
            UserSession.getInstance().logout("autoLogoutByApi");
            return true;
        }
        return false;
    }

    /**
     * 接收推送返回消息的广播
     */
    public class PushMsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // With open_notify true, the tap is tracked and, if jump_url is set, opened through
            // JumpActivity. The message is marked read only when push_data is present and a user
            // is logged in. Any other broadcast on this action turns home message notifications
            // on.
            boolean openNotify = intent.getBooleanExtra("open_notify", false);
            if (openNotify) {
                String msgId = intent.getStringExtra("msgId");
                String title = intent.getStringExtra("title");
                EventTracker.trackAppPush(msgId, title);
                String url = intent.getStringExtra("jump_url");
                if (!TextUtils.isEmpty(url)) {
                    JumpActivity.openFromNotification(getApplication(), url);

                    PushMsgItem msgItem = intent.getParcelableExtra("push_data");
                    if (msgItem != null) {
                        // 如果推送点击消息用户已登录，则对该消息标记为已读
                        if (UserSession.getInstance().isLoggedIn()) {
                            HomeMessageManager.getInstance().markMessageRead(msgItem.getMesType(), msgItem.getMesId());
                        }
                    }
                }
            } else {
                HomeMessageManager.getInstance().setNotifyEnabled(true);
            }
        }
    }
}
