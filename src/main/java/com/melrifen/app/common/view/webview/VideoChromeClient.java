package com.melrifen.app.common.view.webview;

import android.view.View;
import android.webkit.WebChromeClient;

import androidx.annotation.NonNull;

/**
 * 支持网页视频全屏的 WebChromeClient，全屏切换交给 {@link VideoEnabledHelper}
 */
public class VideoChromeClient extends WebChromeClient {

    @NonNull
    protected final VideoEnabledHelper videoHelper;

    public VideoChromeClient(@NonNull VideoEnabledHelper videoHelper) {
        this.videoHelper = videoHelper;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        videoHelper.showCustomView(view, callback);
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        videoHelper.showCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        videoHelper.hideCustomView();
    }

    @Override
    public View getVideoLoadingProgressView() {
        View loadingView = videoHelper.getVideoLoadingView();
        return loadingView != null ? loadingView : super.getVideoLoadingProgressView();
    }

    /**
     * 全屏时返回键退出全屏
     */
    public boolean onBackPressed() {
        return videoHelper.onBackPressed();
    }
}
