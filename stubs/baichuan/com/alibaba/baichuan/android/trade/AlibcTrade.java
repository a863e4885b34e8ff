// Stand-in for Baichuan's AlibcTrade: opens Taobao pages. The Taobao app is not installed here, so
// show answers onFailure; openByUrl with a WebView loads the page there (the SDK's H5 mode) and
// without one answers onFailure.
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.AlibcTaokeParams;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;

import java.util.Map;

public class AlibcTrade {
    /** Failure code: the Taobao client is not installed. */
    public static final int ERROR_NOT_INSTALLED = 1001;
    private static final String NOT_INSTALLED = "淘宝客户端未安装";

    public static int show(Activity activity, AlibcBasePage page, AlibcShowParams showParams,
            AlibcTaokeParams taokeParams, Map<String, String> trackParams, AlibcTradeCallback callback) {
        fail(callback);
        return -1;
    }

    public static int openByUrl(Activity activity, String identity, String url, WebView webView,
            WebViewClient webViewClient, WebChromeClient webChromeClient, AlibcShowParams showParams,
            AlibcTaokeParams taokeParams, Map<String, String> trackParams, AlibcTradeCallback callback) {
        if (webView == null || url == null) {
            fail(callback);
            return -1;
        }
        // showParams, taokeParams and trackParams are ignored and the URL is loaded unchanged;
        // Baichuan applies the taoke ids to the page it opens.
        if (webViewClient != null) {
            webView.setWebViewClient(webViewClient);
        }
        if (webChromeClient != null) {
            webView.setWebChromeClient(webChromeClient);
        }
        webView.loadUrl(url);
        return 0;
    }

    private static void fail(final AlibcTradeCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(ERROR_NOT_INSTALLED, NOT_INSTALLED);
            }
        });
    }
}
