/*
 * Builds a goods poster in an inflated view from ShareInfo and hands a bitmap of that view to a
 * PosterCallback once its images are in place. In QR mode the QR code is drawn locally from the
 * share URL and only the poster image is fetched. Otherwise both the QR image and the poster image
 * are fetched from ShareValidInfo URLs. Each bindShareInfo creates a fresh loading listener stored
 * as currentLoader, and results from any other listener are ignored, so only the latest bind can
 * produce a poster. The controller observes its LifecycleOwner and drops its references on
 * destroy.
 */
package com.melrifen.app.common.share.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.util.ObjectsCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.zxing.WriterException;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoadException;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.util.QrCodeUtil;
import com.melrifen.app.model.share.ShareInfo;
import com.melrifen.app.model.share.ShareValidInfo;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ZeroYuanGoodsPosterViewController implements LifecycleObserver {

    /**
     * Created on the first bind and reused afterwards; its view is inflated without a parent.
     */
    private PosterViewHolder posterHolder;
    private boolean showQrCode = true;
    private Context context;
    /**
     * Listener of the latest bind; results from any other listener are discarded, and stop nulls
     * it so late callbacks are ignored.
     */
    private PosterImageLoadingListener currentLoader;
    private PosterCallback callback;
    private LifecycleOwner lifecycleOwner;

    /**
     * URLs chosen by the latest bind; onImageLoaded compares each loaded URI against them to
     * decide which ImageView gets the bitmap.
     */
    private String qrCodeUrl;
    private String posterUrl;
    DisplayImageOptions displayOptions;

    public ZeroYuanGoodsPosterViewController(Context context, LifecycleOwner lifecycleOwner) {
        this.context = context;
        this.displayOptions = ImageLoaderUtil.createFadeInOptions(R.drawable.icon_default_image_big);
        this.lifecycleOwner = lifecycleOwner;
        // Registering here ties cleanup to the owner's destroy event, which calls stop.
        lifecycleOwner.getLifecycle().addObserver(this);
    }

    public void setCallback(PosterCallback callback) {
        this.callback = callback;
    }

    /**
     * Unregisters and nulls every reference, including currentLoader, so a load still in flight
     * finds a mismatched listener and returns before touching posterHolder.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void stop() {
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(this);
            lifecycleOwner = null;
        }

        this.context = null;
        this.currentLoader = null;
        this.callback = null;
        this.posterHolder = null;
        this.displayOptions = null;
    }

    public void bindShareInfo(@NonNull ShareInfo shareInfo, boolean showQrCode) {
        if (posterHolder == null) {
            View itemView = View.inflate(context, R.layout.layout_zero_yuan_goods_poster_share, null);
            itemView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            posterHolder = new PosterViewHolder();
            posterHolder.bindViews(itemView);
        }

        // A new listener per call means loads started by an earlier bind are still delivered but
        // are rejected by the currentLoader check.
        PosterImageLoadingListener loader = new PosterImageLoadingListener();
        currentLoader = loader;
        this.showQrCode = showQrCode;

        ShareValidInfo shareValidInfo = shareInfo.getShareValidInfo();
        String qrcodeUrl = shareValidInfo != null ? shareValidInfo.getQrcodeUrl() : "";
        String sharePhoto = shareValidInfo != null ? shareValidInfo.getSharePhoto() : "";

        // Example: with showQrCode true, the QR encodes shareUrl and the poster comes from
        // shareNewPhoto. With false, both come from ShareValidInfo, or are empty strings when it
        // is null.
        this.qrCodeUrl = showQrCode ? shareInfo.getShareUrl() : qrcodeUrl;
        this.posterUrl = showQrCode ? shareInfo.getShareNewPhoto() : sharePhoto;

        bindTipText(posterHolder.inviteCodeText, shareInfo.getShareUserDomain(), showQrCode);
        ViewUtils.setVisibleOrGone(posterHolder.expireTimeText, !showQrCode);
        if (!showQrCode) {
            String expireTime = shareValidInfo != null ? shareValidInfo.getExpireTime() : "";
            posterHolder.expireTimeText.setText(expireTime);
        }

        // A failed encode is reported and leaves the QR view unchanged; the poster still loads and
        // can still be produced.
        if (showQrCode) {
            try {
                posterHolder.qrCodeImage.setImageBitmap(
                        QrCodeUtil.createQrBitmap(qrCodeUrl, 180, 180));
            } catch (WriterException e) {
                ErrorReporter.reportThrowable(e);
            }

            loader.startLoading(posterUrl);
            ImageLoaderUtil.getInitializedLoader().loadImage(posterUrl, displayOptions, loader);
        } else {
            // Both loads are counted before either starts. Otherwise a load that completes at once
            // would see one started and one finished and end the batch after a single image.
            loader.startLoading(qrCodeUrl);
            loader.startLoading(posterUrl);
            ImageLoaderUtil.getInitializedLoader().loadImage(qrCodeUrl, displayOptions, loader);
            ImageLoaderUtil.getInitializedLoader().loadImage(posterUrl, displayOptions, loader);
        }
    }

    /**
     * Hides the tip when the text is empty. When the view sits in a ConstraintLayout, it anchors
     * the tip's top below guideline g_line_top3 in QR mode or g_line_top2 otherwise.
     */
    private void bindTipText(TextView tipTextView, String text, boolean withQrCode) {
        if (tipTextView == null) {
            return;
        }

        boolean hasTitle = !TextUtils.isEmpty(text);
        ViewUtils.setVisibleOrGone(tipTextView, hasTitle);
        tipTextView.setText(hasTitle ? text : "");
        ViewGroup.LayoutParams layoutParams = tipTextView.getLayoutParams();
        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            ((ConstraintLayout.LayoutParams) layoutParams).topToBottom = withQrCode ?
                    R.id.g_line_top3 : R.id.g_line_top2;
            tipTextView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Routes a bitmap by URI: the poster URL fills posterImage and, outside QR mode, the QR URL
     * fills qrCodeImage; if both URLs are equal, both views get it.
     */
    void onImageLoaded(PosterImageLoadingListener loader, String imageUri, Bitmap bitmap) {
        if (loader != currentLoader) {
            return;
        }

        if (ObjectsCompat.equals(imageUri, posterUrl)) {
            posterHolder.posterImage.setImageBitmap(bitmap);
        }

        if (!showQrCode && ObjectsCompat.equals(imageUri, qrCodeUrl)) {
            posterHolder.qrCodeImage.setImageBitmap(bitmap);
        }
    }

    /**
     * Cancelled loads also arrive here, so the callback hears of every image that did not load.
     */
    void onImageFailed(PosterImageLoadingListener loader, String imageUri, Exception e) {
        if (loader != currentLoader) {
            return;
        }

        if (callback != null) {
            callback.onPosterFailed(imageUri, e);
        }
    }

    /**
     * Runs only when every started load succeeded. If the view snapshot is null, that is reported
     * with the view's measured size, and the null is still passed to onPosterReady.
     */
    void onAllImagesLoaded(PosterImageLoadingListener loader) {
        if (loader != currentLoader) {
            return;
        }

        if (posterHolder.rootView != null) {
            Bitmap bitmap = ViewUtils.getDrawingCacheBitmap(posterHolder.rootView);
            if (bitmap == null) {
                ErrorReporter.reportShareImageFailure("ZeroYuanGoodsPosterViewController",
                        posterHolder.rootView.getMeasuredWidth(), posterHolder.rootView.getMeasuredHeight(),
                        qrCodeUrl, posterUrl);
            }

            if (callback != null) {
                callback.onPosterReady(bitmap);
            }
        }
    }

    static class PosterViewHolder {

        View rootView;

        ImageView posterImage;
        ImageView qrCodeImage;

        TextView inviteCodeText;
        TextView expireTimeText;

        private void bindViews(View rootView) {
            this.rootView = rootView;

            posterImage = (ImageView) rootView.findViewById(R.id.iv_image);

            qrCodeImage = (ImageView) rootView.findViewById(R.id.iv_qrcode);

            inviteCodeText = (TextView) rootView.findViewById(R.id.tv_invite_code);
            expireTimeText = (TextView) rootView.findViewById(R.id.tv_expire_time);
        }
    }

    // Counts the outcome of every started load; once all have ended, the poster is built if every load succeeded
    class PosterImageLoadingListener extends SimpleImageLoadingListener {

        /**
         * Counters change only inside synchronized blocks. Each callback decides completion under
         * the lock but calls the controller outside it.
         */
        private int startedCount;
        private int completedCount;
        private int failedCount;
        private int cancelledCount;

        /**
         * Must be called once per load before that load starts; returns this for chaining.
         */
        public PosterImageLoadingListener startLoading(String imageUri) {
            synchronized (this) {
                startedCount++;
            }
            return this;
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            // A cancelled load counts toward completion but not toward success. E.g. two started,
            // one completed and one cancelled gives 2 == 1 + 0 + 1, so the batch ends with
            // isAllSucceed false and no poster is built.
            boolean isAllCompleted = false;
            boolean isAllSucceed = false;

            synchronized (this) {
                cancelledCount++;
                if (startedCount == completedCount + failedCount + cancelledCount) {
                    isAllCompleted = true;

                    if (startedCount == completedCount) {
                        isAllSucceed = true;
                    }
                }
            }

            // Cancellation is reported to the callback as a failure.
            onImageFailed(this, imageUri, new RuntimeException("图片加载失败"));

            if (isAllCompleted) {
                onLoadingFinished(isAllSucceed);
            }
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            boolean isAllCompleted = false;
            boolean isAllSucceed = false;

            synchronized (this) {
                completedCount++;
                if (startedCount == completedCount + failedCount + cancelledCount) {
                    isAllCompleted = true;

                    if (startedCount == completedCount) {
                        isAllSucceed = true;
                    }
                }
            }

            onImageLoaded(this, imageUri, loadedImage);

            if (isAllCompleted) {
                onLoadingFinished(isAllSucceed);
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            boolean isAllCompleted = false;
            boolean isAllSucceed = false;

            synchronized (this) {
                failedCount++;
                if (startedCount == completedCount + failedCount + cancelledCount) {
                    isAllCompleted = true;

                    if (startedCount == completedCount) {
                        isAllSucceed = true;
                    }
                }
            }

            // The failure is logged before the callback hears of it.
            ErrorReporter.reportImageLoadFailure("ZeroYuanGoodsPoster", imageUri, failReason);
            onImageFailed(this, imageUri, new ImageLoadException(imageUri, failReason));

            if (isAllCompleted) {
                onLoadingFinished(isAllSucceed);
            }
        }

        /**
         * A batch with any failure or cancellation ends silently here, since onPosterFailed has
         * already been called for it.
         */
        protected void onLoadingFinished(boolean isAllSucceed) {
            if (isAllSucceed) {
                onAllImagesLoaded(this);
            }
        }
    }

    /**
     * onPosterReady may receive null when the view could not be captured. onPosterFailed is called
     * once per failed or cancelled image, so it can fire more than once per bind.
     */
    public interface PosterCallback {

        void onPosterReady(Bitmap bitmap);

        void onPosterFailed(String imageUrl, @NonNull Exception exception);
    }
}
