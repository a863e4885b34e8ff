/*
 * Compares URL strings for equivalence: an http URL against its https form, a pseudo message page
 * against a message detail page by shared message id, and two URLs ignoring case, surrounding
 * whitespace and one trailing slash. All methods are static and return false for null input rather
 * than throwing.
 */
package com.melrifen.app.business.web;

import android.content.Context;
import androidx.core.util.ObjectsCompat;
import android.text.TextUtils;

import java.util.regex.Pattern;

public class WebViewUrl {
    private static final ThreadLocal<Pattern> patternCache = new ThreadLocal<>();

    private Context context;
    private boolean dirty = false;
    private boolean enabled = true;

    public WebViewUrl(Context context) {
        this.context = context;
    }

    public static boolean isHttpToHttpsEquivalent(String s1, String s2) {
        if (s1 == null || s2 == null) {
            return false;
        }
        if (s1.startsWith("http://")
                && s2.startsWith("https://")) {
            return ObjectsCompat.equals(s1.substring(7),
                    s2.substring(8));
        }
        return false;
    }

    public static boolean isMessageDetailMatch(String a, String b) {
        if (a == null || b == null) {
            return false;
        }

        try {
            // 消息的网页版详情与消息的 outUrl 中 messageId 相同时视为匹配
            if (!a.contains("passport/pseudo/message_id/") || !b.contains("message_detail/message_id")) {
                return false;
            }
            String messageUrl = "passport/pseudo/message_id/";
            int i = a.indexOf(messageUrl);
            String as = a.substring(i + messageUrl.length());
            // If the id has no following slash, j is -1 and substring throws, which the catch
            // turns into false; for example ".../message_id/42/..." yields the id "42".
            int j = as.indexOf("/");
            String ts = as.substring(0, j);
            String s = "message_detail/message_id/%s";
            return b.contains(String.format(s, ts));
        } catch (Exception ex) {
            return false;
        }
    }

    public static boolean isSameUrlIgnoringSlash(String a, String b) {
        if (TextUtils.isEmpty(a) || TextUtils.isEmpty(b)) return false;
        a = a.trim();
        b = b.trim();
        String na = a;
        String nb = b;
        if (a.lastIndexOf("/") == (a.length() - 1)) {
            na = a.substring(0, a.length() - 1);
        }
        if (b.lastIndexOf("/") == (b.length() - 1)) {
            nb = b.substring(0, b.length() - 1);
        }
        if (ObjectsCompat.equals(na.toLowerCase(), nb.toLowerCase())) {
            return true;
        }
        if (isHttpToHttpsEquivalent(na, nb)) {
            return true;
        }
        return false;
    }
}
