/*
 * Hosts a promotion web page in a WebView and routes the links the user follows out of it.
 * onCreateView builds the loading overlay and link router, binds the views, configures the WebView
 * with the PageClient and ChromeClient inner classes, then loads the url passed to newInstance.
 * Those clients forward progress, title, HTTP and SSL errors and link navigations back to the
 * fragment's handlers, which update the progress bar, the hosting activity's title and the error
 * overlay. Once setInterceptEnabled(true) is called, every navigation is taken over: some go to
 * TradeHelper, and others trigger a rebate request whose reply opens a link through
 * AppUrlNavigator or KeplerJumper.
 */
package com.melrifen.app.business.web;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.ObjectsCompat;

import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;
import com.melrifen.app.base.fragment.BaseFragment;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.rebate.api.RebateApi;
import com.melrifen.app.business.rebate.link.KeplerJumper;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.webkit.WebCookieUtil;
import com.melrifen.app.common.webkit.WebViewUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.event2.LogoutSignal;
import com.melrifen.app.model.rebate.RebateUrlData;
import com.melrifen.app.model.rebate.RebateUrlResult;
import com.melrifen.app.taobaoauth.TradeHelper;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.ToastUtil;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * A simple {@link androidx.fragment.app.Fragment} subclass.
 */
public class JDPromotionWebViewFragment extends BaseFragment {
    public static final String TAG = JDPromotionWebViewFragment.class.getSimpleName();
    /**
     * Page currently treated as the main page: set from the "web_url" argument, then replaced by
     * every url that shouldOverrideUrlLoading lets the WebView load, so reload, the logout cookie
     * sync and the HTTP error check all follow the latest main page.
     */
    private String webUrl;
    /**
     * Created on the first rebate request and kept for the fragment's life; onDestroy cancels its
     * pending calls.
     */
    private RebateApi rebateApi;
    /**
     * 当前 WebView 对象
     */
    protected WebView webView;
    private ProgressBar progressBar;
    @NonNull
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private LoadingHelp loadingHelper;

    // 折扣链接路由器
    private KeplerJumper urlRouter;
    /**
     * 上一次访问的网页
     */
    private String lastVisitedUrl;
    /**
     * 网页标题
     */
    private String pageTitle;
    /**
     * 是否允许拦截处理网页跳转
     */
    private boolean interceptEnabled = false;

    /**
     * Shared callback for rebate requests. onFinish dismisses the loading dialog that
     * requestRebateUrl opened, and onSuccess dispatches on the task id; only id 706 is handled,
     * with the task's local object cast to a String url.
     */
    private OKHttpCallback okCallback = new OKHttpCallback() {
        @Override
        public void onFailure(OKHttpTask task, OKResponseResult result) {
            super.onFailure(task, result);
            ToastUtil.showToast(AppGlobal.getApplication(), ResourceUtil.getStringRes(R.string.submit_failure_tip));
        }

        @Override
        public void onFinish(OKHttpTask task, OKResponseResult result) {
            super.onFinish(task, result);
            LoadingDialog.getInstance().dismissLoading();
        }

        @Override
        public void onNetUnavailable(boolean isNetAvailable, OKHttpTask task) {
            super.onNetUnavailable(isNetAvailable, task);
            ToastUtil.showToast(AppGlobal.getApplication(), ResourceUtil.getStringRes(R.string.no_net_tip1));
        }

        @Override
        public void onSuccess(OKHttpTask task, OKResponseResult result) {
            super.onSuccess(task, result);
            // Without a task there is no id or url to act on, so the reply is dropped.
            if (task == null) {
                return;
            }

            switch (task.getId()) {
                case 706:
                    handleRebateResult((String) task.getLocalObj(), result);
                    break;
                default:
                    break;
            }
        }
    };

    public JDPromotionWebViewFragment() {
        // Required empty public constructor
    }

    /**
     * The url is stored under "web_url" in the arguments, which the framework keeps across
     * fragment recreation; onCreate reads it back.
     */
    public static JDPromotionWebViewFragment newInstance(String url) {
        JDPromotionWebViewFragment fragment = new JDPromotionWebViewFragment();
        Bundle args = new Bundle();
        args.putString("web_url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the fragment was built without arguments, webUrl stays null and loadUrl later does
        // nothing.
        if (getArguments() != null) {
            webUrl = getArguments().getString("web_url");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The check keeps a repeated onCreateView from registering the same subscriber twice;
        // onDestroy unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        loadingHelper = new LoadingHelp.Builder(getActivity()).build();
        // Retry on the no-network overlay calls reload, which loads webUrl again.
        loadingHelper.setReloadListener(new LoadingHelp.ReloadListener() {
            @Override
            public void onRetry() {
                reload();
            }
        });

        View v = inflater.inflate(R.layout.fragment_jdpromotion_web_view, container, false);
        // The overlay wraps the WebView itself, so showContent and showDefaultNoNet swap between
        // the page and the error view.
        loadingHelper.wrapViewDefault(v.findViewById(R.id.v_promotion_webview));
        // 创建链接路由器
        urlRouter = new KeplerJumper(activity, "jdPromotionUrl");
        // urlRouter is created just above, before any page loads, because handleUrlOverride and
        // handleRebateResult use it without a null check; bindViews must then run before loadUrl,
        // since it sets webView and its clients and loadUrl ignores a null webView.
        bindViews(v);

        loadUrl(webUrl);
        // The overlay shows content straight away; later progress, onPageFinished and
        // showErrorPage decide what it shows.
        hideLoading();
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Cancelling pending rebate calls keeps okCallback from opening links or showing toasts
        // after the fragment is gone.
        if (rebateApi != null) {
            rebateApi.cancelAll();
        }
        if (webView != null) {
            WebViewUtil.destroyWebView(webView);
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    @Subscribe
    public void onEvent(LogoutSignal event) {
        if (event != null) {
            // 注销登录后也要更新 Cookie，保证同步
            syncCookies(webUrl);
        }
    }

    /**
     * 初始化 WebView
     */
    private void initSettings() {
        if (webView == null) {
            return;
        }
        // Any failure while configuring is reported and swallowed, leaving the settings applied
        // before it; the clients and the cookie sync come last, so they are skipped as well.
        try {
            WebSettings w = webView.getSettings();
            // 可用 JS 代码
            w.setJavaScriptEnabled(true);
            // 不可访问本地文件
            w.setAllowFileAccess(false);
            // 内置缩放功能
            w.setBuiltInZoomControls(true);
            // 不可保存密码
            w.setSavePassword(false);
            // 开启插件
            w.setPluginState(WebSettings.PluginState.ON);
            w.setDisplayZoomControls(false);
            // 使用应用缓存
            w.setAppCacheEnabled(true);
            // 可使用 DOM 存储
            w.setDomStorageEnabled(true);
            // 设置 webview 的用户代理
            w.setUserAgentString(JXSGApplication.buildUserAgent(w));
            // Fixes text scaling at 100% so the system font size does not resize page text.
            w.setTextZoom(100);
            // 允许使用 JS 打开新窗口
            w.setJavaScriptCanOpenWindowsAutomatically(true);
            // Mixed content mode exists only from API 21; compatibility mode lets an https page
            // load some http resources.
            if (Build.VERSION.SDK_INT >= 21) {
                w.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }

            // These clients send all page events back to the fragment's handlers; without them
            // link interception, progress and titles would not work.
            webView.setWebViewClient(new PageClient());
            webView.setWebChromeClient(new ChromeClient());
            // Cookies for the first url are synced here, before loadUrl runs, because bindViews
            // calls this ahead of the first load.
            syncCookies(webUrl);
        } catch (Exception e) {
            ErrorReporter.reportThrowable(e);
        }
    }

    /**
     * Cookie 同步
     *
     * @param url
     */
    private void syncCookies(String url) {
        // Non-web urls have no cookies to sync and are skipped.
        if (!isWebScheme(url)) {
            return;
        }
        WebCookieUtil.syncCookiesForUrl(url);
    }

    private static boolean isWebScheme(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * 绑定视图
     *
     * @param view
     */
    private void bindViews(View view) {
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        webView = (WebView) view.findViewById(R.id.v_promotion_webview);
        initSettings();
    }

    /**
     * 更新页面标题
     */
    private void applyTitle() {
        LogUtil.error("test", TAG, ">>web title=" + pageTitle);
        // A null title means none was received and the activity title is left as it is; an empty
        // one stays empty and any other is trimmed, so "  Sale " becomes "Sale".
        if (pageTitle == null) {
            return;
        }
        if (TextUtils.isEmpty(pageTitle)) {
            pageTitle = "";
        } else {
            pageTitle = pageTitle.trim();
        }
        updateActivityTitle(pageTitle);
    }

    /**
     * 更新 Activity 页面标题
     *
     * @param title
     */
    private void updateActivityTitle(String title) {
        // No title update once the activity is finishing; only JDPromotionWebViewerActivity has a
        // title view to set, and other hosts are ignored.
        if (AndroidUtil.isActivityFinishing(activity)) {
            return;
        }
        if (activity instanceof JDPromotionWebViewerActivity) {
            ((JDPromotionWebViewerActivity) activity).updateTitle(title);
        }
    }

    /**
     * 是否可回退
     *
     * @return true-可回退
     */
    public boolean canGoBack() {
        // Without a WebView this returns false, so the activity's back handling then closes the
        // activity.
        if (webView != null) {
            return webView.canGoBack();
        }
        return false;
    }

    /**
     * 回退
     */
    public void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }

    /**
     * 重新加载网页
     */
    public void reload() {
        if (webView == null) {
            return;
        }
        // With a network the error overlay is cleared, the old page hidden and the title set to
        // the loading text while webUrl loads again; without one only a toast appears and nothing
        // else changes.
        if (AndroidUtil.isNetworkAvailable(getActivity())) {
            hideLoading();
            webView.setVisibility(View.INVISIBLE);
            updateActivityTitle(ResourceUtil.getStringRes(R.string.web_title_loading));
            loadUrl(webUrl);
        } else {
            showShortToast(getStringValue(R.string.no_net_tip));
        }
    }

    public void hideLoading() {
        if (loadingHelper != null) {
            loadingHelper.showContent();
        }
    }

    /**
     * 设置是否允许拦截处理网页跳转
     *
     * @param enabled
     */
    public void setInterceptEnabled(boolean enabled) {
        // The activity calls this on every user interaction; from then on handleUrlOverride takes
        // over every navigation.
        this.interceptEnabled = enabled;
    }

    /**
     * 显示错误页面
     */
    private void showErrorPage() {
        LogUtil.error("test", TAG, ">>webView showErrorPage()");
        if (webView == null) {
            return;
        }
        // Loading stops and the WebView is hidden before the no-network overlay appears; setting
        // pageTitle to "" makes applyTitle clear the activity title.
        webView.stopLoading();
        webView.setVisibility(View.INVISIBLE);
        pageTitle = "";
        applyTitle();
        if (loadingHelper != null) {
            loadingHelper.showDefaultNoNet();
        }
    }

    /**
     * 加载网页
     *
     * @param url
     */
    private void loadUrl(String url) {
        // Only http or https urls load, and each loaded url is also passed to
        // ErrorReporter.reportUnknownWebUrl.
        if (webView != null && isWebScheme(url)) {
            webView.loadUrl(url);
            ErrorReporter.reportUnknownWebUrl(url, activity);
        }
    }

    /**
     * 请求折扣链接
     *
     * @param url
     * @param goodsId
     */
    private void requestRebateUrl(String url, String goodsId) {
        // The api is built once with the fragment's tag, which lets onDestroy cancel all of its
        // calls together.
        if (rebateApi == null) {
            rebateApi = new RebateApi(activity, tag);
        }
        // The dialog stays up until okCallback.onFinish dismisses it; the reply itself reaches
        // handleRebateResult through okCallback.onSuccess.
        LoadingDialog.getInstance().showDefaultLoading(activity);
        rebateApi.fetchJdUrl(UserSession.getInstance().getUserId(), url, goodsId, okCallback);
    }

    /**
     * 处理折扣链接请求结果
     *
     * @param url
     * @param result
     */
    private void handleRebateResult(String url, OKResponseResult result) {
        // The reply is used only when it parses as a success with non-null data; an empty link is
        // ignored silently. When the data reports isExist, AppUrlNavigator opens the link,
        // otherwise urlRouter opens it as a web page.
        NetResult<RebateUrlResult> netResult = NetResultHelper.parseResultStrict(result, true, RebateUrlResult.class);
        if (netResult.success && netResult.data != null && netResult.data.getData() != null) {
            RebateUrlData data = netResult.data.getData();
            String shortUrl = data.getUrl();
            if (TextUtils.isEmpty(shortUrl)) {
                return;
            }
            LogUtil.error("test", TAG, ">>webView handleRebateUrlResult shortUrl: ", shortUrl);
            if (data.isExist()) {
                AppUrlNavigator.openUrl(activity, shortUrl);
            } else {
                urlRouter.openWebPage(shortUrl);
            }
        } else {
            // On failure the server message is shown, falling back to the generic submit failure
            // text when it is empty.
            CharSequence msg = netResult.message;
            if (TextUtils.isEmpty(msg)) {
                msg = ResourceUtil.getStringRes(R.string.submit_failure_tip);
            }
            ToastUtil.showToast(AppGlobal.getApplication(), msg);
        }
    }

    ////////////////////////
    //// WebViewClient 相关方法
    ////////////////////////

    /**
     * 更新网页加载进度
     *
     * @param view
     * @param progress
     */
    public void updateProgress(WebView view, int progress) {
        LogUtil.error("test", TAG, ">>webView onProgressChanged(), newProgress: ", progress);
        // At 100 the bar is hidden 200 ms later through mainHandler, so the full bar stays visible
        // briefly; any lower value shows it again, as when a new page starts loading.
        if (progressBar != null) {
            progressBar.setProgress(progress);
            if (progress >= 100) {
                if (mainHandler != null) {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ViewUtils.setVisibleOrGone(progressBar, false);
                        }
                    }, 200);
                }
            } else {
                ViewUtils.setVisibleOrGone(progressBar, true);
            }
        }
        // Past 90 the overlay switches to content without waiting for onPageFinished, so a
        // progress of 91 already hides it.
        if (progress > 90) {
            hideLoading();
        }
    }

    /**
     * 获取网页回调标题
     *
     * @param view
     * @param title
     */
    public void handleReceivedTitle(WebView view, String title) {
        LogUtil.error("test", TAG, ">>webView onReceivedTitle(), title: ", title);
        // Stored so applyTitle and showErrorPage work on the latest title; this path passes it on
        // untrimmed.
        pageTitle = title;
        updateActivityTitle(pageTitle);
    }

    /**
     * 处理网页加载失败时回调
     *
     * @param view
     * @param request
     * @param response
     */
    @TargetApi(23)
    private void handleHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
        LogUtil.error("test", TAG, ">>webView  onReceivedHttpError() ");
        // Only errors for the main page count; a failing image or script at another url is just
        // logged. String.valueOf turns the request Uri into text, which must equal webUrl exactly.
        if (response != null && request != null && ObjectsCompat.equals(String.valueOf(request.getUrl()), webUrl)) {
            int statusCode = response.getStatusCode();
            LogUtil.error("test", TAG, ">>webView  onReceivedHttpError() statusCode = ", statusCode);
            // 404 或 500 时显示错误页面
            if (404 == statusCode || 500 == statusCode) {
                // Other status codes, such as 403 or 502, leave the page as it is.
                showErrorPage();
            }
        }
    }

    /**
     * 处理 SSL 错误
     *
     * @param view
     * @param handler
     * @param error
     */
    public void handleSslError(WebView view, @NonNull SslErrorHandler handler, SslError error) {
        LogUtil.error("test", TAG, ">>webView onReceivedSslError(), error: ", error, ", handler: ", handler);
        // 报告WebView SSL错误
        ErrorReporter.reportSslError(error, webUrl, activity);
        // cancel is always called after reporting, so a page with a certificate error never loads
        // past that error.
        handler.cancel();
    }

    /**
     * 处理地址跳转，此处可以对链接做拦截处理
     *
     * @return true-不跳转；false-跳转
     * @see #setInterceptEnabled(boolean)
     */
    public boolean handleUrlOverride(@NonNull WebViewClient client, WebView view, String url) {
        LogUtil.error("test", TAG, ">>webView shouldOverrideUrlLoadingExt, url: ", url);
        // A finishing activity or an empty url blocks the navigation whatever the intercept flag
        // says.
        if (AndroidUtil.isActivityFinishing(activity) || TextUtils.isEmpty(url)) {
            return true;
        }
        // 如果允许拦截网络跳转
        if (interceptEnabled) {
            try {
                Uri uri = Uri.parse(url);
                String host = uri.getHost();
                if (TextUtils.isEmpty(host)) {
                    // 不跳转
                    return true;
                }
                // The host is split into labels, so "m.abc.com" gives [m, abc, com]. If any label
                // is one of the two names listed, the second-to-last label must match again and
                // the host needs three or more labels; such a url goes to TradeHelper, otherwise
                // nothing opens.
                String[] domains = host.split("[.]");
                List<String> topDomains = Arrays.asList(domains);
                boolean isTopicPage = !CollectionUtil.isEmpty(topDomains) && (topDomains.contains("taobao") || topDomains.contains("tmall"));
                if (isTopicPage) {
                    if (domains.length > 2) {
                        String domain = domains[domains.length - 2];
                        if ("taobao".equalsIgnoreCase(domain) || "tmall".equalsIgnoreCase(domain)) {
                            TradeHelper.openUrl(activity, url);
                            return true;
                        }
                    }
                } else {
                    // 京东商品链接
                    String goodsId = "";
                    // The goods id comes from the sku parameter, else wareId, else, for the two
                    // item hosts, the last path segment up to the next dot: for
                    // ".../product/12345.html" beginIndex is the last slash and endIndex the dot
                    // after it, giving "12345"; with no dot the rest of the url is taken.
                    String sku =  uri.getQueryParameter("sku");
                    String wareId =  uri.getQueryParameter("wareId");
                    if (!TextUtils.isEmpty(sku)) {
                        goodsId = sku;
                    } else if (!TextUtils.isEmpty(wareId)) {
                        goodsId = wareId;
                    } else if (TextUtils.equals(host, "item.m.jd.com") || TextUtils.equals(host, "mitem.jd.hk")) {
                        int beginIndex = url.lastIndexOf("/");
                        int endIndex = url.indexOf(".", beginIndex);
                        if (endIndex < 0) {
                            endIndex = url.length();
                        }
                        LogUtil.error("test", TAG, ">>webView , beginIndex = ", beginIndex, ", endIndex = ", endIndex);
                        goodsId = url.substring(beginIndex + 1, endIndex);
                    }
                    LogUtil.error("test", TAG, ">>webView  shouldOverrideUrlLoadingExt goodsId = ", goodsId, ", url = ", url);
                    // With an id a rebate link is requested and opened from the reply; without one
                    // urlRouter opens the url itself.
                    if (!TextUtils.isEmpty(goodsId)) {
                        requestRebateUrl(url, goodsId);
                        return true;
                    }
                    urlRouter.openWebPage(url);
                    return true;
                }
            } catch (Exception e) {
                // A parse or routing failure is reported, and the return below still blocks the
                // navigation.
                ErrorReporter.reportThrowable(e);
            }
            return true;
        }
        // With interception off the WebView loads the link itself.
        return false;
    }

    /**
     * Forwards WebView events to the fragment: HTTP and SSL errors, page start and finish, and
     * link navigations.
     */
    private class PageClient extends WebViewClient {

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            // Updated on every history entry, reloads included.
            lastVisitedUrl = url;
            LogUtil.error("test", TAG, ">>webView doUpdateVisitedHistory(), mLastVisitedUrl: ", lastVisitedUrl);
            LogUtil.error("test", TAG, ">>webView doUpdateVisitedHistory(), isReload: ", isReload);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            LogUtil.error("test", "webView onLoadResource url: ", url);
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
            LogUtil.error("test", TAG, ">>webView onPageCommitVisible(), url: ", url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // A finished load always clears the loading overlay, even for a page whose progress
            // never passed 90.
            hideLoading();
            LogUtil.error("test", TAG, ">>webView onPageFinished() url : " + url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // 非主链接时同步 Cookie
            if (!ObjectsCompat.equals(url, webUrl)) {
                syncCookies(url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        @TargetApi(23)
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            handleHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // super is not called, so handleSslError alone decides the outcome of the error.
            handleSslError(view, handler, error);
        }

        /**
         * 记录资源请求，交由默认实现处理
         *
         * @param view
         * @param url
         */
        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            LogUtil.error("test", "webView shouldInterceptRequest url: ", url);
            return super.shouldInterceptRequest(view, url);
        }

        /**
         * 处理网页跳转，被拦截时不跳转，否则记录新的网页地址
         *
         * @param view
         * @param url
         */
        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The hit test result is only logged.
            WebView.HitTestResult result = view.getHitTestResult();
            LogUtil.error("test", TAG, ">>webView shouldOverrideUrlLoading(), result: ", result);
            // When handleUrlOverride consumes the link, webUrl keeps its old value.
            if (handleUrlOverride(this, view, url)) {
                return true;
            }
            LogUtil.error("test", TAG, ">>webView shouldOverrideUrlLoading(), webUrl: ", url);
            // A link the WebView will load becomes the new main page, which reload, the HTTP error
            // check and the logout cookie sync then use.
            webUrl = url;
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * Forwards progress and title updates to updateProgress and handleReceivedTitle.
     */
    private class ChromeClient extends WebChromeClient {

        @Override
        public void onConsoleMessage(String message, int lineNumber, String sourceID) {
            LogUtil.error("test", "webView onConsoleMessage message: ", message, ", line:", lineNumber, ", source: ", sourceID);
            super.onConsoleMessage(message, lineNumber, sourceID);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            updateProgress(view, newProgress);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            handleReceivedTitle(view, title);
        }
    }

}
