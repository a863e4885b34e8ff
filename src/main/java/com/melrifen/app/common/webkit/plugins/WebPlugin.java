/*
 * Base for native helpers that drive a WebView by running JavaScript in it. Subclasses call
 * evaluateScript and may override onUnload, which does nothing here.
 */
package com.melrifen.app.common.webkit.plugins;

import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.annotation.NonNull;

public class WebPlugin {

    @NonNull
    protected final WebView webView;

    private static final ValueCallback<String> ignoreResult = new ValueCallback<String>() {
        @Override
        public void onReceiveValue(String value) {

        }
    };

    WebPlugin(@NonNull WebView view) {
        webView = view;
    }

    public void onUnload() {
    }

    public void evaluateScript(String script) {
        // From KitKat on, evaluateJavascript runs the script and hands its result to a callback
        // that ignores it. Earlier versions run the script by loading a javascript: URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(script, ignoreResult);
        } else {
            webView.loadUrl("javascript:" + script);
        }
    }
}
