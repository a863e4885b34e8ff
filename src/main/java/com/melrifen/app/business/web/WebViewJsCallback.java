/*
 * Callbacks a web page host receives for title, menu, share, back, navigation and page-load
 * events.
 */
package com.melrifen.app.business.web;

import androidx.annotation.Nullable;

import java.util.Map;

public interface WebViewJsCallback {

    void onTitleChanged(String title);

    void setTitleVisible(boolean visible);

    void onHideMenuRequested();

    void onShareTypeSet(@Nullable String shareType);

    /**
     * Either argument may be null, so implementers must handle a missing share type or map.
     */
    void shareWithParams(@Nullable String shareType, @Nullable Map<String, String> params);

    /**
     * 返回
     */
    void onBackRequested();

    void onShareRequested(String shareType);

    void onSaveTipRequested();

    void onNavigationRequested(String url);

    void onUrlChanged(String url);

    void onPageLoaded(String url);
}
