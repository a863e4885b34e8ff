package com.melrifen.app.common.view.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 可以全屏播放视频的 WebView，全屏状态由 {@link VideoEnabledHelper} 设置
 */
public class VideoEnabledWebView extends WebView {

    private boolean videoFullscreen;

    public VideoEnabledWebView(Context context) {
        super(context);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isVideoFullscreen() {
        return videoFullscreen;
    }

    void setVideoFullscreen(boolean videoFullscreen) {
        this.videoFullscreen = videoFullscreen;
    }
}
