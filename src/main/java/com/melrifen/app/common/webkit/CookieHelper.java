/*
 * Manages the WebView cookie store for in-app web pages: clearCookies wipes all cookies, while
 * injectLoginCookies writes the logged-in user's id and access token as two name=value cookies and
 * then schedules the shared sync task on a background thread. Every WebView call is wrapped so
 * failures are printed and reported rather than thrown to the caller.
 */
package com.melrifen.app.common.webkit;

import android.net.Uri;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.melrifen.app.JXSGApplication;
import com.melrifen.app.business.jump.util.JumpUriHelper;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.user.UserSession;

public class CookieHelper {

    /**
     * One stateless instance is reused for every sync. createInstance must run before getInstance,
     * which otherwise throws.
     */
    private static final Runnable syncCookiesTask = new Runnable() {
        @Override
        public void run() {
            try {
                CookieSyncManager.createInstance(JXSGApplication.getApplication());
                CookieSyncManager.getInstance().sync();
            } catch (Exception e) {
                e.printStackTrace();
                ErrorReporter.reportIfNotNull(e);
            }
        }
    };

    public static void clearCookies() {
        try {
            CookieSyncManager.createInstance(JXSGApplication.getApplication());
            CookieManager cm = CookieManager.getInstance();
            cm.removeAllCookie();
            cm.removeSessionCookie();
            // Acceptance is set on after removal so pages loaded later can store cookies.
            cm.setAcceptCookie(true);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.reportIfNotNull(e);
        }
    }

    public static void injectLoginCookies(@Nullable String jumpTo) {
        if (jumpTo == null || TextUtils.isEmpty(jumpTo)) {
            return;
        }

        Uri jumpUri = Uri.parse(jumpTo);
        if (!JumpUriHelper.isJxsgHttpUri(jumpUri)) {
            return;
        }

        if (!UserSession.getInstance().isLoggedIn()) {
            return;
        }

        // Example: user id 42 gives the cookie string appH5UserId=42.
        String idCookie = String.format("%1$s=%2$s", "appH5UserId", UserSession.getInstance().getUserId());
        String tokenCookie = String.format("%1$s=%2$s", "appH5AccessToken", UserSession.getInstance().getAccessToken());

        // Falls back to the original url when the root url cannot be resolved
        String rootUrl = jumpTo;
        try {
            Uri rootUri = JumpUriHelper.toRootUri(jumpUri);
            rootUrl = rootUri.toString();
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.reportIfNotNull(e);
        }
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // Both cookies are set on rootUrl rather than jumpTo itself, unless root resolution
            // failed above.
            cookieManager.setCookie(rootUrl, idCookie);
            cookieManager.setCookie(rootUrl, tokenCookie);
            // The cookies are already set in memory here, so only persisting them is deferred to
            // the background thread.
            JXSGApplication.runInBackground(syncCookiesTask);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.reportIfNotNull(e);
        }
    }
}
