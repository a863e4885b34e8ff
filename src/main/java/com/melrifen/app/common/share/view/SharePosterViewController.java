/*
 * Builds a generic share poster off screen. The layout is inflated once, a QR code is generated
 * from the share URL, the message text is set, and the background photo and logo load through
 * Universal Image Loader. A per-call load tracker counts the two loads and routes each result back
 * to the controller, which drops results from any tracker but the current one. Once both loads
 * succeed, the root view is captured as a bitmap for the listener, with a report sent when the
 * capture yields null; each failed or cancelled load reaches the listener by URL. Teardown runs on
 * the owner's ON_DESTROY.
 */
package com.melrifen.app.common.share.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.ObjectsCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.zxing.WriterException;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.util.QrCodeUtil;
import com.melrifen.app.model.share.ShareInfo;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class SharePosterViewController implements LifecycleObserver {

    private Context context;
    private LifecycleOwner lifecycleOwner;
    private DisplayImageOptions logoOptions, backgroundOptions;
    /**
     * Created on the first showShareInfo and reused, so each new share overwrites the same views.
     */
    private SharePosterViews posterHolder;
    /**
     * Current share's tracker; a callback whose tracker differs from it is ignored.
     */
    private SharePosterLoadTracker loadTracker;

    /**
     * Kept for matching completed loads to their views and for the failure report in
     * onLoadingFinished.
     */
    private String shareUrl, sharePhoto, shareLogo;

    private SharePosterListener listener;

    public SharePosterViewController(@NonNull Context context, LifecycleOwner lifecycleOwner) {
        this.context = context;
        logoOptions = ImageLoaderUtil.createFadeArgbOptions(R.drawable.icon_default_image_small);
        backgroundOptions = ImageLoaderUtil.createFadeArgbOptions(R.drawable.ic_share_image_bg);

        this.lifecycleOwner = lifecycleOwner;
        // Observing the owner lets stop run on ON_DESTROY; lifecycleOwner must be non-null here.
        lifecycleOwner.getLifecycle().addObserver(this);
    }

    public void setListener(SharePosterListener listener) {
        this.listener = listener;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void stop() {
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(this);
            lifecycleOwner = null;
        }
        this.context = null;
        // Nulling the tracker makes every later image callback fail the identity check and return.
        this.loadTracker = null;
        this.listener = null;
        this.posterHolder = null;
        this.logoOptions = null;
    }

    /**
     * 设置shareInfo
     */
    public void showShareInfo(@NonNull ShareInfo shareInfo) {

        // The poster layout is inflated with no parent and gets MATCH_PARENT frame params; later
        // calls reuse the bound views.
        if (posterHolder == null) {
            View posterView = View.inflate(context, R.layout.layout_share_generate_poster, null);
            posterView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            posterHolder = new SharePosterViews();
            posterHolder.bindViews(posterView);
        }

        // A fresh tracker per call is what the identity checks compare against, so loads from an
        // earlier call are ignored once this one starts.
        loadTracker = new SharePosterLoadTracker();
        sharePhoto = shareInfo.getSharePhoto();
        shareUrl = shareInfo.getShareUrl();
        shareLogo = shareInfo.getShareLogo();
        // The QR view is cleared first, so a reused holder never keeps the previous share's code.
        posterHolder.qrCodeImage.setImageDrawable(null);
        // A null or empty URL skips QR generation and leaves the cleared view blank; a
        // WriterException is reported and also leaves it blank, while the images still load.
        if (!TextUtils.isEmpty(shareUrl)) {
            // 设置二维码
            try {
                Bitmap qrCodeBitmap = QrCodeUtil.createQrBitmapWithMargin(shareUrl, 180, 180);
                posterHolder.qrCodeImage.setImageBitmap(qrCodeBitmap);
            } catch (WriterException ex) {
                ErrorReporter.reportThrowable(ex);
            }
        }
        posterHolder.tipText.setText(shareInfo.getShareMsg());

        // Both URLs are counted before either load starts, so an early result cannot match a total
        // of one; two identical URLs still count as two loads.
        loadTracker.registerUrl(sharePhoto);
        loadTracker.registerUrl(shareLogo);
        // 设置海报背景图
        ImageLoaderUtil.getInitializedLoader().loadImage(sharePhoto, backgroundOptions, loadTracker);
        // logo设置
        ImageLoaderUtil.getInitializedLoader().loadImage(shareLogo, logoOptions, loadTracker);
    }

    /**
     * Each URL comparison is separate, so a photo URL equal to the logo URL fills both views from
     * one bitmap.
     */
    void onImageLoaded(SharePosterLoadTracker loadTracker, String uri, Bitmap bitmap) {
        if (loadTracker != this.loadTracker) { // 非当前分享触发的回调,丢弃.
            return;
        }
        if (ObjectsCompat.equals(uri, sharePhoto)) {
            posterHolder.posterImage.setImageBitmap(bitmap);
        }

        if (ObjectsCompat.equals(uri, shareLogo)) {
            posterHolder.logoImage.setImageBitmap(bitmap);
        }
    }

    /**
     * Runs for every failed or cancelled load, so the listener may hear onPosterFailed once per
     * URL.
     */
    void onImageFailed(SharePosterLoadTracker loadTracker, String uri) {
        if (loadTracker != this.loadTracker) { // 非当前分享触发的回调,丢弃.
            return;
        }
        if (listener != null) {
            listener.onPosterFailed(uri);
        }
    }

    /**
     * Called only after all registered loads succeeded.
     */
    void onLoadingFinished(SharePosterLoadTracker loadTracker) {
        if (loadTracker != this.loadTracker) { // 非当前分享触发的回调,丢弃.
            return;
        }
        if (posterHolder.rootView != null) {
            Bitmap bitmap = ViewUtils.getDrawingCacheBitmap(posterHolder.rootView);
            // A null capture is reported with the root's measured size and the share URLs, yet
            // onPosterReady still receives the null bitmap, so listeners have to handle it.
            if (bitmap == null) {
                //通用默认分享海报生成失败
                ErrorReporter.reportShareImageFailure("SharePosterViewController", posterHolder.rootView.getMeasuredWidth(), posterHolder.rootView.getMeasuredHeight(), shareUrl, sharePhoto);
            }
            if (listener != null) {
                listener.onPosterReady(bitmap);
            }
        }
    }


    public interface SharePosterListener {
        void onPosterReady(Bitmap posterBitmap);

        void onPosterFailed(String url);
    }

    /**
     * Views of the inflated poster, found by id in bindViews.
     */
    static class SharePosterViews {
        View rootView;
        ImageView posterImage;
        ImageView qrCodeImage;
        TextView tipText;
        ImageView logoImage;

        private void bindViews(View rootView) {
            this.rootView = rootView;
            this.posterImage = rootView.findViewById(R.id.iv_image);
            this.qrCodeImage = rootView.findViewById(R.id.iv_qrCode);
            this.tipText = rootView.findViewById(R.id.tv_tip);
            this.logoImage = rootView.findViewById(R.id.iv_logo);
        }
    }

    /**
     * Counts outcomes of the registered loads under its own lock and forwards each result to the
     * controller outside that lock.
     */
    class SharePosterLoadTracker extends SimpleImageLoadingListener {
        private int failedCount;
        private int loadedCount;
        private int cancelledCount;
        private int pendingCount;


        public SharePosterLoadTracker registerUrl(String url) {
            synchronized (this) {
                pendingCount++;
                return this;
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            boolean isLoadingFinished = false;
            boolean isAllLoadSucceed = false;
            synchronized (this) {
                cancelledCount++;
                // Example with two registered loads: logo cancelled gives 0+0+1 of 2, not
                // finished; photo then loaded gives 1+0+1, finished with loadedCount one short of
                // 2, so finishIfDone does nothing.
                if (pendingCount == loadedCount + failedCount + cancelledCount) {
                    isLoadingFinished = true;
                    isAllLoadSucceed = pendingCount == loadedCount;
                }
            }
            onImageFailed(this, imageUri);
            if (isLoadingFinished) {
                finishIfDone(isAllLoadSucceed);
            }
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
            boolean isLoadingFinished = false;
            boolean isAllLoadSucceed = false;
            synchronized (this) {
                loadedCount++;
                // Example: with two pending, the second success makes loadedCount 2, matching both
                // the sum and pendingCount, so the poster is captured.
                if (pendingCount == loadedCount + failedCount + cancelledCount) {
                    isLoadingFinished = true;
                    isAllLoadSucceed = pendingCount == loadedCount;
                }
            }
            onImageLoaded(this, imageUri, bitmap);
            if (isLoadingFinished) {
                finishIfDone(isAllLoadSucceed);
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            boolean isLoadingFinished = false;
            boolean isAllLoadSucceed = false;
            synchronized (this) {
                this.failedCount++;
                if (pendingCount == loadedCount + failedCount + cancelledCount) {
                    isLoadingFinished = true;
                    isAllLoadSucceed = pendingCount == loadedCount;
                }
            }
            // The failure is reported before the listener hears of it; if this was the last load,
            // finishIfDone gets false.
            ErrorReporter.reportImageLoadFailure("SharePoster", imageUri, failReason);
            onImageFailed(this, imageUri);
            if (isLoadingFinished) {
                finishIfDone(isAllLoadSucceed);
            }
        }

        /**
         * Produces the poster only when every load succeeded; otherwise the per-URL failure
         * callbacks are the only outcome.
         */
        protected void finishIfDone(final boolean isAllLoadSucceed) {
            if (isAllLoadSucceed) {
                onLoadingFinished(this);
            }
        }
    }

}
