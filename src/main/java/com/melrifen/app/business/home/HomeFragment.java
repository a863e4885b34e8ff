/*
 * Hosts a WebView that shows either the home page or a shop page depending on login state, with a
 * back, forward, refresh and open-in-browser toolbar. onCreate picks the first URL from the
 * "browser_url" argument. onCreateView binds the views, registers on the EventBus and calls
 * setupViews, which configures the WebView, toolbar animations and touch handling before loading
 * currentUrl. currentUrl is the shared state: the URL-change callback, the login and logout events
 * and the toolbar all read or overwrite it. The EventBus registration is undone in onDestroyView,
 * while the broadcast receiver and the WebView are released in onDestroy.
 */
package com.melrifen.app.business.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.melrifen.app.AppConfig;
import com.melrifen.app.R;
import com.melrifen.app.base.fragment.BaseFragment;
import com.melrifen.app.base.fragment.FragmentReleaser;
import com.melrifen.app.business.login.manager.LoginManager;
import com.melrifen.app.model.eventbus.ShopInfoUpdateEvent;
import com.melrifen.app.model.eventbus.login.LoginEvent;
import com.melrifen.app.model.eventbus.login.LogoutEvent;
import com.melrifen.base.util.Logger;
import com.melrifen.base.util.NetworkUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HomeFragment extends BaseFragment implements View.OnClickListener {
    public static final String HOME_URL = AppConfig.getHomeUrl();

    private int retryIndex = 1;
    ImageView backButton;
    ImageView refreshButton;
    ImageView forwardButton;
    ImageView openButton;
    LinearLayout toolbarLayout;

    protected WebView webView;
    /**
     * Starts at HOME_URL and follows each navigation through onUrlChanged. Refresh and "open" both
     * act on whatever it holds at that moment.
     */
    String currentUrl = HOME_URL;
    private String lastUrl = "";
    FragmentReleaser pageReleaser;
    View errorView;
    boolean pageLoaded;
    boolean errorShown = false;
    private boolean enabled = true;
    Handler handler = new HomeHandler(this);
    Animation slideInAnimation;
    Animation slideOutAnimation;
    GestureDetector gestureDetector;

    private LogonStateReceiver logonStateReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) { //根据传递的Url加载页面
            String url = bundle.getString("browser_url");
            if (!TextUtils.isEmpty(url)) {
                // A passed URL is honoured only for a logged-in user. With "browser_url" set but
                // no login, the home URL is used. A missing or empty argument leaves HOME_URL in
                // place.
                currentUrl = LoginManager.getInstance().isLoggedIn() ? url : AppConfig.getHomeUrl();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView. EventBus throws if the same subscriber is
        // registered twice, so the two calls must stay balanced across view recreation.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.home_fragment, null);
        webView = (WebView) view.findViewById(R.id.home_webview);
        backButton = (ImageView) view.findViewById(R.id.browser_back);
        forwardButton = (ImageView) view.findViewById(R.id.browser_forward);
        refreshButton = (ImageView) view.findViewById(R.id.browser_refresh);
        openButton = (ImageView) view.findViewById(R.id.browser_open);
        toolbarLayout = (LinearLayout) view.findViewById(R.id.brower_toolbar);
        errorView = view.findViewById(R.id.error_layout);
        // setupViews dereferences the fields assigned just above, so it must run after every
        // findViewById call.
        setupViews(view);

        return view;
    }

    private void initAnimations() {
        // The toolbar starts hidden. The slide-in and slide-out animations loaded below get
        // listeners that receive this fragment.
        toolbarLayout.setVisibility(View.GONE);
        Context context = getActivity();
        slideInAnimation = AnimationUtils.loadAnimation(context, R.anim.tool_bar_in);
        slideOutAnimation = AnimationUtils.loadAnimation(context, R.anim.tool_bar_out);
        slideInAnimation.setAnimationListener(new SlideInAnimationListener(this));
        slideOutAnimation.setAnimationListener(new SlideOutAnimationListener(this));
    }

    private void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Cached copies are served whenever they exist, even if stale, and the network is used
        // only on a cache miss.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(true);
        settings.setSavePassword(false);
        // Pinch zoom stays on through built-in zoom controls, but the on-screen zoom buttons are
        // hidden on API 11 and above.
        if (Build.VERSION.SDK_INT >= 11) {
            settings.setPluginState(WebSettings.PluginState.ON);
            settings.setDisplayZoomControls(false);
        }
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);

        // Combines the app version name, the device brand and model joined with no separator, and
        // the OS release into a custom user agent string.
        String userAgent = "JXSG_Android-" + NetworkUtils.getVersionName(getActivity()) + "(" + Build.BRAND + Build.MODEL + " Android:" + Build.VERSION.RELEASE + ")";

        settings.setUserAgentString(userAgent);//设置userAgent
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//设置允许JS弹窗
        webView.setWebViewClient(new WebViewClientImpl(this));
        webView.setWebChromeClient(new WebChromeClientImpl(this));
        JsBridge jsBridge = new JsBridge(this);
        // Page scripts reach the JsBridge methods through the global name "webviewObject".
        webView.addJavascriptInterface(jsBridge, "webviewObject");
    }

    /**
     * 初始化WebView控件
     */
    public void setupViews(View view) {
        initWebView();
        initAnimations();
        backButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        openButton.setOnClickListener(this);
        gestureDetector = new GestureDetector(getActivity(), new GestureListener(this));
        webView.setOnTouchListener(new WebTouchListener(this));
        // Login is checked again here, so a URL accepted in onCreate still falls back to the home
        // URL if the user is logged out when the view is built.
        if (!LoginManager.getInstance().isLoggedIn()) {
            currentUrl = AppConfig.getHomeUrl();
        }
        webView.loadUrl(currentUrl);

        logonStateReceiver = new LogonStateReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jxsg.app.logout.action");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from inside this app. The
        // receiver is registered on the activity context and removed from that same context in
        // onDestroy.
        ContextCompat.registerReceiver(getActivity(), logonStateReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (logonStateReceiver != null) {
            getActivity().unregisterReceiver(logonStateReceiver);
        }
        if (pageReleaser != null) {
            // The releaser is nulled after use so that it is released only once.
            pageReleaser.release();
            pageReleaser = null;
        }
        // Child views are removed before destroy. The WebView cannot be used after this point.
        webView.removeAllViews();
        webView.destroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    protected void onReceivedTitle(WebView view, String title) {
    }

    protected void onPageStarted(WebView view, Bitmap favicon) {
    }

    protected void onPageFinished(WebView view, String url) {
        // Clears any error layout once a page finishes loading.
        errorView.setVisibility(View.GONE);
    }

    protected void onUrlChanged(WebView view, String url) {
        // Keeps currentUrl in step with in-page navigation.
        currentUrl = url;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses and resumes the WebView together with the fragment lifecycle.
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    public void reloadPage() {
        // Reloads through loadUrl(currentUrl) rather than reload(). With no network, it only shows
        // a toast and does not touch the page.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            webView.loadUrl(currentUrl);
        } else {
            showToast(getStringById(R.string.home_net_undisconnected));
        }
    }

    /**
     * 点击监听
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.browser_back:
                webView.goBack();
                break;
            case R.id.browser_forward:
                webView.goForward();
                break;
            case R.id.browser_refresh:
                reloadPage();
                break;
            case R.id.browser_open:
                try {
                    // An unparsable address, or a device with no app that can handle ACTION_VIEW,
                    // ends in the catch block below and shows a toast instead of crashing.
                    Uri uri = Uri.parse(currentUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    getActivity().startActivity(intent);

                } catch (Exception e) {
                    Toast.makeText(getActivity(), "网页地址错误", Toast.LENGTH_SHORT).show();
                }
            default:
                return;
        }

    }


    /**
     * 更新店铺信息监听
     */
    @Subscribe
    public void onEvent(ShopInfoUpdateEvent event) {
        if (event == null) {
            return;
        }

        // Shop updates matter only to a logged-in user. reload() refreshes the current page
        // without changing currentUrl.
        if (!LoginManager.getInstance().isLoggedIn()) {
            return;
        }

        if (webView != null) {
            webView.reload();
        }
    }

    /**
     * 登陆监听
     */
    @Subscribe
    public void onEvent(LoginEvent event) {
        if (event == null) {
            return;
        }

        if (webView == null) {
            return;
        }

        String url = LoginManager.getInstance().getShopUrl();
        // Loads the shop URL only when it is non-empty and different from the current page. For
        // example, if currentUrl already equals the shop URL, nothing is reloaded.
        if (!TextUtils.isEmpty(url) && !url.equals(currentUrl)) {
            currentUrl = url;
            webView.loadUrl(currentUrl);

        }
    }

    /**
     * 注销监听
     */
    @Subscribe
    public void onEvent(LogoutEvent event) {
        if (event == null) {
            return;
        }

        if (webView == null) {
            return;
        }

        // Applies the same rule to the home URL, so a user who is already on the home page is not
        // reloaded on logout.
        String url = AppConfig.getHomeUrl();
        if (!TextUtils.isEmpty(url) && !url.equals(currentUrl)) {
            currentUrl = url;
            Logger.debug("TEST", "LogoutEvent webView url=" + currentUrl);
            webView.loadUrl(currentUrl);
        }
    }

    /**
     * A static nested class that keeps an explicit reference to the fragment instead of an
     * implicit outer one.
     */
    public static class LogonStateReceiver extends BroadcastReceiver {
        final HomeFragment fragment;

        public LogonStateReceiver(HomeFragment fragment) {
            super();
            this.fragment = fragment;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }
}
