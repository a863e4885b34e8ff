/*
 * Stand-in for Baidu Mobile Statistics (com.baidu.mobstat.StatService). The only served build
 * (mtj-sdk 4.0.7.6) lacks autoTrace, which the app calls. A statistics service can't be had here,
 * so this records nothing: only the members the app calls, each a no-op.
 */
package com.baidu.mobstat;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class StatService {
    public static void setAppChannel(Context context, String channel, boolean saveChannel) {
    }

    public static void autoTrace(Context context, boolean trackFragments, boolean trackWebView) {
    }

    public static void trackWebView(Context context, WebView webView, WebChromeClient client) {
    }
}
