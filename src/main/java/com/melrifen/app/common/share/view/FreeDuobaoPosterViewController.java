/*
 * Fills a fixed-size poster view from a share payload and its activity info, then reports the
 * captured bitmap to a PosterListener once all images are in place. render() starts the image
 * loads through one ImageLoadTracker and prepares a Completable for the QR code. subscribe()
 * merges the two; it calls capturePoster() when both complete, or reports and forwards an error.
 * The disposable field holds that single subscription, and each render and stop() dispose it, so
 * only the latest render can capture. stop() runs on the owner's ON_DESTROY and also unregisters
 * and clears the fields.
 */
package com.melrifen.app.common.share.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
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
import com.melrifen.app.common.util.AppTextCreator;
import com.melrifen.app.common.util.QrCodeUtil;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.common.util.SpanBuilder;
import com.melrifen.app.model.share.ShareInfo;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.base.ui.TopRoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Consumer;

public class FreeDuobaoPosterViewController implements LifecycleObserver {

    private Context context;
    private LifecycleOwner owner;
    private DisplayImageOptions options;
    private PosterListener listener;
    private String shareUrl;
    private String posterUrl;
    private FreeDuobaoPosterViews views;
    /**
     * Starts as an empty disposable so that subscribe() and stop() can dispose it before any
     * render has run.
     */
    private io.reactivex.disposables.Disposable disposable = Disposables.empty();

    /**
     * A null owner is accepted here, but then the controller gets no automatic stop().
     */
    public FreeDuobaoPosterViewController(Context context, LifecycleOwner owner) {
        this.context = context;
        this.owner = owner;
        if (owner != null) {
            final Lifecycle lifecycle = owner.getLifecycle();
            lifecycle.addObserver(this);
        }

        this.options = ImageLoaderHelper.getDefaultDisplayOptions(R.drawable.icon_default_image_big);
    }

    /**
     * A poster needs a QR source, either XcxImg or the share URL, plus activity info. For example,
     * an empty XcxImg with the share URL set and activity info present gives true. Missing
     * activity info gives false whatever the URLs are.
     */
    public static boolean isShareable(@NonNull ShareInfo shareInfo) {
        return (!TextUtils.isEmpty(shareInfo.getXcxImg())
                || !TextUtils.isEmpty(shareInfo.getShareUrl()))
                && shareInfo.getShareActInfo() != null;
    }

    public void render(@NonNull ShareInfo shareInfo) {
        // The view is inflated and bound only on the first render, at the fixed poster width and
        // height from dimension resources. A null inflation makes render() return without doing
        // anything.
        if (views == null) {
            View view = View.inflate(context, R.layout.layout_generate_free_duobao_poster_share, null);
            if (view == null) return;

            view.setLayoutParams(new FrameLayout.LayoutParams(
                    ResourceUtils.getDimensionPixelSize(R.dimen.common_poster_image_width),
                    ResourceUtils.getDimensionPixelSize(R.dimen.common_poster_image_height)
            ));

            views = new FreeDuobaoPosterViewController.FreeDuobaoPosterViews();
            views.bind(view);
        }

        // The same listener is passed to every displayImage() call below, and its getObservable() is
        // handed to subscribe().
        final ImageLoadTracker listener = new ImageLoadTracker();

        // The invite code view is hidden when the user domain is empty, unlike the other texts,
        // which are set as given.
        setTextOrHide(views.inviteCode, shareInfo.getShareUserDomain());

        // The QR source prefers XcxImg over the share URL. This value is used only in failure
        // reports.
        shareUrl = !TextUtils.isEmpty(shareInfo.getXcxImg()) ? shareInfo.getXcxImg() : shareInfo.getShareUrl();
        posterUrl = shareInfo.getSharePhoto();

        // Activity info is read without a null check, so callers must have passed isShareable()
        // first.
        String goodsImg = shareInfo.getShareActInfo().getGoodsImg();
        String price = shareInfo.getShareActInfo().getPrice();
        String goodsName = shareInfo.getShareActInfo().getGoodsName();
        String icon = shareInfo.getShareActInfo().getIcon();
        String imgExpire = shareInfo.getShareActInfo().getImgExpire();

        ImageLoaderHelper.getImageLoader().displayImage(shareInfo.getSharePhoto(), views.bgImage, options, listener);
        ImageLoaderHelper.getImageLoader().displayImage(goodsImg, views.image, options, listener);
        ImageLoaderHelper.getImageLoader().displayImage(icon, views.badgeIcon, options, listener);
        ImageLoaderHelper.getImageLoader().displayImage(shareInfo.getShareHeadPic(), views.headImage, options, listener);

        views.goodsName.setText(goodsName);
        // The price line shows WenZi3 as the label in front of the struck-through price.
        views.goodsPrice.setText(buildPriceText(price, shareInfo.getShareActInfo().getWenZi3()));

        views.nameText.setText(shareInfo.getNickname());
        views.inviteMsg.setText(shareInfo.getShareActInfo().getWenZi4());
        views.qrTip.setText(shareInfo.getShareActInfo().getWenZi5());
        views.expireDate.setText(imgExpire);

        io.reactivex.Completable qrCodeLoaded;
        // With XcxImg, the QR code is an ordinary image load tracked by the listener, so its own
        // Completable is already complete. With neither source, the QR view is left untouched and
        // the capture waits only on the images.
        if (!TextUtils.isEmpty(shareInfo.getXcxImg())) {
            ImageLoaderHelper.getImageLoader().displayImage(shareInfo.getXcxImg(), views.qrCode, options, listener);
            qrCodeLoaded = io.reactivex.Completable.complete();
        } else if (!TextUtils.isEmpty(shareInfo.getShareUrl())) {
            // QR code is generated off the main thread, then set on the main thread
            qrCodeLoaded = io.reactivex.Completable.fromSingle(io.reactivex.Single.fromCallable(() -> QrCodeUtil.createQrBitmap(shareInfo.getShareUrl(), 130, 130))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnSuccess((Consumer<Bitmap>) bitmap -> views.qrCode.setImageBitmap(bitmap)));
        } else {
            qrCodeLoaded = io.reactivex.Completable.complete();
        }

        subscribe(listener, qrCodeLoaded);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void stop() {
        if (owner != null) {
            Lifecycle lifecycle = owner.getLifecycle();
            lifecycle.removeObserver(this);
            owner = null;
        }

        context = null;
        // Disposing here means capturePoster(), which reads views, is not reached after views is
        // nulled below.
        disposable.dispose();
        listener = null;
        views = null;
        options = null;
    }

    /**
     * The error itself is dropped, and the listener gets a null URI, unlike
     * CommonPosterViewController, which passes the failed URI.
     */
    void onError(Throwable error) {
        if (listener != null) listener.onError(null);
    }

    private void subscribe(ImageLoadTracker listener, io.reactivex.Completable after) {

        // Disposing first cancels a capture still pending from an earlier render, so a slower
        // older load cannot deliver a stale bitmap.
        disposable.dispose();

        // mergeArray completes only after both the QR step and the tracker's observable complete,
        // and it errors as soon as either one errors. The QR Completable only starts running when
        // it is subscribed here.
        disposable = io.reactivex.Completable.mergeArray(after, listener.getObservable())
                .subscribe(this::capturePoster, error -> {

                    ErrorReporter.report("FreeDuobaoPoster", error);

                    onError(error);
                });
    }

    /**
     * Builds the label plus a space, in gray at 28 pixels, followed by the price marked
     * with withYen() and struck through. An empty price leaves only the label.
     */
    private CharSequence buildPriceText(String price, String label) {
        SpanBuilder builder = new SpanBuilder();
        builder.pushSpan(new ForegroundColorSpan(ResourceUtils.getColor( R.color.gray )));
        builder.pushSpan(new AbsoluteSizeSpan(28));
        builder.append(label);
        builder.append(" ");
        builder.popSpan();
        builder.popSpan();
        if (!TextUtils.isEmpty(price)) {
            builder.pushSpan(new StrikethroughSpan());
            builder.append(AppTextCreator.prefixYen(price));
            builder.popSpan();
        }
        return builder.build();
    }

    private void setTextOrHide(TextView tv, String str) {
        // Empty or null text hides the view and blanks it. Otherwise the view is shown with the
        // text.
        if (tv == null) return;

        final boolean isEmpty = TextUtils.isEmpty(str);
        ViewUtils.setVisible(tv, !isEmpty);
        tv.setText(isEmpty ? "" : str);
    }

    public void setListener(PosterListener listener) {
        this.listener = listener;
    }

    void capturePoster() {
        if (views.root != null) {
            // A null capture is reported with the measured size and both URLs, and it still
            // reaches the listener as null.
            final Bitmap bitmap = ViewUtils.captureView(views.root, true);

            if (bitmap == null) {
                ErrorReporter.reportShareImageFailure("FreeDuobaoPosterViewController",
                        views.root.getMeasuredWidth(), views.root.getMeasuredHeight(),
                        shareUrl, posterUrl);
            }

            if (listener != null) {
                listener.onBitmapReady(bitmap);
            }
        }
    }

    /**
     * Holds the views of one inflated poster. bind() looks each one up by id and rounds the top
     * corners of the goods image by 12.
     */
    static class FreeDuobaoPosterViews {

        View root;

        ImageView bgImage;

        TopRoundedImageView image;

        ImageView badgeIcon;

        TextView goodsName;

        TextView goodsPrice;

        ImageView headImage;

        TextView nameText;

        TextView inviteMsg;

        TextView inviteCode;

        ImageView qrCode;

        TextView qrTip;

        TextView expireDate;

        private void bind(View view) {

            this.root = view;
            bgImage = view.findViewById(R.id.iv_bg_image);
            image = view.findViewById(R.id.iv_image);
            image.setTopRoundCorners(12);
            badgeIcon = view.findViewById(R.id.iv_badge_icon);
            goodsName = view.findViewById(R.id.tv_goods_name);
            goodsPrice = view.findViewById(R.id.tv_goods_price);
            headImage = view.findViewById(R.id.iv_head_image);
            nameText = view.findViewById(R.id.tv_name);
            inviteMsg = view.findViewById(R.id.tv_invite_msg);
            inviteCode = view.findViewById(R.id.tv_invite_code);
            qrCode = view.findViewById(R.id.iv_qrcode);
            qrTip = view.findViewById(R.id.tv_qrcode_tip);
            expireDate = view.findViewById(R.id.tv_expire_date);
        }
    }

    public interface PosterListener {
        void onError(String uri);
        void onBitmapReady(Bitmap bitmap);
    }
}
