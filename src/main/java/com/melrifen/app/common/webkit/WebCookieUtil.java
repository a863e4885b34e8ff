/*
 * Manages the WebView cookie store for the app's hosts. syncCookiesForUrl writes user id, access
 * token and update-time cookies when a logged-in user opens a URL that passes the host check.
 * clearAllCookies wipes the store, and both hand the shared syncTask to a background thread.
 * getCookieForUrl and getCookie2 read cookies back, by host and by full URL, only for URLs that
 * pass the host check. onAppStart clears cookies after an upgrade from an old version code and
 * then re-syncs for a logged-in user.
 */
package com.melrifen.app.common.webkit;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrifen.app.AppHosts;
import com.melrifen.app.UrlConstants;
import com.melrifen.app.business.jump.util.JumpUrlUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.user.UserSession;
import com.melrifen.watchman.CrashReporter;
import com.tencent.bugly.crashreport.BuglyLog;

import java.util.HashMap;

public class WebCookieUtil {

    /**
     * Writes the same three cookies to every entry of AppHosts.baseUrls. url is used only to read
     * its previous cookie for the log.
     */
    private static void setCookies(String userIdCookie, String tokenCookie, String timeCookie, String url) {
        try {
            for (String cookieDomain : AppHosts.baseUrls) {
                CookieManager cookieManager = CookieManager.getInstance();
                String oldCookie = cookieManager.getCookie(cookieDomain);
                String oldUrlCookie = cookieManager.getCookie(url);

                cookieManager.setAcceptCookie(true);
                cookieManager.setCookie(cookieDomain, userIdCookie);
                cookieManager.setCookie(cookieDomain, tokenCookie);
                cookieManager.setCookie(cookieDomain, timeCookie);

                // Cookie中带有登录凭证，日志中只记录是否存在
                BuglyLog.i("WebCookie", String.format("setCookie - url: %s, token: %s, oldCookie: %s, oldUrlCookie: %s",
                        url, mask(tokenCookie), mask(oldCookie), mask(oldUrlCookie)));

                // A sync is queued for each base URL, so one call can queue several.
                AppGlobal.runInBackground(syncTask);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.reportThrowableIfNotNull(e);
        }
    }

    private static String mask(@Nullable String value) {
        // Keeps only whether a value exists: null stays null and anything else becomes three
        // asterisks.
        return value == null ? null : "***";
    }

    public static void clearAllCookies() {
        try {
            CookieSyncManager.createInstance(AppGlobal.getApplication());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieManager.setAcceptCookie(true);

            BuglyLog.i("WebCookie", "removeAllCookie");

            AppGlobal.runInBackground(syncTask);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.reportThrowableIfNotNull(e);
        }
    }

    /**
     * Shared by both writers. Each run gets the sync manager, pushes cookies to storage, and logs
     * or reports the result.
     */
    private static final Runnable syncTask = new Runnable() {
        @Override
        public void run() {
            try {
                CookieSyncManager.createInstance(AppGlobal.getApplication()).sync();
                BuglyLog.i("WebCookie", "syncCookie completed");
            } catch (Exception e) {
                e.printStackTrace();
                ErrorReporter.reportThrowableIfNotNull(e);
            }
        }
    };

    public static String getCookieForUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        Uri uri = Uri.parse(url);
        if (!JumpUrlUtil.isJxsgHttpHost(uri)) {
            return null;
        }

        try {
            // Queries by host only, unlike getCookie2, which passes the full URL.
            return CookieManager.getInstance().getCookie(uri.getHost());
        } catch (Exception e) {
            ErrorReporter.reportThrowableIfNotNull(e);
            return null;
        }
    }

    public static void syncCookiesForUrl(@Nullable String url) {
        // 在同步cookie之前, 检查URL类型
        if (url == null || TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);

        if (!JumpUrlUtil.isJxsgHttpHost(uri)
                || !UserSession.getInstance().isLoggedIn()) {
            return;
        }

        // Each cookie domain gets its own three cookie strings, and each set is written to every
        // base URL. With two domains and three base URLs, each cookie name is set six times.
        for (String domain : AppHosts.cookieDomains) {
            String at = String.format("%1$s=%2$s; Domain=%3$s; Path=/",
                    "appH5UserId", UserSession.getInstance().getUserId(), domain);
            String ut = String.format("%1$s=%2$s; Domain=%3$s; Path=/",
                    "appH5AccessToken", UserSession.getInstance().getToken(), domain);
            String ct = String.format("%1$s=%2$s; Domain=%3$s; Path=/",
                    "appCookieUpdateTime", System.currentTimeMillis(), domain);
            setCookies(at, ut, ct, url);
        }
    }

    @NonNull
    public static HashMap<String, String> buildCookieMap(String url) {
        HashMap<String, String> additionalHttpHeaders = new HashMap<>();
        // Only app links get the user id and token headers. Any other URL gets an empty map, never
        // null.
        if (JumpUrlUtil.isAppLink(url)) {
            additionalHttpHeaders.put("appH5UserId", UserSession.getInstance().getUserId());
            additionalHttpHeaders.put("appH5AccessToken", UserSession.getInstance().getToken());
        }

        return additionalHttpHeaders;
    }

    public static String getCookie2(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        Uri uri = Uri.parse(url);
        if (!JumpUrlUtil.isJxsgHttpHost(uri)) {
            return null;
        }

        try {
            return CookieManager.getInstance().getCookie(url);
        } catch (Exception e) {
            ErrorReporter.reportThrowableIfNotNull(e);
            return null;
        }
    }

    public static void onAppStart(int appLastStartVersionCode) {
        CrashReporter.log("Last appStart's versionCode: " + appLastStartVersionCode);
        // 上次启动的版本不高于2019060101时, 清除全部Cookie并在登录状态下重新同步
        if (appLastStartVersionCode > 0
                && appLastStartVersionCode <= 2019060101) {
            clearAllCookies();
            if (UserSession.getInstance().isLoggedIn()) {
                // The re-sync runs one second after the clear instead of right away.
                AppGlobal.postDelayed(() -> syncCookiesForUrl(UrlConstants.baseUrl()), 1000L);
            }
        }
    }

}
