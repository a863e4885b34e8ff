/*
 * Bootstraps the app process as a Tinker application-like wrapper. When the base context attaches,
 * it returns early inside the dex preload process; otherwise it starts the preload, installs
 * MultiDex and Tinker, creates the delegate and tells the preload process to close. onCreate then
 * reads the channel, sets up crash reporting and initializes the delegate with that channel. Later
 * lifecycle callbacks are forwarded to the delegate only when it exists.
 */
package com.melrifen.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.multidex.MultiDex;
import android.text.TextUtils;

import com.melrifen.app.business.guide.PreloadActivity;
import com.melrifen.app.business.update.UpdateUtil;
import com.melrifen.app.crash.BuglyInitializer;
import com.melrifen.app.crash.ErrorReporter;
import com.melrifen.base.util.DebugLog;
import com.luck.picture.lib.video_record.common.AppLog;
import com.meituan.android.walle.WalleChannelReader;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.tinker.loader.app.DefaultApplicationLike;

@Keep
public class JXSGApplicationLike extends DefaultApplicationLike {

    /**
     * Stays null in the dex preload process and before onBaseContextAttached runs, so every
     * callback checks it first.
     */
    @Nullable
    private JXSGApplication delegate;

    @Keep
    public JXSGApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);

        // 已经在预加载进程，不做其它操作
        if (PreloadActivity.isDexPreloadProcess(base)) {
            // The delegate is never created here, so onCreate and the memory callbacks skip all
            // app work in this process.
            return;
        }

        // 启动dex预加载
        PreloadActivity.startPreload(base);

        // 安装multidex
        MultiDex.install(base);

        // 安装tinker
        Beta.installTinker(this);

        // Created only after MultiDex and Tinker are installed, and the preload close signal is
        // sent only after it has attached.
        delegate = new JXSGApplication(this.getApplication());
        delegate.attachContext(base);

        // 通知preload进程可以退出了
        PreloadActivity.notifyPreloadClose(base);
    }


    @Override
    public void onCreate() {
        super.onCreate();

        if (delegate == null) {
            return;
        }

        DebugLog.enabled = false;
        AppLog.isDebug = false;

        // A null or empty channel falls back to "walle", and that same value goes to Bugly and to
        // the delegate.
        String channel = WalleChannelReader.getChannel(getApplication());
        if (TextUtils.isEmpty(channel)) {
            channel = "walle";
        }
        Bugly.setAppChannel(getApplication(), channel);
        UpdateUtil.checkLocalTinkerConfig();

        // 初始化bugly
        Bugly.init(getApplication(), "", false);
        // The current default handler is captured before replacement and handed to the logger.
        final Thread.UncaughtExceptionHandler dh = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new ErrorReporter.UncaughtExceptionLogger(dh));
        BuglyInitializer.initBugly(getApplication());

        // Runs last, after crash reporting is in place.
        delegate.init(channel);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (delegate != null) {
            delegate.onLowMemory();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (delegate != null) {
            delegate.onTrimMemory(level);
        }
    }

    /**
     * Only calls super and does not notify the delegate.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (delegate != null) {
            delegate.onTerminate();
        }
    }
}
