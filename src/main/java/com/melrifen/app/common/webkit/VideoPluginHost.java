package com.melrifen.app.common.webkit;

import androidx.lifecycle.LifecycleOwner;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import android.webkit.WebView;

import com.melrifen.app.common.webkit.plugins.VideoPluginImpl;

public class VideoPluginHost {
    @NonNull
    private VideoPluginImpl videoPlugin;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public VideoPluginHost(@NonNull WebView webView, @NonNull LifecycleOwner lifecycleOwner) {
        this.videoPlugin = new VideoPluginImpl(webView, lifecycleOwner);
    }

    @NonNull
    public VideoPluginImpl getVideoPlugin() {
        return videoPlugin;
    }

    /**
     * playVideo always runs on the main looper, whatever thread calls this. Messages are handled
     * in the order they were posted.
     */
    public void forwardToPlugin(final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                videoPlugin.playVideo(message);
            }
        });
    }
}
