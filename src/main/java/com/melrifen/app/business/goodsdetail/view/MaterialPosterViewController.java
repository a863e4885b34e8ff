/*
 * Builds a share poster off-screen and hands it back as a Bitmap. generatePoster inflates the
 * poster layout once and fills in the image grid, avatar, footer, texts and QR code. Every image
 * load reports to one ImageLoadTracker, and the QR code either loads as an image or is generated
 * on a background thread. bindRender merges the QR job with the tracker's completion, then
 * capturePoster draws the root view into a bitmap for Callback2. The controller observes the
 * owner's lifecycle, and on destroy it disposes any pending render and releases its references.
 */
package com.melrifen.app.business.goodsdetail.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.melrifen.app.R;
import com.melrifen.app.business.jump.util.JumpUrlUtil;
import com.melrifen.app.business.material.common.MaterialImagesInfo;
import com.melrifen.app.common.image_loader.ImageLoadTracker;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.util.AppTextCreator;
import com.melrifen.app.common.util.QrCodeUtil;
import com.melrifen.app.model.share.ShareInfo;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * <pre>
 * 生成图片的逻辑处理.
 * </pre>
 */
public class MaterialPosterViewController implements LifecycleObserver {

    /**
     * Holds the poster's child views, found once from the inflated layout and reused by every
     * later generatePoster call.
     */
    static class PosterViews {
        View root;
        RoundRectGridLayout imagesLayout;
        TextView contentText;
        ImageView avatarImage;
        TextView userNameText;
        TextView goodsNameText;
        View priceContainer;
        TextView goodsPriceText;
        TextView goodsPriceSubtitleText;
        ImageView qrCodeImage;
        TextView recognizeText;
        TextView inviteCodeText;
        TextView tipText;
        ImageView footerImage;

        /**
         * root is assigned first because the QR code view is looked up through it, which is the
         * same view as parent.
         */
        private void bindViews(View parent) {
            this.root = parent;
            imagesLayout = parent.findViewById(R.id.v_images);
            contentText = parent.findViewById(R.id.tv_content);
            avatarImage = parent.findViewById(R.id.iv_user_avatar);
            userNameText = parent.findViewById(R.id.tv_user_name);
            goodsNameText = parent.findViewById(R.id.tv_goods_name);
            priceContainer = parent.findViewById(R.id.v_goods_price);
            goodsPriceText = parent.findViewById(R.id.tv_goods_price);
            goodsPriceSubtitleText = parent.findViewById(R.id.tv_goods_price_subtitle);
            qrCodeImage = root.findViewById(R.id.iv_qrcode);
            recognizeText = parent.findViewById(R.id.tv_recognize);
            inviteCodeText = parent.findViewById(R.id.tv_invite_code);
            tipText = parent.findViewById(R.id.tv_tip2);
            footerImage = parent.findViewById(R.id.iv_footer);
        }
    }


    /**
     * onSuccess can receive null when the view could not be drawn into a bitmap; onFailure is
     * called with a null message by notifyError.
     */
    public interface Callback2 {
        void onSuccess(Bitmap bitmap);

        /**
         * 生成图片失败.
         *
         * @param msg 失败的提示信息.
         */
        void onFailure(String msg);
    }

    /**
     * Used only to inflate the poster layout; cleared in stop.
     */
    private Context context;

    /**
     * The info from the latest generatePoster call, read only when a failed capture is reported.
     */
    private MaterialImagesInfo imagesInfo;

    private Callback2 callback;

    /**
     * Avatar and big-image options carry their own default drawables, while the footer and QR
     * images use options created with resource 0.
     */
    DisplayImageOptions avatarOptions;
    DisplayImageOptions shareImageOptions;
    DisplayImageOptions bigImageOptions;

    private LifecycleOwner lifecycleOwner;
    private PosterViews posterViews;

    /**
     * Starts as an empty disposable so bindRender and stop can dispose it without a null check on
     * the first call.
     */
    private io.reactivex.disposables.Disposable renderDisposable = Disposables.empty();

    /**
     * Registers as an observer immediately, so stop runs on the owner's ON_DESTROY.
     */
    public MaterialPosterViewController(Context context, LifecycleOwner lifecycleOwner) {
        this.context = context;
        avatarOptions = ImageLoaderUtil.createDefaultOptions(R.drawable.ic_default_user_avatar_brand);
        shareImageOptions = ImageLoaderUtil.createDefaultOptions(0);
        bigImageOptions = ImageLoaderUtil.createDefaultOptions(R.drawable.icon_default_image_big);

        this.lifecycleOwner = lifecycleOwner;
        lifecycleOwner.getLifecycle().addObserver(this);
    }

    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    /**
     * The throwable is not passed on; callers always get a null failure message.
     */
    void notifyError(Throwable e) {
        if (callback != null) {
            callback.onFailure(null);
        }
    }

    /**
     * Disposing the render keeps a late image or QR completion from capturing the poster after the
     * references below are cleared.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void stop() {
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(this);
            lifecycleOwner = null;
        }
        context = null;
        renderDisposable.dispose();
        callback = null;
        posterViews = null;
        bigImageOptions = null;
    }

    /**
     * 生成商品分享的海报.
     * <pre>
     * 生成完成后通过 {@link Callback2} 通知调用者.
     * </pre>
     *
     * @param localPathOfImages 本地图片路径列表.
     * @param info 图片分享代表的信息.
     */
    public void generatePoster(@Nullable List<Uri> localPathOfImages,
                               @NonNull MaterialImagesInfo info,
                               @NonNull ShareInfo shareInfo) {
        // 如果 ID 或者价格为空则不展示商品信息.
        boolean goodsInfoUseful = !TextUtils.isEmpty(info.getGoodsId())
                && !TextUtils.isEmpty(info.getPrice());

        // The share URL is written back into the caller's info when missing: a product URL when
        // goods id and price are both present, otherwise the base URL for the current user.
        if (TextUtils.isEmpty(info.getShareUrl())) {
            if (goodsInfoUseful) {
                info.setShareUrl(JumpUrlUtil.getProductUrl(info.getGoodsId(),
                        UserSession.getInstance().getUserInfo()));
            } else {
                info.setShareUrl(JumpUrlUtil.getBaseUrl(UserSession.getInstance().getUserInfo()));
            }
        }

        // The layout is inflated only on the first call; later calls refill the same views.
        if (posterViews == null) {
            View poster = View.inflate(context, R.layout.layout_generate_material_poster, null);
            poster.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));

            posterViews = new PosterViews();
            posterViews.bindViews(poster);
        }

        this.imagesInfo = info;

        // A single tracker is shared by the grid images, avatar, footer and QR image, so the
        // capture waits for all of them together.
        ImageLoadTracker tracker = new ImageLoadTracker();

        loadImages(posterViews.imagesLayout, localPathOfImages, tracker);

        ImageLoaderUtil.getInitializedLoader().displayImage(info.getHeadPic(),
                posterViews.avatarImage, avatarOptions, tracker);

        ImageLoaderUtil.getInitializedLoader().displayImage(shareInfo.getShareEndPhoto(),
                posterViews.footerImage, shareImageOptions, tracker);

        posterViews.userNameText.setText(info.getNickname());
        posterViews.contentText.setText(info.getContent());

        // Goods name and price are hidden when the goods id or price is empty and shown again
        // otherwise, because the reused views may hold state from an earlier poster.
        if (!goodsInfoUseful) {
            posterViews.priceContainer.setVisibility(View.GONE);
            posterViews.goodsNameText.setVisibility(View.GONE);
        } else {
            posterViews.priceContainer.setVisibility(View.VISIBLE);
            posterViews.goodsNameText.setVisibility(View.VISIBLE);
            posterViews.goodsNameText.setText(info.getGoodsName());
            posterViews.goodsPriceText.setText(AppTextCreator.prefixYen(info.getPrice()));
            // 有描述时才覆盖布局中的默认文字.
            if (shareInfo.getSharePriceDesc() != null) {
                posterViews.goodsPriceSubtitleText.setText(shareInfo.getSharePriceDesc());
            }
        }

        String xcxImg = shareInfo.getXcxImg();
        boolean xcxImgUseful = !TextUtils.isEmpty(xcxImg);
        // A non-empty mini-program image is loaded like the other images and tracked, and no QR
        // code is generated.
        if (xcxImgUseful) {
            ImageLoaderUtil.getInitializedLoader().displayImage(xcxImg,
                    posterViews.qrCodeImage, shareImageOptions, tracker);
        }
        io.reactivex.Completable qrCodeAction;
        // Without that image, a 180x180 QR bitmap of the share URL is built on the computation
        // scheduler and set on the main thread; its completion becomes part of the render
        // condition.
        if (!xcxImgUseful && !TextUtils.isEmpty(info.getShareUrl())) {
            io.reactivex.Single<Bitmap> singleton = io.reactivex.Single.fromCallable(() -> {
                return QrCodeUtil.createQrBitmap(info.getShareUrl(), 180, 180);
            });
            qrCodeAction = io.reactivex.Completable.fromSingle(singleton
                    .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnSuccess((Consumer<Bitmap>) bitmap -> {
                        posterViews.qrCodeImage.setImageBitmap(bitmap);
                    }));
        } else {
            // With neither source, the QR part counts as done at once and the render waits only
            // for the tracked images.
            qrCodeAction = io.reactivex.Completable.complete();
        }

        posterViews.recognizeText.setText(shareInfo.getShareMsgOne());
        posterViews.inviteCodeText.setText(shareInfo.getShareUserDomain());
        posterViews.tipText.setText(shareInfo.getShareMsgTwo());

        // Called last so every load has been started before the tracker's completion is merged.
        bindRender(tracker, qrCodeAction);
    }

    private void bindRender(ImageLoadTracker tracker, io.reactivex.Completable qrCodeAction) {

        // Cancels the render of any earlier generatePoster call so it cannot capture views that
        // are being refilled.
        renderDisposable.dispose();

        // 二维码和图片都加载完成后再截取海报.
        io.reactivex.Completable renderAction = io.reactivex.Completable.mergeArray(qrCodeAction,
                tracker.getObservable());

        // The poster is captured only after both merged parts complete; any error is reported and
        // turned into onFailure instead.
        renderDisposable = renderAction.subscribe(this::capturePoster, throwable -> {
            ErrorReporter.reportImageOrThrowable("MaterialPoster", throwable);
            notifyError(throwable);
        });
    }

    /**
     * Rebuilds the image grid from scratch and hides it when there are no URIs. One image gets a
     * 580px tile in one column; more use two columns of 288px tiles with a 4px gap. For example,
     * with 3 images index 2 goes to row 1, column 0 with a top margin of 4. Exactly 2 images round
     * only the top corners, while every other count rounds all four corners.
     */
    private void loadImages(@NonNull RoundRectGridLayout parent,
                            @Nullable List<Uri> uriList,
                            @NonNull ImageLoadingListener listener) {
        int count = CollectionUtil.size(uriList);
        if (count == 0 || uriList == null) {
            ViewUtils.setVisibleOrGone(parent, false);
            return;
        }

        ViewUtils.setVisibleOrGone(parent, true);

        int sizePx;
        int columnCount;
        if (count == 1) {
            columnCount = 1;
            sizePx = 580;
        } else {
            columnCount = 2;
            sizePx = 288;
        }

        if (count == 2) {
            parent.setTopCornerRadius(14f);
        } else {
            parent.setCornerRadius(14f);
        }
        // Old tiles from a previous poster are removed and new image views are created on every
        // call, without pooling.
        parent.removeAllViews();
        parent.setColumnCount(2);
        for (int i = 0; i < count; i++) {
            int row = i / columnCount;
            int column = i % columnCount;
            ImageView imageView = createImageView(parent);

            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = sizePx;
            params.height = sizePx;

            params.rowSpec = GridLayout.spec(row);
            params.columnSpec = GridLayout.spec(column);
            params.topMargin = row > 0 ? 4 : 0;
            params.leftMargin = column > 0 ? 4 : 0;
            imageView.setLayoutParams(params);
            parent.addView(imageView);

            // Each URI is passed to the loader as a string, with the shared tracker as its loading
            // listener.
            Uri uri = uriList.get(i);
            ImageLoaderUtil.getInitializedLoader().displayImage(uri.toString(),
                    imageView,
                    bigImageOptions,
                    listener);
        }
    }

    private ImageView createImageView(ViewGroup container) {
        ImageView view = new AppCompatImageView(container.getContext());
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return view;
    }

    /**
     * A null bitmap is reported along with the root's measured size and the share URL and goods
     * image, and is still passed to onSuccess.
     */
    void capturePoster() {
        if (posterViews.root != null) {
            View view = posterViews.root;

            Bitmap bitmap = ViewUtils.getDrawingCacheBitmap(view);

            if (bitmap == null) {
                ErrorReporter.reportShareImageFailure("MaterialPosterViewController",
                        posterViews.root.getMeasuredWidth(), posterViews.root.getMeasuredHeight(),
                        imagesInfo.getShareUrl(), imagesInfo.getGoodsImg());
            }
            if (callback != null) {
                callback.onSuccess(bitmap);
            }
        }
    }
}
