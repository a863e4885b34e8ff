/*
 * Builds a poster view from a share payload and reports its captured bitmap to a
 * PosterViewListener. render() inflates the layout once and fills in the invite code and a QR code
 * of the share URL. It then starts loading the poster image through a new PosterImageLoader, which
 * calls back into this controller. The imageTask field ties each callback to the latest render,
 * and callbacks from any other loader are ignored. stop() runs on the owner's ON_DESTROY,
 * unregisters and clears the fields, so later callbacks return early.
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
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.common.util.QrCodeUtil;
import com.melrifen.app.model.share.ShareInfo;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class CommonPosterViewController implements PosterImageLoader.PosterImageListener, LifecycleObserver {

    private Context context;
    private LifecycleOwner owner;
    private DisplayImageOptions options;
    private PosterViewListener listener;
    private String shareUrl;
    private String posterUrl;
    private CommonPosterViews views;
    private PosterImageLoader imageTask;

    /**
     * The owner must be non-null, since its lifecycle is read here without a check.
     */
    public CommonPosterViewController( Context context, LifecycleOwner owner) {
        this.context = context;
        this.options = ImageLoaderHelper.getDisplayOptions(R.drawable.icon_default_image_big);

        this.owner = owner;
        final Lifecycle lifecycle = owner.getLifecycle();
        lifecycle.addObserver(this);
    }

    public void setListener(PosterViewListener listener) {
        this.listener = listener;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void stop() {
        if (owner != null) {
            Lifecycle lifecycle = owner.getLifecycle();
            lifecycle.removeObserver(this);
            owner = null;
        }

        context = null;
        imageTask = null;
        listener = null;
        views = null;
        options = null;
    }

    public void render(@NonNull ShareInfo shareInfo) {
        // The view is inflated and bound only on the first render, and later renders reuse it.
        if (views == null) {
            View view = View.inflate(context, R.layout.layout_common_poster_share, null);
            view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            views = new CommonPosterViews();
            views.bind(view);
        }

        // Replacing imageTask makes callbacks from any earlier loader fail the identity checks
        // below, so only the newest render reports.
        PosterImageLoader imageTask = new PosterImageLoader("CommonPoster", this);
        this.imageTask = imageTask;
        this.shareUrl = shareInfo.getShareUrl();
        this.posterUrl = shareInfo.getSharePhoto();

        setTextOrHide(views.inviteCode, shareInfo.getShareUserDomain());
        // If QR encoding fails, the error is reported and the QR image is left as it was, while
        // the poster image still loads.
        try {
            views.qrCode.setImageBitmap(QrCodeUtil.createQrBitmap(shareUrl, 180, 180));
        } catch (WriterException e) {
            ErrorReporter.report(e);
        }

        imageTask.setImageUri(posterUrl);

        ImageLoaderHelper.getImageLoader().loadImage(posterUrl, options, imageTask);
    }

    private void setTextOrHide(TextView tv, String str) {
        // Empty or null text hides the view and clears it. Otherwise the view is shown with the
        // text.
        if (tv == null) return;

        final boolean isEmpty = TextUtils.isEmpty(str);
        ViewUtils.setVisible(tv, !isEmpty);
        tv.setText(isEmpty ? "" : str);
    }

    @Override
    public void onImageLoaded(PosterImageLoader imageLoader, String imageUri, Bitmap bitmap) {
        // After stop(), imageTask is null, so this check also drops callbacks that arrive late.
        if (imageLoader != imageTask) return;

        // The bitmap is shown only if it belongs to the current poster URL.
        if (ObjectsCompat.equals(imageUri, posterUrl)) {
            views.posterImage.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onImageFailed(PosterImageLoader imageLoader, String imageUri) {
        if (imageLoader != imageTask) return;

        if (listener != null) {
            listener.onError(imageUri);
        }
    }

    @Override
    public void onPosterCaptured(PosterImageLoader imageLoader) {
        if (imageLoader != imageTask) return;

        if (views.root != null) {
            final Bitmap bitmap = ViewUtils.loadBitmapFromView(views.root);

            // A null capture is reported with the view's measured size and both URLs, and it is
            // still passed to the listener.
            if (bitmap == null) {
                ErrorReporter.reportShareImageFailure("CommonPosterViewController",
                        views.root.getMeasuredWidth(), views.root.getMeasuredHeight(),
                        shareUrl, posterUrl
                );
            }

            if (listener != null) {
                listener.onBitmapReady(bitmap);
            }
        }
    }

    static class CommonPosterViews {

        View root;
        ImageView posterImage;
        ImageView qrCode;
        TextView inviteCode;

        private void bind(View view) {

            this.root = view;
            posterImage = (ImageView) view.findViewById(R.id.iv_image);
            qrCode = (ImageView) view.findViewById(R.id.iv_qrcode);
            inviteCode = view.findViewById(R.id.tv_invite_code);
        }
    }

    /**
     * onError receives the URI that failed to load, and onBitmapReady may receive null.
     */
    public interface PosterViewListener {
        void onError(String uri);
        void onBitmapReady(Bitmap bitmap);
    }
}
