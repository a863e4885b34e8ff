package com.melrifen.http.okhttp.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * CookieStore是一个用于存储cookie的数据库
 */
public interface CookieStore {

    /**
     * 添加指定uri的cookie
     */
    void add(HttpUrl uri, List<Cookie> cookie);

    /**
     * 获得指定uri的cookie
     */
    List<Cookie> get(HttpUrl uri);

    /**
     * 获得全部的cookie
     */
    List<Cookie> getCookies();

    /**
     * 移除与uri相关联的cookie。当cookie与uri同时存在时才移除。
     */
    boolean remove(HttpUrl uri, Cookie cookie);

    /**
     * 移除所有的cookie
     */
    boolean removeAll();
}
