/*
 * Links a page's JavaScript to a PageTimingTracker. The two JavaScript-visible methods pass error
 * and timing strings to the tracker. injectTimingScript adds a script tag whose source is an asset
 * URL, and interceptAssetRequest answers that URL by reading the matching file from the app's
 * assets. The tracker creates the bridge and sends its request and page-finished callbacks through
 * here.
 */
package com.melrifen.app.common.webkit;

import android.webkit.JavascriptInterface;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.melrifen.base.util.IoUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import okio.BufferedSource;
import okio.Okio;

public class PageTimingBridge {

    /**
     * Receives every string the page sends. The constructor is package-private, so only code in
     * this package creates bridges.
     */
    private final PageTimingTracker tracker;

    PageTimingBridge(PageTimingTracker tracker) {
        this.tracker = tracker;
    }

    @JavascriptInterface
    public void sendError(String error) {
        tracker.onBridgeError(error);
    }

    @JavascriptInterface
    public void sendTiming(String timing) {
        tracker.onTimingReceived(timing);
    }

    static WebResourceResponse interceptAssetRequest(WebView view, String url) {
        if (!url.startsWith("http://android_asset/")) return null;

        BufferedSource source = null;
        final byte[] data;

        try {
            String path = url.substring("http://android_asset/".length());
            // If open throws, source stays null. A missing asset or a read failure returns null
            // from the catch, and the finally block still closes the source.
            source = Okio.buffer(Okio.source(view.getContext().getAssets().open(path)));
            data = source.readByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            IoUtil.closeQuietly(source);
        }

        // Every asset served here is labelled as UTF-8 JavaScript, whatever its extension.
        return new WebResourceResponse("application/javascript", "utf-8", new ByteArrayInputStream(data));
    }

    static void injectTimingScript(@NonNull WebView view) {
        // The script's src uses the asset prefix, so its load comes back through
        // interceptAssetRequest. startWebViewMonitor is called only after the script's onload
        // fires.
        view.loadUrl("javascript:   " +
                "(function() {" +
                "        var script=document.createElement('script'); " +
                "        script.setAttribute('type','text/javascript'); " +
                "        script.setAttribute('src', '" + "http://android_asset/html/page_timing.js" + "');" +
                "        document.head.appendChild(script);" +
                "        script.onload = function() {  " +
                "         startWebViewMonitor();   " +
                "    };" +
                "     }" +
                "    )();");
    }
}
