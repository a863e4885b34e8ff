/*
 * Builds a share poster image off-screen. It inflates one of two poster layouts, fills in the
 * invite code, the photo and a QR code, then captures the laid-out view as a bitmap. The QR code
 * is either a loaded mini-program code image or, failing that, a QR bitmap made from the share URL
 * on an IO thread. `bindLoading` merges the QR stream with the image-load tracker so that capture
 * happens only after both finish. The listener then gets the bitmap, or a failure after the error
 * is reported. Callers construct the controller, set the listener, then call `show`; `stop` runs
 * on the owner's `ON_DESTROY` and drops every reference.
 */
package com.melrifen.app.common.share.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoadTracker;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.util.QrCodeUtil;
import com.melrifen.app.model.share.ShareInfo;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * <pre>
 *     desc  : 微信小程序海报生成器
 * </pre>
 * <pre>
 *         0)new XcxQrcodePosterViewController(context,lifecycleOwner);
 *         1)controller.show({@link ShareInfo})
 *         2)controller.setListener({@link PosterListener})
 * </pre>
 */
public class XcxQrcodePosterViewController implements LifecycleObserver {

    /**
     * Inflated once by the first `show` and reused by later calls; reset to null by `stop`.
     */
    private PosterViews views;
    private Context context;
    private LifecycleOwner owner;
    /**
     * Starts as an already-disposed instance, so `bindLoading` and `stop` can call `dispose()`
     * before any `show` without a null check.
     */
    private Disposable disposable = Disposables.disposed();
    private PosterListener listener;
    /**
     * Selects the invite-cloud-shop variant: its layout, a 178 px QR size instead of 150, its
     * error-report tag, and the density of 320 on the output bitmap.
     */
    private boolean inviteCloudShop = false;
    // 生成失败时上报用
    private String shareLink;
    /**
     * Kept only so `captureBitmap` can include it in the failure report.
     */
    private String photoUrl;
    /**
     * Default options with a large placeholder drawable; shared by the photo and mini-program code
     * loads, and nulled by `stop`.
     */
    private DisplayImageOptions imageOptions;

    public XcxQrcodePosterViewController(Context context, LifecycleOwner owner) {
        init(context, owner, false);
    }

    public XcxQrcodePosterViewController(Context context, LifecycleOwner owner, boolean inviteCloudShop) {
        init(context, owner, inviteCloudShop);
    }

    private void init(Context context, LifecycleOwner owner, boolean inviteCloudShop) {
        this.context = context;
        this.inviteCloudShop = inviteCloudShop;
        this.owner = owner;
        if (this.owner != null) {
            // Registering here lets `stop` run automatically when the owner is destroyed.
            this.owner.getLifecycle().addObserver(this);
        }
        this.imageOptions = ImageLoaderUtil.createDefaultOptions(R.drawable.icon_default_image_big);
    }

    /**
     * Returns true when either the mini-program image or the share URL is non-empty. For example,
     * an empty image and a share URL of "u" gives true; both empty or null gives false.
     */
    public static boolean hasShareContent(@NonNull ShareInfo info) {
        return !TextUtils.isEmpty(info.getXcxImg()) || !TextUtils.isEmpty(info.getShareUrl());
    }

    /**
     * Also called directly by callers on failure. Removing the observer and nulling `owner` makes
     * a second call harmless, and disposing an already-disposed disposable does nothing.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void stop() {
        if (owner != null) {
            owner.getLifecycle().removeObserver(this);
            owner = null;
        }
        context = null;
        disposable.dispose();
        listener = null;
        views = null;
        imageOptions = null;
    }

    public void show(@NonNull ShareInfo shareInfo) {
        if (views == null) {
            // Inflated with no parent, so layout params are set explicitly below. Both layouts
            // must contain `iv_image` and `iv_qrcode`, because those views are used without a null
            // check.
            View root = this.inviteCloudShop ? View.inflate(context, R.layout.layout_invite_cloud_shop_poster_share, null) : View.inflate(context, R.layout.layout_xcx_qrcode_poster_share, null);
            // If inflation yields nothing, `show` returns without notifying the listener.
            if (root == null) {
                return;
            }
            root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            views = new PosterViews();
            views.bindViews(root);
        }
        // Gives the captured drawing cache a white background instead of transparency.
        views.root.setDrawingCacheBackgroundColor(Color.WHITE);
        views.image.setDrawingCacheBackgroundColor(Color.WHITE);

        // One tracker covers both image loads. Its completion is merged with the QR stream in
        // `bindLoading`, so capture waits for the loads.
        ImageLoadTracker imageLoadTracker = new ImageLoadTracker();
        setTextOrHide(views.inviteCode, shareInfo.getShareUserDomain());

        // Example: an empty mini-program image and a share URL of "u" stores "u".
        shareLink = (!TextUtils.isEmpty(shareInfo.getXcxImg())) ? shareInfo.getXcxImg() : shareInfo.getShareUrl();

        photoUrl = shareInfo.getSharePhoto();
        ImageLoaderUtil.getInitializedLoader().displayImage(photoUrl, views.image, imageOptions, imageLoadTracker);

        Completable firstStream;
        // Three cases: load the ready-made code image, generate a QR code from the URL, or show no
        // QR code and capture once the photo has loaded.
        if (!TextUtils.isEmpty(shareInfo.getXcxImg())) {
            ImageLoaderUtil.getInitializedLoader().displayImage(shareInfo.getXcxImg(), views.qrcode, imageOptions, imageLoadTracker);
            firstStream = Completable.complete();
        } else if (!TextUtils.isEmpty(shareInfo.getShareUrl())) {
            // 没有小程序码时由分享链接生成二维码
            int width = this.inviteCloudShop ? 178 : 150;
            // The QR code is square: 178x178 for the invite-cloud-shop layout, 150x150 otherwise.
            int height = this.inviteCloudShop ? 178 : 150;
            // Lazy: nothing runs until `bindLoading` subscribes. The bitmap is built on an IO
            // thread and set on the main thread. An exception from `createQrBitmap` becomes a
            // stream error and takes the failure path.
            firstStream = Completable.fromObservable(Observable.fromCallable(() -> QrCodeUtil.createQrBitmap(shareInfo.getShareUrl(), width, height))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext((Consumer<Bitmap>) bitmap -> views.qrcode.setImageBitmap(bitmap)));
        } else {
            firstStream = Completable.complete();
        }
        bindLoading(imageLoadTracker, firstStream);
    }

    private void bindLoading(ImageLoadTracker imageLoadTracker, Completable stream) {
        // Disposing the previous subscription means repeated `show` calls leave only the latest
        // capture pending.
        disposable.dispose();
        // `mergeArray` completes only after both sources complete. An error from either one ends
        // it early with that error.
        this.disposable = Completable.mergeArray(stream, imageLoadTracker.getObservable())
                .subscribe(this::captureBitmap, throwable -> {
                    if (!this.inviteCloudShop) {
                        ErrorReporter.reportImageOrThrowable("XcxQrCodePoster", throwable);
                    } else {
                        ErrorReporter.reportImageOrThrowable("InviteCloudPoster", throwable);
                    }
                    notifyFailure(throwable);
                });
    }

    /**
     * A null view (a layout without `tv_invite_code`) is skipped. An empty or null message hides
     * the view and clears its text.
     */
    private void setTextOrHide(TextView text, String message) {
        if (text == null) {
            return;
        }
        boolean isEmpty = TextUtils.isEmpty(message);
        ViewUtils.setVisibleOrGone(text, !isEmpty);
        text.setText(isEmpty ? "" : message);
    }

    public void setListener(PosterListener listener) {
        this.listener = listener;
    }

    private void notifyFailure(Throwable throwable) {
        if (listener != null) {
            // The listener gets a null message, not the throwable's text.
            listener.onFailure((String) null);
        }
    }

    private void captureBitmap() {
        // A null capture is reported with the root's measured size and the two URLs, and is still
        // passed to the listener as null.
        if (views.root != null) {
            Bitmap bitmap = ViewUtils.getDrawingCacheBitmap(views.root);
            if (bitmap == null) {
                ErrorReporter.reportShareImageFailure("XcxQrcodePosterViewController", views.root.getMeasuredWidth(),
                        views.root.getMeasuredHeight(), shareLink, photoUrl);
            }
            // 邀请云店海报按 xhdpi 密度输出
            if (inviteCloudShop && bitmap != null) {
                // Density changes only how the bitmap is scaled when drawn; its pixels stay the
                // same.
                bitmap.setDensity(320);
            }
            if (listener != null) {
                listener.onBitmap(bitmap);
            }
        }
    }

    /**
     * `onBitmap` may receive null when capture fails.
     */
    public interface PosterListener {
        /**
         * 海报生成完成
         *
         * @param bitmap 位图
         */
        void onBitmap(Bitmap bitmap);

        /**
         * 海报生成失败
         *
         * @param error 错误信息
         */
        void onFailure(String error);
    }

    /**
     * Child views come from `findViewById`, so any of them is null when the chosen layout lacks
     * its id.
     */
    static class PosterViews {
        View root;
        ImageView image;
        ImageView qrcode;
        TextView inviteCode;

        private void bindViews(View root) {
            this.root = root;
            this.image = (ImageView) root.findViewById(R.id.iv_image);
            this.qrcode = (ImageView) root.findViewById(R.id.iv_qrcode);
            this.inviteCode = (TextView) root.findViewById(R.id.tv_invite_code);
        }
    }
}
