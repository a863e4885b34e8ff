/*
 * Passes URLs from a web page to AppUrlNavigator and reports whether a deep-link rule handled
 * them. The activity reference is held only until release() sets it to null; from then on every
 * call returns false without navigating.
 */
package com.melrifen.app.base.fragment;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.airbnb.deeplinkdispatch.DeepLinkResult;
import com.melrifen.app.business.jump.AppUrlNavigator;

/**
 * 网页中的链接交给 App 的跳转规则处理（商品、分类等原生页面）
 */
public class WebLinkHelper {
    @Nullable
    private Activity activity;

    public WebLinkHelper(@Nullable Activity activity) {
        this.activity = activity;
    }

    /**
     * @return true 表示链接已由跳转规则处理，调用方不必再自行打开
     */
    public boolean handleUrl(@Nullable String url) {
        // A finishing activity or an empty URL is refused before navigation, so the caller opens
        // the page itself.
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(url)) {
            return false;
        }
        Pair<String, DeepLinkResult> result = AppUrlNavigator.openUrl(activity, url);
        // A null DeepLinkResult means no rule matched the URL.
        return result.second != null;
    }

    public void release() {
        activity = null;
    }
}
