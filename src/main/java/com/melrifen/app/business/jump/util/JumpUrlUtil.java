/*
 * Classifies jump links and builds shop URLs. The predicate methods compare a Uri's scheme, host
 * and sometimes path against the AppDeepLink constants or http(s) rules. The String-taking checks
 * return false for empty input, and also return false after reporting any exception thrown.
 * findDeepLinkEntry searches the generated deep-link registry, and getBaseUrl with getProductUrl
 * derive per-user URLs from the user's domain fields.
 */
package com.melrifen.app.business.jump.util;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.ObjectsCompat;

import com.airbnb.deeplinkdispatch.DeepLinkEntry;
import com.melrifen.app.UrlConstants;
import com.melrifen.app.business.jump.AppDeepLinkRegistry;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.model.login.UserInfo;
import com.melrifen.app.tracer.ErrorReporter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JumpUrlUtil {

    /**
     * 判断跳转链接是否是本App的DeepLink
     */
    public static boolean isAppDeepLink(@NonNull Uri uri) {
        String scheme = uri.getScheme();
        String host = uri.getHost();
        return AppDeepLink.SCHEME.equals(scheme) && AppDeepLink.HOST.equals(host);
    }

    public static boolean isIntentScheme(@NonNull Uri uri) {
        String scheme = uri.getScheme();
        // Both "intent" and "android-app" schemes count as intent links; the host is not checked.
        return "intent".equals(scheme) || "android-app".equals(scheme);
    }

    public static boolean isJdLink(@NonNull Uri uri) {
        String scheme = uri.getScheme();
        String host = uri.getHost();
        return AppDeepLink.SCHEME.equals(scheme) && AppDeepLink.HOST_JD.equals(host);
    }

    public static boolean isAppLink(@NonNull String jumpUrl) {
        if (TextUtils.isEmpty(jumpUrl)) {
            return false;
        }
        try {
            return isJxsgHttpHost(Uri.parse(jumpUrl));
        } catch (Exception e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
        return false;
    }

    public static boolean isTbLink(@NonNull Uri uri) {
        String scheme = uri.getScheme();
        String host = uri.getHost();
        return AppDeepLink.SCHEME.equals(scheme) && AppDeepLink.HOST_TB.equals(host);
    }

    /**
     * 判断跳转链接是否是跳转到小程序
     */
    public static boolean isXcxLink(@NonNull Uri uri) {
        String scheme = uri.getScheme();
        String host = uri.getHost();
        String path = uri.getPath();

        // The path must equal "/xcx" exactly, so a trailing slash or a deeper path fails.
        return AppDeepLink.SCHEME.equals(scheme)
                && AppDeepLink.HOST.equals(host)
                && AppDeepLink.PATH_XCX.equals(path);
    }

    private static boolean matchesEchat(@NonNull String link) {
        String regex = "http[s]?://p[s]?.echatsoft.*";
        Matcher m = Pattern.compile(regex).matcher(link);
        // find() lets the match start anywhere in the link, not only at its beginning.
        return m.find();
    }

    @Nullable
    public static DeepLinkEntry findDeepLinkEntry(@NonNull String link) {
        // Returns the first registry entry that matches, so registry order decides which entry
        // wins when entries overlap.
        for (DeepLinkEntry entry : AppDeepLinkRegistry.entries) {
            if (entry.matches(link)) {
                return entry;
            }
        }
        return null;
    }

    public static boolean isEchatLink(@NonNull String deepLink) {
        if (TextUtils.isEmpty(deepLink)) {
            return false;
        }
        try {
            return matchesEchat(deepLink);
        } catch (Exception e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
        return false;
    }

    public static boolean isJxsgHttpHost(@NonNull Uri uri) {
        String scheme = uri.getScheme();
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            return false;
        }
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        // Checks the second-to-last host label, ignoring case: the app's own hosts (*.shop.example,
        // e.g. m.shop.example) pass, and a single-label host fails.
        String[] hs = host.split("[.]");
        if (null == hs || hs.length < 2) {
            return false;
        }
        return "shop".equalsIgnoreCase(hs[hs.length - 2]);
    }

    public static String getBaseUrl(@Nullable UserInfo userInfo) {
        String baseUrl = UrlConstants.baseUrl();
        if (null == userInfo) {
            return baseUrl;
        }

        if (!TextUtils.isEmpty(userInfo.getDomainUrl())) {
            return userInfo.getDomainUrl().endsWith("/") ? userInfo.getDomainUrl() : userInfo.getDomainUrl() + "/";
        }

        int index = baseUrl.indexOf("://");
        if (index == -1) {
            return baseUrl;
        }
        return String.format("%s%s.%s", baseUrl.substring(0, index + 3), userInfo.getDomain(), baseUrl.substring(index + 3));
    }

    public static String getProductUrl(@NonNull String productId, @Nullable UserInfo userInfo) {
        String baseUrl = getBaseUrl(userInfo);
        if (TextUtils.isEmpty(productId)) {
            return baseUrl;
        }
        return String.format("%sproduct/%s.html", baseUrl, productId);
    }

    /**
     * 判断是否是特殊用户
     */
    public static boolean isSpecialUser(String user_level, String domain) {
        // True when user_level is the string "1011" or domain equals UrlConstants.tipsUrl();
        // ObjectsCompat.equals lets either argument be null.
        if (ObjectsCompat.equals(user_level, String.valueOf(1011))
                || ObjectsCompat.equals(domain, UrlConstants.tipsUrl())) {
            return true;
        }
        return false;
    }
}
