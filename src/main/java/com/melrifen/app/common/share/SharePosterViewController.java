/*
 * Builds a shareable poster bitmap from a ShareInfo by filling an offscreen layout with a QR code
 * for the share URL, the share message, a background photo and a logo. bindShareInfo inflates the
 * poster once, then starts both image loads through a fresh ImageLoadTracker. The tracker counts
 * finished loads and, once every tracked load has completed, renderPoster measures, lays out and
 * captures the poster and hands the bitmap to PosterCallback. Each callback compares its tracker
 * with the current one, so results from an earlier bind or arriving after stop() are ignored. The
 * controller observes the owner's lifecycle and clears its references on ON_DESTROY.
 */
package com.melrifen.app.common.share;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.graphics.Bitmap;
import androidx.annotation.NonNull;
import androidx.core.util.ObjectsCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.common.util.QrCodeUtil;
import com.melrifen.app.model.share.ShareInfo;
import com.melrifen.base.util.CommonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

/**
 * 分享二维码控制器
 */

public class SharePosterViewController implements LifecycleObserver {

    /**
     * The tracker of the latest bind; callbacks carrying any other tracker are stale and are
     * ignored.
     */
    private ImageLoadTracker tracker;
    private Context context;
    private PosterCallback callback;
    private DisplayImageOptions defaultImageOptions;
    private DisplayImageOptions backgroundImageOptions;

    private LifecycleOwner lifecycleOwner;
    /**
     * Inflated on the first bind and reused by later binds; null before the first bind and after
     * stop().
     */
    private PosterViews views;
    /**
     * The latest bind's image URLs; a loaded bitmap is routed to a view by comparing its URL with
     * these.
     */
    private String sharePhoto;
    private String shareUrl;
    private String shareLogo;


    public interface PosterCallback {
        // 生成分享图回调
        void onBitmapReady(Bitmap bitmap);

        // 图片加载出错回调
        void onImageFailed(String url);
    }


    public SharePosterViewController(Context context, LifecycleOwner lifecycleOwner) {
        this.context = context;
        defaultImageOptions = ImageLoaderHelper.buildOptions(R.drawable.icon_default_image_small);
        backgroundImageOptions = ImageLoaderHelper.buildOptions(R.drawable.ic_share_image_bg);
        // 绑定生命周期
        this.lifecycleOwner = lifecycleOwner;
        // Registering here means stop() runs automatically when the owner reaches ON_DESTROY.
        lifecycleOwner.getLifecycle().addObserver(this);
    }


    public void setCallback(PosterCallback callback) {
        this.callback = callback;
    }

    /**
     * 分享图片相关数据
     */
    public void bindShareInfo(@NonNull ShareInfo info) {
        if (views == null) {
            // The poster is inflated without a parent and never shown, so captureView measures and
            // lays it out itself before drawing.
            View poster = View.inflate(context, R.layout.layout_share_generate_poster, null);
            poster.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            views = new PosterViews();
            views.bindViews(poster);
        }
        // A new tracker per bind makes callbacks from the previous bind's loads fail the identity
        // check in applyLoadedImage, onImageUnavailable and renderPoster.
        ImageLoadTracker loadTracker = new ImageLoadTracker();
        tracker = loadTracker;
        sharePhoto = info.getSharePhoto();
        shareUrl = info.getShareUrl();
        shareLogo = info.getShareLogo();
        // The QR image is cleared first, so a reused poster never keeps an earlier bind's code.
        views.qrCodeImage.setImageDrawable(null);
        // With an empty URL no QR code is drawn and the poster keeps the cleared image; the code
        // is a square of 90dp per side.
        if (!TextUtils.isEmpty(shareUrl)) {
            try {
                views.qrCodeImage.setImageBitmap(QrCodeUtil.createQrBitmap(shareUrl, CommonUtil.dp2px(90.0F), CommonUtil.dp2px(90.0F)));
            } catch (WriterException zxingEx) {
                // zxing异常，主要是生成二维码不成功导致。
                MobclickAgent.reportError(JXSGApplication.getAppContext(), zxingEx);
            }
        }
        TextView tipText = views.tipText;
        tipText.setText(info.getShareMsg());
        // Both requests are counted before either load starts, so a load that finishes right away
        // cannot make the counts match (1 of 1) before the second request is tracked.
        loadTracker.trackRequest(sharePhoto)
                .trackRequest(shareLogo);
        ImageLoaderHelper.getImageLoader().loadImage(sharePhoto, backgroundImageOptions, loadTracker);
        ImageLoaderHelper.getImageLoader().loadImage(shareLogo, defaultImageOptions, loadTracker);
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void stop() {
        // Unregisters first, then drops references; a load finishing later sees a null tracker,
        // fails the identity check and touches no view.
        lifecycleOwner.getLifecycle().removeObserver(this);
        lifecycleOwner = null;
        context = null;
        tracker = null;
        callback = null;
        views = null;
        defaultImageOptions = null;
    }


    /**
     * Runs for every successful load, even when the poster is not yet complete; if the photo and
     * logo URLs are equal, one bitmap fills both views.
     */
    void applyLoadedImage(ImageLoadTracker requestTracker, String url, Bitmap bitmap) {
        if (requestTracker != tracker) {
            return;
        }
        if (ObjectsCompat.equals(url, sharePhoto)) {
            views.posterImage.setImageBitmap(bitmap);
        }
        if (ObjectsCompat.equals(url, shareLogo)) {
            views.logoImage.setImageBitmap(bitmap);
        }
    }


    /**
     * Called for both failed and cancelled loads, so the callback gets one notice per unavailable
     * URL.
     */
    void onImageUnavailable(ImageLoadTracker requestTracker, String url) {
        if (requestTracker != tracker) {
            return;
        }
        if (callback != null) {
            callback.onImageFailed(url);
        }
    }

    /**
     * 海报分享图已经加载完毕了
     */
    void renderPoster(ImageLoadTracker requestTracker) {
        if (requestTracker != tracker) {
            return;
        }
        // Reached only after every tracked load completed; a failure or cancellation means no
        // poster bitmap is delivered for this bind.
        if (views.rootView != null) {
            views.rootView.invalidate();
            Bitmap bitmap = captureView(views.rootView);
            if (callback != null) {
                callback.onBitmapReady(bitmap);
            }
        }
    }


    public static Bitmap captureView(View view){
        if(view==null)
            return null;
        try {
            // UNSPECIFIED specs let the view take whatever size its content asks for, and layout
            // then places it at the origin at that size.
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        } catch (Exception e) {
        }

        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        // The result is the view's own drawing cache, built from the layout just applied.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();

        return view.getDrawingCache();
    }


    /**
     * Counts requests and outcomes under its own lock; the lock is released before calling back
     * into the controller.
     */
    class ImageLoadTracker extends SimpleImageLoadingListener {

        private int requestedCount;

        private int completedCount;

        private int failedCount;

        private int cancelledCount;

        public ImageLoadTracker trackRequest(String url) {
            synchronized (this) {
                requestedCount++;
            }
            return this;
        }

        @Override
        public void onLoadingComplete(String url, View view, Bitmap bitmap) {
            boolean success;
            boolean finishedGoal = false;
            synchronized (this) {
                completedCount++;
                // Example with two requests: photo completes (1 of 2, no notice); logo completes
                // (2 of 2 and completed equals requested), so the poster renders.
                if (requestedCount == (completedCount + failedCount + cancelledCount)) {
                    success = true ;
                    finishedGoal = requestedCount == completedCount;
                } else {
                    success = false ;
                }
            }
            applyLoadedImage(this, url, bitmap);
            if (success) {
                notifyIfFinished(finishedGoal);
            }
        }

        @Override
        public void onLoadingFailed(String url, View view, FailReason failReason) {
            boolean success;
            boolean finishedGoal = false;

            synchronized (this) {
                failedCount++;
                if (requestedCount == (completedCount + failedCount + cancelledCount)) {
                    success = true;
                    // Example: photo completes, logo fails, so 1+1 equals 2 and the round is over,
                    // but completed 1 is not 2, so notifyIfFinished does nothing.
                    finishedGoal = requestedCount == completedCount;
                } else {
                    success = false;
                }
            }
            onImageUnavailable(this, url);
            if (success) {
                notifyIfFinished(finishedGoal);
            }
        }

        @Override
        public void onLoadingCancelled(String url, View view) {
            boolean success = false;
            boolean finishedGoal = false;
            synchronized (this) {
                cancelledCount++;
                if (requestedCount == (completedCount + failedCount + cancelledCount)) {
                    success = true;
                    finishedGoal = requestedCount == completedCount;
                }
            }
            onImageUnavailable(this, url);
            if (success) {
                notifyIfFinished(finishedGoal);
            }
        }

        /**
         * Renders only when the flag is true, that is, when every tracked request completed.
         */
        protected void notifyIfFinished(boolean isEquals) {
            if (isEquals) {
                renderPoster(this);
            }
        }
    }


    /**
     * Holds the poster root and its child views, found by id once in bindViews.
     */
    static class PosterViews {
        View rootView;
        ImageView posterImage;
        ImageView qrCodeImage;
        TextView tipText;
        ImageView logoImage;

        private void bindViews(View rootView) {
            this.rootView = rootView;
            posterImage = (ImageView) rootView.findViewById(R.id.iv_image);
            qrCodeImage = (ImageView) rootView.findViewById(R.id.iv_qrCode);
            tipText = (TextView) rootView.findViewById(R.id.tv_tip);
            logoImage = (ImageView) rootView.findViewById(R.id.iv_logo);
        }
    }
}
