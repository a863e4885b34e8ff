/*
 * Opens a link through the Kepler SDK and reacts to the outcome the SDK reports. initSdk is a
 * static, asynchronous setup step that is separate from any instance. An instance holds the
 * context and the original URL, and openWebPage hands a URL to the SDK's web-view service.
 * openAppAction receives the status callback and switches to the main thread. It falls back to a
 * browser when the status is 3, and it reports each listed status together with the original URL.
 */
package com.melrifen.app.business.rebate.link;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.melrifen.app.tracer.ErrorReporter;
import com.kepler.jd.Listener.AsyncInitListener;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;

/**
 * 京东联盟sdk跳转类
 */
public class KeplerJumper {
    private Context context;
    /**
     * The URL given to the constructor, used only as the source URL in reports; openWebPage opens
     * whatever URL it is passed.
     */
    private String url;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * A default parameter object that is reused for every openWebPage call on this instance.
     */
    private KeplerAttachParameter attachParameter = new KeplerAttachParameter();


    OpenAppAction openAppAction = new OpenAppAction() {
        @Override
        public void onStatus(final int status, final String url) {
            Log.i("Kepler", "Kepler onStatus status: " + status + ", url: " + url);
            // Handling is posted to the main looper before any activity is started, so it runs on
            // the main thread whichever thread the SDK calls back on. Statuses other than the five
            // listed are only logged.
            mainHandler.post(new Runnable() {
                                 @Override
                                 public void run() {
                                     if (status == 3) {
                                         // 未安装京东APP，改用浏览器打开
                                         viewUrl(url);
                                         // Here url is the callback's own parameter, the address
                                         // the SDK tried, whereas KeplerJumper.this.url is the
                                         // field, so both are reported.
                                         ErrorReporter.reportJdCpsOpenResult(url, "result_NoJDAPP",
                                                 KeplerJumper.this.url);
                                     } else if (status == 4) {
                                         // 黑名单URL，不执行跳转
                                         ErrorReporter.reportJdCpsOpenResult(url, "result_BlackUrl",
                                                 KeplerJumper.this.url);
                                     } else if (status == 2) {
                                         // scheme错误
                                         ErrorReporter.reportJdCpsOpenResult(url, "result_ErrorScheme",
                                                 KeplerJumper.this.url);
                                     } else if (status == 0) {
                                         // 跳转成功
                                         ErrorReporter.reportJdCpsOpenResult(url, "result_APP",
                                                 KeplerJumper.this.url);
                                     } else if (status == -1100) {
                                         // 网络错误
                                         ErrorReporter.reportJdCpsOpenResult(url, "result_NetError",
                                                 KeplerJumper.this.url);
                                     }
                                 }
                             }
            );
        }
    };

    private void viewUrl(String url) {
        // Any failure to start a viewer, such as no app handling the Intent, is caught and only
        // printed, so the fallback never crashes the callback.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void initSdk(Context context, String key, String secret) {
        // The cast requires getApplicationContext to return an Application, as it does for normal
        // Android contexts. On success this only logs; on failure it reports the key that was
        // used.
        KeplerApiManager.asyncInitSdk((Application) context.getApplicationContext(), key,
                secret,
                new AsyncInitListener() {
                    @Override
                    public void onFailure() {
                        Log.w("Kepler", "Kepler asyncInitSdk 授权失败，请检查 lib 工程资源引用；包名,签名证书是否和注册一致");
                        ErrorReporter.reportJdCpsInitFailure(key);
                    }

                    @Override
                    public void onSuccess() {
                        Log.i("Kepler", "Kepler asyncInitSdk onSuccess ");
                    }
                });
    }

    public KeplerJumper(@NonNull Context context, @NonNull String url) {
        this.context = context;
        this.url = url;
    }

    public void openWebPage(String url) {
        // Null or empty URLs are ignored, and no status callback follows.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        KeplerApiManager.getWebViewService().openAppWebViewPage(context, url, attachParameter,
                openAppAction);
    }
}
