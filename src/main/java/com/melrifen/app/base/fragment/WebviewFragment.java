/*
 * Shows a web page, or an HTML string, inside a fragment, with a bottom bar for back, forward,
 * refresh and opening the page in another app. onCreate reads the address and its type from the
 * arguments, onCreateView binds the views, and initViews sets up the WebView, gestures and logout
 * receiver and then starts the first load. When the type is "html", currentUrl holds markup that
 * is loaded with loadDataWithBaseURL instead of an address. PageClient and ChromeClient pass page
 * events to protected hooks that subclasses override, and show or hide the progress view.
 * onDestroy unregisters the receiver, releases the link helper and destroys the WebView.
 */
package com.melrifen.app.base.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.melrifen.app.AppConfig;
import com.melrifen.app.R;
import com.melrifen.app.base.fragment.image.ImageSaver;
import com.melrifen.app.business.web.widget.LongClickPopupWindow;
import com.melrifen.app.business.webview.WebViewHelper;
import com.melrifen.base.utils.CommonUtils;
import com.melrifen.base.utils.LogUtil;
import com.melrifen.common.utils.NetworkUtils;

import java.lang.ref.WeakReference;

/**
 * web view fragment
 */
public class WebviewFragment extends BaseFragment implements View.OnClickListener {

    /**
     * default web url
     */
    public static final String DEFAULT_URL = AppConfig.getDefaultUrl();

    /**
     * Assigned in onCreateView; onPause and onResume call it without a null check, so the view
     * must exist before either runs.
     */
    protected WebView webView;
    /**
     * back button
     */
    ImageView backButton;
    /**
     * 向前
     */
    ImageView forwardButton;
    /**
     * 刷新
     */
    ImageView refreshButton;
    /**
     * 浏览器访问
     */
    ImageView browserButton;
    /**
     * bottom bar
     */
    LinearLayout bottomBar;

    /**
     * progress view
     */
    View progressBar;

    /**
     * Receives the minimum height from getMinHeight, but only when that value is positive.
     */
    private View containerView;

    /**
     * web url
     */
    private String currentUrl = DEFAULT_URL;

    /**
     * web url type
     */
    private String urlType = "";

    private int mode = 1;
    private String pageTitle = "";

    /**
     * Created lazily on the first shouldOverrideUrlLoading call and released and cleared in
     * onDestroy.
     */
    private WebLinkHelper linkHandler;

    /**
     * Set by onReceivedError; while it is true, onPageFinished skips the scroll-to-top and
     * updateUrl, so the bundled error page's address is not stored in currentUrl.
     */
    private boolean loadFailed;
    private boolean interactive = true;

    /**
     * Registered in initViews; a previous instance is unregistered first so that repeated view
     * creation does not leave two registered receivers.
     */
    private LogonStateReceiver logonReceiver;

    /**
     * Holds the fragment only weakly; the JavaScript bridge posts its work here so that the work
     * runs on this handler's looper thread and not on the thread that calls the bridge.
     */
    private Handler handler = new FragmentHandler(this);

    /**
     * 上次长按位置
     */
    private int lastTouchX;
    /**
     * Set together with lastTouchX on every long press, as view-relative pixels truncated to int.
     */
    private int lastTouchY;
    /**
     * is open bottom bar
     */
    private boolean bottomBarToggle = false;

    /**
     * Before this animation starts, onDoubleTap makes the bar visible so the slide-in can be seen.
     */
    private Animation slideInAnimation;
    /**
     * Its listener hides the bar only when the animation ends, so the bar stays visible while it
     * slides out.
     */
    private Animation slideOutAnimation;

    /**
     * Receives every touch on the WebView through the touch listener set in initViews.
     */
    private GestureDetector gestureDetector;

    /**
     * Handles the four bottom bar buttons; back and forward use the WebView history, refresh goes
     * through reload's network check.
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
                reload();
                break;
            case R.id.browser_system_browser:
                // Uri.parse throws on a null currentUrl, and startActivity throws when no app
                // handles ACTION_VIEW; both cases end in the error toast.
                try {
                    Uri uri = Uri.parse(currentUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    getActivity().startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "网页地址错误", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments replace the defaults; a bundle without "browser_url" sets currentUrl to null
        // instead of keeping DEFAULT_URL.
        Bundle bundle = getArguments();
        if (null != bundle) {
            currentUrl = bundle.getString("browser_url");
            urlType = bundle.getString("url_type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview, container, false);
        containerView = view.findViewById(R.id.v_webview_contain);
        int height = getMinHeight();
        if (height > 0) {
            containerView.setMinimumHeight(height);
        }
        // The field outlives the fragment's view, so when the view is rebuilt the old WebView is
        // destroyed before the new one takes its place.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
        webView = view.findViewById(R.id.webview);
        // In html mode the view fills the width and wraps its content's height; the cast requires
        // the parent layout to be a RelativeLayout.
        if ("html".equals(urlType)) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
            layoutParams.width = RelativeLayout.LayoutParams.FILL_PARENT;
            layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            webView.setLayoutParams(layoutParams);
        }

        backButton = view.findViewById(R.id.browser_back);
        forwardButton = view.findViewById(R.id.browser_forward);
        refreshButton = view.findViewById(R.id.browser_refresh);
        browserButton = view.findViewById(R.id.browser_system_browser);
        bottomBar = view.findViewById(R.id.browser_bottom);
        progressBar = view.findViewById(R.id.v_progress);

        // Must run after the findViewById calls above, because initViews and the methods it calls
        // use the buttons, bottomBar and progressBar.
        initViews(view);
        return view;
    }

    /**
     * 网页容器的最小高度，子类可覆盖，0 表示不限制
     */
    protected int getMinHeight() {
        return 0;
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver only while an activity is attached, since unregistering goes
        // through getActivity().
        super.onDestroy();
        if (null != logonReceiver && null != getActivity()) {
            getActivity().unregisterReceiver(logonReceiver);
        }
        if (null != linkHandler) {
            linkHandler.release();
            linkHandler = null;
        }
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    /**
     * 页面加载完成
     *
     * @param view
     * @param url
     */
    protected void updateUrl(WebView view, String url) {
        if (!"html".equals(urlType)) {
            currentUrl = url;
        }
    }

    /**
     * 收到新的标题
     *
     * @param view
     * @param title
     */
    protected void onTitleReceived(WebView view, String title) {

    }

    /**
     * 收到新的图标
     *
     * @param view
     * @param icon
     */
    protected void onFaviconReceived(WebView view, Bitmap icon) {

    }

    /**
     * 页面开始加载
     *
     * @param view
     * @param url
     */
    protected void onPageLoadStart(WebView view, String url) {
        //开始加载动画
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * 重新加载网页
     */
    public void reload() {
        // With no network nothing is loaded and a toast is shown; in html mode the "" +
        // concatenation turns a null currentUrl into the text "null" instead of throwing.
        if (CommonUtils.isNetworkAvailable(getActivity())) {
            if ("html".equals(urlType)) {
                webView.loadDataWithBaseURL(null, "" + currentUrl, "text/html", "utf-8", null);
            } else {
                webView.loadUrl(currentUrl);
            }
        } else {
            showToast(getStringById(R.string.no_net_tip));
        }
    }

    public void initViews(View view) {
        // If the activity is gone or finishing, no listeners, page load or receiver are set up for
        // this view.
        if (null == getActivity() || getActivity().isFinishing()) {
            return;
        }

        // Settings and clients are applied before the first load below, so that load already uses
        // them.
        initWebView();
        initAnimations();


        backButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        browserButton.setOnClickListener(this);

        //手势工具
        gestureDetector = new GestureDetector(getActivity(), new GestureListener());
        // The detector's return value decides whether the touch is consumed; when it returns true,
        // the WebView's own handling of that event is skipped.
        webView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        //当前加载网页
        if ("html".equals(urlType)) {
            webView.loadDataWithBaseURL(null, "" + currentUrl, "text/html", "utf-8", null);
        } else {
            webView.loadUrl(currentUrl);
        }

        //注册登录状态监听
        if (null != logonReceiver) {
            getActivity().unregisterReceiver(logonReceiver);
        }
        logonReceiver = new LogonStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jxsg.app.logout.action");
        // Registered as not exported, so only broadcasts sent from within this app reach it.
        ContextCompat.registerReceiver(getActivity(), logonReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every load fetch from the network and not use the HTTP cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(true);
        settings.setSavePassword(false);
        // Plugin state and hiding the on-screen zoom buttons apply only from API level 11, while
        // pinch zoom stays enabled through the built-in controls.
        if (Build.VERSION.SDK_INT >= 11) {
            settings.setPluginState(WebSettings.PluginState.ON);
            settings.setDisplayZoomControls(false);
        }
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        // The user agent is a fixed prefix, a slash, the app version, then brand, model and
        // Android release inside parentheses.
        settings.setUserAgentString("JXSG_Android" + '/' + CommonUtils.getAppVersion(getActivity())
                + '(' + Build.BRAND + ' ' + Build.MODEL + " Android/" + Build.VERSION.RELEASE + ')');
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // https下允许加载非https的图片等被动资源
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setWebViewClient(new PageClient());
        ChromeClient webChromeClient = new ChromeClient();
        // The same ChromeClient instance is given to WebViewHelper and set on the WebView, and the
        // bridge added next is exposed to page scripts as "webviewObject".
        WebViewHelper.getInstance().bindWebView(webView, webChromeClient);
        webView.setWebChromeClient(webChromeClient);

        //js对象添加js
        webView.addJavascriptInterface(new JavascriptBridge(), "webviewObject");

        setupLongClickListener();
    }

    /**
     * 动画
     */
    private void initAnimations() {
        // The bar starts hidden and only onDoubleTap shows it.
        bottomBar.setVisibility(View.GONE);

        slideInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_bottom_in);
        slideOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_bottom_out);

        slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bottomBar.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Runs page script that sets every img element to full width with automatic height; on each
     * page finish, the error page included.
     */
    private void resizeImages() {
        String jsStr = "javascript:(function(){"
                + "var objs = document.getElementsByTagName('img'); "
                + "for(var i=0;i<objs.length;i++)  "
                + "{"
                + "var img = objs[i];       "
                + "img.style.width = '%s';       "
                + "img.style.height = 'auto';   "
                + "}" + "})()";
        // "100%" is passed as an argument and not as the format string, so its percent sign is
        // inserted literally into the %s slot.
        webView.loadUrl(String.format(jsStr, "100%"));
    }

    private class PageClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Exceptions from the onPageLoadStart hook are printed and not rethrown, so a subclass
            // failure does not escape the WebView callback.
            try {
                onPageLoadStart(view, url);
                super.onPageStarted(view, url, favicon);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            //加载结束,加载进度完成
            progressBar.setVisibility(View.GONE);

            if (!loadFailed) {
                loadFailed = false;
                // The page is scrolled to the top only when the hosting object implements
                // ScrollToTopHost.
                if (getHost() instanceof BaseFragment.ScrollToTopHost) {
                    webView.scrollTo(0, 0);
                }
                updateUrl(view, url);
            }
            // 缩放图片
            resizeImages();
        }

        /**
         * Returning true stops the WebView from loading the URL; the link helper gets the first
         * chance to handle it.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 创建链接处理对象
            if (null == linkHandler) {
                linkHandler = new WebLinkHelper(getActivity());
            }
            LogUtil.d("test", "webView url =" + url);
            boolean needIntercept;
            if (linkHandler != null && linkHandler.handleUrl(url)) {
                needIntercept = true;
            } else {
                // The default WebViewClient returns false, so the WebView loads the address
                // itself, and currentUrl already points to it for refresh.
                currentUrl = url;// 若不拦截则更新url
                needIntercept = super.shouldOverrideUrlLoading(view, url);
            }

            return needIntercept;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The flag is set before the error asset loads, so that load's onPageFinished sees it
            // and does not store the asset address.
            loadFailed = true;
            view.loadUrl("file:///android_asset/html/error.html");

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling refuses the load of any page with a certificate error, with no prompt.
            handler.cancel();
        }
    }

    private class ChromeClient extends WebChromeClient {

        /**
         * The progress view hides once progress exceeds 90: 91 hides it, 90 does not;
         * onPageFinished hides it again in any case.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            //当web加载到了90%的时候，认为Webview已经加载完成了
            if (newProgress > 90) {
                //结束加载动画
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            onTitleReceived(view, title);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
            onFaviconReceived(view, icon);
        }
    }

    /**
     * Only image hits show a menu and consume the long press; other hit types fall through to the
     * WebView's default long-press handling.
     */
    private void setupLongClickListener() {
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                boolean result = false;

                if (null != view && view instanceof WebView) {
                    WebView.HitTestResult hit = null;
                    try {
                        // A failure while getting the hit result leaves hit null, which leaves the
                        // long press unconsumed.
                        hit = ((WebView) view).getHitTestResult();
                    } catch (Exception e) {

                    }


                    if (hit != null) {
                        int type = hit.getType();
                        String url = "";

                        if (type != WebView.HitTestResult.UNKNOWN_TYPE) {


                            // A menu is built for each hit type other than UNKNOWN_TYPE but is
                            // shown only in the IMAGE_TYPE case, where the image address from
                            // getExtra becomes its tag.
                            final LongClickPopupWindow imageMenu = new LongClickPopupWindow(getActivity(), WebView.HitTestResult.IMAGE_TYPE, CommonUtils.dp2px(120F), CommonUtils.dp2px(45f));
                            switch (type) {
                                case WebView.HitTestResult.IMAGE_TYPE:
                                    url = hit.getExtra();
                                    imageMenu.setTag(url);
                                    imageMenu.showAtLocation(webView, Gravity.CENTER, 0, 0);
                                    break;
                                case WebView.HitTestResult.EDIT_TEXT_TYPE:
                                case WebView.HitTestResult.EMAIL_TYPE:
                                case WebView.HitTestResult.GEO_TYPE:
                                case WebView.HitTestResult.PHONE_TYPE:
                                case WebView.HitTestResult.SRC_ANCHOR_TYPE:
                                case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                                case WebView.HitTestResult.UNKNOWN_TYPE:
                                    break;
                            }

                            imageMenu.findView(R.id.tv_see_image).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        if (null != imageMenu) {
                                            imageMenu.dismiss();
                                        }
                                    } catch (Exception e) {

                                    }
                                }
                            });
                            imageMenu.findView(R.id.tv_save_image).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        if (null != imageMenu) {
                                            // Saves the address stored as the tag when the menu
                                            // was shown, then closes the menu.
                                            saveImage(imageMenu.getTag());
                                            imageMenu.dismiss();
                                        }
                                    } catch (Exception e) {

                                    }
                                }
                            });

                            // True only for images, which marks the long press as handled.
                            result = type == WebView.HitTestResult.IMAGE_TYPE;
                        }
                    }
                }

                return result;
            }
        });
    }

    public class LogonStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * The bar toggles only while bottomBarToggle is true; since the field starts false, double
         * taps do nothing visible until it is set.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            boolean result;
            if (!bottomBarToggle) {
                result = super.onDoubleTap(e);
            } else {
                if (bottomBar.getVisibility() == View.VISIBLE) {

                    // The bar is hidden by slideOutAnimation's listener once the slide-out ends,
                    // not here.
                    bottomBar.startAnimation(slideOutAnimation);
                } else {
                    bottomBar.setVisibility(View.VISIBLE);
                    bottomBar.startAnimation(slideInAnimation);
                }
                result = super.onDoubleTap(e);
            }
            return result;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // Records where the long press happened; the WebView's own long-click listener runs
            // separately.
            lastTouchX = (int) e.getX();
            lastTouchY = (int) e.getY();
        }
    }

    /**
     * js 接口对象
     */
    public class JavascriptBridge {
        /**
         * 供js调用
         *
         * @param loadUrl
         */
        @JavascriptInterface
        public void seeImage(String loadUrl) {
            showToast("查看图片");
        }

        /**
         * 供js调用
         * 重新加载
         */
        @JavascriptInterface
        public void Refresh() {
            // Bridge methods are called by page script off the main thread, so WebView work is
            // posted to the handler and runs after about 5 ms on its looper.
            handler.postDelayed(new Runnable() {
                public void run() {
                    reload();
                }
            }, 5);
        }

        /**
         * 供js调用
         * 打开系统网络连接设置页
         */
        @JavascriptInterface
        public void openNetworkSetting() {
            // Opening the settings screen needs the attached activity, so it goes through the same
            // handler as Refresh.
            handler.postDelayed(new Runnable() {
                public void run() {
                    NetworkUtils.openSettings(getActivity());
                }
            }, 5);
        }
    }

    /**
     * Posted Runnables run directly and never reach handleMessage; only plain messages reach it,
     * and each one reloads the page if the fragment has not been collected.
     */
    static class FragmentHandler extends Handler {
        WeakReference<WebviewFragment> fragmentRef;

        public FragmentHandler(WebviewFragment activity) {
            fragmentRef = new WeakReference<WebviewFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            WebviewFragment fragment = fragmentRef.get();
            // The weak reference is cleared once the fragment is garbage-collected, and the
            // message is then dropped.
            if (null == fragment) {
                return;
            }

            fragment.reload();
        }
    }

    /**
     * A null or empty address is logged and ignored; any other address goes to the ImageSaver
     * singleton.
     */
    private void saveImage(String url) {
        LogUtil.d("test", "save imageUrl =" + url);
        if (TextUtils.isEmpty(url)) {
            LogUtil.d("test","imageUrl is null");
            return;
        }
        ImageSaver.getInstance().saveImage(url);
    }
}
