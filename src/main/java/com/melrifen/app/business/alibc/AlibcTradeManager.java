/*
 * Wraps the Alibaba Baichuan trade SDK so callers can start it, stop it and open trade pages.
 * initSdk starts the SDK asynchronously and, once it succeeds, tags it with the app's version code
 * and name. destroySdk shuts the SDK down and resets TaobaoAuthManager. openUrl hands a URL to
 * TaobaoAuthManager's authorization flow, while openUrlWithAuth shows it directly through
 * openPage, which reports open failures to ErrorReporter. Most entry points catch Throwable and
 * report it instead of letting it reach the caller.
 */
package com.melrifen.app.business.alibc;

import android.app.Activity;
import android.app.Application;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.AndroidUtils;
import com.melrifen.base.util.AppInfoUtils;
import com.melrifen.base.util.DebugLog;

/**
 * <p>Title: AlibcTradeManager</p>
 * <p>Description: 阿里百川商务系统管理类</p>
 */

public class AlibcTradeManager {

    /**
     * 初始化Sdk
     * @param application
     */
    public static void initSdk(@NonNull final Application application) {
        // @NonNull is not enforced at runtime, so a null application returns here and the SDK is
        // never started.
        if (application == null) {
            return;
        }

        try {
            AlibcTradeSDK.asyncInit(application, new AlibcTradeInitCallback() {
                @Override
                public void onSuccess() {
                    // This runs only after the asynchronous init succeeds; for example, a version
                    // code of 120 is set as the ISV code "120".
                    AlibcTradeSDK.setISVCode(String.valueOf(AppInfoUtils.getVersionCode(application)));
                    AlibcTradeSDK.setISVVersion(AppInfoUtils.getVersionName(application));
                }

                @Override
                public void onFailure(int code, String msg) {
                    // The numeric failure code is turned into a string before reporting, so a code
                    // of 208 is sent as "208".
                    ErrorReporter.reportAlibcTradeInitFailure(String.valueOf(code), msg);
                }
            });
        } catch (Throwable throwable) {
            // Catching Throwable keeps anything thrown while starting the async init from reaching
            // the caller.
            ErrorReporter.reportIfNotNull(throwable);
        }
    }

    /**
     * 销毁Sdk
     */
    public static void destroySdk() {
        try {
            AlibcTradeSDK.destory();
            // If destory() throws, this reset is skipped and the throwable is only reported.
            TaobaoAuthManager.getInstance().reset();
        } catch (Throwable throwable) {
            ErrorReporter.reportIfNotNull(throwable);
        }
    }

    /**
     * Unlike openUrlWithAuth, this hands the URL to TaobaoAuthManager's authorization flow
     * instead of showing it directly; an empty URL is logged and dropped.
     */
    public static void openUrl(Activity activity, String url) {
        if (TextUtils.isEmpty(url)) {
            DebugLog.logError("AlibcTradeSDK", "openUrl() url is null");
            return;
        }

        TaobaoAuthManager.getInstance().startAuthorize(activity, url);
    }

    public static void openUrlWithAuth(Activity activity, String url) {
        try {
            // This is checked before the URL, so a destroyed activity is dropped without any log
            // entry.
            if (AndroidUtils.isActivityDestroyed(activity)) {
                return;
            }
            if (TextUtils.isEmpty(url)) {
                DebugLog.logError("AlibcTradeSDK", "openUrlWithAuth() url is null");
                return;
            }

            AlibcPage alibcPage = new AlibcPage(url);
            AlibcShowParams alibcShowParams = new AlibcShowParams(OpenType.Native, false);

            openPage(
                activity, alibcPage, alibcShowParams,
                "openUrl onTradeSuccess() resultType:",
                "openUrl onFailure() code:"
            );
        } catch (Throwable throwable) {
            ErrorReporter.reportIfNotNull(throwable);
        }
    }

    private static void openPage(Activity activity, final AlibcBasePage alibcBasePage, AlibcShowParams alibcShowParams, final String successLog, final String failureLog) {
        if (activity == null || alibcBasePage == null) {
            return;
        }

        try {
            // The simple name is captured now so the failure callback can still report which
            // screen opened the page, even if it runs later.
            final String activityName = activity.getClass().getSimpleName();
            AlibcTrade.show(activity, alibcBasePage, alibcShowParams, null, null, new AlibcTradeCallback() {
                @Override
                public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
                }

                @Override
                public void onFailure(int code, String msg) {
                    // The URL is rebuilt from the page object with genOpenUrl(), so the report
                    // shows the URL the SDK was given.
                    ErrorReporter.reportAlibcOpenFailure(
                        activityName, alibcBasePage.genOpenUrl(),
                        String.valueOf(code), msg
                    );
                }
            });
        } catch (Throwable throwable) {
            // Wrapping keeps the original throwable as the cause and adds the page URL to the
            // message for diagnosis.
            ErrorReporter.reportIfNotNull(new RuntimeException("openPage() fail, url:" + (alibcBasePage != null ? alibcBasePage.genOpenUrl() : ""), throwable));
        }
    }
}
