/*
 * Process-wide singleton that holds the current WebView and its chrome client through weak
 * references, so it never keeps them alive.
 */
package com.melrifen.app.business.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

/**
 * 记录当前展示的 WebView 及其 WebChromeClient（弱引用，不影响页面回收）
 */
public class WebViewHelper {
    private static final WebViewHelper instance = new WebViewHelper();

    /**
     * Starts empty, so get() returns null before any bind.
     */
    private WeakReference<WebView> webViewRef = new WeakReference<>(null);
    private WeakReference<WebChromeClient> chromeClientRef = new WeakReference<>(null);

    public static WebViewHelper getInstance() {
        return instance;
    }

    public void bindWebView(@Nullable WebView webView, @Nullable WebChromeClient chromeClient) {
        // Both references are replaced together, and passing nulls clears them.
        webViewRef = new WeakReference<>(webView);
        chromeClientRef = new WeakReference<>(chromeClient);
    }
}
