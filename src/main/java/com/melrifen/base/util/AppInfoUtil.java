/*
 * Reads facts about the running app through PackageManager, ActivityManager and the /proc file
 * system: its package and application info, label, current process name, recent or top task, and
 * whether it is in the foreground or its main process. Package lookups go through getPackageInfo,
 * which turns any lookup failure into null. The process name is looked up first in
 * /proc/<pid>/cmdline and then in the running-process list, and is cached in a static field only
 * when non-empty. Most methods return null, an empty string or false on a null context or a
 * missing system service rather than throwing.
 */
package com.melrifen.base.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.melrifen.watchman.CrashReporter;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.List;

/**
 * app info
 *
 */
public class AppInfoUtil {

    /**
     * Stays null until a lookup yields a non-empty name. After that, getProcessName returns it at
     * once. The pid is fixed for the life of a process, so the cached name stays valid.
     */
    @Nullable
    private static String processName = null;

    public static ApplicationInfo getApplicationInfo(Context context) {
        PackageInfo packageInfo = getCurrentPackageInfo(context);
        if (packageInfo != null) {
            return packageInfo.applicationInfo;
        }
        return null;
    }

    public static String getProcessName(Context context) {
        if (processName != null) {
            return processName;
        }
        // The same pid is used for the /proc path and to match ActivityManager entries below.
        final int pid = android.os.Process.myPid();

        // 先从 /proc/<pid>/cmdline 读取进程名, 读取不到再通过ActivityManager查找
        String name = readCmdline(pid);
        if (!TextUtils.isEmpty(name)) {
            processName = name;
            return name;
        }

        // The /proc read needs no context, so a null context only stops the fallback path.
        if (context == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        if (list == null || list.isEmpty()) {
            return null;
        }

        // The first entry with a matching pid decides the result. Its name is returned even if
        // empty, but only a non-empty name is cached, so a later call can retry.
        for (ActivityManager.RunningAppProcessInfo process : list) {
            if (process != null && process.pid == pid) {
                if (!TextUtils.isEmpty(process.processName)) {
                    processName = process.processName;
                }
                return process.processName;
            }
        }

        return null;
    }

    /**
     * Flags of 0 request only the basic package fields. This method, getAppName and getPackageInfo
     * all lock on the class, and their nested calls re-enter that same lock.
     */
    public synchronized static PackageInfo getCurrentPackageInfo(Context context) {
        if (context == null) {
            return null;
        }
        return getPackageInfo(context, context.getPackageName(), 0);
    }

    public static String getPackageName(Context context) {
        PackageInfo info = getCurrentPackageInfo(context);
        return info != null ? info.packageName : "";
    }

    public static Intent getRecentIntent(Context context) {
        if (context == null) {
            return null;
        }
        // From API 21 on, the app's own tasks come from getAppTasks; getRecentTasks is used only
        // on older releases.
        if (Build.VERSION.SDK_INT >= 21) {
            return getAppTaskIntent(context);
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }

        try {
            // Asks for up to 20 recent tasks with no filter flags. A task matches when its base
            // intent names this package directly or through its component, so an intent with no
            // package but a component in this app still counts.
            List<ActivityManager.RecentTaskInfo> list = am.getRecentTasks(20, 0);
            if (list == null || list.isEmpty()) {
                return null;
            }

            String packageName = context.getPackageName();
            for (ActivityManager.RecentTaskInfo info : list) {
                // An id below zero marks a task that is not running, so only live tasks are
                // returned.
                if (info != null && info.id >= 0 && info.baseIntent != null && (packageName.equals(info.baseIntent.getPackage())
                        || (info.baseIntent.getComponent() != null && packageName.equals(info.baseIntent.getComponent().getPackageName())))) {
                    return info.baseIntent;
                }
            }
        } catch (Exception e) {
            // Failures such as a SecurityException are printed, and the method falls through to
            // null.
            e.printStackTrace();
        }

        return null;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private static Intent getAppTaskIntent(Context context) {
        if (context == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }

        try {
            List<ActivityManager.AppTask> list = am.getAppTasks();
            if (list == null || list.isEmpty()) {
                return null;
            }

            // getAppTasks lists only this app's tasks, so no package check is needed; the first
            // running task supplies the base intent.
            for (ActivityManager.AppTask task : list) {
                if (task == null) {
                    continue;
                }

                ActivityManager.RecentTaskInfo info = task.getTaskInfo();
                if (info != null && info.id >= 0) {
                    return info.baseIntent;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static ComponentName getTopActivity(Context context) {
        if (context == null) {
            return null;
        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        // Requests a single task, the foreground one, so index 0 holds the top activity.
        List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(1);
        if (taskInfos != null && taskInfos.size() > 0) {
            ComponentName topActivity = taskInfos.get(0).topActivity;
            if (topActivity != null) {
                return topActivity;
            }
        }
        return null;
    }

    public static boolean isAppInForeground(Context context) {
        if (context == null) {
            return false;
        }
        try {
            //来判断app是否在前台
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                    .getRunningAppProcesses();
            // Only the process named exactly like the package is checked, so processes with
            // suffixed names never count. The first match decides the result.
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(context.getPackageName())) {
                    if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception thrown during the lookup is reported to CrashReporter, and the method
            // returns false.
            CrashReporter.reportException(e);
        }

        return false;
    }

    /**
     * 判断应用是在主进程
     */
    public static boolean isAppMainProcess(Context context) {
        // Compares the process name declared in ApplicationInfo with the running process name, and
        // logs both on every call. The context must not be null, since both lines call methods on
        // it.
        String processName = AppInfoUtil.getProcessName(context.getApplicationContext());
        String appProcessName = context.getApplicationInfo().processName;
        CrashReporter.log("isAppMainProcess - appProcessName: " + appProcessName + ", processName: " + processName);
        return appProcessName.equals(processName);
    }

    public synchronized static String getAppName(Context context) {
        ApplicationInfo applicationInfo = getApplicationInfo(context);
        if (applicationInfo != null) {
            // getApplicationLabel returns a CharSequence, which String.valueOf turns into a plain
            // String.
            return String.valueOf(context.getPackageManager().getApplicationLabel(applicationInfo));
        }
        return "";
    }

    public synchronized static PackageInfo getPackageInfo(Context context, String packageName, int flag) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }

        PackageInfo packageInfo = null;
        try {
            // A missing package throws NameNotFoundException. It is caught here along with any
            // other failure, so callers see only null.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, flag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    private static String readCmdline(int pid) {
        BufferedReader cmdReader = null;
        try {
            // /proc/<pid>/cmdline holds the process arguments separated by NUL bytes, with no
            // newline, so readLine returns the whole content.
            cmdReader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = cmdReader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                // trim drops characters at or below space, which removes the trailing NUL after
                // the process name.
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable e) {
            // Any failure, such as a missing or unreadable file, yields null, and getProcessName
            // then falls back to ActivityManager.
            e.printStackTrace();
        } finally {
            IoUtil.closeQuietly(cmdReader);
        }

        return null;
    }

    /**
     * 同 {@link #isAppMainProcess(Context)}
     */
    public static boolean isMainProcess(Context context) {
        return isAppMainProcess(context);
    }
}
