/*
 * Handles links accepted by JumpUrlUtil.isTbLink whose path is /jump, reading the target from the
 * url query parameter. Signed-in users have the target opened through TradeHelper; signed-out
 * users are sent to the login screen with the target URL and the incoming referrer.
 */
package com.melrifen.app.business.jump.deeplink;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.deeplinkdispatch.DeepLinkResult;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.jump.util.JumpUrlUtil;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.taobaoauth.TradeHelper;
import com.melrifen.app.user.UserSession;

/**
 * 根据url跳转到购物网站购物
 */

public class UrlJumpHandler extends DeepLinkHandler {

    private static final UrlJumpHandler INSTANCE = new UrlJumpHandler();

    private UrlJumpHandler() {
    }

    @NonNull
    public static UrlJumpHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean canHandle(@NonNull Uri uri) {
        return JumpUrlUtil.isTbLink(uri);
    }

    @NonNull
    @Override
    public DeepLinkResult dispatch(@NonNull Activity activity,
                                   @NonNull Uri uri,
                                   @NonNull Intent intent,
                                   boolean deepLinkFromAction) {
        // Both the link test and the exact path must match; dispatch then reports success once
        // routed, even if the url parameter is missing.
        if (JumpUrlUtil.isTbLink(uri) && "/jump".equals(uri.getPath())) {
            openUrl(activity, uri.getQueryParameter("url"), AppUrlNavigator.getReferrer(intent));
            return new DeepLinkResult(true, uri.toString(), null);
        }
        return new DeepLinkResult(false, uri.toString(), null);
    }

    /**
     * Public so callers can open a url directly. A null or empty url is a no-op, and the login
     * check comes before TradeHelper is called.
     */
    public static void openUrl(@NonNull Activity activity, @Nullable final String url, Uri referrer) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (!UserSession.getInstance().isLoggedIn()) {
            LoginActivity.startWithUri(activity, url, referrer);
            return;
        }

        TradeHelper.openUrl(activity, url);
    }
}
