/*
 * Defines the contract each link handler implements. canHandle says whether a Uri is in the
 * handler's scope, dispatch acts on it and returns a DeepLinkResult describing the outcome, and
 * shouldFinishOnHandle tells the caller whether to close the current activity afterwards.
 */
package com.melrifen.app.business.jump.deeplink;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.airbnb.deeplinkdispatch.DeepLinkResult;

/**
 * Deep link URL 处理接口
 */

public abstract class DeepLinkHandler {

    /**
     * 是否可以处理该URL
     */
    public abstract boolean canHandle(@NonNull Uri uri);

    /**
     * 处理URL
     */
    @NonNull
    public abstract DeepLinkResult dispatch(@NonNull Activity activity,
                                            @NonNull Uri uri,
                                            @NonNull Intent intent,
                                            boolean deepLinkFromAction);

    /**
     * 处理URL后是否需要关闭当前Activity
     */
    public boolean shouldFinishOnHandle(boolean deepLinkFromAction) {
        // By default the current activity stays open whether or not the link came from an action;
        // subclasses such as WebViewHandler override this.
        return false;
    }
}
