package com.melrifen.http.okhttp.cookie.store;

/**
 * 提供 CookieStore 的接口
 */
public interface HasCookieStore {

    /**
     * Gives callers access to the store behind a CookieJar, for example to clear it.
     */
    CookieStore getCookieStore();

}
