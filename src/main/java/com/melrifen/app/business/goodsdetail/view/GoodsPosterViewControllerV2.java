/*
 * Builds the goods share poster off screen and turns it into a Bitmap. bindShareInfo inflates the
 * poster layout once into a PosterViewHolder and fills its texts from ShareInfo. It starts every
 * image load with one ImageLoadTracker and, when no mini-program code image is given, generates a
 * QR code from the share URL on a computation thread. chainImageLoad waits for both the tracker
 * and the QR step, then captureBitmap renders the root view and hands the result to
 * BitmapCallback; any error goes to onBitmapFailed instead. The controller observes its
 * LifecycleOwner from construction, and stop, run on ON_DESTROY, cancels the pending wait and
 * drops its references, so no bind should follow it.
 */
package com.melrifen.app.business.goodsdetail.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.util.AppTextCreator;
import com.melrifen.app.common.util.QrCodeUtil;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.common.util.SpanBuilder;
import com.melrifen.app.model.share.ShareInfo;
import com.melrifen.app.model.share.ShareUserInviteInfo;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Consumer;

/**
 * 商品分享海报图
 */
public class GoodsPosterViewControllerV2 implements LifecycleObserver {
    /**
     * Placeholder options for the goods image, showing the big default drawable.
     */
    DisplayImageOptions defaultImageOptions;
    /**
     * Options for the sharer's avatar, falling back to the default user avatar drawable.
     */
    DisplayImageOptions avatarOptions;
    /**
     * Options built with resource id 0 in place of a placeholder; used for the logo, footer, price
     * badge and QR images.
     */
    DisplayImageOptions noImageOptions;
    private BitmapCallback callback;
    private Context context;
    private PosterViewHolder posterHolder;
    /**
     * Kept only for the error report in captureBitmap, along with shareUrl and
     * miniProgramImageUrl.
     */
    private String goodsImageUrl;
    private String shareUrl;
    private String miniProgramImageUrl;
    private LifecycleOwner lifecycleOwner;
    /**
     * Starts as an empty Disposable, so dispose is harmless before the first bind.
     */
    private io.reactivex.disposables.Disposable disposable = Disposables.empty();

    public GoodsPosterViewControllerV2(Context context, LifecycleOwner lifecycleOwner) {
        this.context = context;
        this.defaultImageOptions = ImageLoaderUtil.createPosterOptions(R.drawable.icon_default_image_big);
        this.avatarOptions = ImageLoaderUtil.createPosterOptions(R.drawable.ic_default_user_avatar_brand);
        this.noImageOptions = ImageLoaderUtil.createPosterOptions(0);
        this.lifecycleOwner = lifecycleOwner;
        // Registering here ties cleanup to the owner: ON_DESTROY reaches stop through the
        // generated lifecycle adapter.
        this.lifecycleOwner.getLifecycle().addObserver(this);
    }

    public void setCallback(BitmapCallback callback) {
        this.callback = callback;
    }

    /**
     * The throwable itself is not forwarded; the callback always receives a null type.
     */
    void notifyError(Throwable throwable) {
        if (callback != null) {
            callback.onBitmapFailed(null);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void stop() {
        // Guarded because stop may be reached by the lifecycle event and again by a direct call;
        // the second call skips unregistering.
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(this);
            lifecycleOwner = null;
        }
        context = null;
        // Cancels a pending capture, so captureBitmap and the callback cannot run after destroy.
        disposable.dispose();
        callback = null;
        posterHolder = null;
        defaultImageOptions = null;
    }

    public void bindShareInfo(String goodsUrl, @NonNull ShareInfo shareInfo) {
        // The holder is created on the first bind and reused, so later binds overwrite the same
        // views. Texts that are only set conditionally, such as the invite line, keep their
        // earlier value when the new data omits them.
        if (posterHolder == null) {
            View view = View.inflate(context, R.layout.layout_generate_goods_poster_v2, null);
            // Inflated without a parent, so layout params are set by hand for any container that
            // later hosts the view.
            view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            posterHolder = new PosterViewHolder();
            posterHolder.bindViews(view);
        }

        if (shareInfo.getShareUserInvite() != null) {
            posterHolder.userInviteText.setText(buildInviteText(shareInfo.getShareUserInvite()));
        }
        posterHolder.salesNumberText.setText(shareInfo.getSalesnumDesc());
        // An empty goods name falls back to the share title.
        if (!TextUtils.isEmpty(shareInfo.getGoodsName())) {
            posterHolder.goodsNameText.setText(shareInfo.getGoodsName());
        } else {
            posterHolder.goodsNameText.setText(shareInfo.getShareTitle());
        }

        bindPriceAndCoupon(posterHolder, shareInfo);
        posterHolder.inviteCodeText.setText(shareInfo.getShareUserDomain());
        posterHolder.recognizeText.setText(shareInfo.getShareMsg());

        // A fresh tracker for each bind, so completion waits only for the loads started below.
        ImageLoadTracker loadTracker = new ImageLoadTracker();

        io.reactivex.Completable qrcodeStream;

        // Stored for captureBitmap's failure report.
        this.goodsImageUrl = goodsUrl;
        this.shareUrl = shareInfo.getShareUrl();
        this.miniProgramImageUrl = shareInfo.getXcxImg();

        ImageLoaderUtil.getImageLoader().displayImage(shareInfo.getShareTopPhoto(), posterHolder.logoImage, noImageOptions, loadTracker);
        ImageLoaderUtil.getImageLoader().displayImage(shareInfo.getShareEndPhoto(), posterHolder.footerImage, noImageOptions, loadTracker);
        ImageLoaderUtil.getImageLoader().displayImage(shareInfo.getShareUserAvatar(), posterHolder.avatarImage, avatarOptions, loadTracker);
        ImageLoaderUtil.getImageLoader().displayImage(goodsUrl, posterHolder.goodsImage, defaultImageOptions, loadTracker);
        ImageLoaderUtil.getImageLoader().displayImage(shareInfo.getShareGoodsToday(), posterHolder.priceBadge, noImageOptions, loadTracker);

        // The mini-program code image, when given, fills the QR slot through the normal image
        // loader and tracker.
        boolean hasMiniProgramImage = !TextUtils.isEmpty(miniProgramImageUrl);
        if (hasMiniProgramImage) {
            ImageLoaderUtil.getImageLoader().displayImage(miniProgramImageUrl, posterHolder.qrCodeImage, noImageOptions, loadTracker);
        }

        // 没有小程序码时根据分享链接生成二维码
        if (hasMiniProgramImage || TextUtils.isEmpty(shareInfo.getShareUrl())) {
            // Nothing to generate: either the mini-program image covers the slot, or there is no
            // share URL and the slot keeps whatever it showed.
            qrcodeStream = io.reactivex.Completable.complete();
        } else {
            // The QR bitmap is built off the main thread and set on the main thread. The poster is
            // captured only after this sets the image, because the merge below waits for it.
            qrcodeStream = io.reactivex.Completable.fromSingle(
                    io.reactivex.Single.fromCallable(() -> {
                        return QrCodeUtil.createQrBitmap(shareInfo.getShareUrl(), 184, 184);
                    })
                            .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .doOnSuccess((Consumer<Bitmap>) bitmap -> {
                                posterHolder.qrCodeImage.setImageBitmap(bitmap);
                            }));
        }

        chainImageLoad(loadTracker, qrcodeStream);
    }

    private void chainImageLoad(ImageLoadTracker loadTracker, io.reactivex.Completable qrcodeStream) {
        // Dropping the previous wait keeps an earlier bind from capturing or reporting after a
        // newer bind has started.
        disposable.dispose();
        // mergeArray completes when both sources complete and fails on the first error from
        // either.
        disposable = io.reactivex.Completable.mergeArray(
                qrcodeStream,
                loadTracker.getObservable())
                .subscribe(() -> {
                    captureBitmap();
                }, throwable -> {
                    ErrorReporter.report("GoodsPosterV2", throwable);
                    notifyError(throwable);
                });
    }

    private void bindPriceAndCoupon(PosterViewHolder posterHolder, @NonNull ShareInfo shareInfo) {
        // Also guards against a null shareInfo, even though the parameter is marked non-null.
        if (posterHolder == null || shareInfo == null) return;
        String couponType = shareInfo.getType();

        posterHolder.priceDescText.setText(shareInfo.getSharePriceDesc());
        posterHolder.priceText.setText(shareInfo.getPrice());
        // Description and market price are joined into one string, then yen-normalised as a whole;
        // the view gets its strike-through in bindViews.
        posterHolder.marketPriceText.setText(AppTextCreator.normalizeYen(shareInfo.getShareMarketDesc() + shareInfo.getMarketPrice()));

        // An empty type or "0" hides the coupon line and shows footerTopSpace in its place. "1"
        // shows the coupon message alone, and "2" appends the red price with a yen prefix. Any
        // other value changes neither view's visibility.
        if (!TextUtils.isEmpty(couponType) && !TextUtils.equals("0", couponType)) {
            if (TextUtils.equals("1", couponType)) {
                ViewUtils.setVisibleOrGone(posterHolder.couponPriceText, true);
                ViewUtils.setVisibleOrGone(posterHolder.footerTopSpace, false);
                posterHolder.couponPriceText.setText(AppTextCreator.normalizeYen(shareInfo.getCouponMsg()));
            } else if (TextUtils.equals("2", couponType)) {
                ViewUtils.setVisibleOrGone(posterHolder.couponPriceText, true);
                ViewUtils.setVisibleOrGone(posterHolder.footerTopSpace, false);
                posterHolder.couponPriceText.setText(AppTextCreator.normalizeYen(shareInfo.getCouponMsg() + AppTextCreator.prefixYen(shareInfo.getRedPrice())));
            }
        } else {
            ViewUtils.setVisibleOrGone(posterHolder.couponPriceText, false);
            ViewUtils.setVisibleOrGone(posterHolder.footerTopSpace, true);
        }
    }

    @NonNull
    private CharSequence buildInviteText(@NonNull ShareUserInviteInfo inviteInfo) {
        SpanBuilder builder = new SpanBuilder();
        // Each of the three parts is optional. Only the middle one is coloured brand pink, with
        // the span pushed and popped around it so it does not cover the end text.
        if (!TextUtils.isEmpty(inviteInfo.getInviteTop())) {
            builder.append(inviteInfo.getInviteTop());
        }
        if (!TextUtils.isEmpty(inviteInfo.getInviteCenter())) {
            builder.pushSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.brand_pink)));
            builder.append(inviteInfo.getInviteCenter());
            builder.popSpan();
        }
        if (!TextUtils.isEmpty(inviteInfo.getInviteEnd())) {
            builder.append(inviteInfo.getInviteEnd());
        }
        return builder.build();
    }

    void captureBitmap() {
        if (posterHolder.rootView != null) {
            // The view is rendered as it stands. A null result is reported with the measured size
            // and image sources, but is still passed on to onBitmapReady.
            Bitmap bitmap = ViewUtils.getBitmapFromView(posterHolder.rootView);
            if (bitmap == null) {
                // The QR source reported is the mini-program image URL when present, otherwise the
                // share URL.
                ErrorReporter.reportBitmapError("GoodsPosterViewController", posterHolder.rootView.getMeasuredWidth(), posterHolder.rootView.getMeasuredHeight(),
                        (TextUtils.isEmpty(miniProgramImageUrl) ? shareUrl : miniProgramImageUrl), goodsImageUrl);
            }
            if (callback != null) {
                callback.onBitmapReady(bitmap);
            }
        }
    }

    /**
     * onBitmapReady may receive null when rendering fails; onBitmapFailed is called when an image
     * load or the QR generation errors.
     */
    public interface BitmapCallback {
        void onBitmapReady(Bitmap bitmap);
        void onBitmapFailed(String type);
    }

    /**
     * Direct references to the poster layout's children, found once in bindViews.
     */
    static class PosterViewHolder {
        View rootView;
        ImageView logoImage;
        ImageView goodsImage;
        ImageView avatarImage;
        TextView userInviteText;
        TextView salesNumberText;
        TextView goodsNameText;
        ImageView qrCodeImage;
        ImageView priceBadge;
        TextView priceDescText;
        TextView priceText;
        TextView couponPriceText;
        TextView marketPriceText;
        TextView recognizeText;
        TextView inviteCodeText;
        View footerTopSpace;
        ImageView footerImage;

        private void bindViews(View rootView) {
            this.rootView = rootView;
            this.logoImage = rootView.findViewById(R.id.iv_poster_logo);
            this.goodsImage = rootView.findViewById(R.id.iv_goods_image);
            this.avatarImage = rootView.findViewById(R.id.iv_user_avatar);
            this.userInviteText = rootView.findViewById(R.id.tv_user_invite);
            this.salesNumberText = rootView.findViewById(R.id.tv_sales_number);
            this.goodsNameText = rootView.findViewById(R.id.tv_goods_name);
            this.qrCodeImage = rootView.findViewById(R.id.iv_qrCode);
            this.priceBadge = rootView.findViewById(R.id.iv_price_badge);
            this.priceDescText = rootView.findViewById(R.id.tv_price_desc);
            this.priceText = rootView.findViewById(R.id.tv_price);
            this.couponPriceText = rootView.findViewById(R.id.tv_coupon_price);
            this.marketPriceText = rootView.findViewById(R.id.tv_market_price);
            this.recognizeText = rootView.findViewById(R.id.tv_recognize);
            this.inviteCodeText = rootView.findViewById(R.id.tv_invite_code);
            this.footerTopSpace = rootView.findViewById(R.id.v_footer_top_space);
            this.footerImage = rootView.findViewById(R.id.iv_footer);

            // Applied once when the holder is created, so the market price always shows struck
            // through.
            AndroidUtil.setStrikeThrough(this.marketPriceText);
        }
    }
}
