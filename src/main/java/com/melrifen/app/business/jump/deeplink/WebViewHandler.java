/*
 * Opens links on the site's own http(s) host, as judged by isJxsgHttpHost, in WebViewerActivity
 * with an empty title, carrying the incoming referrer. When the link came from an action, it asks
 * the caller to finish the current activity.
 */
package com.melrifen.app.business.jump.deeplink;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.airbnb.deeplinkdispatch.DeepLinkResult;
import com.melrifen.app.R;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.jump.util.JumpUrlUtil;
import com.melrifen.app.business.web.WebViewerActivity;

/**
 * WebView打开（仅支持本站http(s)）
 */

public class WebViewHandler extends DeepLinkHandler {
    private static final WebViewHandler INSTANCE = new WebViewHandler();

    private WebViewHandler() {
    }

    @NonNull
    public static WebViewHandler getInstance() {
        return INSTANCE;
    }


    @Override
    public boolean canHandle(@NonNull Uri uri) {
        return JumpUrlUtil.isJxsgHttpHost(uri);
    }

    @NonNull
    @Override
    public DeepLinkResult dispatch(@NonNull Activity activity, @NonNull Uri uri, @NonNull Intent intent, boolean deepLinkFromAction) {
        // dispatch does not repeat canHandle's host test, so any Uri passed here is loaded and
        // reported as successful.
        Intent jumpIntent = WebViewerActivity.createIntentWithTitle(activity, "", uri.toString());
        AppUrlNavigator.setReferrer(jumpIntent, AppUrlNavigator.getReferrer(intent));
        activity.startActivity(jumpIntent);
        if (deepLinkFromAction) {
            activity.overridePendingTransition(R.anim.translate_no, R.anim.translate_no);
        }
        return new DeepLinkResult(true, uri.toString(), null);
    }

    @Override
    public boolean shouldFinishOnHandle(boolean deepLinkFromAction) {
        // Mirrors the flag: true for action-originated links, so the caller finishes the activity,
        // and false otherwise.
        return deepLinkFromAction;
    }
}
