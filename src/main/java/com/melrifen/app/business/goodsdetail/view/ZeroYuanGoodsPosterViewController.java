/*
 * Builds a shareable poster bitmap for a zero-yuan goods item. loadPoster inflates the poster
 * layout once, draws a QR code of the share URL, then loads the share photo asynchronously. When
 * that load succeeds, the whole layout is rendered to a bitmap and handed to PosterCallback; a
 * failure or cancellation reports the URL instead. Each loadPoster call installs a new
 * PosterImageListener as currentListener, and results from any other listener are dropped. The
 * controller observes its owner's lifecycle and clears its state on ON_DESTROY, so setCallback
 * should be called before loadPoster.
 */
package com.melrifen.app.business.goodsdetail.view;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.graphics.Bitmap;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.ObjectsCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.common.util.QrCodeUtil;
import com.melrifen.app.model.share.ShareInfo;
import com.melrifen.base.util.DisplayUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

/**
 * 0元购商品详情海报分享控制器
 */
public class ZeroYuanGoodsPosterViewController implements LifecycleObserver {

    /**
     * onBitmapReady receives the captured poster after a successful photo load; onLoadFailed
     * receives the URL of a failed or cancelled load.
     */
    public interface PosterCallback {
        void onBitmapReady(Bitmap bitmap);
        void onLoadFailed(String url);
    }

    static class PosterViewHolder {
        View root;
        ImageView posterImage;
        ImageView qrcodeImage;

        /**
         * Must run before any field is read; root keeps the inflated view that captureView
         * renders.
         */
        private void bindViews(View view) {
            root = view;
            posterImage = (ImageView) view.findViewById(R.id.iv_image);
            qrcodeImage = (ImageView) view.findViewById(R.id.iv_qrcode);
        }
    }

    private String shareUrl;
    private String photoUrl;

    private Context context;
    @Nullable
    private PosterViewHolder posterViews;
    @Nullable
    DisplayImageOptions imageOptions;
    private PosterCallback callback;
    private LifecycleOwner lifecycleOwner;

    // 用于排除异步回调时过期的图片
    private PosterImageListener currentListener;

    /**
     * Registering here lets the owner's ON_DESTROY reach stop() through the lifecycle adapter.
     */
    public ZeroYuanGoodsPosterViewController(Context context, LifecycleOwner lifecycleOwner) {
        super();

        this.context = context;
        this.imageOptions = ImageLoaderHelper.getDisplayOptions(R.drawable.icon_default_image_big);
        this.lifecycleOwner = lifecycleOwner;
        lifecycleOwner.getLifecycle().addObserver(this);
    }

    public void setCallback(PosterCallback callback) {
        this.callback = callback;
    }

    public void loadPoster(@NonNull ShareInfo info) {
        // The layout is inflated on the first call only and reused afterwards; the -1, -1 size is
        // MATCH_PARENT in both directions.
        if (posterViews == null) {
            View defaultRoot = View.inflate(context,
                    R.layout.layout_zero_yuan_goods_poster_share, null);
            defaultRoot.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));

            posterViews = new PosterViewHolder();
            posterViews.bindViews(defaultRoot);
        }

        // Replacing the listener before the new load starts means late callbacks for an earlier
        // request no longer match and are ignored.
        currentListener = new PosterImageListener();

        shareUrl = info.getShareUrl();
        photoUrl = info.getSharePhoto();
        // The QR code is 90dp square; if encoding throws, the error goes to analytics, the QR view
        // is left unchanged and the photo still loads.
        try {
            posterViews.qrcodeImage.setImageBitmap(
                    QrCodeUtil.createQrBitmap(shareUrl,
                    DisplayUtil.dp2px(90.0F),
                    DisplayUtil.dp2px(90.0F)));
        } catch (com.google.zxing.WriterException e) {
            MobclickAgent.reportError(JXSGApplication.getAppContext(), e);
        }

        // 加载商品图片
        currentListener.trackStart(photoUrl);
        ImageLoaderHelper.getImageLoader().loadImage(photoUrl, imageOptions, currentListener);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void stop() {
        // With currentListener null afterwards, any pending load callback fails the identity check
        // and is discarded.
        lifecycleOwner.getLifecycle().removeObserver(this);
        lifecycleOwner = null;
        context = null;
        currentListener = null;
        callback = null;
        posterViews = null;
        imageOptions = null;
    }

    void onPosterLoaded(PosterImageListener listener, String url, Bitmap bitmap) {
        if (listener != currentListener) {
            return;
        }

        // The URL check also guards against a result for a different photo; ObjectsCompat.equals
        // treats two nulls as equal.
        if (ObjectsCompat.equals(url, photoUrl)) {
            posterViews.posterImage.setImageBitmap(bitmap);
        }
    }

    void onPosterFailed(PosterImageListener listener, String url) {
        if (listener != currentListener) {
            return;
        } else if (callback != null) {
            callback.onLoadFailed(url);
        }
    }

    void onPosterComplete(PosterImageListener listener) {
        if (listener != currentListener) {
            return;
        }

        // The view is invalidated before capture so the newly set photo is part of the drawn
        // bitmap.
        if (posterViews.root != null) {
            posterViews.root.invalidate();
            Bitmap bitmap = captureView(posterViews.root);
            if (callback != null) {
                callback.onBitmapReady(bitmap);
            }
        }
    }

    /**
     * 截取一个 View 的图片
     */
    public static Bitmap captureView(View view) {
        if (view == null) {
            return null;
        }
        try {
            // UNSPECIFIED specs let the detached view take its natural size; if measure throws,
            // layout uses whatever size was last measured.
            view.measure(View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED));
        } catch (Exception e) {
            // ignored
        }
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        // The returned bitmap is the view's own drawing cache, not a separate copy.
        return view.getDrawingCache();
    }

    /**
     * 图片加载监听器 - 线程安全
     */
    class PosterImageListener extends SimpleImageLoadingListener {
        private int startedCount;
        private int completedCount;
        private int failedCount;
        private int cancelledCount;

        public PosterImageListener trackStart(String url) {
            synchronized (this) {
                startedCount++;
            }
            return this;
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            boolean isAllFinished;
            boolean allCompleted;
            synchronized (this) {
                completedCount++;
                // With one tracked start, a success gives started 1 and completed 1, so both flags
                // are true and capture runs. A failure gives completed 0 and failed 1, so
                // isAllFinished is true but allCompleted is false.
                isAllFinished = (startedCount == completedCount + failedCount + cancelledCount);
                allCompleted = (startedCount == completedCount);
            }
            // The photo is placed in the view before finishIfDone, so the capture includes it.
            onPosterLoaded(this, imageUri, loadedImage);

            if (isAllFinished) {
                finishIfDone(allCompleted);
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            boolean isAllFinished;
            boolean allCompleted;
            synchronized (this) {
                failedCount++;
                isAllFinished = (startedCount == completedCount + failedCount + cancelledCount);
                allCompleted = (startedCount == completedCount);
            }
            onPosterFailed(this, imageUri);

            if (isAllFinished) {
                finishIfDone(allCompleted);
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            boolean isAllFinished;
            boolean allCompleted;
            synchronized (this) {
                cancelledCount++;
                isAllFinished = (startedCount == completedCount + failedCount + cancelledCount);
                allCompleted = (startedCount == completedCount);
            }
            onPosterFailed(this, imageUri);

            if (isAllFinished) {
                finishIfDone(allCompleted);
            }
        }

        /**
         * Only a run in which every started load succeeded leads to a capture; mixed outcomes end
         * with just the failure reports.
         */
        protected void finishIfDone(boolean allCompleted) {
            if (allCompleted) {
                onPosterComplete(this);
            }
        }
    }
}
