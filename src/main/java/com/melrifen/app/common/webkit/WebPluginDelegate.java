/*
 * Sends plugin calls to the main thread. The gift goods request goes to an optional delegate, and
 * video URLs go to the VideoPluginImpl created for the given WebView and lifecycle owner.
 */
package com.melrifen.app.common.webkit;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.melrifen.app.common.webkit.plugins.GiftGoodsDialog;
import com.melrifen.app.common.webkit.plugins.VideoPluginImpl;

public class WebPluginDelegate implements GiftGoodsDialog {

    @NonNull
    private VideoPluginImpl videoPlugin;

    @Nullable
    private GiftGoodsDialog delegate;

    /**
     * Handler on the main looper, so calls made from other threads run on the UI thread.
     */
    private final Handler handler =  new Handler(Looper.getMainLooper());

    public WebPluginDelegate(@NonNull WebView webView, @NonNull LifecycleOwner owner) {
        videoPlugin = new VideoPluginImpl(webView, owner);
    }

    @Override
    public void showGiftGoodsListDialog() {
        // With no delegate the call is dropped. The method reference binds the delegate at post
        // time, so that delegate runs even if it is replaced before then.
        if (delegate == null) return;
        handler.post(delegate::showGiftGoodsListDialog);
    }

    public void setDelegate(@Nullable GiftGoodsDialog delegate) {
        this.delegate = delegate;
    }

    @NonNull
    public VideoPluginImpl getVideoPlugin() {
        return videoPlugin;
    }

    public void forwardToVideoPlugin(final String url) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                // The URL is read when the post is made and handed to the plugin on the main
                // thread.
                videoPlugin.playVideo(url);
            }
        });
    }
}
