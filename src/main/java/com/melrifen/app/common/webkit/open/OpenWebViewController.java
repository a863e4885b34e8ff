/*
 * Sets up a WebView for opening general web pages. configureSettings applies the settings.
 * bindChromeClient and bindWebViewClient attach clients that log every callback and otherwise keep
 * default behaviour. loadUrl logs the URL and starts a load. The constructor registers the
 * controller on the owner's lifecycle, so destroy runs at ON_DESTROY through the generated
 * adapter. Nothing enforces the call order, but a load started before the clients are bound will
 * not pass through them.
 */
package com.melrifen.app.common.webkit.open;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.melrifen.app.JXSGApplication;
import com.melrifen.app.business.web.widget.LongClickPopupWindow;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LogUtil;

public class OpenWebViewController implements LifecycleObserver {

    @NonNull
    private final WebView webView;

    /**
     * Popup that destroy dismisses when it is set; while it is null, destroy does nothing.
     */
    private LongClickPopupWindow jsBridge;

    public OpenWebViewController(@NonNull WebView webView, @NonNull LifecycleOwner owner) {
        this.webView = webView;
        // Registering here means callers never call destroy themselves; it runs when the owner
        // reaches ON_DESTROY.
        owner.getLifecycle().addObserver(this);
    }

    public void attachActivity(@Nullable Activity activity) {
        // do nothing
    }

    public void configureSettings() {
        WebSettings settings = webView.getSettings();
        // A failure while enabling JavaScript is printed and ignored, so the rest of the settings
        // are still applied.
        try {
            settings.setJavaScriptEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //根据cache-control获取数据。
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //其他细节操作
        settings.setAllowFileAccess(true); //设置可以访问文件
        // Pinch zoom stays on, while the on-screen zoom buttons are hidden further down on
        // HONEYCOMB and later.
        settings.setBuiltInZoomControls(true); //设置支持缩放

        settings.setSavePassword(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            //设置插件支持
            settings.setPluginState(WebSettings.PluginState.ON);

            //设置是否显示缩放按钮
            settings.setDisplayZoomControls(false);
        }
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        // Replaces the user agent with the string JXSGApplication.buildUserAgent builds from these
        // same settings.
        settings.setUserAgentString(JXSGApplication.buildUserAgent(settings));
        // Text zoom is fixed at 100 percent, so this setting does not scale page text.
        settings.setTextZoom(100);
        // Lets page scripts open windows, such as through window.open, without a user gesture.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        // Compatibility mode lets an HTTPS page load some HTTP subresources instead of blocking
        // all of them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //设置按兼容模式加载混合HTTP、HTTPS的内容
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Media may start playing without a user gesture.
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
    }

    public void bindChromeClient() {
        webView.setWebChromeClient(new LoggingChromeClient());
    }

    public void bindWebViewClient() {
        webView.setWebViewClient(new LoggingWebViewClient());
    }

    /**
     * Logs every callback at error level under the tag test, then delegates to WebViewClient. Page
     * handling therefore matches the default, except for SSL errors and for exceptions thrown
     * while a page starts.
     */
    public static class LoggingWebViewClient extends WebViewClient {

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            LogUtil.error("test", "webView doUpdateVisitedHistory, isReload: ", isReload, ", url: ", url);
            super.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            LogUtil.error("test", "webView onFormResubmission");
            super.onFormResubmission(view, dontResend, resend);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            //加载资源回调
            LogUtil.error("test", "webView onLoadResource url: ", url);
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            //页面内容将要可见时回调
            LogUtil.error("test", "webView onPageCommitVisible url: ", url);
            super.onPageCommitVisible(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            //页面加载结束时回调
            LogUtil.error("test", "webView onPageFinished, url: ", url);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            //页面开始加载时，这一方法被回调
            LogUtil.error("test", "webView onPageStarted, url: ", url);
            try {
                // An exception from the default onPageStarted is printed and swallowed, so it does
                // not escape this callback.
                super.onPageStarted(view, url, favicon);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Older form of the error callback. Both it and the WebResourceRequest form further down
         * are overridden, and each only logs and delegates.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            //请求失败时回调
            LogUtil.error("test", "webView onReceivedError, errorCode: ", errorCode, ", url: ", failingUrl);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            //收到HTTP错误响应时回调
            LogUtil.error("test", "webView onReceivedHttpError, errorResponse: ", errorResponse, ", request: ", request);
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Unlike the other callbacks, this one does not call super. handler.cancel stops the
            // load, so a page with a certificate error is not loaded.
            LogUtil.error("test", "webView onReceivedSslError, error: ", error, ", handler: ", handler);
            // 证书无效时取消加载
            handler.cancel();
        }


        @Override
        public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
            //重定向过多时回调
            LogUtil.error("test", "webView onTooManyRedirects");
            super.onTooManyRedirects(view, cancelMsg, continueMsg);
        }

        @Override
        @Nullable
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            LogUtil.error("test", "webView shouldInterceptRequest url: ", url);
            // The default returns null, so the WebView fetches the resource itself.
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.error("test", "webView shouldOverrideUrlLoading url: ", url);
            // The default returns false, so the WebView loads the URL in place.
            return super.shouldOverrideUrlLoading(view, url);
        }


        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            LogUtil.error("test", "webView onReceivedError, error: ", error, ", request: ", request);
            super.onReceivedError(view, request, error);
        }

    }

    /**
     * Logs each WebChromeClient callback and delegates, so dialogs, progress and titles behave as
     * in the default client.
     */
    public static class LoggingChromeClient extends WebChromeClient {

        @Override
        public void onConsoleMessage(String message, int lineNumber, String sourceID) {
            LogUtil.error("test", "webView onConsoleMessage message: ", message, ", line:", lineNumber, ", source: ", sourceID);
            super.onConsoleMessage(message, lineNumber, sourceID);
        }

        @Override
        public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
            // Only a fixed text is logged, not the alert message. Returning super's result keeps
            // the default dialog handling; the confirm and prompt callbacks below work the same
            // way.
            LogUtil.error("test", "webView onJsAlert message");
            return super.onJsAlert(webView, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView webView, String url, String message, JsResult result) {
            LogUtil.error("test", "webView onJsConfirm message");
            return super.onJsConfirm(webView, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult result) {
            LogUtil.error("test", "webView onJsPrompt message");
            return super.onJsPrompt(webView, url, message, defaultValue, result);
        }

        @Override
        public boolean onJsTimeout() {
            LogUtil.error("test", "webView onJsTimeout message");
            return super.onJsTimeout();
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            LogUtil.error("test", "webView onProgressChanged newProgress: ", newProgress);
            super.onProgressChanged(webView, newProgress);
        }

        @Override
        public void onReceivedIcon(WebView webView, Bitmap bitmap) {
            LogUtil.error("test", "webView onReceivedIcon icon: ", bitmap);
            super.onReceivedIcon(webView, bitmap);
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            LogUtil.error("test", "webView onReceivedTitle title: ", title);
            super.onReceivedTitle(webView, title);
        }
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        // The popup may not have been set, so dismissing is skipped when it is null.
        if (jsBridge != null) {
            AndroidUtil.dismissPopup(jsBridge);
        }
    }

    public void loadUrl(String url) {
        LogUtil.error("test", "OpenWebViewController loadUrl ", url);
        // WebView methods must be called on the thread that created the view, normally the main
        // thread.
        webView.loadUrl(url);
    }
}
