/*
 * Keeps one shared object that starts the analytics SDK, tracks page visits and also acts as the
 * HTTP callback for a remote config request. init runs the SDK pre-init, the MobclickAgent
 * settings and the full init in that order. Only in the main process does it then call
 * requestConfig, which starts the fetch on a background thread with this object as the callback.
 * onSuccess reads only task id 16001 and stops at the first missing or failed layer of the
 * response; otherwise it writes the switches and share settings into two preference stores. The
 * track methods pair with activity and fragment resume and pause hooks.
 */
package com.melrifen.app.statistics;

import android.app.Activity;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.melrifen.app.business.statistics.api.StatisticsApi;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.statistics.StatisticsData;
import com.melrifen.app.model.statistics.StatisticsDataResult;
import com.melrifen.app.prefs.AppFirstPrefs;
import com.melrifen.app.prefs.SharePrefs;
import com.melrifen.base.util.AnalyticsUtils;
import com.melrifen.base.util.AppInfoUtil;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class UmengStatistics extends OKHttpCallback {
    /**
     * Built when the singleton is constructed, so AppGlobal.getApplication() must already return
     * the application at the first getInstance call.
     */
    private final StatisticsApi api = new StatisticsApi(AppGlobal.getApplication(), "app_statistics_config");

    private UmengStatistics() {
    }

    /**
     * Lazily builds the single instance; the second null check inside the lock keeps two racing
     * first callers from each creating one.
     */
    public static UmengStatistics getInstance() {
        if (null == instance) {
            synchronized (UmengStatistics.class) {
                if (null == instance) {
                    instance = new UmengStatistics();
                }
            }
        }
        return instance;
    }

    private static UmengStatistics instance;

    /**
     * Static so the SDK switches can be applied without the singleton; init calls it between
     * pre-init and full init.
     */
    public static void initUmeng() {
        //友盟的一些设置
        MobclickAgent.setDebugMode(false);
        MobclickAgent.setCatchUncaughtExceptions(true);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO);
    }

    public void init(String token) {
        AnalyticsUtils.preInit(AppGlobal.getApplication());
        initUmeng();
        AnalyticsUtils.init(AppGlobal.getApplication());
        // Any other process that calls init only sets up analytics, without repeating the request
        // or the preference writes.
        if (AppInfoUtil.isAppMainProcess(AppGlobal.getApplication())) {
            requestConfig();
        }
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult responseResult) {
        // The base class handles the response first; each null or failure check below logs and
        // returns, so both preference stores keep their earlier values.
        super.onSuccess(task, responseResult);
        if (null == task) {
            return;
        }
        // Responses for any other task id reach this callback too and are ignored.
        if (task.getId() == 16001) {
            if (responseResult == null) {
                LogUtil.error("test", "app_statistics_config request error...:responseResult is null");
                return;
            }
            // The cast assumes the response for this id was parsed into a StatisticsDataResult.
            StatisticsDataResult result = (StatisticsDataResult) responseResult.resultObj;
            if (result == null) {
                LogUtil.error("test", "app_statistics_config request error...: result is null");
                return;
            } else if (!result.isSuccess()) {
                LogUtil.error("test", "app_statistics_config request error...msg:" + result.getMsg());
                return;
            }

            StatisticsData data = result.getData();
            if (data == null) {
                LogUtil.error("test", "app_statistics_config request error...: data is null");
                return;
            }

            // 1.友盟
            SharedPreferences.Editor editor = AppFirstPrefs.getEditor(AppGlobal.getApplication());
            // Both switches go through one editor, so a single apply() writes them together; a
            // null editor skips only this store, not the share store below.
            if (editor != null) {
                AppFirstPrefs.putStatisticsConfig(editor, data.getStatistSwitch());
                AppFirstPrefs.putHttpsSwitchConfig(editor, data.getHttpsSwitch());
                editor.apply();
            }
            // 2.分享
            editor = SharePrefs.getEditor(AppGlobal.getApplication());
            // Share list and type live in a separate preference store with its own editor and
            // apply().
            if (editor != null) {
                SharePrefs.putShareListConfig(editor, data.getShareList());
                SharePrefs.putShareListType(editor, data.getShareListType());
                editor.apply();
            }
            LogUtil.error("test", "app_statistics_config get home live:success !!!!!");

            clear();
        }
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult responseResult) {
        // Failure, offline and finish only log after the base call; nothing retries, so stored
        // config stays as it was until requestConfig runs again.
        super.onFailure(task, responseResult);
        LogUtil.error("test", "app_statistics_config  onFailure()");
    }

    @Override
    public void onNetUnavailable(boolean netAva, OKHttpTask task) {
        super.onNetUnavailable(netAva, task);
        LogUtil.error("test", "app_statistics_config  onNetUnavailable()");
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult responseResult) {
        super.onFinish(task, responseResult);
        LogUtil.error("test", "app_statistics_config  onFinish()");
    }

    public void requestConfig() {
        // Results come back through this singleton's onSuccess and onFailure overrides.
        AppGlobal.runInBackground(() -> api.fetchStatisticalSwitch(UmengStatistics.this));
    }

    /**
     * An activity that currently holds any support fragment is not recorded as a page, leaving
     * page start and end to the fragment hooks; onResume is sent for every non-null activity. For
     * example, a FragmentActivity with two attached fragments sends only onResume, a plain
     * Activity sends onPageStart with its simple class name and then onResume.
     */
    public void trackActivityResume(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            boolean hasFragment = false;
            if (activity instanceof FragmentActivity) {
                List<Fragment> list = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
                hasFragment = list != null && !list.isEmpty();
            }
            if (!hasFragment) {
                MobclickAgent.onPageStart(activity.getClass().getSimpleName());
            }
            MobclickAgent.onResume(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Start and end pair up only if the fragment check gives the same answer here as on resume; if
     * fragments were added in between, onPageEnd is skipped for the page started earlier.
     */
    public void trackActivityPause(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            boolean hasFragment = false;
            if (activity instanceof FragmentActivity) {
                List<Fragment> list = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
                hasFragment = list != null && !list.isEmpty();
            }
            if (!hasFragment) {
                MobclickAgent.onPageEnd(activity.getClass().getSimpleName());
            }
            MobclickAgent.onPause(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the fragment's simple class name as the page name, so it must be paired with
     * trackFragmentPause on the same fragment for start and end names to match.
     */
    public void trackFragmentResume(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        try {
            LogUtil.error("test", "umeng: onResume() fragment=", fragment);
            MobclickAgent.onPageStart(fragment.getClass().getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void trackFragmentPause(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        try {
            LogUtil.error("test", "umeng: onPause() fragment=", fragment);
            MobclickAgent.onPageEnd(fragment.getClass().getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clear() {
    }
}
