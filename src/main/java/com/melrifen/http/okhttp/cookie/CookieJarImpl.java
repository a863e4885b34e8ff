/*
 * Connects OkHttp's cookie hooks to a CookieStore. Cookies for an outgoing request come from
 * store.get, and cookies from a response go to store.add. The same store is exposed through
 * getCookieStore for callers that inspect or clear it.
 */
package com.melrifen.http.okhttp.cookie;

import androidx.annotation.NonNull;

import com.melrifen.http.okhttp.cookie.store.CookieStore;
import com.melrifen.http.okhttp.cookie.store.HasCookieStore;
import com.melrifen.http.okhttp.utils.Exceptions;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * 将 cookie 的读取与保存交给 CookieStore 的 CookieJar 实现
 */
public class CookieJarImpl implements CookieJar, HasCookieStore {

    @NonNull
    private final CookieStore cookieStore;

    public CookieJarImpl(CookieStore cookieStore) {
        // A null store is passed to Exceptions.illegalArgument, since every later call
        // dereferences the store.
        if (cookieStore == null) {
            Exceptions.illegalArgument("cookieStore can not be null.");
        }
        this.cookieStore = cookieStore;
    }

    @Override
    public CookieStore getCookieStore() {
        return this.cookieStore;
    }

    @NonNull
    @Override
    public List<Cookie> loadForRequest(@NonNull HttpUrl url) {
        return cookieStore.get(url);
    }

    @Override
    public void saveFromResponse(@NonNull HttpUrl url, @NonNull List<Cookie> cookies) {
        cookieStore.add(url, cookies);
    }

}
