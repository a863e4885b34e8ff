/*
 * Decides whether a url may open in the app's web views: it parses the host, lower-cases it and
 * compares it against each allowed entry.
 */
package com.melrifen.app.business.jump.util;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.melrifen.app.ApiUrls;

import java.util.Locale;

/**
 * Host checks for urls the app opens in its own web views.
 */
public class UrlUtils {
    private UrlUtils() {
    }

    /**
     * True when the url's host is one of {@link ApiUrls#allowedHosts} or a sub-domain of one
     * ("m.mall.example" passes for "mall.example"; "evilmall.example" does not).
     */
    public static boolean isTrustedHost(@Nullable String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host;
        // Parse failures count as untrusted instead of propagating.
        try {
            host = Uri.parse(url).getHost();
        } catch (Exception e) {
            return false;
        }
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        // Locale.US keeps lower-casing stable on any device locale, matching the allowed hosts
        // lowered the same way.
        host = host.toLowerCase(Locale.US);
        for (String allowed : ApiUrls.allowedHosts) {
            if (TextUtils.isEmpty(allowed)) {
                continue;
            }
            String allowedHost = allowed.toLowerCase(Locale.US);
            // The leading dot in the suffix test rejects look-alike hosts that only share trailing
            // letters.
            if (host.equals(allowedHost) || host.endsWith("." + allowedHost)) {
                return true;
            }
        }
        return false;
    }
}
