/*
 * Static helpers for jump handling. They classify uris by scheme and host, read launch extras such
 * as the raw link and the referrer, and find the registered deep-link entry for a uri. They also
 * build shop base urls and product urls from the signed-in user's domain. The methods share no
 * state, and buildProductUrl builds on buildBaseUrl.
 */
package com.melrifen.app.business.jump.util;

import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.airbnb.deeplinkdispatch.DeepLinkEntry;
import com.melrifen.app.ApiUrls;
import com.melrifen.app.business.jump.AppDeepLinkRegistry;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.model.login.UserInfo;

public class JumpUriHelper {

    @NonNull
    public static String getRawLinkUrl(@NonNull Bundle extras) {
        return extras.getString(".raw_link_url");
    }

    @Nullable
    public static Uri getReferrer(@NonNull Bundle extras) {
        // The parcelable referrer extra wins; the string name extra is the fallback, parsed into a
        // Uri.
        Uri referrer = extras.getParcelable("android.intent.extra.REFERRER");
        if (referrer != null) {
            return referrer;
        }
        String name = extras.getString("android.intent.extra.REFERRER_NAME");
        if (name != null) {
            return Uri.parse(name);
        }
        return null;
    }

    /**
     * The three app-scheme checks differ only in the host constant they compare against, and both
     * scheme and host must match exactly, case included.
     */
    public static boolean isJxsgMobileUri(@NonNull Uri uri) {
        String scheme = uri.getScheme();
        String host = uri.getHost();
        return AppDeepLink.SCHEME.equals(scheme) && AppDeepLink.HOST.equals(host);
    }

    public static boolean isJdMobileUri(@NonNull Uri uri) {
        String scheme = uri.getScheme();
        String host = uri.getHost();
        return AppDeepLink.SCHEME.equals(scheme) && AppDeepLink.HOST_JD.equals(host);
    }

    public static boolean isTbMobileUri(@NonNull Uri uri) {
        String scheme = uri.getScheme();
        String host = uri.getHost();
        return AppDeepLink.SCHEME.equals(scheme) && AppDeepLink.HOST_TB.equals(host);
    }

    /**
     * The two fixed-host checks accept only https, and a parse failure answers false instead of
     * throwing.
     */
    public static boolean isTaobaoOauthUrl(@NonNull String uriStr) {
        try {
            if (TextUtils.isEmpty(uriStr)) {
                return false;
            }
            Uri uri = Uri.parse(uriStr);
            String scheme = uri.getScheme();
            String host = uri.getHost();
            return "https".equals(scheme) && "oauth.m.taobao.com".equals(host);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isTaobaoLoginUrl(@NonNull String uriStr) {
        try {
            if (TextUtils.isEmpty(uriStr)) {
                return false;
            }
            Uri uri = Uri.parse(uriStr);
            String scheme = uri.getScheme();
            String host = uri.getHost();
            return "https".equals(scheme) && "login.m.taobao.com".equals(host);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isJxsgWebUrl(@NonNull String uriStr) {
        if (TextUtils.isEmpty(uriStr)) {
            return false;
        }
        try {
            return isJxsgHttpUri(Uri.parse(uriStr));
        } catch (Exception e) {
            ErrorReporter.reportIfNotNull(e);
            return false;
        }
    }

    /**
     * The second-to-last host label must be "shop" (the app's hosts, *.shop.example), ignoring
     * case: "m.shop.example" passes; "shop.example.cn" and a bare "shop" fail.
     */
    public static boolean isJxsgHttpUri(@NonNull Uri uri) {
        String scheme = uri.getScheme();
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            return false;
        }
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        // split takes a regex, so the dot is bracketed to mean a literal '.'.
        String[] hosts = host.split("[.]");
        if (hosts == null || hosts.length < 2) {
            return false;
        }
        return "shop".equalsIgnoreCase(hosts[hosts.length - 2]);
    }

    @Nullable
    public static DeepLinkEntry findDeepLink(@NonNull String uri) {
        // Entries are tried in registry order and the first match wins, so overlapping patterns
        // resolve to the earlier entry.
        for (DeepLinkEntry entry : AppDeepLinkRegistry.entries) {
            if (entry.matches(uri)) {
                return entry;
            }
        }
        return null;
    }

    @NonNull
    public static Uri toRootUri(@NonNull Uri uri) {
        return uri.buildUpon().path("/").clearQuery().fragment(null).build();
    }

    public static String buildBaseUrl(@Nullable UserInfo info) {
        String baseUrl = ApiUrls.getBaseUrl();
        // Without a user, the default base url is used as is.
        if (info == null) {
            return baseUrl;
        }
        // A user's full domain url wins over the subdomain rule and gets a trailing '/' so paths
        // can be appended.
        if (!TextUtils.isEmpty(info.getDomainUrl())) {
            return info.getDomainUrl().endsWith("/") ? info.getDomainUrl() : info.getDomainUrl() + "/";
        }
        int index = baseUrl.indexOf("://");
        if (index == -1) {
            return baseUrl;
        }
        return String.format("%s%s.%s", baseUrl.substring(0, index + 3),
                info.getDomain(), baseUrl.substring(index + 3));
    }

    public static String buildProductUrl(@NonNull String productId, @Nullable UserInfo info) {
        String baseUrl = buildBaseUrl(info);
        // An empty id falls back to the base url. Otherwise id '123' gives the base followed
        // directly by 'product/123.html', with no slash of the format's own in between.
        if (TextUtils.isEmpty(productId)) {
            return baseUrl;
        }
        return String.format("%sproduct/%s.html", baseUrl, productId);
    }
}
