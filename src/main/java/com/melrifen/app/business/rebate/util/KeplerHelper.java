/*
 * Opens URLs through the Kepler SDK and reports how each open attempt ended. initSdk starts the
 * SDK's asynchronous init for the application and reports failure with the app key. Each instance
 * keeps a context and a source label; openWebPage hands the shared attachParameter and
 * openAppAction to the SDK's web view service. The SDK answers through onStatus, which posts to
 * the main thread, maps the status code to a tag, reports it with the source and, for status 3,
 * falls back to an external browser.
 */
package com.melrifen.app.business.rebate.util;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.melrifen.app.tracer.ErrorReporter;
import com.kepler.jd.Listener.AsyncInitListener;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;

/**
 * 通过 Kepler SDK 打开链接并统计跳转结果的辅助类.
 */
public class KeplerHelper {

    private Context context;
    private String source;

    /**
     * Status handling is posted here so the reporting and browser launch run on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private KeplerAttachParameter attachParameter = new KeplerAttachParameter();

    /**
     * Package-visible and reused for every openWebPage call made through this instance.
     */
    OpenAppAction openAppAction = new OpenAppAction() {
        @Override
        public void onStatus(final int status, final String url) {
            Log.i("Kepler", "Kepler onStatus status: " + status + ", url: " + url);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    String tag = "";
                    // Status 3 also opens the URL in a browser before the report is sent.
                    if (status == 2) {
                        tag = "result_ErrorScheme";
                    } else if (status == 3) {
                        tag = "result_NoJDAPP";
                        openInBrowser(url);
                    } else if (status == 0) {//status:0 正常跳转京东APP,
                        tag = "result_APP";
                    } else if (status == 4) {//status:4 URL被拦截,
                        tag = "result_BlackUrl";
                    } else if (status == -1100) {//-1100 网络异常,
                        tag = "result_NetError";
                    }
                    // Status codes not listed above leave the tag empty and are not reported.
                    if (!TextUtils.isEmpty(tag)) {
                        ErrorReporter.reportJdCpsOpenResult(url, tag, source);
                    }
                }
            });
        }
    };


    public KeplerHelper(@NonNull Context context, @NonNull String source) {
        this.context = context;
        this.source = source;
    }

    /**
     * 初始化 Kepler SDK
     */
    public static void initSdk(Context context, final String appKey, final String appSecret) {
        // The application context is cast to Application; init result arrives later through the
        // listener.
        KeplerApiManager.asyncInitSdk((Application) context.getApplicationContext(), appKey, appSecret,
                new AsyncInitListener() {
                    @Override
                    public void onSuccess() {
                        Log.i("Kepler", "Kepler asyncInitSdk onSuccess ");
                    }

                    @Override
                    public void onFailure() {
                        Log.w("Kepler", "Kepler asyncInitSdk 授权失败，请检查 lib 工程资源引用；包名,签名证书是否和注册一致");
                        ErrorReporter.reportJdCpsInitFailure(appKey);
                    }
                });
    }

    public void openWebPage(String url) {
        // Null or empty URLs are ignored, so no status is reported for them.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        KeplerApiManager.getWebViewService().openAppWebViewPage(context, url, attachParameter, openAppAction);
    }

    private void openInBrowser(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            // Any failure, such as no app handling the URI, is caught and only printed.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
