/*
 * Builds an invite poster off screen. A poster layout inflated once gets the invite code and a QR
 * image, and the background and an optional xcx image load through the image loader without views.
 * The layout is then snapshotted into a bitmap for PosterCallback. Each request gets a fresh
 * PosterImageListener that counts started and settled loads; only the latest listener may update
 * views or notify, so an older request's results are dropped. A poster is delivered only when
 * every load completed, while cancelled or failed loads hand their URL to onImageUrlReady. As a
 * lifecycle observer, stop releases references on destroy.
 */
package com.melrifen.app.business.popularize.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.ObjectsCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.util.QrCodeUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.popularize.PosterListData;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class InvitePosterController implements LifecycleObserver {
    private DisplayImageOptions defaultImageOptions;
    /**
     * Side length of the QR bitmap in pixels, 80dp.
     */
    private int qrcodeSize;
    /**
     * Target decode size of the background: 375dp wide, with the height scaled to the screen's
     * aspect ratio.
     */
    private int posterWidth, posterHeight;
    private PosterViewHolder posterView;
    /**
     * Listener of the latest request; callbacks carrying any other listener are ignored.
     */
    private PosterImageListener currentListener;
    /**
     * URLs of the latest request, used to route each loaded bitmap to its view.
     */
    private String originalImageUrl;
    private String qrcodeUrl;
    private String xcxImageUrl;
    private PosterCallback callback;
    private Context context;
    private LifecycleOwner lifecycleOwner;

    public InvitePosterController(Context context, LifecycleOwner lifecycleOwner) {
        this.context = context;
        defaultImageOptions = ImageLoaderUtil.createFadeInOptions(R.drawable.icon_default_image_big);
        this.lifecycleOwner = lifecycleOwner;
        lifecycleOwner.getLifecycle().addObserver(this);

        qrcodeSize = AndroidUtil.dpToPxSystem(80.0f);

        int dw = AndroidUtil.getScreenWidth(AppGlobal.getApplication());
        int dh = AndroidUtil.getScreenHeight(AppGlobal.getApplication());
        posterWidth = AndroidUtil.dpToPxSystem(375.0f);
        // Multiplying before dividing keeps integer precision. If 375dp is 750px on a 1080×1920
        // screen, the height is 750×1920/1080 = 1333px after truncation.
        posterHeight = (posterWidth * dh / dw);
    }

    /**
     * A null poster does nothing; otherwise its background, QR and xcx URLs start a new request.
     */
    public void generatePoster(final PosterListData.Image  poster, String inviteCode) {
        if (poster == null) {
            return;
        }
        loadPosterImages(poster.getOriginalImg(), poster.getQrcodeUrl(), poster.getXcxImg(), inviteCode);
    }

    /**
     * Runs on the owner's ON_DESTROY: it detaches from the owner and drops the context and default
     * options.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void stop() {
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(this);
            lifecycleOwner = null;
        }

        context = null;
        defaultImageOptions = null;
    }


    public void loadPosterImages(String imgUrl, String qrcodeUrl, String xcxImage, String inviteCode) {
        // The poster layout is inflated once and reused across requests; it is not added to any
        // parent here.
        if (posterView == null) {
            View view = View.inflate(context, R.layout.layout_generate_invite_poster, null);
            posterView = new PosterViewHolder();
            posterView.bindViews(view);
        }
        // Replacing currentListener first turns any still-running loads of an earlier request into
        // no-ops for the views and callback.
        PosterImageListener listener = new PosterImageListener();
        this.currentListener = listener;
        this.originalImageUrl = imgUrl;
        this.qrcodeUrl = qrcodeUrl;
        this.xcxImageUrl = xcxImage;
        posterView.inviteCodeText.setText(inviteCode);
        // Without an xcx image the QR is drawn locally from qrcodeUrl; if that throws, the error
        // is reported and the QR view keeps its previous image.
        if (TextUtils.isEmpty(xcxImage)) {
            try {
                posterView.qrcodeImage.setImageBitmap(QrCodeUtil.createQrBitmap(this.qrcodeUrl, qrcodeSize, qrcodeSize));
            } catch (Exception e) {
                ErrorReporter.reportThrowable(e);
            }
        }

        if (!TextUtils.isEmpty(xcxImage)) {
            // Both loads are counted before either starts, so a load that finishes early cannot
            // make the counters add up before the second one is counted. loadCount ends at 2 here
            // and at 1 in the else branch.
            listener.startLoading(xcxImage);
            listener.startLoading(imgUrl);
            ImageSize qrcodeImageSize = new ImageSize(qrcodeSize, qrcodeSize);
            // Loaded into a view-less target of the QR size; the bitmap comes back only through
            // the listener.
            ImageLoaderUtil.getInitializedLoader().displayImage(xcxImage, new NonViewAware(qrcodeImageSize, ViewScaleType.CROP),
                    ImageLoaderUtil.createRgb565Options(R.drawable.icon_default_image_small), listener);
        } else {
            listener.startLoading(imgUrl);
        }
        ImageSize imageSize = new ImageSize(posterWidth, posterHeight);
        ImageLoaderUtil.getInitializedLoader().displayImage(imgUrl, new NonViewAware(imageSize, ViewScaleType.CROP), defaultImageOptions, listener);
    }

    public void setCallback(PosterCallback callback) {
        this.callback = callback;
    }

    /**
     * Routes a finished bitmap by URL. The background goes to the poster image. The xcx image is
     * drawn into a new ARGB_8888 bitmap through a ColorMatrix filter before going to the QR view,
     * and a URL matching both goes to both.
     */
    void onImageLoaded(PosterImageListener listener, String uri, Bitmap bitmap) {
        if (listener != currentListener) {
            return;
        }
        if (ObjectsCompat.equals(uri, originalImageUrl)) {
            posterView.posterImage.setImageBitmap(bitmap);
        }
        if (ObjectsCompat.equals(uri, xcxImageUrl)) {
            if (null == bitmap) {
                return;
            }
            Bitmap bmpGrayScale = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            ColorMatrix cm = new ColorMatrix();
            cm.set(cm);
            Canvas canvas = new Canvas(bmpGrayScale);
            Paint paint = new Paint();
            ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
            paint.setColorFilter(f);
            canvas.drawBitmap(bitmap, 0, 0, paint);
            posterView.qrcodeImage.setImageBitmap(bmpGrayScale);
        }
    }

    void notifyCallbackUrl(PosterImageListener listener, String uri) {
        if (listener != currentListener) {
            return;
        }
        if (callback != null) {
            callback.onImageUrlReady(uri);
        }
    }

    /**
     * Runs once every load of the current request completed: it snapshots the layout and passes
     * the bitmap to the callback, even when it is null after the failure report.
     */
    void notifyPosterReady(PosterImageListener listener) {
        if (listener != currentListener) {
            return;
        }
        if (posterView.rootView != null) {
            Bitmap bitmap = ViewUtils.getDrawingCacheBitmap(posterView.rootView);
            if (bitmap == null) {
                // The report names the QR source, preferring qrcodeUrl when it is not empty.
                ErrorReporter.reportShareImageFailure("InvitePosterController",
                        posterView.rootView.getMeasuredWidth(), posterView.rootView.getMeasuredHeight(),
                        !TextUtils.isEmpty(qrcodeUrl) ? qrcodeUrl : xcxImageUrl, originalImageUrl);
            }
            if (callback != null) {
                callback.onPosterReady(bitmap);
            }
        }
    }

    public interface PosterCallback {
        void onPosterReady(Bitmap poster);

        void onImageUrlReady(String originalUrl);
    }

    static class PosterViewHolder {

        public View rootView;
        public ImageView posterImage;
        public ImageView qrcodeImage;
        TextView inviteCodeText;

        private void bindViews(View view) {

            this.rootView = view;
            this.posterImage = view.findViewById(R.id.iv_poster);
            this.inviteCodeText = view.findViewById(R.id.tv_invite_code);
            this.qrcodeImage = view.findViewById(R.id.iv_qrcode);
        }


    }

    /**
     * Counts loads for one request: startLoading raises loadCount, and each callback raises its
     * own counter and, under the same lock, checks whether completed, failed and cancelled now add
     * up to loadCount.
     */
    class PosterImageListener extends SimpleImageLoadingListener {
        private int completedCount;
        private int loadCount;
        private int failedCount;
        private int cancelledCount;

        public PosterImageListener startLoading(String url) {
            synchronized (this) {
                loadCount += 1;
            }
            return this;
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            boolean isNotified = false;
            boolean completed = false;
            synchronized (this) {
                cancelledCount += 1;
                // The callback that brings the sum to loadCount settles the request. With
                // loadCount 2, one failure then one completion gives a sum of 2 with
                // completedCount 1, so completed is false and no poster is produced.
                if (loadCount == (completedCount + failedCount + cancelledCount)) {
                    completed = loadCount == completedCount;
                    isNotified = true;
                }
            }
            LogUtil.error("test", "onLoadingCancelled cancelledCount " + cancelledCount + " loadCount "
                    + loadCount + " completedCount " + completedCount + " failedCount " + failedCount);
            // A cancelled load reports its URL, and if it settles the request no poster follows.
            notifyCallbackUrl(this, imageUri);
            if (isNotified) {
                notifyIfDone(completed);
            }
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            boolean isNotified = false;
            boolean completed = false;
            synchronized (this) {
                completedCount += 1;
                if (loadCount == (completedCount + failedCount + cancelledCount)) {
                    completed = loadCount == completedCount;
                    isNotified = true;
                }
            }
            LogUtil.error("test", "onLoadingComplete cancelledCount " + cancelledCount + " loadCount "
                    + loadCount + " completedCount " + completedCount + " failedCount " + failedCount);
            // The bitmap reaches its view before the done check, so the snapshot includes it when
            // this was the last load.
            onImageLoaded(this, imageUri, loadedImage);
            if (isNotified) {
                notifyIfDone(completed);
            }
        }


        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            boolean isNotified = false;
            boolean completed = false;
            synchronized (this) {
                failedCount += 1;
                if (loadCount == (completedCount + failedCount + cancelledCount)) {
                    completed = loadCount == completedCount;
                    isNotified = true;
                }
            }
            LogUtil.error("test", "onLoadingFailed cancelledCount " + cancelledCount + " loadCount "
                    + loadCount + " completedCount " + completedCount + " failedCount " + failedCount);
            ErrorReporter.reportImageLoadFailure("InvitePoster", imageUri, failReason);
            notifyCallbackUrl(this, imageUri);
            if (isNotified) {
                notifyIfDone(completed);
            }
        }


        /**
         * 为完成时执行的操作逻辑.
         */
        protected void notifyIfDone(boolean all) {
            // Only a request in which every load completed produces a poster; any failure or
            // cancellation ends it with just the URL reports.
            if (all) {
                notifyPosterReady(this);
            }
        }
    }
}
