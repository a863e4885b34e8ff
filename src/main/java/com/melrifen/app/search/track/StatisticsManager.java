/*
 * Lazily created singleton that sends page visits and click events through one StatisticsSender,
 * which is itself created on first use. Once registered, an activity lifecycle callback turns each
 * activity creation into a page visit. Both kinds of tracking return early when no network is
 * available. release cancels outstanding requests, unregisters the callback and clears the
 * singleton, so the next getInstance builds a fresh manager that needs registerLifecycle again.
 */
package com.melrifen.app.search.track;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.module.http.track.TrackApi;
import com.melrifen.app.tracer.ExtraDataProvider;
import com.melrifen.base.util.AndroidUtil;

import java.util.Map;

public class StatisticsManager {
    private static StatisticsManager instance;
    private StatisticsSender sender;

    /**
     * Only creation is tracked, so returning to an existing activity does not produce another
     * visit.
     */
    Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            trackActivity(activity, savedInstanceState);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }
    };

    private StatisticsManager() {
    }

    /**
     * Double-checked creation: the unsynchronized first check skips the lock once an instance
     * exists, and the second check inside the lock keeps two threads from both constructing one.
     */
    public static StatisticsManager getInstance() {
        if (instance == null) {
            synchronized (StatisticsManager.class) {
                if (instance == null) {
                    instance = new StatisticsManager();
                }
            }
        }
        return instance;
    }

    public void registerLifecycle() {
        // registerActivityLifecycleCallbacks exists only from API 14, hence the version check;
        // below that level no visits are tracked automatically.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            AppGlobal.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    /**
     * The page name is the activity's simple class name. When the activity implements
     * ExtraDataProvider and returns a non-null map, TrackApi.appendParams extends that name with
     * the extra data. Failures are printed, not thrown, so activity creation is not interrupted.
     */
    private void trackActivity(Activity activity, Bundle savedInstanceState) {
        if (activity == null) {
            return;
        }
        try {
            String activityName = activity.getClass().getSimpleName();
            if (activity instanceof ExtraDataProvider) {
                Map<String, String> extra = ((ExtraDataProvider) activity).getExtraData();
                if (extra != null) {
                    activityName = TrackApi.appendParams(activityName, extra);
                }
            }
            trackPage(activityName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void trackPage(String pageName) {
        if (!AndroidUtil.isNetworkAvailable(AppGlobal.getApplication())) {
            return;
        }
        // The sender is created lazily here and in trackEventWithData, so tracking after a release
        // builds a new sender.
        if (sender == null) {
            sender = new StatisticsSender(AppGlobal.getApplication(), "JXStatisticsManager");
        }
        sender.trackVisit(pageName, null);
    }

    public void trackEventWithData(String type, Map<String, ?> data) {
        try {
            if (!AndroidUtil.isNetworkAvailable(AppGlobal.getApplication())) {
                return;
            }
            if (sender == null) {
                sender = new StatisticsSender(AppGlobal.getApplication(), "JXStatisticsManager");
            }
            sender.trackClick(type, data, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void trackEvent(String type) {
        trackEventWithData(type, null);
    }

    /**
     * Pending requests are cancelled before the sender is dropped. The callback is unregistered
     * before its field is nulled, because unregistering needs the same object that was registered.
     */
    public void release() {
        if (sender != null) {
            sender.cancelRequests();
            sender = null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            AppGlobal.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
        lifecycleCallbacks = null;
        instance = null;
    }
}
