/*
 * WebView helpers that tie a WebView to a lifecycle owner, tear a WebView down once and delete the
 * app's WebView cache files. bindLifecycle adds a WebViewAutoLifecycle observer that forwards
 * resume and pause to the WebView and calls destroyWebView on ON_DESTROY. destroyWebView detaches
 * the view, marks it with a tag so teardown runs once, and unregisters it from the event bus.
 * Errors during teardown or cache clearing are reported to analytics instead of being thrown.
 */
package com.melrifen.app.common.util;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

import com.melrifen.app.R;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.base.util.FileUtil;
import com.melrifen.base.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * WebView相关工具方法。
 */

public class WebViewUtil {


    /**
     * 绑定WebView相对于Activity的生命周期，如果activity销毁，则WebView置为无效+销毁
     */
    public static void bindLifecycle(@Nullable WebView webView, @NonNull LifecycleOwner owner) {
        // A null WebView or owner binds nothing.
        if (webView != null && owner != null) {
            owner.getLifecycle().addObserver(new WebViewAutoLifecycle(owner, webView));
        }
    }


    /**
     * 专门用于销毁WebView
     */
    public static void destroyWebView(@Nullable WebView webView) {
        if (webView == null) {
            return;
        }
        ViewParent parent = webView.getParent();
        // Detaching before destroy; with no ViewGroup parent but still attached, it only logs and
        // keeps going.
        if (parent instanceof ViewGroup) {
            ((ViewGroup)parent).removeView(webView);
        } else if (ViewCompat.isAttachedToWindow(webView)) {
            LogUtil.log("test", "Oops! webView must call onDetachedFromWindow before destroy");
        }
        // The tag marks a finished teardown, so a repeated call only detaches and returns before
        // touching the WebView again.
        Object destroyFlag = webView.getTag(R.id.destroy_flag);
        if (destroyFlag != null) {
            return;
        }
        // The flag is set before teardown, so a teardown that throws still counts as done and is
        // not retried.
        webView.setTag(R.id.destroy_flag, 1);
        try {
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
        } catch (Exception e) {
            // After a teardown error, unregistering from the event bus still runs below.
            MobclickAgent.reportError(AppGlobal.getAppContext(), e);
        }
        // 加入订阅的解绑操作
        EventBusUtils.unregister(webView);
    }


    /**
     * 清除WebView缓存
     */
    public static void clearWebViewCache(Context context) {
        // A null context does nothing.
        if (context == null)return;
        try {
            context.deleteDatabase("webview.db");
            context.deleteDatabase("webviewCache.db");
            // Two folders are cleared: webcache under the files directory and webviewCache under
            // the cache directory, each deleted only if it exists.
            File webCacheFolder = new File(context.getFilesDir(), "webcache");
            LogUtil.log("test", "clearWebViewCache: webcache path=", webCacheFolder.getAbsolutePath());
            File webviewCacheFolder = new File(context.getCacheDir(), "webviewCache");
            LogUtil.log("test", "clearWebViewCache webviewCache path="+webviewCacheFolder.getAbsolutePath());
            //删除webview 缓存目录
            if(webviewCacheFolder.exists()){
                FileUtil.deleteFile(webviewCacheFolder.getAbsolutePath());
            }
            //删除webview 缓存 缓存目录
            if(webCacheFolder.exists()){
                FileUtil.deleteFile(webCacheFolder.getAbsolutePath());
            }
        } catch (Exception e) {
            // Any failure while deleting is reported and the remaining steps are skipped.
            MobclickAgent.reportError(AppGlobal.getAppContext(), e);
        }
    }


    /**
     * Keeps the owner strongly and the WebView only through a weak reference, so this observer
     * alone does not keep the WebView alive; once it is collected each handler does nothing.
     */
    static class WebViewAutoLifecycle implements LifecycleObserver {

        @NonNull private final LifecycleOwner owner;
        @NonNull private final WeakReference<WebView> viewRef;

        WebViewAutoLifecycle(@NonNull LifecycleOwner owner, WebView webView) {
            this.owner = owner;
            viewRef = new WeakReference<>(webView);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        void resume() {
            final WebView webView = viewRef.get();
            if (webView != null) {
                try {
                    // If onResume throws a NullPointerException, a retry is posted to the main
                    // thread.
                    webView.onResume();
                } catch (NullPointerException e) {
                    // 稍后在仍处于RESUMED状态时重试
                    AppGlobal.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            WebView view = viewRef.get();
                            if (view == null) {
                                return;
                            }
                            Lifecycle lifecycle = owner.getLifecycle();
                            // The retry runs only if the view still exists and the owner is still
                            // resumed, so a pause or destroy in between cancels it.
                            if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                                view.onResume();
                            }
                        }
                    });
                }
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        void pause() {
            WebView v = viewRef.get();
            if (v != null) {
                v.onPause();
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        void destroy() {
            // 解除绑定
            owner.getLifecycle().removeObserver(this);
            WebView webView = viewRef.get();
            if (webView != null) {
                // 提前置空，防止内存泄漏
                viewRef.clear();
                // Destroying also removes the view from its parent and unregisters it from the
                // event bus.
                destroyWebView(webView);
            }
        }
    }
}
