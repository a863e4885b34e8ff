/*
 * Ties a WebView's pause, resume and destroy to a lifecycle owner through a weakly held observer,
 * tears a WebView down once, and deletes WebView cache files. destroyWebView is the common end
 * point: the observer calls it on ON_DESTROY, and a tag on the view blocks a second teardown.
 */
package com.melrifen.app.common.webkit;

import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.common.leak.canary.lib.LeakWatcher;
import com.melrifen.app.R;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.FileUtil;
import com.melrifen.base.util.LogUtil;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Function: WebView工具类
 */
public class WebViewUtil {

    /**
     * Holds the WebView weakly so the observer doesn't keep it alive; each handler does nothing
     * once the view is gone.
     */
    static class WebViewAutoLifecycle implements LifecycleObserver {

        @NonNull private final LifecycleOwner owner;
        @NonNull private final WeakReference<WebView> viewRef;

        WebViewAutoLifecycle(@NonNull LifecycleOwner owner, WebView view) {
            this.owner = owner;
            this.viewRef = new WeakReference<>(view);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        void destroy() {
            // Unregisters first, so the observer is removed even when the view was already
            // collected.
            owner.getLifecycle().removeObserver(WebViewAutoLifecycle.this);
            WebView view = viewRef.get();
            if (view != null) {
                viewRef.clear();
                destroyWebView(view);
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        void pause() {
            WebView view = viewRef.get();
            if (view != null) {
                view.onPause();
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        void resume() {
            WebView view = viewRef.get();
            if (view != null) {
                try {
                    view.onResume();
                } catch (NullPointerException e) {
                    AppGlobal.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            WebView view = viewRef.get();
                            if (view != null
                                    && owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                                view.onResume();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * 让WebView能够自动跟随宿主进行生命周期管理，防止Activity与WebView内存泄露
     * @param view 自动管理的WebView
     * @param owner 被观察的当前WebView所在的父宿主
     */
    public static void bindAutoLifecycle(@Nullable WebView view, @NonNull LifecycleOwner owner) {
        // Each call adds a new observer. Binding the same view twice leads to two destroy calls,
        // and the second one stops at the destroy tag.
        if (view == null || owner == null) return;
        owner.getLifecycle().addObserver(new WebViewAutoLifecycle(owner, view));
    }

    /**
     * 释放WebView，防止Activity内存泄露。
     * 必须在WebView被移出窗口后调用本方法
     * @param webView 被释放的WebView
     */
    public static void destroyWebView(@Nullable WebView webView) {
        if (webView == null) {
            return;
        }

        ViewParent parent = webView.getParent();
        // The view is detached first. If it is attached without a ViewGroup parent, an error is
        // only logged and teardown continues.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(webView);
        } else if (ViewCompat.isAttachedToWindow(webView)) {
            LogUtil.error("test", "Oops! webView must call onDetachedFromWindow before destroy");
        }

        // Removal from the parent runs on every call, but the rest runs once per view: the tag is
        // set before teardown, so a later call returns here.
        if (webView.getTag(R.id.destroy_flag) != null) {
            return;
        }
        webView.setTag(R.id.destroy_flag, 1);

        try {
            // Loading stops and JavaScript is disabled before clearing and destroying. Any
            // exception is reported, and the view is still passed to LeakWatcher.
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
        } catch (Exception e) {
            ErrorReporter.reportThrowable(e);
        }

        LeakWatcher.watch(webView);
    }

    /**
     * 删除WebView的数据库及缓存目录
     */
    public static void clearWebViewCache(Context context) {
        if (context == null) {
            return;
        }
        try {
            //清空所有数据
            context.deleteDatabase("webview.db");
            context.deleteDatabase("webviewCache.db");

            File filePath = new File(context.getFilesDir(), "webcache");
            LogUtil.error("test", "clearWebViewCache: webcache path=", filePath.getAbsolutePath());
            //删除webviewCache
            File appCacheDir = new File(context.getCacheDir(), "webviewCache");
            LogUtil.error("test", "clearWebViewCache webviewCache path=" + appCacheDir.getAbsolutePath());
            // Each directory is deleted only if present. The first exception stops the remaining
            // steps and is reported.
            if (appCacheDir.exists()) {
                FileUtil.deleteDirectory(appCacheDir.getAbsolutePath());
            }

            if (filePath.exists()) {
                FileUtil.deleteDirectory(filePath.getAbsolutePath());
            }
        } catch (Exception e) {
            ErrorReporter.reportThrowable(e);
        }
    }
}
