/*
 * Keeps cookies in memory, grouped by the request URL's host, with every public method
 * synchronized on the store so the map and its lists change under one lock. Lookups match only the
 * exact host string; cookie domain, path and expiry are not consulted here. Cookies live only as
 * long as the instance.
 */
package com.melrifen.http.okhttp.cookie.store;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Cookie的内存缓存
 */
public class MemoryCookieStore implements CookieStore {

    /**
     * Keyed by HttpUrl.host(). The value lists stay inside the map, and get and getCookies return
     * new lists.
     */
    private final HashMap<String, List<Cookie>> allCookies;

    public MemoryCookieStore() {
        allCookies = new HashMap<>();
    }

    @Override
    public synchronized void add(HttpUrl uri, List<Cookie> cookies) {
        // Null or empty input changes nothing and does not create a host entry.
        if (cookies == null || cookies.isEmpty()) {
            return;
        }

        try {
            List<Cookie> targetCookies = allCookies.get(uri.host());
            if (targetCookies == null) {
                targetCookies = new ArrayList<>();
                allCookies.put(uri.host(), targetCookies);
            }
            Iterator<Cookie> cookieIterator = cookies.iterator();
            while (cookieIterator.hasNext()) {
                Cookie cookie = cookieIterator.next();
                if (cookie == null) {
                    continue;
                }
                String caName = cookie.name();
                // 移除已存在的同名cookie
                Iterator<Cookie> targetCookieIterator = targetCookies.iterator();
                // Replacement is by name alone: an incoming cookie named sid removes every stored
                // sid for this host, then the whole incoming list is appended. Names repeated
                // inside one incoming list therefore all stay.
                while (caName != null && targetCookieIterator.hasNext()) {
                    Cookie targetCookie = targetCookieIterator.next();
                    if (targetCookie == null) {
                        continue;
                    }
                    String targetCaName = targetCookie.name();
                    if (targetCaName != null && caName.equals(targetCaName)) {
                        try {
                            targetCookieIterator.remove();
                        } catch (Exception ignored) {}
                    }
                }
            }
            targetCookies.addAll(cookies);
        } catch (Exception e) {
            // Failures are printed and swallowed, so add never throws to its caller.
            e.printStackTrace();
        }

    }

    @Override
    public synchronized List<Cookie> get(HttpUrl uri) {
        List<Cookie> targetCookies = allCookies.get(uri.host());
        // An unknown host gets an empty list stored, which later adds reuse. The caller receives a
        // copy, never the live list.
        if (targetCookies == null) {
            targetCookies = new ArrayList<>();
            allCookies.put(uri.host(), targetCookies);
        }
        return new ArrayList<>(targetCookies);
    }

    @Override
    public synchronized List<Cookie> getCookies() {
        List<Cookie> cookies = new ArrayList<>();
        try {
            Iterator<String> iterator = allCookies.keySet().iterator();
            while (iterator.hasNext()) {
                cookies.addAll(allCookies.get(iterator.next()));
            }
        } catch (Exception ignored) {
        }
        return cookies;
    }

    @Override
    public synchronized boolean remove(HttpUrl uri, Cookie cookie) {
        List<Cookie> cookies = allCookies.get(uri.host());
        if (cookie == null || cookies == null) {
            return false;
        }
        try {
            // Relies on Cookie.equals, so only a cookie equal to a stored one for that host is
            // removed.
            return cookies.remove(cookie);
        } catch (Exception ignored) {

        }
        return false;
    }

    @Override
    public synchronized boolean removeAll() {
        allCookies.clear();
        return true;
    }
}
