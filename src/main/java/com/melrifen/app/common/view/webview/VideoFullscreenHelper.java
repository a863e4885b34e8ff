package com.melrifen.app.common.view.webview;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 网页视频全屏，见 {@link VideoEnabledHelper}
 */
public class VideoFullscreenHelper extends VideoEnabledHelper {

    public interface FullscreenListener extends VideoFullscreenListener {
    }

    public VideoFullscreenHelper(@Nullable View nonVideoView, @NonNull ViewGroup videoLayout,
                                 @Nullable View loadingView, @Nullable VideoEnabledWebView webView) {
        super(nonVideoView, videoLayout, loadingView, webView);
    }
}
