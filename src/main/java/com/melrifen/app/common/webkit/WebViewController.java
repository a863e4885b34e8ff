/*
 * Drives one WebView: it configures the settings, installs a WebViewClient and a WebChromeClient
 * that relay page events to an optional WebViewCallback, exposes a JavaScript object named
 * webViewObject, and shows a popup on long press. init runs the setup steps and belongs before the
 * first loadUrl. setActivity and setCallback are read on every event, so while either is null the
 * steps that need it are skipped. currentUrl, lastVisitedUrl and loadError are shared by loadUrl,
 * retry and the client callbacks, which use them to decide reloading, in-app navigation and error
 * reporting. The controller observes the owner's lifecycle and dismisses the popup on destroy.
 */
package com.melrifen.app.common.webkit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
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
import androidx.core.util.ObjectsCompat;
import androidx.core.util.Pair;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;
import com.melrifen.app.base.fragment.BaseFragment;
import com.melrifen.app.base.fragment.image.ImageSaver;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.web.UrlUtils;
import com.melrifen.app.business.web.widget.LongClickPopupWindow;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.webkit.event.WebEventHandler;
import com.melrifen.app.common.webkit.plugins.GiftGoodsDialog;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.ToastUtil;
import com.melrifen.imageloader.util.SystemSettingsUtil;
import com.melrifen.watchman.report.ExceptionReporter;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({"ConstantConditions", "unused"})
public class WebViewController implements LifecycleObserver {

    // Receives the page events relayed by the two inner clients. onUrlRequested is also how retry
    // hands the reload back to the host instead of reloading itself.
    public interface WebViewCallback {
        void onReceivedTitle(WebView view, String title);

        void onReceivedIcon2(WebView view, Bitmap icon);

        void onProgressChanged(WebView view, int newProgress);

        void onPageStarted2(WebView view, String url);

        void onPageError(WebView view, String url);

        void onPageFinished(WebView view, String url);

        void onPageLoaded(WebView view, String url);

        void onUrlRequested(WebView view, String url);

        void onHistoryUpdated(WebView view, String url, boolean isReload);
    }

    // Created with the constructing thread's Looper, so bridge methods can post work back to that
    // thread instead of running it on the JavaScript bridge thread. It holds the controller only
    // weakly.
    private Handler handler = new WeakHandler(this);
    @Nullable
    private Activity hostActivity;
    @Nullable
    private WebViewCallback callback;

    @NonNull
    private final WebView webView;
    @NonNull
    private final WebPluginDelegate pluginBridge;

    // 主动加载处理
    private String currentUrl;
    // 用户访问过的处理
    private String lastVisitedUrl;
    // 加载失败的处理
    private boolean loadError;
    // 历史为空时，跳转后关闭当前页面
    private boolean finishOnBlankHistory;

    // Builds a default WebPluginDelegate from the same view and owner.
    public WebViewController(@NonNull WebView webView, @NonNull LifecycleOwner owner) {
        this(webView, owner, null);
    }

    // Registers itself as a lifecycle observer here, so destroy runs when the owner reaches
    // ON_DESTROY without any extra call. A supplied delegate is used as is, and a new one is built
    // only when the argument is null.
    public WebViewController(@NonNull WebView webView, @NonNull LifecycleOwner owner,
                             @Nullable WebPluginDelegate pluginBridge) {
        this.webView = webView;
        if (pluginBridge == null) {
            this.pluginBridge = new WebPluginDelegate(webView, owner);
        } else {
            this.pluginBridge = pluginBridge;
        }
        owner.getLifecycle().addObserver(this);
    }

    private static Map<String, String> noCacheHeaders() {
        Map<String, String> additionalHttpHeaders = new HashMap<>();
        additionalHttpHeaders.put("cache-control", "no-cache");
        additionalHttpHeaders.put("pragma", "no-cache");
        return additionalHttpHeaders;
    }

    // Enables JavaScript, DOM storage, file access, a custom user agent and media autoplay. Text
    // zoom is fixed at 100 percent so the system font scale does not change page layout. The
    // version checks keep API-specific calls off platforms that lack them.
    public void configureSettings() {
        WebSettings webSettings = webView.getSettings();
        //让WebView能够执行javascript
        try {
            // Wrapped so that a failure here is only printed and the remaining settings are still
            // applied.
            webSettings.setJavaScriptEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(true);
        // Pinch zoom stays on, while the on-screen zoom buttons are hidden further down on newer
        // platforms.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSavePassword(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setPluginState(WebSettings.PluginState.ON);
            webSettings.setDisplayZoomControls(false);
        }
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUserAgentString(JXSGApplication.buildUserAgent(webSettings));
        webSettings.setTextZoom(100);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets a secure page load some insecure subresources instead of
            // blocking all of them.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // 允许HTML5视频无需用户操作即可播放
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
    }

    public void bindWebViewClient() {
        webView.setWebViewClient(new WebViewClientAdapter());
    }

    // Does nothing without a host activity, and only shows a toast when there is no network. With
    // a callback, the host decides how to reload currentUrl. Without one, the page reloads in
    // place when the view already shows currentUrl, loads currentUrl again when it differs, or
    // does nothing when currentUrl is empty.
    public void retry() {
        if (hostActivity == null) {
            return;
        }
        if (!AndroidUtil.isNetworkAvailable(hostActivity)) {
            ToastUtil.showSimpleToast(ResourceUtil.getStringRes(R.string.no_net_tip));
            return;
        }
        if (callback != null) {
            callback.onUrlRequested(webView, currentUrl);
        } else {
            // ObjectsCompat.equals treats two nulls as equal, so a view with no URL and a null
            // currentUrl takes the reload branch.
            if (ObjectsCompat.equals(currentUrl, webView.getUrl())) {
                webView.reload();
            } else if (!TextUtils.isEmpty(currentUrl)) {
                loadUrl(currentUrl);
            }
        }
    }

    // Each call adds a new JsBridge under the same name that pages use to reach it.
    public void registerJsInterface() {
        JsBridge jsBridge = new JsBridge();
        webView.addJavascriptInterface(jsBridge, "webViewObject");
    }

    // Returns true for any known hit type, which consumes the long press. The popup is shown only
    // for image hits, and the image URL is stored as the popup tag.
    public void setupLongClick() {
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (v == null || !(v instanceof WebView) || hostActivity == null) {
                    return false;
                }
                WebView.HitTestResult result = null;
                // A failure from getHitTestResult is swallowed and handled the same way as a
                // missing result.
                try {
                    WebView temp = (WebView) v;
                    result = temp.getHitTestResult();
                } catch (Exception ignore) {
                }

                if (result == null) {
                    return false;
                }

                int type = result.getType();
                if (type == WebView.HitTestResult.UNKNOWN_TYPE) {
                    return false;
                }

                LongClickPopupWindow popup = new LongClickPopupWindow(hostActivity, 5,
                        AndroidUtil.dpToPxSystem(120f), AndroidUtil.dpToPxSystem(45f));
                // Kept in a field so destroy can dismiss it. Only the most recent popup is
                // tracked.
                imageDialog = popup;
                if (type == WebView.HitTestResult.IMAGE_TYPE) {
                    popup.setTag(result.getExtra());
                    popup.showAtLocation(webView, Gravity.CENTER, 0, 0);
                }
                popup.findView(R.id.tv_see_image).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (popup != null) {
                                popup.dismiss();
                            }
                        } catch (Exception ignore) {
                        }
                    }
                });
                // Reads the image URL back from the popup tag, saves the image, then dismisses the
                // popup.
                popup.findView(R.id.tv_save_image).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (popup != null) {
                                saveImage(popup.getTag());
                                popup.dismiss();
                            }
                        } catch (Exception ignore) {
                        }
                    }
                });
                return true;
            }
        });
    }

    // Skips null or empty URLs. Otherwise the URL goes to the ImageSaver singleton.
    private void saveImage(String imageUrl) {
        LogUtil.error("test", "save imageUrl =" + imageUrl);
        if (TextUtils.isEmpty(imageUrl)) {
            LogUtil.error("test", "imageUrl is null");
            return;
        }
        ImageSaver.getInstance().saveImage(imageUrl);
    }

    @Nullable
    private LongClickPopupWindow imageDialog;

    // Runs through the lifecycle observer on ON_DESTROY. It dismisses only the latest popup and
    // leaves the WebView itself to its owner.
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        if (imageDialog != null) {
            AndroidUtil.dismissPopup(imageDialog);
        }
    }

    public void setCallback(@Nullable WebViewCallback callback) {
        this.callback = callback;
    }

    public void setActivity(@Nullable Activity activity) {
        hostActivity = activity;
    }

    public void setChromeClient(WebChromeClient chromeClient) {
        webView.setWebChromeClient(chromeClient);
    }

    // Applies the settings, navigation client, JavaScript bridge, long-press handler and chrome
    // client. All of these should be in place before the first loadUrl.
    public void init() {
        configureSettings();
        bindWebViewClient();
        registerJsInterface();
        setupLongClick();
        setChromeClient(new WebViewChromeClient());
    }

    // Records url as currentUrl before loading, so the client callbacks and retry compare against
    // it. A load failure is reported instead of thrown. The URL is passed to ErrorReporter
    // afterwards whether or not the load succeeded.
    public void loadUrl(String url) {
        currentUrl = url;
        try {
            webView.loadUrl(url, noCacheHeaders());
        } catch (Throwable t) {
            ExceptionReporter.report(t);
        }

        ErrorReporter.reportUnknownWebUrl(url, hostActivity);
    }

    // Object exposed to page JavaScript. Only methods marked @JavascriptInterface are callable
    // from the page, and they run off the main thread, so UI work is posted through handler.
    public class JsBridge implements GiftGoodsDialog {

        @JavascriptInterface
        public void seeImage(String imageUrl) {
        }

        /**
         * Runs retry on the handler's thread after a 5 ms delay, rather than on the bridge thread.
         */
        @JavascriptInterface
        public void Refresh() {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    retry();
                }
            }, 5);
        }

        @JavascriptInterface
        public void openNetworkSetting() {
            // hostActivity is checked again inside the runnable because setActivity may clear it
            // during the delay.
            if (hostActivity == null) {
                return;
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (hostActivity == null) {
                        return;
                    }
                    SystemSettingsUtil.openNetworkSettings(hostActivity);
                }
            }, 5);
        }

        /**
         * Expects a JSON object with a string "type" and any "data" element. For example,
         * {"type":"a","data":{"k":1}} gives eventType "a" and eventData {"k":1}. Malformed JSON, a
         * missing type or an empty type is logged and dropped.
         */
        @JavascriptInterface
        public void postEventMessage(final String data) {
            // Captured now so the event stays tied to the page that was current at call time, not
            // to whatever is current when the posted task runs.
            final String url = currentUrl;
            LogUtil.error("test", "WebViewController>>webViewObject.postEventMessage, data: ", data,
                    ", url: ", url);
            final String eventType;
            final JsonElement eventData;
            try {
                JsonObject jsonObject = new Gson().fromJson(data, JsonObject.class);
                eventType = jsonObject.getAsJsonPrimitive("type").getAsString();
                eventData = jsonObject.get("data");
            } catch (Exception e) {
                LogUtil.error("test", "Fail to parse data: ", data, ", error: ", e);
                return;
            }
            if (TextUtils.isEmpty(eventType)) {
                LogUtil.error("test", "event type is invalid");
                return;
            }

            // Dispatched on the handler thread with the captured type, data and URL.
            handler.post(() -> WebEventHandler.handleWebEvent(eventType, eventData, url));
        }

        @JavascriptInterface
        public void shouldPlayVideo(final String videoId) {
            LogUtil.error("test", "WebViewController>>webViewObject.shouldPlayVideo videoId: ",
                    videoId);
            // Skipped when AndroidUtil reports the host activity as finishing. Otherwise the video
            // id goes to the plugin delegate.
            if (AndroidUtil.isActivityFinishing(hostActivity)) {
                return;
            }
            pluginBridge.forwardToVideoPlugin(videoId);
        }

        @Override
        @JavascriptInterface
        public void showGiftGoodsListDialog() {
            LogUtil.error("test", "WebViewController>>webViewObject.showGiftGoodsListDialog");
            if (AndroidUtil.isActivityFinishing(hostActivity)) {
                return;
            }
            pluginBridge.showGiftGoodsListDialog();
        }
    }

    // Maps WebView navigation events onto the controller state (currentUrl, lastVisitedUrl and
    // loadError) and relays them to the callback.
    private class WebViewClientAdapter extends WebViewClient {

        @Override
        public void onLoadResource(WebView view, String url) {
            LogUtil.error("test", "webView onLoadResource url: ", url);
            super.onLoadResource(view, url);
        }

        /**
         * The callback runs before super, and an exception from super is printed rather than
         * propagated.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogUtil.error("test", "webView onPageStarted, url: ", url);
            if (callback != null) {
                callback.onPageStarted2(view, url);
            }
            try {
                super.onPageStarted(view, url, favicon);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * loadError is set by the error callbacks during a load and consumed here. A failed load
         * reports onPageError. A clean load reports onPageLoaded and, when the host implements
         * BaseFragment.TitleResProvider, scrolls back to the top. The flag is cleared for the next
         * load in both cases, and onPageFinished is always relayed first.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtil.error("test", "webView onPageFinished, url: ", url);
            super.onPageFinished(view, url);
            if (callback != null) {
                callback.onPageFinished(view, url);
            }

            if (loadError) {
                if (callback != null) {
                    callback.onPageError(view, url);
                }
                loadError = false;
            } else {
                loadError = false;
                if (hostActivity instanceof BaseFragment.TitleResProvider) {
                    webView.scrollTo(0, 0);
                }
                if (callback != null) {
                    callback.onPageLoaded(view, url);
                }
            }
        }

        /**
         * Returns false to let the WebView load url itself, or true when the app handles it. A
         * finishing host blocks every navigation. A URL that UrlUtils.isSameUrlIgnoringScheme
         * matches to currentUrl, or one equal to lastVisitedUrl, loads directly without the
         * navigator. Everything else goes to AppUrlNavigator when there is a host activity.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.error("test", "webView shouldOverrideUrlLoading url: ", url);
            if (hostActivity != null && AndroidUtil.isActivityFinishing(hostActivity)) {
                return true;
            }

            if (UrlUtils.isSameUrlIgnoringScheme(currentUrl, url)) {
                LogUtil.error("test", "webView  is redirect to https url, mCurrentUrl=", currentUrl, ", url=", url);
                return false;
            }

            if (ObjectsCompat.equals(lastVisitedUrl, url)) {
                LogUtil.error("test", "webView  is same url, mLastVisitedUrl: ", lastVisitedUrl, ", url: ", url);
                return false;
            }

            // An empty lastVisitedUrl means no page has entered history yet. Combined with
            // finishOnBlankHistory, it decides whether the host is finished once the navigator
            // takes the URL.
            boolean b = TextUtils.isEmpty(lastVisitedUrl);
            boolean finishActivity = b && finishOnBlankHistory;
            if (hostActivity != null) {
                Pair pair = AppUrlNavigator.navigate(hostActivity, url, currentUrl, b, finishActivity);
                // A non-null second element means the navigator handled the URL, so the WebView
                // does not load it.
                if (pair.second != null) {
                    if (b && finishOnBlankHistory) {
                        hostActivity.finish();
                        hostActivity.overridePendingTransition(R.anim.translate_no, R.anim.translate_no);
                    }
                    return true;
                }

                // When the first element differs from url, that value is loaded instead through
                // loadUrl. It then becomes currentUrl and is requested with the no-cache headers.
                if (!ObjectsCompat.equals(pair.first, url)) {
                    loadUrl((String) pair.first);
                    return true;
                }
            }

            // URLs the navigator leaves unchanged, and all URLs when there is no host activity,
            // become currentUrl and fall through to the default handling.
            currentUrl = url;
            return super.shouldOverrideUrlLoading(view, url);
        }

        @SuppressWarnings("deprecation")
        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            LogUtil.error("test", "webView shouldInterceptRequest url: ", url);
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
            LogUtil.error("test", "webView onTooManyRedirects");
            super.onTooManyRedirects(view, cancelMsg, continueMsg);
        }

        /**
         * Keeps lastVisitedUrl at the latest history entry. shouldOverrideUrlLoading uses it to
         * detect repeat navigations and an empty history.
         */
        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            LogUtil.error("test", "webView doUpdateVisitedHistory, isReload: ", isReload, ", url: ", url);
            super.doUpdateVisitedHistory(view, url, isReload);
            lastVisitedUrl = url;
            if (callback != null) {
                callback.onHistoryUpdated(view, url, isReload);
            }
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            LogUtil.error("test", "webView onFormResubmission");
            super.onFormResubmission(view, dontResend, resend);
        }

        /**
         * Reports the error together with currentUrl and then cancels, without calling super, so
         * the page does not load after a certificate error.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            LogUtil.error("test", "webView onReceivedSslError, error: ", error, ", handler: ", handler);
            ErrorReporter.reportSslError(error, currentUrl, hostActivity);
            // 证书错误时取消加载.
            handler.cancel();
        }

        /**
         * Older error callback: marks the load as failed and, when the failing URL is currentUrl,
         * shows the bundled error page. That page is loaded on the view directly, so currentUrl
         * keeps the original URL, which is what retry reloads.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            LogUtil.error("test", "webView onReceivedError, errorCode: ", errorCode, ", url: ", failingUrl);
            super.onReceivedError(view, errorCode, description, failingUrl);
            loadError = true;
            if (ObjectsCompat.equals(currentUrl, failingUrl)) {
                view.loadUrl("file:///android_asset/html/error.html");
            }
        }

        /**
         * Only main-frame failures mark the load as failed. A failed subresource, such as one
         * image, still lets the page count as loaded.
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            LogUtil.error("test", "webView onReceivedError, error: ", error, ", request: ", request);
            super.onReceivedError(view, request, error);
            if (request.isForMainFrame()) {
                loadError = true;
            }
        }

        /**
         * An HTTP error status on the main frame, for example a 404 for the page itself, marks the
         * load as failed the same way.
         */
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            LogUtil.error("test", "webView onReceivedHttpError, errorResponse: ", errorResponse,
                    ", request: ", request);
            super.onReceivedHttpError(view, request, errorResponse);
            if (request.isForMainFrame()) {
                loadError = true;
            }
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            LogUtil.error("test", "webView onPageCommitVisible url: ", url);
            super.onPageCommitVisible(view, url);
        }
    }

    // Logs JavaScript dialogs and console output while keeping the default handling, and relays
    // progress, title and icon to the callback.
    private class WebViewChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            LogUtil.error("test", "webView onJsAlert message");
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            LogUtil.error("test", "webView onJsConfirm message");
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            LogUtil.error("test", "webView onJsPrompt message");
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onJsTimeout() {
            LogUtil.error("test", "webView onJsTimeout message");
            return super.onJsTimeout();
        }

        @Override
        public void onConsoleMessage(String message, int lineNumber, String sourceID) {
            LogUtil.error("test", "webView onConsoleMessage message: ", message,
                    ", line:", lineNumber, ", source: ", sourceID);
            super.onConsoleMessage(message, lineNumber, sourceID);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            LogUtil.error("test", "webView onProgressChanged newProgress: ", newProgress);
            super.onProgressChanged(view, newProgress);
            if (callback != null) {
                callback.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            LogUtil.error("test", "webView onReceivedTitle title: ", title);
            super.onReceivedTitle(view, title);
            if (callback != null) {
                callback.onReceivedTitle(view, title);
            }
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            LogUtil.error("test", "webView onReceivedIcon icon: ", icon);
            super.onReceivedIcon(view, icon);
            if (callback != null) {
                callback.onReceivedIcon2(view, icon);
            }
        }
    }

    // Static, with a weak reference, so pending messages do not keep the controller alive. A plain
    // message triggers retry, while posted runnables run on their own without reaching
    // handleMessage.
    static class WeakHandler extends Handler {
        WeakReference<WebViewController> controllerRef;

        public WeakHandler(WebViewController controller) {
            this.controllerRef = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            WebViewController controller = controllerRef.get();
            if (controller != null) {
                controller.retry();
            }
        }
    }
}
