/*
 * Hosts a web page inside a fragment. onCreate reads the page parameters from the arguments and
 * builds the top bar controller. onCreateView inflates the top bar, progress bar and a
 * video-capable WebView, configures its settings and clients, then loads currentUrl with extra
 * request headers. PageClient and ChromeClient route navigation, error, progress and title events
 * into overridable fragment methods, which share the fields currentUrl, lastVisitedUrl, title,
 * errorShown and loadingCount. Page script reaches the app through JsBridge, registered as
 * webViewObject, whose methods switch to the main thread and mostly forward to a WebPageCallback.
 * Two delayed tasks on mainHandler act as a page-load timeout and a script back-press timeout.
 */
package com.melrifen.app.business.web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.AnimRes;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.ObjectsCompat;
import androidx.core.util.Pair;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;
import com.melrifen.app.UrlConstants;
import com.melrifen.app.base.fragment.BaseFragment;
import com.melrifen.app.base.fragment.image.ImageSaver;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.jump.util.JumpUrlUtil;
import com.melrifen.app.business.web.widget.LongClickPopupWindow;
import com.melrifen.app.business.web.view.TopBarCallback;
import com.melrifen.app.business.web.view.WebViewTopBarController;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.view.scrollablelayout.ScrollableHelper;
import com.melrifen.app.common.view.webview.ChooseFileWebChromeClient;
import com.melrifen.app.common.view.webview.VideoEnabledWebView;
import com.melrifen.app.common.view.webview.VideoFullscreenHelper;
import com.melrifen.app.common.viewmodel.CommonViewModel;
import com.melrifen.app.common.webkit.PageTimingTracker;
import com.melrifen.app.common.webkit.WebCookieUtil;
import com.melrifen.app.common.webkit.WebViewUtil;
import com.melrifen.app.common.webkit.event.WebEventHandler;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.event2.LogoutSignal;
import com.melrifen.app.model.web.WebPageParams;
import com.melrifen.app.taobaoauth.TaobaoAuthManager;
import com.melrifen.app.taobaoauth.TradeHelper;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.userhome.UserHomeRepository;
import com.melrifen.base.ui.TopBarHelper;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.ActivityLauncher;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.ToastUtil;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.imageloader.util.ActivityChecker;
import com.melrifen.watchman.CrashReporter;
import com.melrifen.watchman.debug.DebugConfig;
import com.tencent.bugly.crashreport.BuglyLog;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * web基类
 */
public class WebViewFragment extends BaseFragment implements ScrollableHelper.ScrollableViewProvider {

    /**
     * Serves both as the log tag and as the name given to the page timing tracker.
     */
    public static final String TAG = WebViewFragment.class.getSimpleName();
    /**
     * Used as the starting URL when there are no arguments, and as the fallback URL when the
     * arguments carry no page parameters.
     */
    public static final String DEFAULT_URL = UrlConstants.baseUrl();
    /**
     * Stays null until initViews runs inside onCreateView. Nearly every method checks it for null,
     * so calls made before the view exists or after it is gone do nothing.
     */
    protected VideoEnabledWebView webView;
    /**
     * Created detached in setupWebSettings. The fullscreen listener moves it into the activity
     * content while a video is fullscreen and removes it again afterwards.
     */
    protected FrameLayout videoContainer;
    /**
     * Starts true when the fragment has no arguments; otherwise onCreate copies it from the page
     * parameters. When it is true, the user-id observer reloads currentUrl after a later non-empty
     * user id arrives.
     */
    private boolean reloadAfterLogin = true;
    /**
     * The URL the fragment treats as the main page. setUrl, non-intercepted overrides in
     * PageClient and onPageUrlChanged update it. The error handlers compare against it, so
     * failures of subresources never show the error page.
     */
    private String currentUrl = DEFAULT_URL;
    private WebPageParams pageParams;
    private ProgressBar progressBar;
    /**
     * Receives every bridge action. If none was set before the view was built, initJsCallBack
     * creates a DefaultJsCallBack. onDestroy clears it, so bridge runnables still queued at that
     * point find null and do nothing.
     */
    private WebPageCallback jsCallBack;
    /**
     * Script expression set through requestInterceptBackPress. While it is empty,
     * dispatchBackPressToJs returns false and the back press stays with native code.
     */
    private String jsBackPressCallback;
    /**
     * Name of a global page function taken from the "callback" key in appShare3. onFragmentResume
     * calls it on every resume until another appShare3 call replaces it.
     */
    private String callbackName;
    /**
     * Kept at zero or above by updateLoadingCount. onPageEnd adds one and showErrorPage subtracts
     * one. onPageStart fires the onLoadingStart hook only while the count is zero.
     */
    private int loadingCount;
    private Animation enterAnimation;
    private Animation exitAnimation;
    /**
     * Last URL reported by doUpdateVisitedHistory. While it is still empty, shouldOverrideUrl
     * treats the page as having no history, which decides whether a blank host activity may be
     * closed.
     */
    private String lastVisitedUrl;
    /**
     * Read from the page parameters. Together with an empty history, it makes a redirect that
     * leaves the web view finish the host activity.
     */
    private boolean closeBlankWhenRedirectOut;
    private String title;
    /**
     * Set by showErrorPage. While it is true, onPageEnd returns early and onProgress never hides
     * the loading view, so a late load cannot cover the error page. Only reload clears it.
     */
    private boolean errorShown;
    /**
     * Every client callback reaches this tracer before the fragment's own handling. onCreate
     * enables it only when DebugConfig.enabled is set.
     */
    private final PageTimingTracker webViewTracer = new PageTimingTracker(TAG);
    private LoadingHelp loadingHelp;
    private View viewContainer;
    private FrameLayout topBarContainer;
    private WebViewTopBarController topBarController;
    private TopBarCallback topBarListener;
    private ChromeClient chromeClient;

    /**
     * dispatchBackPressToJs posts this 800 ms after handing a back press to script. If the page
     * neither removes the check nor invokes the default handler in that time, the native default
     * back handler runs instead.
     */
    private final Runnable backPressTimeoutTask = new Runnable() {
        @Override
        public void run() {
            LogUtil.error("test", TAG, ">>webView backPressJsTimeout");
            if (AndroidUtil.isActivityFinishing(activity)) {
                return;
            }
            if (jsCallBack != null) {
                jsCallBack.invokeDefaultBackPressHandler();
            }
        }
    };

    @NonNull
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * setLoadTimeoutCheck posts this 20 seconds after a page starts. It shows the error page
     * unless high progress, page end, a main-frame error or destruction cancels it first.
     */
    private Runnable loadTimeoutTask = new Runnable() {
        @Override
        public void run() {
            LogUtil.error("test", TAG, ">>web view timeout...........");
            showErrorPage();
        }
    };

    /**
     * Gives the scrollable layout the web view. The result is null until onCreateView has run.
     */
    @Override
    public View getScrollableView() {
        return webView;
    }

    /**
     * Calls the callback registered by appShare3 again each time the fragment resumes. For
     * example, callbackName "onShareBack" produces javascript:window.onShareBack();.
     */
    @Override
    protected void onFragmentResume() {
        super.onFragmentResume();
        if (!TextUtils.isEmpty(callbackName) && webView != null) {
            loadJs("javascript:window." + callbackName + "();");
        }
    }

    /**
     * Returns true only after stepping back in the WebView history. App links never navigate back,
     * so the caller handles the back press when this returns false.
     */
    public boolean handleBackPress() {
        if (webView == null) {
            return false;
        }
        if (webView.canGoBack() && !JumpUrlUtil.isAppLink(currentUrl)) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Hands the back press to the page script and arms the 800 ms fallback. A true result only
     * means the script was sent; the real decision arrives later through the bridge.
     */
    public boolean dispatchBackPress() {
        return dispatchBackPressToJs(true);
    }

    /**
     * Hides the loading overlay, hides the web view and clears errorShown before loading again, so
     * the next page end or high progress can reveal the page. Without a network it only shows a
     * toast.
     */
    public void reload() {
        if (webView == null) {
            return;
        }

        if (AndroidUtil.isNetworkAvailable(getActivity())) {
            hideLoading();
            webView.setVisibility(View.INVISIBLE);
            errorShown = false;
            showTitle(ResourceUtil.getStringRes(R.string.web_title_loading));
            loadUrlInternal(currentUrl);
        } else {
            showShortToast(getStringValue(R.string.no_net_tip));
        }
    }

    /**
     * Switches the loading helper back to content. When the host activity implements
     * TitleResProvider, it also runs the lazy-load script on the page.
     */
    public void hideLoading() {
        if (loadingHelp != null) {
            loadingHelp.showContent();
        }
        if (activity instanceof BaseFragment.TitleResProvider) {
            injectLazyLoad(webView);
        }
    }

    public void showActionSheet() {
        LogUtil.error("test", TAG, ">>webView showDesc()");
        if (webView != null) {
            loadJs("javascript:window.showActionSheetWrap();");
        }
    }

    /**
     * The chrome client receives the result first, because file-chooser requests it launched
     * complete through this callback.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (chromeClient != null) {
            chromeClient.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * With no arguments, pageParams stays null and currentUrl keeps DEFAULT_URL, which is why
     * later code checks pageParams for null. The top bar controller is built here so that
     * initViews and setJsCallBack can use it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arg = getArguments();
        if (arg != null) {
            pageParams = arg.getParcelable(".web_page_params");
            if (pageParams == null) {
                pageParams = new WebPageParams();
                pageParams.setUrl(DEFAULT_URL);
            }
            title = pageParams.getTitle();
            currentUrl = pageParams.getUrl();
            reloadAfterLogin = pageParams.isReloadAfterLogin();
            closeBlankWhenRedirectOut = pageParams.isCloseBlankWhenRedirectOut();
        }

        if (DebugConfig.enabled) {
            webViewTracer.enable();
        }
        topBarController = new WebViewTopBarController(activity, this, getVisibleOwner());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The guard is needed because onCreateView may run again on the same instance, and
        // EventBus rejects registering a subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // 监听ViewModel的LiveData
        observeLiveData();

        webViewTracer.onIntentReceived(activity.getIntent());
        // The retry action of the loading helper calls reload, so a retry checks the network again
        // before loading.
        loadingHelp = new LoadingHelp.Builder(getActivity()).build();
        loadingHelp.setReloadListener(() -> reload());

        View view = inflater.inflate(R.layout.fragment_webview, container, false);
        // Wrapping the web view lets the loading and no-network states replace it in the layout.
        loadingHelp.wrapContentView(view.findViewById(R.id.v_webview), true);
        webViewTracer.logViewInflated();

        initViews(view);
        // The first load has to follow initViews, because loadUrlInternal does nothing while
        // webView is null.
        loadUrlInternal(currentUrl);
        webViewTracer.logViewCreated();
        return view;
    }

    @Override
    public void onDestroy() {
        // Teardown order: unregister events, destroy the web view, then drop every pending task on
        // mainHandler, including both timeouts, and release the callback.
        super.onDestroy();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (webView != null) {
            WebViewUtil.destroyWebView(webView);
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        jsCallBack = null;
        setLoadTimeoutCheck(false);
    }

    /**
     * After a logout, cookies for the current page are synced again so the web view follows the
     * app session.
     */
    @Subscribe
    public void onEvent(LogoutSignal signal) {
        if (signal != null) {
            WebCookieUtil.syncCookiesForUrl(currentUrl);
        }
    }

    /**
     * Lets the WebView pause its own processing together with the fragment.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    /**
     * Resumes the WebView processing paused in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    /**
     * Takes a full javascript: URL and does nothing when there is no web view.
     */
    public void loadJs(final String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * Also writes the URL back into the arguments, so a recreated fragment reads it again in
     * onCreate. If pageParams is null, a null parameter is stored and onCreate falls back to
     * DEFAULT_URL.
     */
    public void setUrl(@Nullable String url) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (pageParams != null) {
                pageParams.setUrl(url);
            }
            bundle.putParcelable(".web_page_params", pageParams);
        }
        this.currentUrl = url;
        loadUrlInternal(url);
    }

    /**
     * Returns null if loading fails; playVideoAnimation then skips the animation.
     */
    private Animation loadAnimation(@AnimRes int id) {
        Animation animation = null;
        try {
            animation = AnimationUtils.loadAnimation(getContext(), id);
        } catch (Exception e) { }
        return animation;
    }

    /**
     * Updates current count of loading resources, never going below zero.
     *
     * @param count Delta of loading resources count. May be positive or negative.
     */
    private void updateLoadingCount(int count) {
        // Example: a count of 1 with a delta of -2 gives -1, which is clamped to 0.
        loadingCount += count;
        if (loadingCount < 0) {
            loadingCount = 0;
        }
    }

    /**
     * Calls the page's appCart only if it is defined as a function. For example, 3 produces
     * appCart(3).
     */
    public void updateCartCount(int cartNum) {
        if (webView != null) {
            webView.loadUrl("javascript:if(typeof appCart == 'function'){appCart(" + cartNum + ");}");
        }
    }

    /**
     * When the value from getTitleResId is positive, it serves as the minimum height of both the
     * container and the web view. The top bar callback must be set before setupTopBar and
     * attachTo.
     */
    private void initViews(View view) {
        viewContainer = view.findViewById(R.id.v_webview_contain);
        int titleHeight = getTitleResId();
        if (titleHeight > 0) {
            viewContainer.setMinimumHeight(titleHeight);
        }
        topBarContainer = (FrameLayout) view.findViewById(R.id.v_title_contain);
        if (topBarController != null) {
            if (topBarListener != null) {
                topBarController.setCallback(topBarListener);
            }
            topBarController.setupTopBar(pageParams);
            topBarController.attachTo(topBarContainer);
        }

        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        webView = (VideoEnabledWebView) view.findViewById(R.id.v_webview);
        webView.setVisibility(View.VISIBLE);
        if (titleHeight > 0) {
            webView.setMinimumHeight(titleHeight);
            ViewUtils.setSize(webView, -1, -2);
        }
        // The callback has to exist before setupWebSettings registers the bridge whose methods
        // forward to it.
        initJsCallBack();
        setupWebSettings();
        showTitle(ResourceUtil.getStringRes(R.string.web_title_loading));
    }

    /**
     * All settings run inside one try block. If any step throws, the error is reported and the
     * remaining steps are skipped, which can leave clients or the bridge unset.
     */
    private void setupWebSettings() {
        if (webView == null) {
            return;
        }

        try {
            WebSettings settings = webView.getSettings();
            // 支持JS
            settings.setJavaScriptEnabled(true);
            // A force-no-cache page always loads from the network; other pages use the default
            // cache mode.
            if (pageParams != null && pageParams.isForceNoCache()) {
                // 强制从网络加载，不读取缓存
                settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            } else {
                settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            }
            // Allow to access filesystem.
            settings.setAllowFileAccess(true);
            // 缩放
            settings.setBuiltInZoomControls(true);
            // Disables the "Save password" dialog
            settings.setSavePassword(false);
            if (Build.VERSION.SDK_INT >= 11) {
                // Enable the use of plug-ins such as Flash.
                settings.setPluginState(WebSettings.PluginState.ON);
                // 不显示缩放控件
                settings.setDisplayZoomControls(false);
            }

            // Enable application caching
            settings.setAppCacheEnabled(true);
            settings.setDomStorageEnabled(true);
            // 支持自适应大小
            settings.setUseWideViewPort(true);
            // The user agent comes from the application, which builds it from the current
            // settings.
            settings.setUserAgentString(JXSGApplication.buildUserAgent(settings));
            // 设置字体大小
            settings.setTextZoom(100);

            // 支持通过JS打开新窗口
            settings.setJavaScriptCanOpenWindowsAutomatically(true);

            // On API 21 and up, HTTPS pages may still load passive HTTP content such as images.
            if (Build.VERSION.SDK_INT >= 21) {
                // https下允许加载非https的图片等被动资源
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }

            // PageClient connects navigation and error events to the fragment methods below.
            webView.setWebViewClient(new PageClient());

            videoContainer = new FrameLayout(activity);
            videoContainer.setBackgroundResource(R.color.black);
            // The helper receives the detached container and the web view. Its fullscreen changes
            // are handled by the listener installed in setupVideoFullscreen.
            final VideoFullscreenHelper fullscreenHelper = new VideoFullscreenHelper(null, videoContainer, null, webView);
            setupVideoFullscreen(videoContainer, fullscreenHelper);
            // The chrome client gets a launcher bound to this fragment, so its activity results
            // come back through onActivityResult.
            chromeClient = new ChromeClient(getActivity(), ActivityLauncher.ofFragment(this), getVisibleOwner(), fullscreenHelper);
            webView.setWebChromeClient(chromeClient);

            // The name webViewObject must match the one used by the scripts in
            // dispatchBackPressToJs and onPageEnd.
            webView.addJavascriptInterface(new JsBridge(), "webViewObject");
            webViewTracer.attachJsBridge(webView);
            setupLongClickListener();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
            }

            // Cookies for the first URL are synced before onCreateView issues the first load.
            WebCookieUtil.syncCookiesForUrl(currentUrl);
            webViewTracer.logCookieSynced();
        } catch (Exception e) {
            ErrorReporter.reportThrowable(e);
        }
    }

    /**
     * LiveData delivers its current value as soon as observation starts. Each observer therefore
     * skips its first event and reacts only to later changes.
     */
    private void observeLiveData() {
        UserSession.getInstance().getUserIdLiveData().observe(getVisibleOwner(), new Observer<String>() {
            boolean firstEvent = true;

            @Override
            public void onChanged(@Nullable String userId) {
                if (firstEvent) {
                    firstEvent = false;
                    return;
                }

                if (!TextUtils.isEmpty(userId) && reloadAfterLogin) {
                    LogUtil.error("test", TAG, " login success, webView reload");
                    loadUrlInternal(currentUrl);
                }
            }
        });

        CommonViewModel.getInstance().isReady.observe(getVisibleOwner(), new Observer<Boolean>() {
            boolean firstEvent = true;

            @Override
            public void onChanged(@Nullable Boolean isReady) {
                if (firstEvent) {
                    firstEvent = false;
                    return;
                }

                // A later ready signal reloads the current page; null or false is ignored.
                if (isReady != null && isReady && webView != null) {
                    loadUrlInternal(currentUrl);
                }
            }
        });
    }

    @MainThread
    private boolean dispatchBackPressToJs(boolean withTimeoutCheck) {
        LogUtil.error("test", TAG, ">>webView js dispatchBackPressToJs(), jsCallback: ", jsBackPressCallback);
        if (TextUtils.isEmpty(jsBackPressCallback)) {
            return false;
        }
        if (webView != null && jsCallBack != null && !AndroidUtil.isActivityFinishing(activity)) {
            if (withTimeoutCheck) {
                // Removing before posting keeps only one fallback pending when back is pressed
                // again.
                mainHandler.removeCallbacks(backPressTimeoutTask);
                mainHandler.postDelayed(backPressTimeoutTask, 800);
            }
            // 含义：如果JS返回值为false，则调用defaultBackPressHandler
            final String js = String.format("javascript:(function(jsCallback){ " +
                    "console.log('JS check jsCallback: ' + jsCallback); " +
                    "var ret = false; " +
                    "try { " +
                    "  var cb = eval(jsCallback); " +
                    "  if (typeof cb === 'function') { " +
                    "    console.log('handler: ' + window.webViewObject.removeBackPressJsTimeoutCheck); " +
                    "    window.webViewObject.removeBackPressJsTimeoutCheck(); " +
                    "    console.log('JS call ' + jsCallback + '()'); " +
                    "    cb(); " +
                    "    ret = true; " +
                    "  } " +
                    "} finally { " +
                    "  console.log('JS ret: ' + ret + ', handler: ' + window.webViewObject.invokeDefaultBackPressHandler); " +
                    "  ret === false && window.webViewObject.invokeDefaultBackPressHandler(); " +
                    "}})(%s);", new Gson().toJson(jsBackPressCallback));
            // On API 19 and up the script is evaluated and its result only logged; older versions
            // load it as a URL.
            if (Build.VERSION.SDK_INT >= 19) {
                webView.evaluateJavascript(js, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        LogUtil.error("test", ">>webView Got js return value: ", value);
                    }
                });
            } else {
                webView.loadUrl(js);
            }
            return true;
        }
        return false;
    }

    /**
     * Always removes the pending timeout before posting, so repeated page starts restart the 20
     * second window instead of stacking timeouts.
     */
    private void setLoadTimeoutCheck(boolean add) {
        if (mainHandler == null) {
            return;
        }
        if (add) {
            mainHandler.removeCallbacks(loadTimeoutTask);
            mainHandler.postDelayed(loadTimeoutTask, 20 * 1000);
        } else {
            mainHandler.removeCallbacks(loadTimeoutTask);
        }
    }

    /**
     * A null title is ignored; any other title is trimmed and sent to showTitle, which drops empty
     * strings. For example, "  Cart " is shown as "Cart".
     */
    private void applyTitle() {
        LogUtil.error("test", TAG, ">>web title=" + title);
        if (title == null) {
            return;
        }
        title = TextUtils.isEmpty(title) ? "" : title.trim();
        showTitle(title);
    }

    /**
     * Can run before or after the view exists. A DefaultJsCallBack gets the top bar controller
     * here, and initJsCallBack keeps whatever was set.
     */
    public void setJsCallBack(WebPageCallback jsCallBack) {
        this.jsCallBack = jsCallBack;
        if (this.jsCallBack instanceof DefaultJsCallBack && topBarController != null) {
            ((DefaultJsCallBack) this.jsCallBack).setTopBarController(topBarController);
        }
    }

    /**
     * Auth URLs are handed to TradeHelper instead of being loaded. Other URLs are loaded with the
     * cookie map plus no-cache entries, all passed as extra HTTP headers.
     */
    private void loadUrlInternal(String url) {
        if (webView == null) {
            return;
        }
        if (TaobaoAuthManager.isTaobaoAuthUrl(url)) {
            if (activity != null) {
                TradeHelper.openAuthUrl(activity, webView, url);
            }
            return;
        }

        HashMap<String, String> cookies = new HashMap<>(WebCookieUtil.buildCookieMap(url));
        cookies.put("cache-control", "no-cache");
        cookies.put("pragma", "no-cache");
        webView.loadUrl(url, cookies);

        // Every URL that actually gets loaded is passed to the error reporter.
        ErrorReporter.reportUnknownWebUrl(url, activity);
    }

    /**
     * Also true for an empty URL. It only decides whether extra crash-log lines are written.
     */
    private static boolean isSpecialUrl(@Nullable String url) {
        return TextUtils.isEmpty(url)
                || url.contains("m.shop.example/pages/rebate.")
                || url.contains("m.shop.example/pages/activity/vip-experience.")
                || url.contains("m.shop.example/pages/activity/lucky-draw/lottery2.")
                || url.contains("m.shop.example/laxin/king");
    }

    /**
     * 日志中不输出敏感值，只说明是否为空
     */
    private static String maskSecret(@Nullable String value) {
        // Only tells whether a value is empty, so the value itself never reaches the logs.
        return TextUtils.isEmpty(value) ? "<empty>" : "<hidden>";
    }

    /**
     * Hook called by onPageEnd. An override replaces the currentUrl update unless it calls super.
     */
    protected void onPageUrlChanged(WebView webView, String url) {
        currentUrl = url;
    }

    /**
     * Each callback goes to the tracer first, then to the matching fragment method.
     */
    private class PageClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            webViewTracer.onPageStarted(view, url, favicon);
            onPageStart(this, view, url, favicon);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            webViewTracer.onPageCommitVisible(view, url);
            LogUtil.error("test", "webView onLoadResource url: ", url);
            super.onLoadResource(view, url);
        }

        /**
         * 通过URL进行跳转处理
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The tracer may consume the URL itself. Otherwise shouldOverrideUrl decides, and if
            // neither intercepts, currentUrl moves to the new URL before the WebView loads it.
            if (webViewTracer.shouldOverrideUrlLoading(view, url)) {
                return true;
            }
            if (WebViewFragment.this.shouldOverrideUrl(this, view, url)) {
                return true;
            }
            currentUrl = url;
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The SSL handler is passed on; onSslError cancels the load.
            webViewTracer.onReceivedSslError(view, handler, error);
            WebViewFragment.this.onSslError(view, handler, error);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Error callback with an integer error code; onLoadError shows the error page only for
            // the main URL.
            webViewTracer.onReceivedError(view, errorCode, description, failingUrl);
            super.onReceivedError(view, errorCode, description, failingUrl);
            WebViewFragment.this.onLoadError(view, errorCode, description, failingUrl);
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            // HTTP status errors, handled by onHttpError, exist only from API 23.
            webViewTracer.onReceivedHttpError(view, request, errorResponse);
            super.onReceivedHttpError(view, request, errorResponse);
            WebViewFragment.this.onHttpError(view, request, errorResponse);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            webViewTracer.doUpdateVisitedHistory(view, url, isReload);
            super.doUpdateVisitedHistory(view, url, isReload);
            // Recorded for shouldOverrideUrl, which compares it with the next URL and checks
            // whether history exists.
            lastVisitedUrl = url;
        }

        /**
         * 当前页面加载完成时调用
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            // The tracer runs first; onPageEnd then cancels the timeout and reveals the page.
            webViewTracer.onPageFinished(view, url);
            super.onPageFinished(view, url);
            WebViewFragment.this.onPageEnd(view, url);
        }

        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Order: a tracer response wins, then any URL containing the fixed marker substring
            // gets an empty HTML body instead of being fetched, and everything else goes to the
            // default.
            WebResourceResponse r = webViewTracer.shouldInterceptRequest(view, url);
            LogUtil.error("test", "webView shouldInterceptRequest url: ", url);
            if (r != null) {
                return r;
            }
            if (!TextUtils.isEmpty(url) && url.contains("yuchuantech")) {
                return new WebResourceResponse("text/html", "utf-8", new ByteArrayInputStream("".getBytes()));
            }
            return super.shouldInterceptRequest(view, url);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // POST requests are logged to the crash reporter only while the current page is one of
            // the special URLs; the request itself is not changed.
            if (isSpecialUrl(currentUrl) && request != null && "POST".equalsIgnoreCase(request.getMethod())) {
                CrashReporter.log("shouldInterceptRequest url: " + request.getUrl() + ", isForMainFrame: " + request.isForMainFrame() + ", hasGesture: " + request.hasGesture());
            }
            return super.shouldInterceptRequest(view, request);
        }
    }

    /**
     * Extends the file-chooser client and forwards progress, icon and title events to the fragment
     * after the tracer.
     */
    private class ChromeClient extends ChooseFileWebChromeClient {
        ChromeClient(Activity activity, ActivityLauncher launcher, LifecycleOwner lifecycleOwner,
                     @NonNull VideoFullscreenHelper fullscreenHelper) {
            super(activity, launcher, lifecycleOwner, fullscreenHelper);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            webViewTracer.onProgressChanged(view, newProgress);
            super.onProgressChanged(view, newProgress);
            WebViewFragment.this.onProgress(view, newProgress);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            webViewTracer.onReceivedIcon(view, icon);
            super.onReceivedIcon(view, icon);
            WebViewFragment.this.onIconReceived(view, icon);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            webViewTracer.onReceivedTitle(view, title);
            super.onReceivedTitle(view, title);
            WebViewFragment.this.onTitleReceived(view, title);
        }

        /**
         * Console output is always logged locally, and also sent to the crash reporter while the
         * current page is special.
         */
        @Override
        public void onConsoleMessage(String message, int lineNumber, String sourceID) {
            if (isSpecialUrl(currentUrl)) {
                CrashReporter.log("onConsoleMessage message: " + message + ", line:" + lineNumber + ", source: " + sourceID);
            }
            LogUtil.error("test", "webView onConsoleMessage message: ", message, ", line:", lineNumber, ", source: ", sourceID);
            super.onConsoleMessage(message, lineNumber, sourceID);
        }
    }

    /**
     * Empty hook for subclasses, called from onPageStart only while loadingCount is zero.
     */
    public void onLoadingStart() {
    }

    /**
     * Syncs cookies only for a URL other than currentUrl, because cookies for currentUrl were
     * already synced at setup and logout. Every page start re-arms the 20 second load timeout.
     */
    protected void onPageStart(@NonNull WebViewClient webViewClient, WebView webView, String url, Bitmap favicon) {
        LogUtil.error("test", TAG, ">>webView onPageStarted(), url: ", url);
        if (loadingCount <= 0) {
            onLoadingStart();
        }

        if (!ObjectsCompat.equals(url, currentUrl)) {
            // 只同步非当前地址的Cookie
            WebCookieUtil.syncCookiesForUrl(url);
        }
        setLoadTimeoutCheck(true);
    }

    /**
     * Only a 404 or 500 on the main URL shows the error page. A 404 for an image, or a 403 on the
     * main page, leaves the page as it is.
     */
    @TargetApi(23)
    private void onHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        LogUtil.error("test", TAG, ">>webView  onReceivedHttpError() ");
        if (errorResponse == null || request == null) {
            return;
        }
        // 只处理当前页面地址的错误
        if (ObjectsCompat.equals(String.valueOf(request.getUrl()), currentUrl)) {
            int statusCode = errorResponse.getStatusCode();
            LogUtil.error("test", TAG, ">>webView  onReceivedHttpError() statusCode = ", statusCode);
            if (404 == statusCode || 500 == statusCode) {
                setLoadTimeoutCheck(false);
                showErrorPage();
            }
        }
    }

    /**
     * Marks the error state, lowers loadingCount, stops and hides the web view, then shows the
     * no-network view. The empty title passes through applyTitle, but showTitle ignores empty
     * text, so the top bar keeps its last title.
     */
    private void showErrorPage() {
        LogUtil.error("test", TAG, ">>webView showErrorPage()");
        if (webView == null) {
            return;
        }
        errorShown = true;
        // Reset error indicator
        updateLoadingCount(-1);
        webView.stopLoading();
        webView.setVisibility(View.INVISIBLE);
        title = "";
        applyTitle();

        if (loadingHelp != null) {
            loadingHelp.showDefaultNoNet();
        }
    }

    /**
     * Calls the page's Lazy.loadOnce(item) only when both globals exist, and afterwards clears
     * item's image and script lists if imgCount is positive.
     */
    private void injectLazyLoad(WebView view) {
        loadJs("javascript:(function(Lazy,item){if (Lazy&&Lazy.loadOnce&&item){ Lazy.loadOnce(item); if (item.imgCount>0){  item.imgList = []; item.imgCount = 0; item.jsList = []; item.jsCount = 0; }}}(window.Lazy,window.item));");
    }

    /**
     * At 100 the progress bar hides one second later and the tracer's timing dialog is offered.
     * Above 90, without an error, the timeout is cancelled and the content is shown early, so at
     * 95 the page appears while the bar is still visible.
     */
    public void onProgress(WebView webView, int newProgress) {
        LogUtil.error("test", TAG, ">>webView onProgressChanged(), newProgress: ", newProgress);
        if (progressBar != null) {
            progressBar.setProgress(newProgress);
            if (newProgress >= 100) {
                if (mainHandler != null) {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ViewUtils.setVisibleOrGone(progressBar, false);
                            webViewTracer.showTimingDialog(activity, pageParams != null && pageParams.isForceNoCache());
                        }
                    }, 1000L);
                }
            } else {
                ViewUtils.setVisibleOrGone(progressBar, true);
            }
        }
        if (newProgress > 90 && !errorShown) {
            setLoadTimeoutCheck(false);
            hideLoading();
        }
    }

    public void onIconReceived(WebView webView, Bitmap bitmap) {
        LogUtil.error("test", TAG, ">>webView onReceivedIcon()");
    }

    /**
     * Only stores the title. It is shown later, through applyTitle, when the bridge getTitle call
     * comes back after page end.
     */
    public void onTitleReceived(WebView webView, String title) {
        LogUtil.error("test", TAG, ">>webView onReceivedTitle(), title: ", title);
        this.title = title;
    }

    /**
     * Returns true when the app handled the URL. It blocks everything while the activity finishes;
     * lets the WebView load same-page, scheme-only and repeat URLs; sends login and auth URLs to
     * their managers; and lets AppUrlNavigator open the URL natively or rewrite it.
     */
    public boolean shouldOverrideUrl(@NonNull final WebViewClient webViewClient, WebView webView, String url) {
        LogUtil.error("test", TAG, ">>webView shouldOverrideUrlLoading(), url: ", url);
        if (AndroidUtil.isActivityFinishing(activity)) {
            return true;
        }

        if (UrlUtils.isMessageDetailUrl(currentUrl, url)) {
            LogUtil.error("test", TAG, ">>webView  is same url, mCurrentUrl=", currentUrl, ", url=", url);
            return false;
        } else if (UrlUtils.isSameUrlIgnoringScheme(currentUrl, url)) {
            LogUtil.error("test", TAG, ">>webView  is redirect to https url, mCurrentUrl=", currentUrl, ", url=", url);
            return false;
        } else if (ObjectsCompat.equals(lastVisitedUrl, url)) {
            LogUtil.error("test", TAG, ">>webView  is same url, mLastVisitedUrl=", lastVisitedUrl, ", url=", url);
            return false;
        }

        if (TaobaoAuthManager.getInstance().isLoginUrl(currentUrl) || TaobaoAuthManager.getInstance().isLoginUrl(url)) {
            TaobaoAuthManager.getInstance().loginAndOpen(activity, webView, url);
            return true;
        }

        // 如果tb授权url被重定向, 依然执行授权逻辑.
        if (TaobaoAuthManager.isTaobaoAuthUrl(currentUrl) || TaobaoAuthManager.isTaobaoAuthUrl(url)) {
            loadUrlInternal(url);
            return true;
        }

        // Example: a redirect before any history entry gives noHistory true, and closeBlank is
        // true only if the page parameters also allow closing.
        final boolean noHistory = TextUtils.isEmpty(lastVisitedUrl);
        final boolean closeBlank = noHistory && closeBlankWhenRedirectOut;
        if (activity != null) {
            Pair result = AppUrlNavigator.navigate(
                    activity, url, currentUrl, noHistory, closeBlank);
            // A non-null second value means the navigator opened the URL natively. A different
            // first value is a rewritten URL that is loaded here instead.
            if (result.second != null) {
                if (closeBlank) {
                    activity.finish();
                    activity.overridePendingTransition(R.anim.translate_no, R.anim.translate_no);
                }
                return true;
            } else if (!ObjectsCompat.equals(result.first, url)) {
                loadUrlInternal((String) result.first);
                return true;
            }
        }

        return false;
    }

    /**
     * The timeout is cancelled even when an error is shown. Otherwise currentUrl moves to the
     * finished URL, the web view is revealed, and the title script asks the page for its .z-title
     * text. Auth pages skip the title script.
     */
    public void onPageEnd(WebView view, String url) {
        LogUtil.error("test", TAG, ">>webView onPageFinished(), url: ", url, ", title: ", view.getTitle());
        setLoadTimeoutCheck(false);
        if (errorShown) {
            return;
        }
        errorShown = false;
        boolean isTaobaoAuthPage = TaobaoAuthManager.isTaobaoAuthUrl(currentUrl) || TaobaoAuthManager.isTaobaoAuthUrl(url)
                || TaobaoAuthManager.getInstance().isLoginUrl(currentUrl) || TaobaoAuthManager.getInstance().isLoginUrl(url);
        updateLoadingCount(1);
        onPageUrlChanged(view, url);

        hideLoading();
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
            if (!isTaobaoAuthPage) {
                loadJs("javascript:if(document.querySelector('.z-title')){window.webViewObject.getTitle(document.querySelector('.z-title').textContent);}else{window.webViewObject.getTitle('')}");
            }
        }
        if (activity instanceof BaseFragment.TitleResProvider) {
            // The scroll to the top is posted to the main thread and only happens for hosts that
            // implement TitleResProvider.
            AppGlobal.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        webView.scrollTo(0, 0);
                    }
                }
            });
        }
    }

    /**
     * Reports the error, then always cancels, so a page with a certificate error never loads.
     * Overrides must still answer the handler.
     */
    public void onSslError(WebView view, @NonNull SslErrorHandler handler, SslError error) {
        LogUtil.error("test", TAG, ">>webView onReceivedSslError(), error: ", error, ", handler: ", handler);
        ErrorReporter.reportSslError(error, currentUrl, activity);

        // 证书校验失败时不继续加载
        handler.cancel();
    }

    /**
     * Only a failure of the main URL cancels the timeout and shows the error page; failing
     * subresources are ignored.
     */
    public void onLoadError(WebView view, int errorCode, String description, String failingUrl) {
        LogUtil.error("test", TAG, ">>webView onReceivedError(), errorCode: ", errorCode, ", description: ", description, ", failingUrl: ", failingUrl);
        if (UrlUtils.isSameUrl(currentUrl, failingUrl)) {
            setLoadTimeoutCheck(false);
            showErrorPage();
        }
    }

    /**
     * Bridge methods run off the main thread. On the main thread the action runs at once; from
     * other threads it is posted with a 50 ms delay. A null action is ignored.
     */
    public void runOnUiThread(Runnable action) {
        if (AndroidUtil.isMainThread()) {
            if (action != null) {
                action.run();
            }
        } else {
            if (mainHandler != null && action != null) {
                mainHandler.postDelayed(action, 50);
            }
        }
    }

    /**
     * A non-empty rightUrl is opened natively. Otherwise rightJsFunc is loaded as an expression,
     * so it must include the call, for example share() becomes javascript:window.share();.
     */
    public void onRightButtonClicked(String rightUrl, final String rightJsFunc) {
        LogUtil.error("test", TAG, ">>webView showRightBtnAction()");
        if (!TextUtils.isEmpty(rightUrl)) {
            if (activity != null) {
                AppUrlNavigator.openUrl(activity, rightUrl);
            }
        } else if (webView != null) {
            loadJs("javascript:window." + rightJsFunc + ";");
        }
    }

    /**
     * Keeps a callback that was set before the view existed, and gives a DefaultJsCallBack the top
     * bar controller.
     */
    private void initJsCallBack() {
        if (jsCallBack == null) {
            LogUtil.error("test", TAG, ">> create default JsCallBack instance !");
            jsCallBack = new DefaultJsCallBack(activity, this);
        }
        if (jsCallBack instanceof DefaultJsCallBack) {
            ((DefaultJsCallBack) jsCallBack).setTopBarController(topBarController);
        }
    }

    /**
     * Must be called before onCreateView, because only initViews passes the listener to the
     * controller.
     */
    public void setTopBarListener(TopBarCallback listener) {
        this.topBarListener = listener;
    }

    public class JsBridge {
        @JavascriptInterface
        public void Refresh() {
            LogUtil.error("test", TAG, ">>webViewObject.Refresh");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    reload();
                }
            });
        }

        /**
         * 分享
         */
        @JavascriptInterface
        public void appShare(final String type) {
            // Passes the share type to the callback unchanged.
            LogUtil.error("test", TAG, ">>webViewObject.appShare, type: ", type);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (jsCallBack != null) {
                        jsCallBack.shareByType(type);
                    }
                }
            });
        }

        /**
         * 分享页面
         */
        @JavascriptInterface
        public void appShare2(final String type, final String params) {
            // If the JSON fails to parse, the error is logged and a null map is still forwarded to
            // the callback.
            LogUtil.error("test", TAG, ">>webViewObject.appShare2, type: ", type, ", params: ", params);
            Map<String, String> map = null;
            if (!TextUtils.isEmpty(params)) {
                try {
                    map = new Gson().fromJson(params, new TypeToken<Map<String, String>>() {}.getType());
                } catch (Throwable e) {
                    LogUtil.error("test", "Fail to parse shareParams: ", params, ", error: ", e);
                }
            }

            final Map<String, String> pMap = map;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (jsCallBack != null) {
                        jsCallBack.shareWithParams(type, pMap);
                    }
                }
            });
        }

        /**
         * 分享页面，otherParams 中可带回调方法名
         */
        @JavascriptInterface
        public void appShare3(final String type, final String params, final String otherParams) {
            // The callback name is assigned on the bridge thread. For example,
            // {"callback":"onShared"} sets onShared. Invalid or empty JSON clears it, and an empty
            // otherParams leaves the previous name in place.
            LogUtil.error("test", TAG, ">>webViewObject.appShare3, type: ", type, ", params: ", params,
                    ", otherParams:", otherParams);
            Map<String, String> map = null;
            if (!TextUtils.isEmpty(params)) {
                try {
                    map = new Gson().fromJson(params, new TypeToken<Map<String, String>>() {}.getType());
                } catch (Throwable e) {
                    LogUtil.error("test", "Fail to parse shareParams: ", params, ", error: ", e);
                }
            }

            if (!TextUtils.isEmpty(otherParams)) {
                Map<String, String> o = null;
                try {
                    o = new Gson().fromJson(otherParams, new TypeToken<Map<String, String>>() {}.getType());
                } catch (Throwable e) {
                    LogUtil.error("test", "Fail to parse otherParams: ", otherParams, ", error: ", e);
                }

                callbackName = o == null || o.isEmpty() ? null : o.get("callback");
            }

            final Map<String, String> pMap = map;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (jsCallBack != null) {
                        jsCallBack.shareWithParams(type, pMap);
                    }
                }
            });
        }

        @JavascriptInterface
        public void goToPage(final String url) {
            LogUtil.error("test", TAG, ">>webViewObject.goToPage()>> page=", url);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (jsCallBack != null) {
                        jsCallBack.goToPage(url);
                    }
                }
            });
        }

        /**
         * 打开网络设置
         */
        @JavascriptInterface
        public void openNetworkSetting() {
            // The activity must still be alive, because the settings screen is opened from it.
            LogUtil.error("test", TAG, ">>webViewObject.openNetworkSetting");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!AndroidUtil.isActivityFinishing(activity)) {
                        ActivityChecker.openNetworkSetting(activity);
                    }
                }
            });
        }

        /**
         * 隐藏顶部导航栏
         */
        @JavascriptInterface
        public void hideTopBar() {
            // The native top bar container is hidden first, then the callback is notified.
            LogUtil.error("test", TAG, "hideTopBar ");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ViewUtils.setVisibleOrGone(topBarContainer, false);
                    if (jsCallBack != null) {
                        jsCallBack.hideTopBar();
                    }
                }
            });
        }

        @JavascriptInterface
        public void copyText(final String str_result) {
            LogUtil.error("test", TAG, "copyText " + str_result);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (jsCallBack != null) {
                        jsCallBack.copyText(str_result);
                    }
                }
            });
        }

        @JavascriptInterface
        public void copyWeChat(final String str_result) {
            LogUtil.error("test", TAG, "copyWeChat " + str_result);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (jsCallBack != null) {
                        jsCallBack.copyWeChat(str_result);
                    }
                }
            });
        }

        @JavascriptInterface
        public void clickCart(final String inner_title) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (jsCallBack != null) {
                        jsCallBack.clickCart(inner_title);
                    }
                }
            });
        }

        @JavascriptInterface
        public void appChangeOption(final int option, final String topTips, final String bottomTips) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (jsCallBack != null) {
                        jsCallBack.shareWechatMiniProgram(option, topTips, bottomTips);
                    }
                }
            });
        }

        //获得红包点击事件
        @JavascriptInterface
        public void obtainRedPacket(final String str_result) {
            // The page's value is passed on unchanged.
            LogUtil.error("test", TAG, "obtainRedPacket " + str_result);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (jsCallBack != null) {
                        jsCallBack.obtainRedPacket(str_result);
                    }
                }
            });
        }

        @JavascriptInterface
        public void seeImage(final String imgUrl) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showShortToast("查看图片");
                }
            });
        }

        //点击保存图片
        @JavascriptInterface
        public void saveImage(final String imgUrl, final String imgAlt) {
            // An empty image URL is dropped before the switch to the main thread.
            if (TextUtils.isEmpty(imgUrl)) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (jsCallBack != null) {
                        jsCallBack.saveImage(imgUrl, imgAlt);
                    }
                }
            });
        }

        /**
         * 页面回传的标题
         */
        @JavascriptInterface
        public void getTitle(final String innerTitle) {
            // An empty page title reapplies the stored title from onReceivedTitle or the
            // parameters; a non-empty one replaces it. For example, "Cart " is shown as "Cart".
            LogUtil.error("test", TAG, ">>web inner title=" + innerTitle);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(innerTitle)) {
                        applyTitle();
                    } else {
                        WebViewFragment.this.title = innerTitle;
                        applyTitle();
                    }
                }
            });
        }

        /**
         * JS动态修改原生标题栏
         *
         * @param title 标题
         */
        @JavascriptInterface
        public void setAppTitle(final String title) {
            // Same rule as getTitle: empty input reapplies the stored title, and other input
            // replaces it and is trimmed.
            LogUtil.error("test", TAG, ">>webViewObject.setAppTitle()>> title=", title);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(title)) {
                        applyTitle();
                    } else {
                        WebViewFragment.this.title = title;
                        applyTitle();
                    }
                }
            });
        }

        @JavascriptInterface
        public void showNavHelpButton() {
            LogUtil.error("test", TAG, ">>webViewObject.showNavHelpButton()>>");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (jsCallBack != null) {
                        jsCallBack.showNavHelpButton();
                    }
                }
            });
        }

        //添加分享
        @JavascriptInterface
        public void showNavShareButton(final String str_result) {
            // The share type is forwarded unchanged.
            LogUtil.error("test", TAG, ">>webViewObject.showNavShareButton()>> shareType=", str_result);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (jsCallBack != null) {
                        jsCallBack.showNavShareButton(str_result);
                    }
                }
            });
        }

        //替换导航栏的图片和跳转事件
        @JavascriptInterface
        public void setRightNaviBtn(final String paramsJson) {
            // Expects JSON with the keys title, url and jsCallback; missing keys arrive as null.
            // For example, {"title":"Help","url":"x"} gives a null callback. Empty or unparsable
            // input does nothing.
            LogUtil.error("test", TAG, ">>webViewObject.setRightNaviBtn()>>");
            if (TextUtils.isEmpty(paramsJson)) {
                return;
            }

            Map<String, String> shareParams = null;
            try {
                shareParams = new Gson().fromJson(paramsJson, new TypeToken<Map<String, String>>() {}.getType());
            } catch (Throwable e) {
                LogUtil.error("test", "Fail to parse shareParams: ", paramsJson, ", error: ", e);
            }

            if (shareParams == null || shareParams.isEmpty()) {
                return;
            }

            final String buttonTitle = shareParams.get("title");
            final String buttonUrl = shareParams.get("url");
            final String buttonCallback = shareParams.get("jsCallback");

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (jsCallBack != null) {
                        jsCallBack.setRightNavButton(buttonTitle, buttonUrl, buttonCallback);
                    }
                }
            });
        }

        @JavascriptInterface
        public void showCustomerBtn(final boolean show) {
            LogUtil.error("test", TAG, ">>HelpCenter showCustomerBtn=" + show);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (jsCallBack != null) {
                        jsCallBack.showCustomerButton(show);
                    }
                }
            });
        }

        @JavascriptInterface
        public boolean compareSessionInfo(final String userId, final String sessionId, final String channel) {
            // The result goes back synchronously to the calling script. Only app links are
            // compared: a user id or session id that differs from the app session reports a
            // mismatch on the main thread and returns false. Any other URL returns true.
            final String url = currentUrl;
            if (isSpecialUrl(url)) {
                CrashReporter.log("compareSessionInfo userId: " + userId + ", sessionId: " + maskSecret(sessionId) + ", mCurrentUrl: " + url);
                CrashReporter.log("compareSessionInfo channel: " + channel);
                CrashReporter.log("compareSessionInfo url cookie:" + maskSecret(WebCookieUtil.getCookie2(url)));
                CrashReporter.log("compareSessionInfo domain cookie:" + maskSecret(WebCookieUtil.getCookieForUrl(url)));
            }

            if (JumpUrlUtil.isAppLink(url)) {
                final String accessToken = UserSession.getInstance().getToken();
                final String currentUid = UserSession.getInstance().getUserId();
                final StringBuilder report = new StringBuilder("compareSessionInfo() fail");
                report.append(" ---> channel:").append(channel).append(" ,js userId:").append(userId)
                        .append(" ,sessionId:").append(maskSecret(sessionId)).append(" ,webView cookie:").append(maskSecret(WebCookieUtil.getCookie2(url)))
                        .append(" ,domain cookie:").append(maskSecret(WebCookieUtil.getCookieForUrl(url))).append(" ,currentUrl:").append(url)
                        .append(" ,app current userId:").append(currentUid).append(" ,current sessionId:").append(maskSecret(accessToken));

                if (!TextUtils.equals(userId, currentUid) || !TextUtils.equals(sessionId, accessToken)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BuglyLog.e("webViewCookie", String.valueOf(report));
                            ErrorReporter.reportThrowableIfNotNull(new RuntimeException("webViewCookie: [app, H5] not the same"));
                        }
                    });
                    return false;
                }
            }
            return true;
        }

        /**
         * 向页面提供当前用户信息，仅限应用内链接
         */
        @JavascriptInterface
        public String getUserInfo(final String jsCallback) {
            // Non-app links get "{}", both as the return value and through the callback, and the
            // attempt is reported. App links get the user id and token as JSON, returned and also
            // passed to the callback, for example onUser({...}).
            if (!JumpUrlUtil.isAppLink(currentUrl)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ErrorReporter.reportThrowableIfNotNull(new RuntimeException("getUserInfo() fail : url error! url:" + currentUrl));
                    }
                });
                if (webView != null && !TextUtils.isEmpty(jsCallback)) {
                    runOnUiThread(() -> loadJs(String.format(Locale.getDefault(), "javascript:%1$s(%2$s);", jsCallback, "{}")));
                }
                return "{}";
            }
            LogUtil.error("test", TAG, "getUserInfo ");
            HashMap<String, String> userInfo = new HashMap<>();
            userInfo.put("appH5UserId", UserSession.getInstance().getUserId());
            userInfo.put("appH5AccessToken", UserSession.getInstance().getToken());
            String json = GsonUtil2.toJson(userInfo);
            if (webView != null && !TextUtils.isEmpty(jsCallback)) {
                runOnUiThread(() -> loadJs(String.format(Locale.getDefault(), "javascript:%1$s(%2$s);", jsCallback, json)));
            }
            return json;
        }

        @JavascriptInterface
        public void postEventMessage(final String paramsJson) {
            // currentUrl is captured on the bridge thread when the call arrives. The JSON needs a
            // string "type" and an optional "data". Null, missing or non-string fields throw
            // inside the try and the event is dropped.
            final String url = currentUrl;
            LogUtil.error("test", TAG, ">>webViewObject.postEventMessage, data: ", paramsJson, ", url: ", url);

            final String type;
            final JsonElement data;
            try {
                JsonObject mapParams = new Gson().fromJson(paramsJson, JsonObject.class);
                type = mapParams.get("type").getAsString();
                data = mapParams.get("data");
            } catch (Exception e) {
                LogUtil.error("test", "Fail to parse data: ", paramsJson, ", error: ", e);
                return;
            }

            if (TextUtils.isEmpty(type)) {
                LogUtil.error("test", "event type is invalid");
                return;
            }

            runOnUiThread(() -> WebEventHandler.handleWebEvent(type, data, url));
        }

        @JavascriptInterface
        public void refreshUserInfo() {
            runOnUiThread(() -> UserHomeRepository.getInstance().loadPersonalInfo());
        }

        @JavascriptInterface
        public void removeBackPressJsTimeoutCheck() {
            LogUtil.error("test", TAG, " removeBackPressJsTimeoutCheck");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mainHandler.removeCallbacks(backPressTimeoutTask);
                }
            });
        }

        @JavascriptInterface
        public void requestInterceptBackPress(final String jsCallback) {
            LogUtil.error("test", TAG, "requestInterceptBackPress jsCallback:", jsCallback);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    jsBackPressCallback = jsCallback;
                }
            });
        }

        @JavascriptInterface
        public void invokeDefaultBackPressHandler() {
            LogUtil.error("test", TAG, "invokeDefaultBackPressHandler");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mainHandler.removeCallbacks(backPressTimeoutTask);
                    if (jsCallBack != null) {
                        jsCallBack.invokeDefaultBackPressHandler();
                    }
                }
            });
        }

        @JavascriptInterface
        public void setTBAuthorizeResult(boolean result) {
            LogUtil.error("test", TAG, ">>setTBAuthorizeResult() :", result);
            TaobaoAuthManager.getInstance().postLoginState(result);
        }

        /**
         * 分享返利商品
         */
        @JavascriptInterface
        public void shareRebateGoods(final String jsonStr) {
            // Unparsable JSON is logged to the crash reporter and dropped; successfully parsed
            // JSON, including null, goes to the callback.
            LogUtil.error("test", TAG, ">>webViewObject.shareRebateGoods()>> paramsJson=", jsonStr);
            final JsonObject returnMap;
            try {
                returnMap = new Gson().fromJson(jsonStr, JsonObject.class);
            } catch (Exception e) {
                CrashReporter.log("shareRebateGoods - " + jsonStr);
                return;
            }
            runOnUiThread(() -> {
                if (jsCallBack != null) {
                    jsCallBack.shareRebateGoods(returnMap);
                }
            });
        }

        @JavascriptInterface
        public void showToast(final String paramsJson) {
            LogUtil.error("test", TAG, ">>webViewObject.showToast, params: ", paramsJson);
            Map<String, String> toastParams = null;
            if (!TextUtils.isEmpty(paramsJson)) {
                try {
                    toastParams = new Gson().fromJson(paramsJson, new TypeToken<Map<String, String>>() {}.getType());
                } catch (Throwable e) {
                    LogUtil.error("test", "Fail to parse toastParams: ", paramsJson, ", error: ", e);
                }
            }

            if (toastParams == null) {
                return;
            }

            final String content = toastParams.get("content");
            final String duration = toastParams.get("duration");
            if (TextUtils.isEmpty(content)) {
                return;
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if ("long".equalsIgnoreCase(duration)) {
                        ToastUtil.showToast(content);
                    } else {
                        ToastUtil.showSimpleToast(content);
                    }
                }
            });
        }

    }

    /**
     * 下载图片
     */
    private void saveImageUrl(String imageUrl) {
        // Called from the long-press popup with the image URL stored in its tag.
        LogUtil.error("test", TAG, ">>save imageUrl =" + imageUrl);
        if(TextUtils.isEmpty(imageUrl)) {
            LogUtil.error("test", TAG, ">>imageUrl is null");
            return ;
        }
        ImageSaver.getInstance().saveImage(imageUrl);
    }

    /**
     * Sends the title to the top bar only when the page parameters enable web titles; an empty
     * title is never sent.
     */
    private void showTitle(String title) {
        LogUtil.error("test", TAG, "showTitle: ", title);
        if (TextUtils.isEmpty(title)) {
            return;
        }
        if (topBarController != null  && (pageParams != null && pageParams.isShowWebTitle())) {
            topBarController.setTitle(title);
        }
    }

    private void setupVideoFullscreen(@NonNull ViewGroup videoContainer, @NonNull VideoFullscreenHelper fullscreenHelper) {
        // Entering fullscreen saves the system UI flags and whether the title bar was showing,
        // then hides both; leaving restores them. wasBarShowing stays null when there is no title
        // bar, so nothing is restored. The container is detached on every change and added to the
        // activity content only when entering.
        fullscreenHelper.setFullscreenListener(new VideoFullscreenHelper.FullscreenListener() {
            int savedUiVisibility;
            Boolean wasBarShowing;

            @Override
            public void onFullscreenChanged(boolean fullscreen) {
                final Activity activity = WebViewFragment.this.getActivity();
                if (activity == null) return;

                if (fullscreen) {
                    WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    activity.getWindow().setAttributes(attrs);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        savedUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
                        int newUiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE;
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            newUiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                        }
                        activity.getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
                    }

                    final TopBarHelper titleBar = getTitleBar();
                    wasBarShowing = titleBar == null ? null : titleBar.isBarShowing();
                    if (titleBar != null) {
                        titleBar.hideBar();
                    }
                } else {
                    WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    activity.getWindow().setAttributes(attrs);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        activity.getWindow().getDecorView().setSystemUiVisibility(savedUiVisibility);
                    }
                    final TopBarHelper titleBar = getTitleBar();
                    if (titleBar != null && wasBarShowing != null) {
                        if (wasBarShowing) {
                            titleBar.showBar();
                        } else {
                            titleBar.hideBar();
                        }
                    }
                }

                ViewGroup activityContent = (ViewGroup) activity.findViewById(android.R.id.content);
                ViewGroup parentView = (ViewGroup) videoContainer.getParent();
                if (parentView != null) {
                    parentView.removeView(videoContainer);
                }
                if (fullscreen) {
                    FrameLayout.LayoutParams fullscreenLayoutParams = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT);
                    activityContent.addView(videoContainer, fullscreenLayoutParams);
                }

                playVideoAnimation(videoContainer, fullscreen);
            }
        });
    }

    /**
     * Each animation is loaded on first use and cached; if loading fails, no animation plays.
     */
    private void playVideoAnimation(ViewGroup videoContainer, boolean fullscreen) {
        if (videoContainer == null) {
            return;
        }
        videoContainer.clearAnimation();
        if (fullscreen) {
            if (enterAnimation == null) {
                enterAnimation = loadAnimation(R.anim.webview_video_enter);
            }
            if (enterAnimation != null) {
                videoContainer.startAnimation(enterAnimation);
            }
        } else {
            if (exitAnimation == null) {
                exitAnimation = loadAnimation(R.anim.webview_video_exit);
            }
            if (exitAnimation != null) {
                videoContainer.startAnimation(exitAnimation);
            }
        }
    }

    /**
     * Unknown and edit-text targets return false, so the default behavior runs. Every other target
     * consumes the long press, but the popup is shown only for images, with the image URL in its
     * tag for the save button.
     */
    private void setupLongClickListener() {
        if (webView == null) {
            return;
        }

        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (v != null && v instanceof WebView) {
                    WebView.HitTestResult result = null;
                    try {
                        result = ((WebView) v).getHitTestResult();
                    } catch (Exception e) {
                    }
                    if (null == result) return false;
                    int type = result.getType();
                    if (type == WebView.HitTestResult.UNKNOWN_TYPE) return false;

                    if (type == WebView.HitTestResult.EDIT_TEXT_TYPE) return false;

                    final LongClickPopupWindow popupWindow = new LongClickPopupWindow(getActivity(),
                            5,
                            AndroidUtil.dpToPxSystem(120.0F),
                            AndroidUtil.dpToPxSystem(45.0F));
                    if (type == WebView.HitTestResult.IMAGE_TYPE) {
                        popupWindow.setTag(result.getExtra());
                        popupWindow.showAtLocation(webView, Gravity.CENTER, 0, 0);
                    }
                    popupWindow.findView(R.id.tv_see_image).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (popupWindow != null) {
                                    popupWindow.dismiss();
                                }
                            } catch (Exception e) {
                            }
                        }
                    });
                    popupWindow.findView(R.id.tv_save_image).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (popupWindow != null) {
                                    saveImageUrl(popupWindow.getTag());
                                    popupWindow.dismiss();
                                }
                            } catch (Exception e) {
                            }
                        }
                    });
                    return true;
                }
                return false;
            }
        });
    }
}
