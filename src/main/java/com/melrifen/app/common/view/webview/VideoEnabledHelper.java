package com.melrifen.app.common.view.webview;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 网页视频全屏：视频全屏时把视频的view放入视频布局并隐藏普通内容，退出全屏时恢复。
 * 由 {@link VideoChromeClient} 调用。
 */
public class VideoEnabledHelper {

    /**
     * 全屏状态变化
     */
    public interface VideoFullscreenListener {
        void onFullscreenChanged(boolean isFullscreen);
    }

    @Nullable
    private final View nonVideoView;
    @NonNull
    private final ViewGroup videoLayout;
    @Nullable
    private final View loadingView;
    @Nullable
    private final VideoEnabledWebView webView;

    private boolean isVideoFullscreen;
    @Nullable
    private View videoView;
    @Nullable
    private WebChromeClient.CustomViewCallback videoViewCallback;
    @Nullable
    private VideoFullscreenListener fullscreenListener;

    /**
     * @param nonVideoView 普通内容，全屏时隐藏，可为空
     * @param videoLayout  全屏视频的容器
     * @param loadingView  视频加载中显示的view，可为空
     * @param webView      播放视频的网页
     */
    public VideoEnabledHelper(@Nullable View nonVideoView, @NonNull ViewGroup videoLayout,
                              @Nullable View loadingView, @Nullable VideoEnabledWebView webView) {
        this.nonVideoView = nonVideoView;
        this.videoLayout = videoLayout;
        this.loadingView = loadingView;
        this.webView = webView;
    }

    public void setFullscreenListener(@Nullable VideoFullscreenListener listener) {
        this.fullscreenListener = listener;
    }

    public boolean isVideoFullscreen() {
        return isVideoFullscreen;
    }

    public void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // A second request while already fullscreen is refused, as the WebView expects.
        if (isVideoFullscreen) {
            if (callback != null) {
                callback.onCustomViewHidden();
            }
            return;
        }
        isVideoFullscreen = true;
        videoView = view;
        videoViewCallback = callback;
        if (nonVideoView != null) {
            nonVideoView.setVisibility(View.INVISIBLE);
        }
        videoLayout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        videoLayout.setVisibility(View.VISIBLE);
        if (webView != null) {
            webView.setVideoFullscreen(true);
        }
        if (fullscreenListener != null) {
            fullscreenListener.onFullscreenChanged(true);
        }
    }

    public void hideCustomView() {
        if (!isVideoFullscreen) {
            return;
        }
        isVideoFullscreen = false;
        videoLayout.setVisibility(View.INVISIBLE);
        videoLayout.removeView(videoView);
        if (nonVideoView != null) {
            nonVideoView.setVisibility(View.VISIBLE);
        }
        if (videoViewCallback != null) {
            videoViewCallback.onCustomViewHidden();
        }
        videoView = null;
        videoViewCallback = null;
        if (webView != null) {
            webView.setVideoFullscreen(false);
        }
        if (fullscreenListener != null) {
            fullscreenListener.onFullscreenChanged(false);
        }
    }

    @Nullable
    public View getVideoLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        return loadingView;
    }

    /**
     * 全屏时返回键退出全屏
     *
     * @return true 表示已处理
     */
    public boolean onBackPressed() {
        if (isVideoFullscreen) {
            hideCustomView();
            return true;
        }
        return false;
    }
}
