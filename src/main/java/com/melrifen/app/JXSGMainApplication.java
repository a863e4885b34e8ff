/*
 * Process entry point that measures startup time and hands app setup to a JXSGApplication
 * delegate. attachBaseContext records start times and returns early in the dex preload process;
 * otherwise it installs MultiDex, creates the delegate and initializes networking. onCreate then
 * sets up crash reporting, the channel and the delegate's channel init, and in the main process
 * reports three startup timings. A null delegate marks a process where that setup was skipped, and
 * each later callback checks for it before forwarding memory and termination events.
 */
package com.melrifen.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.multidex.MultiDex;

import com.melrifen.app.business.guide.PreloadActivity;
import com.melrifen.app.tracer.BuildInfoReporter;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.AppInfoUtil;
import com.melrifen.base.util.LogUtil;
import com.melrifen.watchman.CrashReporter;
import com.melrifen.watchman.bugly.BuglyStrategyFactory;
import com.luck.picture.lib.video_record.common.AppLog;
import com.meituan.android.walle.WalleChannelReader;
import com.tencent.bugly.Bugly;

public class JXSGMainApplication extends Application {
    @Nullable
    private JXSGApplication jxsgApplication;

    /** 启动 {@link Application#attachBaseContext(Context)}} 所消耗的时间 */
    private long attachCostMillis;
    /** SystemClock.elapsedRealtime() {@link Application#attachBaseContext(Context)}}被调用时的时间 */
    private long startElapsedRealtime;
    /** System.currentTimeMillis() {@link Application#attachBaseContext(Context)}}被调用时的时间 */
    private long startWallClock;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Both start stamps are taken before the preload check, so they are set in every process;
        // the delegate receives them as its start times.
        startElapsedRealtime = SystemClock.elapsedRealtime();
        startWallClock = System.currentTimeMillis();
        if (PreloadActivity.isDexPreloadProcess(base)) {
            // 预加载进程不走下面的流程
            return;
        }
        // attachCostMillis counts only from here, after the preload check, to the end of this
        // method.
        long startTime = SystemClock.elapsedRealtime();
        PreloadActivity.startPreloadIfNeeded(base);
        // 多dex适配
        MultiDex.install(base);
        // The delegate is created only after MultiDex.install, so classes from secondary dex files
        // can load.
        jxsgApplication = new JXSGApplication(this, startElapsedRealtime, startWallClock);
        jxsgApplication.initNetwork(base);
        // The preload close broadcast is sent only once delegate creation and network setup have
        // finished.
        PreloadActivity.sendClosePreloadBroadcast(base);
        attachCostMillis = SystemClock.elapsedRealtime() - startTime;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (jxsgApplication == null) {
            // 多进程模式下这里为空，不走下面的流程
            return;
        }
        long createStart = SystemClock.elapsedRealtime();
        LogUtil.enabled = false;
        AppLog.isDebug = false;
        // An empty channel falls back to "walle" before it reaches crash reporting and the
        // delegate.
        String channel = WalleChannelReader.getChannel(this);
        if (TextUtils.isEmpty(channel)) {
            channel = "walle";
        }
        boolean isMainProcess = AppInfoUtil.isAppMainProcess(this);
        Bugly.init(this, "YOUR_BUGLY_APP_ID", false, BuglyStrategyFactory.create(isMainProcess, channel));
        // The current default handler is captured and handed to ErrorReporter's handler, which
        // then becomes the process default.
        Thread.UncaughtExceptionHandler systemHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new ErrorReporter.ExceptionHandler(systemHandler));
        BuildInfoReporter.reportBuildInfo(this);
        jxsgApplication.initWithChannel(channel);
        // Only the main process reports metrics; each duration is cast to int milliseconds, so 450
        // ms of attach work reports 450.
        if (isMainProcess) {
            // createCost covers Bugly setup, handler install, the build-info report and
            // initWithChannel, but not super.onCreate.
            long createCost = SystemClock.elapsedRealtime() - createStart;
            // This counts from attachBaseContext, not device boot. For example, attach at 1000 ms
            // and this line at 1450 ms gives 450.
            long createSinceAttach = SystemClock.elapsedRealtime() - startElapsedRealtime;
            CrashReporter.reportMetric("android_appAttachBaseContextCost", null, (int) attachCostMillis);
            CrashReporter.reportMetric("android_appCreateCost", null, (int) createCost);
            CrashReporter.reportMetric("android_appCreateSinceBootCost", null, (int) createSinceAttach);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Memory and termination callbacks forward to the delegate only when it exists; in the
        // preload process it is never created.
        if (jxsgApplication != null) {
            jxsgApplication.clearImageCache();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (jxsgApplication != null) {
            jxsgApplication.destroyApp();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // The trim level is passed through unchanged.
        if (jxsgApplication != null) {
            jxsgApplication.trimMemory(level);
        }
    }
}
