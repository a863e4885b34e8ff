/*
 * Shows a promotion web page in a WebView and offers to share it through a bottom dialog. onCreate
 * restores the PopulariseShare from saved state or the intent and finishes if it is absent. It
 * then builds the title bar, configures the WebView and loads the share's promotion URL. The
 * WebViewClient shows a loading indicator while pages load and retitles the screen from the URLs
 * it sees. The title-bar share label opens a dialog whose buttons route back to onClick, which
 * sends the share's title, description, logo and URL to the chosen target through ShareHelper.
 */
package com.melrifen.app.business.popularize;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.common.share.BottomDialog;
import com.melrifen.app.common.share.ShareHelper;
import com.melrifen.app.model.popularize.PopulariseShare;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CommonUtils;
import com.melrifen.base.util.LoadingManager;
import com.melrifen.base.ui.SlidingPaneLayout;

public class PopulariseWebViewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Null when onCreate finished early for missing share data, which is why onDestroy checks it.
     */
    private WebView webView;
    /**
     * Non-null whenever the layout was set, since onCreate finishes before setContentView when it
     * is missing.
     */
    private PopulariseShare share;

    private ShareHelper shareHelper;
    /**
     * Built on the first share tap and reused after that.
     */
    private BottomDialog shareDialog;

    public static Intent createIntent(Context context, Parcelable share) {
        Intent intent = new Intent(context, PopulariseWebViewActivity.class);
        // Callers must pass a PopulariseShare, because onCreate casts the restored extra back to
        // that type.
        intent.putExtra("key_share", share);
        return intent;
    }

    private void initWebView() {
        if (getTitleBar() != null) {
            // share is non-null here because onCreate returns before initWebView when it is
            // missing.
            getTitleBar().setTitle(share.getTitle());

            TextView textView = new TextView(this);
            // The label fills the title bar's height and centres its text vertically, acting as
            // the share button on the right.
            textView.setLayoutParams(new SlidingPaneLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextSize(13);
            textView.setTextColor(getResources().getColor(R.color.pink));
            textView.setText(getString(R.string.popularize_share));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showShareDialog();
                }
            });
            getTitleBar().setRightView(textView);
        }

        webView = (WebView) findViewById(R.id.wv_popularise);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//js交互
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//设置不用缓存
        webSettings.setAllowFileAccess(true);//允许webview对文件的操作
        webSettings.setBuiltInZoomControls(true);//提供内置的缩放机制
        webSettings.setSavePassword(false);//不保存密码
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setPluginState(WebSettings.PluginState.ON);//允许使用插件
            webSettings.setDisplayZoomControls(false);//是否显示缩放工具
        }
        // For example, version name 2.3 on a device reporting release 9 gives
        // JXSG_Android/2.3(<brand> <model> Android/9).
        String userAgent = "JXSG_Android/" + CommonUtils.getVersionName(this)
                + "(" + Build.BRAND + " " + Build.MODEL + " Android/" + Build.VERSION.RELEASE + ")";
        webSettings.setUserAgentString(userAgent);
        // MIXED_CONTENT_COMPATIBILITY_MODE keeps an HTTPS page from loading HTTP scripts, as in the
        // app's other web views. The method exists only from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // The page load is started before the WebViewClient below is attached.
        webView.loadUrl(share.getPromotionUrl());

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Paired with the show in onPageStarted, so each navigation or redirect repeats
                // the show and dismiss.
                LoadingManager.getInstance().dismiss();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LoadingManager.getInstance().show(PopulariseWebViewActivity.this, false);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Invalid certificates are rejected
                handler.cancel();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, final String url) {
                // WebView calls shouldInterceptRequest off the UI thread, so the title change is
                // posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(url)) {
                            // Matched on substrings of every requested URL, sub-resources
                            // included, so the last matching request decides the title.
                            // Registration pages show the register title and promotion pages
                            // restore the share title.
                            if (url.contains("passport/register")) {
                                getTitleBar().setTitle(R.string.register);
                            } else if (url.contains("campaign/promotion") && share != null) {
                                getTitleBar().setTitle(share.getTitle());
                            }
                        }
                    }
                });
                // Returning the default response lets the WebView load every request normally;
                // this override only observes URLs.
                return super.shouldInterceptRequest(webView, url);
            }
        });
    }

    public void showShareDialog() {
        if (shareDialog == null) {
            // setClickListener(this) makes the share buttons in view_share call this activity's
            // onClick.
            shareDialog = BottomDialog.create(getBaseFragmentManager()).setLayoutRes(R.layout.view_share).setClickListener(this);
        }
        // Any exception from show is caught and ignored, so a failed show leaves no dialog on
        // screen.
        try {
            shareDialog.show();
        } catch (Exception e) {
        }
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_share_weixin:
                if (share != null) {
                    // The dialog closes only once a share is started. With no share data the tap
                    // leaves it open.
                    shareHelper.shareToWeixin(share.getTitle(), share.getDesc(), share.getShareLogo(), share.getShareUrl(), getString(R.string.app_name), share.getShareUrl());
                    AndroidUtil.dismissFragment(shareDialog);
                }
                break;
            case R.id.tv_share_wei_pyq:
                if (share != null) {
                    shareHelper.shareToMoments(share.getTitle(), share.getDesc(), share.getShareLogo(), share.getShareUrl(), getString(R.string.app_name), share.getShareUrl());
                    AndroidUtil.dismissFragment(shareDialog);
                }
                break;
            case R.id.tv_share_qq:
                if (share != null) {
                    // QQ and Qzone take the share URL second and the description third, the
                    // reverse of the Weixin calls, and Weibo takes no description.
                    shareHelper.shareToQQ(share.getTitle(), share.getShareUrl(), share.getDesc(), share.getShareLogo(), getString(R.string.app_name), share.getShareUrl());
                    AndroidUtil.dismissFragment(shareDialog);
                }
                break;
            case R.id.tv_share_qzone:
                if (share != null) {
                    shareHelper.shareToQzone(share.getTitle(), share.getShareUrl(), share.getDesc(), share.getShareLogo(), getString(R.string.app_name), share.getShareUrl());
                    AndroidUtil.dismissFragment(shareDialog);
                }
                break;
            case R.id.tv_share_weibo:
                if (share != null) {
                    shareHelper.shareToWeibo(share.getTitle(), share.getShareLogo(), share.getShareUrl(), getString(R.string.app_name), share.getShareUrl());
                    AndroidUtil.dismissFragment(shareDialog);
                }
                break;
            case R.id.tv_cancel_share:
                AndroidUtil.dismissFragment(shareDialog);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both the saved state and the intent are passed, under the same key createIntent uses.
        share = (PopulariseShare) CommonUtils.getParcelable(savedInstanceState, getIntent(), "key_share");
        if (share == null) {
            finish();
            return;
        }

        // Created before the WebView and title bar are built, so it exists by the time any share
        // button can be tapped.
        shareHelper = new ShareHelper(this);
        setContentView(R.layout.activity_popularise_web_view);
        initWebView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards the activity pause to the WebView so its page work pauses while the screen is
        // hidden.
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Child views are removed before destroy, and the WebView must not be used after this
            // call.
            webView.removeAllViews();
            webView.destroy();
        }
    }
}
