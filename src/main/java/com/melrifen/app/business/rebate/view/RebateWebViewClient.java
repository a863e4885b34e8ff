/*
 * Serves requests under a fixed proxy prefix by fetching JSON from the page's url query parameter
 * and wrapping its pcDescContent field in a full-width HTML page. It also routes link clicks
 * through AppUrlNavigator. lastVisitedUrl, updated from the visited history, is empty until the
 * first page is recorded; while it is empty and the client is not embedded, a click that opens a
 * native screen also finishes the host activity with no animation.
 */
package com.melrifen.app.business.rebate.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.ObjectsCompat;
import androidx.core.util.Pair;

import com.airbnb.deeplinkdispatch.DeepLinkResult;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import com.melrifen.app.R;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.common.webkit.open.OpenWebViewController;
import com.melrifen.app.net.HttpClientProvider;
import com.melrifen.base.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 返利
 */
public class RebateWebViewClient extends OpenWebViewController.LoggingWebViewClient {

    @NonNull
    private final Activity activity;
    /**
     * When true, the host activity is never finished as a side effect of navigation.
     */
    private final boolean embedded;

    private String lastVisitedUrl;

    public RebateWebViewClient(@NonNull Activity activity, boolean embedded) {
        this.activity = activity;
        this.embedded = embedded;
    }

    private static final Charset CHARSET = Charset.forName("UTF-8");

    /**
     * Runs a blocking OkHttp call on the caller's thread, which for shouldInterceptRequest is a
     * WebView background thread. Any exception, including a missing field, returns null so the
     * WebView falls back to its normal load. The call is cancelled in finally once the work ends.
     */
    @Nullable
    private static String fetchDescHtml(@NonNull String query) {
        Request request = new Request.Builder()
                .url(query)
                .build();
        Call call = null;
        String math = null;
        try {
            call = HttpClientProvider.getClient().newCall(request);
            Response response = call.execute();
            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                if (body != null) {
                    String content = body.source().readString(CHARSET);
                    JsonObject json = new Gson().fromJson(content, JsonObject.class);
                    math = json.getAsJsonPrimitive("pcDescContent").getAsString();
                }
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (call != null) {
                call.cancel();
            }
        }
        return "<!DOCTYPE html><html><head>" +
                "<meta charset=UTF-8>" +
                "<meta name=viewport content=\"width=device-width," +
                "initial-scale=1," +
                "minimum-scale=1," +
                "maximum-scale=1," +
                "user-scalable=no," +
                "viewport-fit=cover\">" +
                "<style type=\"text/css\">" +
                "body,p {margin:0;} " +
                "img{width:100%;} " +
                ".desc_anchor {width: auto;display: block;}" +
                "</style>" +
                "</head>" +
                "<body>" + math + "</body>" +
                "</html>";
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        lastVisitedUrl = url;
    }

    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // The logging base class gets the first chance to answer, and its response wins.
        WebResourceResponse superResponse = super.shouldInterceptRequest(view, url);
        if (superResponse != null) {
            return superResponse;
        }
        String tbUrlWithHostPrefix = "https://android_proxy/tb_desc_content/";
        if (!url.startsWith(tbUrlWithHostPrefix)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String query = uri.getQueryParameter("url");
        // A missing or empty url parameter makes the WebView handle the request itself.
        if (query == null || TextUtils.isEmpty(query)) {
            return null;
        }

        String result = fetchDescHtml(query);
        if (result != null) {
            InputStream inputStream = new ByteArrayInputStream(result.getBytes(CHARSET));
            // The HTML is encoded with the same UTF-8 charset as the declared encoding.
            return new WebResourceResponse("text/html", "utf-8", inputStream);
        }
        return null;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtil.error("test", "RebateWebViewClient shouldOverrideUrlLoading url: ", url,
                ", fromUrl: ", view.getUrl(), ", origUrl: ", view.getOriginalUrl());
        // A URL equal to the last recorded one is left for the WebView to load, which avoids
        // routing the same page again.
        if (ObjectsCompat.equals(lastVisitedUrl, url)) {
            LogUtil.error("test", "RebateWebViewClient shouldOverrideUrlLoading same as lastVisitedUrl");
            return false;
        }
        // True only before any page is in history and when the client is not embedded, meaning the
        // navigator may replace this screen.
        boolean shouldFinish = TextUtils.isEmpty(lastVisitedUrl) && !embedded;
        if (activity != null) {
            Pair<String, DeepLinkResult> result = AppUrlNavigator.navigate(activity, url, view.getUrl(), TextUtils.isEmpty(lastVisitedUrl), shouldFinish);
            // A non-null deep link result means a native screen was opened, so the WebView must
            // not load the URL.
            if (result.second != null) {
                if (TextUtils.isEmpty(lastVisitedUrl) && !embedded) {
                    activity.finish();
                    activity.overridePendingTransition(R.anim.translate_no, R.anim.translate_no);
                }
                LogUtil.error("test", "RebateWebViewClient shouldOverrideUrlLoading startActivity");
                return true;
            } else if (!ObjectsCompat.equals(result.first, url)) {
                view.loadUrl(result.first);
                LogUtil.error("test", "RebateWebViewClient shouldOverrideUrlLoading loadUrl");
                return true;
            }
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
