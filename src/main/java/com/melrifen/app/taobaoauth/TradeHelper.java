/*
 * Static helpers around the Alibc trade SDK: async initialisation, opening a URL after an
 * authorization check, opening a URL into a supplied WebView, and teardown. openUrl hands a
 * callback to TaobaoAuthManager.ensureAuthorized that runs openUrlWithAuth; that method and
 * openAuthUrl build the same native show parameters and both end in openPage. Initialisation, the
 * open paths and teardown catch every Throwable and report it through ErrorReporter instead of
 * throwing.
 */
package com.melrifen.app.taobaoauth;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LogUtil;

import java.lang.ref.WeakReference;

public class TradeHelper {

    /**
     * 初始化 SDK
     */
    public static void initSdk(@NonNull Application application) {
        // Guard kept despite the @NonNull annotation, so a null application skips initialisation.
        if (application == null) {
            return;
        }
        try {
            AlibcTradeSDK.asyncInit(application, new AlibcTradeInitCallback() {
                // The success callback is empty; only init failures reach ErrorReporter, with the
                // numeric code passed as a string.
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure(int code, String msg) {
                    ErrorReporter.reportAlibcTradeInitFailure(String.valueOf(code), msg);
                }
            });
        } catch (Throwable e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
    }

    /**
     * 授权后打开链接
     */
    public static void openUrl(final Activity activity, final String url) {
        if (TextUtils.isEmpty(url)) {
            LogUtil.error("AlibcTradeSDK", "openUrl() url is null");
            return;
        }
        // The page opens only from the callback given to ensureAuthorized with auth type 1;
        // whether and when it runs is up to TaobaoAuthManager.
        TaobaoAuthManager.getInstance().ensureAuthorized(activity, 1, new Runnable() {
            @Override
            public void run() {
                openUrlWithAuth(activity, url);
            }
        });
    }

    static void openUrlWithAuth(Activity activity, final String url) {
        try {
            // Returns before any SDK setup when the activity is already finishing.
            if (AndroidUtil.isActivityFinishing(activity)) {
                return;
            }
            // Repeated because this method can also be reached without going through openUrl.
            if (TextUtils.isEmpty(url)) {
                LogUtil.error("AlibcTradeSDK", "openUrlWithAuth() url is null");
                return;
            }
            /**
             * 使用百川电商sdk进行跳转
             */
            // 配置第三方的应用信息
            AlibcShowParams showParams = new AlibcShowParams(OpenType.Native);
            // Client type, back URL and browser fallback on native-open failure are identical in
            // openAuthUrl; change both together.
            showParams.setClientType("taobao");
            showParams.setBackUrl("jxsg://");

            showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpBROWER);
            // Passes a null WebView, unlike openAuthUrl, which supplies the caller's.
            openPage(activity, null, url, showParams, "openUrl onTradeSuccess() resultType:", "openUrl onFailure() code:");
        } catch (Throwable e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
    }

    public static void destroy() {
        try {
            // Both steps share one try, so if the SDK teardown throws, the auth manager reset is
            // skipped and only the error is reported.
            AlibcTradeSDK.destory();
            TaobaoAuthManager.getInstance().reset();
        } catch (Throwable e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
    }

    public static void runAfterAuth(Activity activity, int authType, @NonNull Runnable runnable) {
        runAfterAuth(activity, authType, runnable, null);
    }

    public static void runAfterAuth(final Activity activity, int authType, @NonNull Runnable runnable, @Nullable TaobaoAuthManager.AuthTipStyle tipStyle) {
        final TaobaoAuthManager manager = TaobaoAuthManager.getInstance();
        // Delegates entirely to ensureAuthorizedWithTip; tipStyle may be null, which the shorter
        // overload passes.
        manager.ensureAuthorizedWithTip(activity, authType, runnable, tipStyle);
    }

    /**
     * Same setup as openUrlWithAuth, but the page loads into the given WebView and no
     * authorization step runs first.
     */
    public static void openAuthUrl(final Activity activity, final WebView webView, final String url) {
        try {
            // Same early exits as openUrlWithAuth: a finishing activity or empty url opens
            // nothing.
            if (AndroidUtil.isActivityFinishing(activity)) {
                return;
            }
            if (TextUtils.isEmpty(url)) {
                LogUtil.error("AlibcTradeSDK", "openAuthUrl() url is null");
                return;
            }
            // 配置第三方的应用信息
            AlibcShowParams showParams = new com.alibaba.baichuan.android.trade.model.AlibcShowParams(OpenType.Native);
            showParams.setClientType("taobao");
            showParams.setBackUrl("jxsg://");
            showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpBROWER);
            // The caller's WebView goes to openPage, which hands it to openByUrl together with its
            // WebViewClient.
            openPage(activity, webView, url, showParams, "openUrl onTradeSuccess() resultType:", "openUrl onFailure() code:");
        } catch (Throwable e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
    }

    private static void openPage(final Activity activity, final WebView webView, final String url, AlibcShowParams showParams, final String successFormat, final String failFormat) {
        try {
            // Rechecked because this is the shared sink for both open paths.
            if (activity == null || TextUtils.isEmpty(url)) {
                return;
            }
            // Computed now so the failure report names the activity's class without the callback
            // touching the activity.
            final String contextName = activity.getClass().getSimpleName();

            AlibcTrade.openByUrl(activity, "", url, webView, new WebViewClient() {
                // The client holds the activity and WebView only through weak references, so it
                // does not keep them reachable on its own.
                final WeakReference<Activity> activityRef = new WeakReference<>(activity);
                final WeakReference<WebView> webViewRef = new WeakReference<>(webView);

                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url1) {
                    // On a logout URL with the activity still alive, the load is cancelled by
                    // returning true and loginAndOpen receives the original url, not the logout
                    // url1.
                    if (TaobaoAuthManager.getInstance().isLogoutUrl(url1) && activityRef.get() != null) {
                        TaobaoAuthManager.getInstance().loginAndOpen(activityRef.get(), webViewRef.get(), url);
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(webView, url1);
                }
            }, new WebChromeClient(), showParams, null, null, new AlibcTradeCallback() {
                @Override
                public void onTradeSuccess(AlibcTradeResult tradeResult) {
                }

                @Override
                public void onFailure(int code, String msg) {
                    ErrorReporter.reportAlibcOpenFailure(contextName, url, String.valueOf(code), msg);
                }
            });
        } catch (Throwable e) {
            // Wrapped so the report carries the url that failed to open, with the original
            // throwable kept as its cause.
            Throwable wrapEx = new RuntimeException("openPage() fail, url:" + url, e);
            ErrorReporter.reportThrowableIfNotNull(wrapEx);
        }
    }


}
