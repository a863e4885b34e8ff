/*
 * Displays a web page for the URL passed through createIntent or restored from saved state. Before
 * loading the URL, initWebView sets the title and a menu view on the title bar, enables JavaScript
 * and DOM storage, replaces the user agent, prefers cached content and keeps link navigation
 * inside the WebView. onDestroy tears the WebView down, and onSaveInstanceState keeps a non-empty
 * URL.
 */
package com.melrifen.app.business.stockholders_rights;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.base.util.CommonUtils;
import com.melrifen.base.util.LogUtil;

public class StockholdersMoreActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;
    private ImageView menuImageView;

    private String url;

    public static Intent createIntent(Context context, String url) {
        Intent intent = new Intent(context, StockholdersMoreActivity.class);
        intent.putExtra("url", url);
        return intent;
    }

    private void initWebView() {
        if (getTitleBar() != null) {
            getTitleBar().setTitle(getString(R.string.stock_title2));
            getTitleBar().setRightView(LayoutInflater.from(this).inflate(R.layout.layout_menu, null));
        }
        menuImageView = (ImageView) findViewById(R.id.iv_menu);
        webView = (WebView) findViewById(R.id.wv_stock);
        menuImageView.setOnClickListener(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        LogUtil.d("api_agent", settings.getUserAgentString());
        // The user agent becomes the fixed prefix, the app version name, then brand, model and
        // Android release in parentheses. For example, version 2.1, brand "abc", model "x1" and
        // release "13" give "JXSG_Android/2.1(abc x1 Android/13)".
        settings.setUserAgentString("JXSG_Android/"
               +CommonUtils.getVersionName(this)
               +"(" + Build.BRAND + " " + Build.MODEL
               +" Android/"+ Build.VERSION.RELEASE+")");
        LogUtil.d("api_agent2", settings.getUserAgentString());
        // Cached resources are used even when they have expired, and the network is used only when
        // nothing is cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_menu:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_more);
        url = CommonUtils.getStringExtra(savedInstanceState, getIntent(), "url");

        initWebView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // webView is assigned in initWebView; its child views are removed before destroy releases
        // it.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!"".equals(url))
            outState.putSerializable("url", url);
    }
}
