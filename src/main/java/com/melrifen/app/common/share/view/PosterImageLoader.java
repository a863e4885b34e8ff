/*
 * Image-loading listener for posters. On success it calls onImageLoaded and then onPosterCaptured,
 * so the receiver holds the bitmap before it is told to capture. A failure is first reported
 * through ErrorReporter with tag and the stored imageUri, then ends in onImageFailed, as a cancel
 * does. A null listener silences all callbacks, but failures are still reported.
 */
package com.melrifen.app.common.share.view;

import android.graphics.Bitmap;
import android.view.View;

import com.melrifen.app.tracer.ErrorReporter;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 海报图片加载：图片加载成功后先回调图片，再回调可以截取海报；失败或取消时回调失败
 */
public class PosterImageLoader extends SimpleImageLoadingListener {

    public interface PosterImageListener {
        void onImageLoaded(PosterImageLoader imageLoader, String imageUri, Bitmap bitmap);

        void onImageFailed(PosterImageLoader imageLoader, String imageUri);

        void onPosterCaptured(PosterImageLoader imageLoader);
    }

    /**
     * 上报加载失败时使用的标识
     */
    private final String tag;
    private final PosterImageListener listener;
    /**
     * Set by setImageUri; used only in the failure report, not in listener callbacks.
     */
    private String imageUri;

    public PosterImageLoader(String tag, PosterImageListener listener) {
        this.tag = tag;
        this.listener = listener;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (listener != null) {
            listener.onImageLoaded(this, imageUri, loadedImage);
            listener.onPosterCaptured(this);
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // Reports the URI given to setImageUri rather than the callback's imageUri, and reports
        // null if setImageUri was never called.
        ErrorReporter.reportImageLoadFailure(tag, this.imageUri, failReason);
        if (listener != null) {
            listener.onImageFailed(this, imageUri);
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        if (listener != null) {
            listener.onImageFailed(this, imageUri);
        }
    }
}
