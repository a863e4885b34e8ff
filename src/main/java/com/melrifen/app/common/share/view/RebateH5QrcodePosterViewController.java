/*
 * Builds a share poster bitmap from a ShareInfo by inflating a layout off-screen, filling in its
 * text and images, and capturing the view. render() starts the photo, head and mini-program image
 * loads through one ImageLoadTracker. When only a share URL exists, it also generates a QR bitmap
 * on a computation thread. subscribeBitmap merges the tracker's completion with that QR step and
 * then calls captureBitmap, which hands the bitmap to the Callback. stop(), run on ON_DESTROY or
 * by a caller, disposes the pending work and drops the context, views and callback.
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
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoadTracker;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.common.util.QrCodeUtil;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.model.share.ShareInfo;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import io.reactivex.Single;
import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

public class RebateH5QrcodePosterViewController implements LifecycleObserver {
    private Context context;
    private LifecycleOwner lifecycleOwner;
    /**
     * Bound views of the inflated layout, created on the first render and reused by later ones
     * until stop() clears them.
     */
    private RebateH5QrcodePosterViewController.PosterViews posterViews;
    private DisplayImageOptions imageOptions;
    private String shareLink;
    private String photoUrl;
    /**
     * Starts empty, so subscribeBitmap and stop can always dispose it without a null check; it
     * holds the merged load-and-QR subscription.
     */
    private Disposable disposable = Disposables.empty();
    private RebateH5QrcodePosterViewController.Callback callback;

    public RebateH5QrcodePosterViewController(Context context, LifecycleOwner lifecycleOwner) {
        this.context = context;
        this.lifecycleOwner = lifecycleOwner;
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().addObserver(this);
        }
        imageOptions = ImageLoaderHelper.getDisplayOptions(R.drawable.icon_default_image_big);
    }

    /**
     * True when there is a mini-program image or a share URL, the two sources render() can draw a
     * QR code from.
     */
    public static boolean hasShareContent(@NonNull ShareInfo shareInfo) {
        return !TextUtils.isEmpty(shareInfo.getXcxImg()) || !TextUtils.isEmpty(shareInfo.getShareUrl());
    }

    public void render(@NonNull ShareInfo shareInfo) {
        if (posterViews == null) {
            // Inflated without a parent, so the match-parent layout params are set by hand.
            View view = View.inflate(context, R.layout.layout_generate_rebate_goods_poster_share_for_h5, null);
            if (view == null) {
                return;
            }
            view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            posterViews = new RebateH5QrcodePosterViewController.PosterViews();
            posterViews.bindViews(view);
        }

        // One tracker is given to every displayImage call below, and its getObservable() is merged
        // with the QR step, so the capture follows both.
        ImageLoadTracker listener = new ImageLoadTracker();

        setTextOrHide(posterViews.inviteCodeText, shareInfo.getShareUserDomain());

        // The mini-program image wins over the share URL when both are set; shareLink is kept only
        // for the failure report in captureBitmap.
        shareLink = !TextUtils.isEmpty(shareInfo.getXcxImg()) ? shareInfo.getXcxImg() : shareInfo.getShareUrl();
        photoUrl = shareInfo.getSharePhoto();
        ImageLoaderHelper.getImageLoader().displayImage(photoUrl, posterViews.imageView, imageOptions, listener);
        ImageLoaderHelper.getImageLoader().displayImage(shareInfo.getShareHeadPic(), posterViews.headImage, imageOptions, listener);
        posterViews.nameText.setText(shareInfo.getShareInvite());

        Completable qrbitmapFlow;
        // Example: with xcxImg set, the image is loaded into the QR view and the QR step completes
        // at once. With xcxImg empty and a share URL, a square QR bitmap is drawn at
        // rebate_poster_code_width2. With neither, no QR is drawn.
        if (!TextUtils.isEmpty(shareInfo.getXcxImg())) {
            ImageLoaderHelper.getImageLoader().displayImage(shareInfo.getXcxImg(), posterViews.qrcodeImage, imageOptions, listener);
            qrbitmapFlow = Completable.complete();
        } else if (!TextUtils.isEmpty(shareInfo.getShareUrl())) {
            // Generate the QR code off the main thread, then show it
            qrbitmapFlow = Completable.fromSingle(Single.fromCallable(new Callable<Bitmap>() {
                @Override
                public Bitmap call() throws Exception {
                    return QrCodeUtil.createQrBitmap(shareInfo.getShareUrl(), ResourceUtils.getDimensionPixelSize(R.dimen.rebate_poster_code_width2),
                            ResourceUtils.getDimensionPixelSize(R.dimen.rebate_poster_code_width2));
                }
            }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).doOnSuccess(new Consumer<Bitmap>() {
                @Override
                public void accept(Bitmap bitmap) {
                    // Runs on the main thread because of observeOn, since it touches a view.
                    posterViews.qrcodeImage.setImageBitmap(bitmap);
                }
            }));
        } else {
            qrbitmapFlow = Completable.complete();
        }

        subscribeBitmap(listener, qrbitmapFlow);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void stop() {
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(this);
            lifecycleOwner = null;
        }
        context = null;
        disposable.dispose();
        callback = null;
        posterViews = null;
        imageOptions = null;
    }

    /**
     * Passes null as the message; the throwable itself is reported only in subscribeBitmap.
     */
    void notifyFailure(Throwable tx) {
        if (callback != null) {
            callback.onFailure(null);
        }
    }

    private void subscribeBitmap(ImageLoadTracker listener, Completable bitmapFlow) {
        // Disposes the previous render's subscription first, so a second render() before the first
        // finishes captures only once, for the newest content.
        disposable.dispose();
        // mergeArray completes only after both sources complete and fails as soon as either fails,
        // which routes to notifyFailure.
        disposable = Completable.mergeArray(bitmapFlow, listener.getObservable()).subscribe(this::captureBitmap, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                ErrorReporter.report("RebateH5XcxQrCodePoster", throwable);
                notifyFailure(throwable);
            }
        });
    }

    /**
     * A null or empty value hides the view and clears its text; a null view is ignored.
     */
    private void setTextOrHide(TextView text, String value) {
        if (text == null) {
            return;
        }
        boolean isEmpty = TextUtils.isEmpty(value);
        ViewUtils.setVisible(text, !isEmpty);
        text.setText(isEmpty ? "" : value);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    void captureBitmap() {
        // Within this class it runs only from the subscription, which stop() disposes before
        // nulling posterViews.
        View root = posterViews.rootView;
        if (root != null) {
            Bitmap bitmap = ViewUtils.captureView(root);
            // A null capture is reported with the view's measured size and both URLs, and is then
            // still passed to onSuccess as null.
            if (bitmap == null) {
                ErrorReporter.reportShareImageFailure("XcxQrcodePosterViewController",
                        posterViews.rootView.getMeasuredWidth(),
                        posterViews.rootView.getMeasuredHeight(),
                        shareLink, photoUrl);
            }

            if (callback != null) {
                callback.onSuccess(bitmap);
            }
        }
    }

    static class PosterViews {
        View rootView;
        ImageView imageView;
        ImageView qrcodeImage;
        TextView inviteCodeText;

        TextView nameText;
        ImageView headImage;

        private void bindViews(View view) {
            rootView = view;

            imageView = view.findViewById(R.id.iv_image);
            qrcodeImage = view.findViewById(R.id.iv_qrcode);
            inviteCodeText = view.findViewById(R.id.tv_invite_code);

            nameText = view.findViewById(R.id.tv_name);
            headImage = view.findViewById(R.id.iv_head_image);
        }
    }

    /**
     * Receives results from captureBitmap and notifyFailure; the message passed to onFailure is
     * null.
     */
    public interface Callback {

        void onSuccess(Bitmap bitmap);

        void onFailure(String msg);
    }
}
