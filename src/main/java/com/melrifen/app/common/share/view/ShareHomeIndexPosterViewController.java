/*
 * Builds a share poster off screen. It inflates a poster layout once, fills it with a supplied QR
 * bitmap and the share message, then loads the background photo and logo URLs through Universal
 * Image Loader. Each showShareInfo call makes a fresh load tracker that counts the two registered
 * loads and forwards every result back to the controller, which ignores results from any tracker
 * other than the current one. When both loads succeed, the filled root view is captured as a
 * bitmap and handed to the listener; each failed or cancelled load is reported to the listener by
 * URL instead. Registering as a lifecycle observer ties teardown to the owner's ON_DESTROY.
 */
package com.melrifen.app.common.share.view;

import android.content.Context;
import android.graphics.Bitmap;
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

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.model.share.ShareInfo;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ShareHomeIndexPosterViewController implements LifecycleObserver {
    private Context context;
    private LifecycleOwner lifecycleOwner;
    /**
     * QR image placed on the poster; showShareInfo reads it, so setPosterBitmap has to be called
     * first for the code to appear.
     */
    private Bitmap posterBitmap;
    private DisplayImageOptions logoOptions, backgroundOptions;
    /**
     * Created on the first showShareInfo and reused afterwards, so a later share overwrites the
     * same views.
     */
    private ShareHomePosterViews posterHolder;
    /**
     * The current share's tracker; every callback compares its tracker against this one by
     * identity.
     */
    private ShareHomePosterLoadTracker loadTracker;

    /**
     * URLs of the current share, used to tell which image view a completed load belongs to.
     */
    private String sharePhoto, shareLogo;

    private ShareHomePosterListener listener;

    public ShareHomeIndexPosterViewController(@NonNull Context context, LifecycleOwner lifecycleOwner) {
        this.context = context;
        logoOptions = ImageLoaderUtil.createFadeArgbOptions(R.drawable.icon_default_image_small);
        backgroundOptions = ImageLoaderUtil.createFadeArgbOptions(R.drawable.ic_share_image_bg);

        this.lifecycleOwner = lifecycleOwner;
        // Observing the owner lets stop run on ON_DESTROY without the caller tearing down by hand;
        // lifecycleOwner must be non-null here.
        lifecycleOwner.getLifecycle().addObserver(this);
    }

    public void setListener(ShareHomePosterListener listener) {
        this.listener = listener;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void stop() {
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(this);
            lifecycleOwner = null;
        }
        this.context = null;
        // With loadTracker null, the identity check in every callback fails, so image results that
        // arrive after teardown are dropped.
        this.loadTracker = null;
        this.listener = null;
        this.posterHolder = null;
        this.logoOptions = null;
    }


    public void setPosterBitmap(Bitmap posterBitmap) {
        this.posterBitmap = posterBitmap;
    }

    /**
     * 设置shareInfo
     */
    public void showShareInfo(@NonNull ShareInfo shareInfo) {
        // The layout is inflated with no parent and given MATCH_PARENT frame params; later calls
        // skip this and reuse the bound views.
        if (posterHolder == null) {
            View posterView = View.inflate(context, R.layout.layout_generate_home_share_poster, null);
            posterView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            posterHolder = new ShareHomePosterViews();
            posterHolder.bindViews(posterView);
        }

        // A new tracker per call is what lets the identity checks reject results from an earlier
        // call that is still loading.
        loadTracker = new ShareHomePosterLoadTracker();
        sharePhoto = shareInfo.getSharePhoto();
        shareLogo = shareInfo.getShareLogo();

        // A null posterBitmap leaves the QR view empty.
        posterHolder.qrCodeImage.setImageBitmap(posterBitmap);
        posterHolder.tipText.setText(shareInfo.getShareMsg());

        // Both URLs are counted before either load starts, so a result delivered before the second
        // loadImage call cannot match a total of one. The same URL registered twice still counts
        // as two loads.
        loadTracker.registerUrl(sharePhoto);
        loadTracker.registerUrl(shareLogo);
        // 设置海报背景图
        ImageLoaderUtil.getInitializedLoader().loadImage(sharePhoto, backgroundOptions, loadTracker);
        // logo设置
        ImageLoaderUtil.getInitializedLoader().loadImage(shareLogo, logoOptions, loadTracker);
    }

    /**
     * The two URL comparisons are separate, so when photo and logo share one URL the bitmap goes
     * into both views.
     */
    void onImageLoaded(ShareHomePosterLoadTracker loadTracker, String uri, Bitmap bitmap) {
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
     * Runs once per failed or cancelled load, so a share whose two loads both fail reports
     * onPosterFailed twice.
     */
    void onImageFailed(ShareHomePosterLoadTracker loadTracker, String uri) {
        if (loadTracker != this.loadTracker) { // 非当前分享触发的回调,丢弃.
            return;
        }
        if (listener != null) {
            listener.onPosterFailed(uri);
        }
    }

    /**
     * Reached only through finishIfDone when every registered load succeeded; the whole root view,
     * with both images set, becomes the bitmap given to onPosterReady.
     */
    void onLoadingFinished(ShareHomePosterLoadTracker loadTracker) {
        if (loadTracker != this.loadTracker) { // 非当前分享触发的回调,丢弃.
            return;
        }
        if (posterHolder.rootView != null) {
            Bitmap bitmap = ViewUtils.getDrawingCacheBitmap(posterHolder.rootView);
            if (listener != null) {
                listener.onPosterReady(bitmap);
            }
        }
    }


    public interface ShareHomePosterListener {
        void onPosterReady(Bitmap posterBitmap);

        void onPosterFailed(String url);
    }

    /**
     * Holds the views of one inflated poster layout, looked up by id in bindViews.
     */
    static class ShareHomePosterViews {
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
     * An inner class so its callbacks reach the controller's handlers; counters change under the
     * tracker's own lock, while the controller calls run outside it.
     */
    class ShareHomePosterLoadTracker extends SimpleImageLoadingListener {
        private int failedCount;
        private int loadedCount;
        private int cancelledCount;
        /**
         * Number of registered URLs; loading is finished once loaded, failed and cancelled add up
         * to it.
         */
        private int pendingCount;


        public ShareHomePosterLoadTracker registerUrl(String url) {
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
                // Example with two URLs: a first cancel gives 0+0+1 against 2, not finished; a
                // later success gives 1+0+1, finished but not all succeeded, so no poster is
                // produced.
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
                // Example: with two pending, the first success gives 1 and nothing happens; the
                // second gives 2, equal to pendingCount and to loadedCount, so finishIfDone(true)
                // captures the poster.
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
            // The failure is reported, then the listener is told; finishing follows only if this
            // was the last outstanding load, and then yields no poster.
            ErrorReporter.reportImageLoadFailure("ShareHomeIndexPoster", imageUri, failReason);
            onImageFailed(this, imageUri);
            if (isLoadingFinished) {
                finishIfDone(isAllLoadSucceed);
            }
        }

        /**
         * A false flag ends the share here with no further call; the listener has already had
         * onPosterFailed for each failed or cancelled URL.
         */
        protected void finishIfDone(final boolean isAllLoadSucceed) {
            if (isAllLoadSucceed) {
                onLoadingFinished(this);
            }
        }
    }

}
