/*
 * Singleton that chooses one analytics backend from a mode stored in preferences, installs the
 * crash handlers and, on the main process only, requests a remote config. That request calls back
 * into this same object, which writes the statistics switch, the HTTPS switch and the share-list
 * settings back to preferences. onSuccess never changes statisticMode, so a fetched switch only
 * takes effect when setup reads preferences again. The lifecycle and WebView hooks check
 * statisticMode on every call: page tracking goes to Umeng only in mode 2, and WebView tracking
 * goes to Baidu only in mode 1.
 */
package com.melrifen.app.business.statistics;

import android.app.Activity;
import android.content.SharedPreferences;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.baidu.mobstat.StatService;
import com.melrifen.app.JXSGApplication;
import com.melrifen.app.prefs.AppFirstPrefs;
import com.melrifen.app.prefs.SharePrefs;
import com.melrifen.app.business.statistics.api.StatisticsApi;
import com.melrifen.app.model.statistics.StatisticsData;
import com.melrifen.app.model.statistics.StatisticsDataResult;
import com.melrifen.base.util.AppInfoUtils;
import com.melrifen.base.util.CrashHandler;
import com.melrifen.base.util.DebugLog;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class StatisticsManager extends OKHttpCallback {
    private static StatisticsManager instance;
    /**
     * Mode 1 means Baidu and 2 means Umeng. It starts at 2, so hooks called before setup already
     * report to Umeng.
     */
    private int statisticMode = 2;  // 默认使用友盟统计

    private StatisticsManager() {
    }

    //app_statistics_config
    private StatisticsApi api;

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult responseResult) {
        super.onFailure(task, responseResult);
        DebugLog.logError("test", "app_statistics_config  onFailure()");
    }

    @Override
    public void onNetUnavailable(boolean isCancel, OKHttpTask task) {
        super.onNetUnavailable(isCancel, task);
        DebugLog.logError("test", "app_statistics_config  onNetUnavailable()");
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult responseResult) {
        super.onFinish(task, responseResult);
        DebugLog.logError("test", "app_statistics_config  onFinish()");
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult responseResult) {
        super.onSuccess(task, responseResult);
        if (task == null) {
            return;
        }
        // Only task id 16001 is handled. A null response, null result, unsuccessful result or null
        // data each logs and returns before any preference is written.
        int id = task.getId();
        if (id == 16001) {
            if (responseResult == null) {
                DebugLog.logError("test", "app_statistics_config request error...:responseResult is null");
                return;
            }
            StatisticsDataResult result = (StatisticsDataResult) responseResult.resultObj;
            if (result == null) {
                DebugLog.logError("test", "app_statistics_config request error...: result is null");
                return;
            }
            if (!result.isSuccess()) {
                DebugLog.logError("test", "app_statistics_config request error...msg:" + result.getMsg());
                return;
            }
            StatisticsData data = result.getData();
            if (data == null) {
                DebugLog.logError("test", "app_statistics_config request error...: data is null");
                return;
            }
            // The switches and the share list go to two separate preference stores, each written
            // with apply. A null editor skips only its own store.
            SharedPreferences.Editor editor = AppFirstPrefs.getEditor(JXSGApplication.getAppContext());
            if (editor != null) {
                AppFirstPrefs.putStatisticsConfig(editor, data.getStatistSwitch());
                AppFirstPrefs.putHttpsSwitchConfig(editor, data.getHttpsSwitch());
                editor.apply();
            }

            SharedPreferences.Editor shareListEditor = SharePrefs.getEditor(JXSGApplication.getAppContext());
            if (shareListEditor != null) {
                SharePrefs.putShareListConfig(shareListEditor, data.getShareList());
                SharePrefs.putShareListType(shareListEditor, data.getShareListType());
                shareListEditor.apply();
            }

            DebugLog.logError("test", "app_statistics_config get home live:success !!!!!");
            // Cancels and drops the api once the config is stored, so the next fetchConfig starts
            // from a fresh instance.
            cancelRequests();
        }
    }

    /**
     * The synchronized block rechecks instance, so two threads racing on first access don't each
     * construct one.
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

    public void setup(String channel) {
        // Any stored value other than 1 falls to the default branch. For example, a stored 3 is
        // reset to 2 and Umeng is initialised, so the Umeng-only hooks still report.
        statisticMode = AppFirstPrefs.getStatisticsConfig(JXSGApplication.getAppContext());
        DebugLog.logError("test", "app_statistics_config statisticSwitch=" + statisticMode);
        CrashHandler.install(JXSGApplication.getAppContext());
        switch (statisticMode) {
            case 1:
                initBaiduStat(channel);
                break;
            case 2:
            default:
                statisticMode = 2;
                initUmengAnalytics();
                break;
        }
        CrashHandler.installWithDetails(JXSGApplication.getAppContext());
        // The config request is sent only from the main process, even though every process that
        // calls setup gets the crash handlers and analytics init.
        if (AppInfoUtils.isMainProcess(JXSGApplication.getAppContext())) {
            fetchConfig();
        }
    }

    public void fetchConfig() {
        // A pending api is reused rather than replaced, and this manager is passed in as the
        // callback that receives the result.
        if (api == null) {
            api = new StatisticsApi(JXSGApplication.getAppContext(), "app_statistics_config");
        }
        api.fetchStatisticalSwitch(this);
    }

    public void cancelRequests() {
        if (api != null) {
            api.cancelAll();
            api = null;
        }
    }

    public void initBaiduStat(String channel) {
        // 注册百度统计
        StatService.setAppChannel(JXSGApplication.getAppContext(), channel, false);
        StatService.autoTrace(JXSGApplication.getAppContext(), true, false);
    }

    public void trackWebView(WebView webView, WebChromeClient client) {
        // WebView tracking is Baidu-only, so it does nothing unless setup picked mode 1.
        if (statisticMode != 1) {
            return;
        }
        if (webView == null) {
            return;
        }
        StatService.trackWebView(JXSGApplication.getAppContext(), webView, client);
    }

    /**
     * Static and independent of statisticMode; setup calls it for mode 2 and for any unknown mode.
     */
    public static void initUmengAnalytics() {
        // 注册友盟统计
        MobclickAgent.setDebugMode(false);
        MobclickAgent.setCatchUncaughtExceptions(true);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO);
    }

    public void onActivityResumed(Activity activity) {
        if (activity == null) {
            return;
        }
        if (statisticMode != 2) {
            return;
        }
        try {
            // A FragmentActivity that currently holds any fragment leaves page start to
            // onFragmentResumed, so the screen isn't counted as both an activity page and a
            // fragment page. onResume is still sent either way.
            boolean isFragment = false;
            if (activity instanceof FragmentActivity) {
                FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
                List<Fragment> fragmentList = fm.getFragments();
                isFragment = (fragmentList != null && !fragmentList.isEmpty());
            }
            if (!isFragment) {
                MobclickAgent.onPageStart(activity.getClass().getSimpleName());
            }

            MobclickAgent.onResume(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onActivityPaused(Activity activity) {
        if (activity == null) {
            return;
        }
        if (statisticMode != 2) {
            return;
        }
        try {
            // Repeats the fragment check from onActivityResumed, so each onPageStart under a
            // class's simple name is ended under the same name.
            boolean isFragment = false;
            if (activity instanceof FragmentActivity) {
                FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
                List<Fragment> fragmentList = fm.getFragments();

                isFragment = (fragmentList != null && !fragmentList.isEmpty());
            }
            if (!isFragment) {
                MobclickAgent.onPageEnd(activity.getClass().getSimpleName());
            }

            MobclickAgent.onPause(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onFragmentResumed(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        if (statisticMode != 2) {
            return;
        }
        try {
            DebugLog.logError("test", "umeng: onResume() fragment=", fragment);
            // The page is named by the fragment's simple class name, matching the onPageEnd in
            // onFragmentPaused.
            MobclickAgent.onPageStart(fragment.getClass().getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onFragmentPaused(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        if (statisticMode != 2) {
            return;
        }
        try {
            DebugLog.logError("test", "umeng: onPause() fragment=", fragment);
            // Ends the page opened by onFragmentResumed. Outside mode 2 neither call reaches
            // Umeng.
            MobclickAgent.onPageEnd(fragment.getClass().getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
