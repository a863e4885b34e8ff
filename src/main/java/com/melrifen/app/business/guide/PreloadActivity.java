/*
 * Coordinates a pre-Lollipop dex preload between the main process and a process whose name ends in
 * :dex_preload. The main process calls startPreloadIfNeeded to launch this activity when the apk's
 * timestamp or CRC differs from the stored values, and later sendClosePreloadBroadcast, which
 * stores the current values and broadcasts a close action. The activity registers a receiver for
 * that action, and on receipt finishes and exits its process. Both sides share a multi-process
 * preferences file, plus per-process static caches of the process name and CRC.
 */
package com.melrifen.app.business.guide;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.multidex.JXSGMultiDexHelper;

import com.melrifen.app.R;

import java.util.List;

/**
 * Loading screen shown in a separate process on pre-Lollipop devices while
 * the secondary dex files of a changed apk are prepared.
 */
public class PreloadActivity extends Activity implements Thread.UncaughtExceptionHandler {
    /**
     * Evaluated once per process; on Lollipop and later each public static entry point returns at
     * once.
     */
    private static final boolean isLollipopOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    /**
     * Static caches live per process, so the main and preload processes each resolve their own
     * name and CRC once.
     */
    private static String cachedProcessName;
    private static Long cachedSourceCrc;

    public static boolean isDexPreloadProcess(final Context context) {
        // Only needed before Lollipop.
        if (isLollipopOrLater) {
            return false;
        }
        final String processName = getProcessName(context);
        return processName != null && processName.endsWith(":dex_preload");
    }

    public static void startPreloadIfNeeded(final Context context) {
        // Only needed before Lollipop.
        if (isLollipopOrLater) {
            return;
        }
        // Don't do anything if this call is not from the main process.
        if (!isMainProcess(context)) {
            return;
        }
        // Start PreloadActivity if timestamp or CRC of apk file has changed.
        if (!isPreloadNeeded(context)) {
            return;
        }
        // NEW_TASK is required because the context passed in may not be an activity.
        final Intent intent = new Intent(context, PreloadActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void sendClosePreloadBroadcast(final Context context) {
        // Only needed before Lollipop.
        if (isLollipopOrLater) {
            return;
        }
        // Don't do anything if this call is not from the main process.
        if (!isMainProcess(context)) {
            return;
        }
        // Cache apk timestamp in this main process. Note that DON'T save it
        // in preload process.
        if (isPreloadNeeded(context)) {
            saveSourceStamp(context, true);
        }
        // Preload process subscribes this action to finish itself.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    context.sendBroadcast(new Intent(getClosePreloadAction(context))
                            .setPackage(context.getPackageName()));
                } catch (Throwable thr) {
                    Log.w("JXSGPreload", "Got a error: ", thr);
                    thr.printStackTrace();
                }
            }
        });
    }

    private static boolean isMainProcess(final Context context) {
        final String currentProcessName = getProcessName(context);
        final String mainProcessName = context.getApplicationInfo().processName;
        return TextUtils.equals(mainProcessName, currentProcessName);
    }

    private static String getProcessName(final Context context) {
        // An empty or unset cache falls through to a fresh lookup; a null result is not cached, so
        // a later call retries.
        if (!TextUtils.isEmpty(cachedProcessName)) {
            return (cachedProcessName);
        }
        final int pid = android.os.Process.myPid();
        final ActivityManager activityManager
                = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        if (activityManager == null) {
            return null;
        }

        final List<ActivityManager.RunningAppProcessInfo> runningAppList
                = activityManager.getRunningAppProcesses();
        for (final ActivityManager.RunningAppProcessInfo runningAppProcess : runningAppList) {
            if (runningAppProcess.pid == pid) {
                cachedProcessName = runningAppProcess.processName;
                return cachedProcessName;
            }
        }
        return null;
    }

    private static String getClosePreloadAction(final Context context) {
        return context.getPackageName() + ".CLOSE_PRELOAD";
    }

    private static SharedPreferences getPreloadPrefs(final Context context) {
        return context.getSharedPreferences(
                "jxsg-dex-preload", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }

    private static long getSourceCrc(final Context context) {
        // The CRC is computed at most once per process and then reused by both isPreloadNeeded and
        // saveSourceStamp.
        return cachedSourceCrc != null ? cachedSourceCrc
                : (cachedSourceCrc = JXSGMultiDexHelper.getSourceCrc(context));
    }

    private static boolean isPreloadNeeded(final Context context) {
        final long sourceTimeStamp = JXSGMultiDexHelper.getSourceTimeStamp(context);
        final SharedPreferences preloadPrefs = getPreloadPrefs(context);
        // Either mismatch triggers a preload; with nothing stored both reads yield -1, so a fresh
        // install needs a preload unless the helper itself returns -1.
        return preloadPrefs.getLong("timestamp", -1) != sourceTimeStamp
                || preloadPrefs.getLong("", -1) != getSourceCrc(context);
    }

    static void saveSourceStamp(final Context context, final boolean async) {
        final long sourceTimeStamp = JXSGMultiDexHelper.getSourceTimeStamp(context);
        final long sourceCrc = getSourceCrc(context);
        final SharedPreferences.Editor editor = getPreloadPrefs(context).edit();
        editor.putLong("timestamp", sourceTimeStamp);
        editor.putLong("", sourceCrc);
        // apply writes in the background and returns at once; commit writes synchronously on the
        // calling thread.
        if (async) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    private Thread.UncaughtExceptionHandler defaultExceptionHandler;
    private CloseReceiver closeReceiver;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        Log.i("JXSGPreload", "Start PreloadActivity");
        // The previous handler is saved before this activity replaces it, so uncaughtException can
        // log and then pass the error on.
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        super.onCreate(savedInstanceState);

        // If the stamps already match there is nothing to wait for, so the activity finishes
        // without a layout or receiver; closePreload tolerates the missing receiver.
        if (!isPreloadNeeded(this)) {
            finish(); return ;
        }

        overridePendingTransition(R.anim.translate_no, R.anim.translate_no);
        setContentView(R.layout.activity_preload);

        // Run some animation.
        final ImageView imageView = findViewById(R.id.iv_loading);
        final Drawable drawable = imageView.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }

        // Registered last, and only on the path that shows the loading screen; closePreload
        // unregisters it.
        closeReceiver = new CloseReceiver();
        final IntentFilter intentFilter = new IntentFilter(getClosePreloadAction(this));
        registerReceiver(closeReceiver, intentFilter);
    }

    @Override
    public void onBackPressed() {
        // Disable back key when preloading.
    }

    @Override
    public void uncaughtException(final Thread t, final Throwable e) {
        Log.w("JXSGPreload", "Got a error: ", e);
        e.printStackTrace();
        if (defaultExceptionHandler != null) {
            defaultExceptionHandler.uncaughtException(t, e);
        }
    }

    private class CloseReceiver extends BroadcastReceiver implements Runnable {
        /**
         * Hands the close to the UI thread through runOnUiThread, so finishing the activity
         * happens there.
         */
        @Override public void onReceive(final Context context, final Intent intent) {
            runOnUiThread(this);
        }
        @Override public void run() {
            closePreload();
        }
    }

    void closePreload() {
        Log.i("JXSGPreload", "Close PreloadActivity");
        // Clearing the field after unregistering keeps a second close from unregistering twice,
        // which would throw.
        if (closeReceiver != null) {
            unregisterReceiver(closeReceiver);
            closeReceiver = null;
        }
        finish();
        overridePendingTransition(R.anim.translate_no, R.anim.translate_no);

        // Kill the preload process.
        System.exit(0);
    }
}
