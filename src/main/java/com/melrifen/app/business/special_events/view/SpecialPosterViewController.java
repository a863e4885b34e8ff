/*
 * Renders a share poster off-screen and returns it as a bitmap. loadPoster inflates a fixed-width
 * layout once, then fills in the text, a QR code for the share URL and up to three goods entries.
 * It then starts image loads that all report to one ShareImageLoadingListener. Loaded bitmaps are
 * placed by matching their URI in onItemComplete. onAllComplete snapshots the root view and passes
 * the bitmap to PosterListener, and any single failure goes to onPosterError. The controller
 * observes its owner's lifecycle, and stop, run on destroy or by the caller, clears its references
 * so late callbacks do nothing.
 */
package com.melrifen.app.business.special_events.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.share.view.ShareImageLoadingListener;
import com.melrifen.app.common.util.AppTextCreator;
import com.melrifen.app.common.util.QrCodeUtil;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.model.mall.GoodsInfo;
import com.melrifen.app.model.share.ShareInfo;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Locale;

public class SpecialPosterViewController implements LifecycleObserver, ShareImageLoadingListener.LoadListener {
    private Context context;
    /**
     * Placeholder options for the main share photo; goodsOptions fade in over a small placeholder,
     * and plainOptions (resource 0) are used for the header and footer images.
     */
    private DisplayImageOptions defaultOptions;
    private DisplayImageOptions goodsOptions;
    private DisplayImageOptions plainOptions;
    private LifecycleOwner owner;

    private ShareImageLoadingListener imageLoader;
    private PosterListener listener;

    /**
     * Created on the first loadPoster and kept for later calls; stop sets it to null.
     */
    private PosterViews viewHolder;
    /**
     * Image URLs of the three goods entries, or null when fewer than three goods exist;
     * onItemComplete matches incoming URIs against this list by position.
     */
    private ArrayList<String> goodsImages;
    private String sharePhoto;
    private String shareUrl;
    private String topPhotoUrl;
    private String endPhotoUrl;

    /**
     * Registering with the owner's lifecycle lets the ON_DESTROY event call stop without help from
     * the caller.
     */
    public SpecialPosterViewController(Context context, LifecycleOwner owner) {
        this.context = context;
        this.defaultOptions = ImageLoaderUtil.createDefaultOptions(R.drawable.icon_default_image_big);
        this.goodsOptions = ImageLoaderUtil.createFadeInOptions(R.drawable.icon_default_image_small);
        this.plainOptions = ImageLoaderUtil.createFadeInOptions(0);
        this.owner = owner;
        this.owner.getLifecycle().addObserver(this);
    }

    public void setListener(PosterListener listener) {
        this.listener = listener;
    }

    /**
     * Safe to call twice, because the owner is cleared after the first call. Once imageLoader is
     * null, every loader callback fails the identity check, and once listener is null nothing
     * reaches the caller.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void stop() {
        if (this.owner != null) {
            this.owner.getLifecycle().removeObserver(this);
            this.owner = null;
        }
        context = null;
        imageLoader = null;
        listener = null;
        viewHolder = null;
        defaultOptions = null;
    }

    /**
     * Needs a live context, so it must not run after stop. Each call replaces imageLoader, so
     * callbacks still pending from an earlier call are dropped.
     */
    public void loadPoster(@NonNull final ShareInfo shareInfo) {
        if (viewHolder == null) {
            final View layout = View.inflate(context, R.layout.layout_special_topic_poster_share, null);
            // Width is fixed at 720 px, so the poster size does not depend on the screen.
            layout.setLayoutParams(new FrameLayout.LayoutParams(720,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            viewHolder = new PosterViews();
            viewHolder.bindViews(layout);
            ViewGroup.LayoutParams lp = viewHolder.posterImage.getLayoutParams();
            if (lp instanceof ConstraintLayout.LayoutParams) {
                ConstraintLayout.LayoutParams conLp = (ConstraintLayout.LayoutParams) lp;
                // 90000 * 0.8 / 750 = 96, so the main image gets a 96 px top margin.
                conLp.topMargin = (int) (90000 * 0.8F / 750.0F);
                viewHolder.posterImage.setLayoutParams(conLp);
            }
        }
        viewHolder.tipText1.setText(shareInfo.getShareMsgOne());
        viewHolder.tipText2.setText(shareInfo.getShareMsgTwo());
        viewHolder.qrTipText.setText(shareInfo.getShareMsgThree());
        setTextOrHide(viewHolder.inviteCodeText, shareInfo.getShareUserDomain());

        // This listener instance is the one compared in each callback to filter out stale loads.
        imageLoader = new ShareImageLoadingListener("SpecialPoster", this);
        // 分享图
        sharePhoto = shareInfo.getSharePhoto();
        shareUrl = shareInfo.getShareUrl();
        topPhotoUrl = shareInfo.getShareTopPhoto();
        endPhotoUrl = shareInfo.getShareEndPhoto();
        // 生成二维码
        try {
            // A 180×180 QR bitmap of the share URL. If encoding fails, the error is reported and
            // the poster is still built without a QR code.
            viewHolder.qrCodeImage.setImageBitmap(
                    QrCodeUtil.createQrBitmapWithMargin(shareUrl, 180, 180));
        } catch (WriterException e) {
            ErrorReporter.reportThrowable(e);
        }
        // 商品列表
        goodsImages = bindGoodsList(viewHolder, shareInfo.getGoodsInfo());
        // 图片下载回调
        imageLoader.begin();
        // Each begin call pairs with one load request below: three fixed images (header, footer,
        // main photo), plus three more when the goods list is shown.
        imageLoader.begin();
        imageLoader.begin();
        // Goods images are requested only when bindGoodsList returned exactly three URLs; with
        // fewer goods the list is hidden and no goods loads or begin calls happen.
        if (CollectionUtil.size(goodsImages) == 3) {
            imageLoader.begin();
            imageLoader.begin();
            imageLoader.begin();
            for (String goodsImage : goodsImages) {
                ImageLoaderUtil.getInitializedLoader()
                        .loadImage(goodsImage, goodsOptions, imageLoader);
            }
        }
        ImageLoaderUtil.getInitializedLoader().loadImage(topPhotoUrl, plainOptions, imageLoader);
        ImageLoaderUtil.getInitializedLoader().loadImage(endPhotoUrl, plainOptions, imageLoader);
        // The main photo goes straight into posterImage through displayImage, so onItemComplete
        // needs no branch for it.
        ImageLoaderUtil.getInitializedLoader().displayImage(sharePhoto, viewHolder.posterImage,
                defaultOptions, imageLoader);
    }

    /**
     * 绑定商品列表
     */
    private ArrayList<String> bindGoodsList(PosterViews viewHolder,
                                            ArrayList<GoodsInfo> goodsInfo) {
        ArrayList<String> goodsImages = null;
        // Returns null and leaves visibility unchanged when the layout has no goods container.
        if (viewHolder == null || viewHolder.goodsList == null) {
            return null;
        }
        // The list appears only with at least three goods, and only the first three are bound. For
        // example, five goods show items 0–2, and two goods hide the list.
        boolean show = CollectionUtil.size(goodsInfo) >= 3;
        ViewUtils.setVisibleOrGone(viewHolder.goodsList, show);
        if (show) {
            goodsImages = new ArrayList<>();
            goodsImages.add(bindGoodsItem(viewHolder, 0, CollectionUtil.get(goodsInfo, 0)));
            goodsImages.add(bindGoodsItem(viewHolder, 1, CollectionUtil.get(goodsInfo, 1)));
            goodsImages.add(bindGoodsItem(viewHolder, 2, CollectionUtil.get(goodsInfo, 2)));
        }
        return goodsImages;
    }

    /**
     * index selects the child view in goodsList, so the layout must have at least index + 1
     * children. It returns the goods image URL, or "" when the goods entry is null.
     */
    private String bindGoodsItem(PosterViews viewHolder, int index, GoodsInfo goodsInfo) {
        if (viewHolder == null || viewHolder.goodsList == null || goodsInfo == null) {
            return "";
        }
        View view = viewHolder.goodsList.getChildAt(index);
        ImageView ivImage = view.findViewById(R.id.iv_goods_image);
        TextView tvName = view.findViewById(R.id.tv_goods_name);
        TextView tvPrice = view.findViewById(R.id.tv_price);

        tvName.setText(goodsInfo.getGoodsName());
        String price = AppTextCreator.prefixYen(goodsInfo.getGoodsPrice());
        if (TextUtils.isEmpty(price)) {
            price = "";
        }
        // Builds "<priceDesc> <price>" and styles only the price part. For example, desc "Now" and
        // price "12.00" give "Now 12.00"; the price starts at index 4 and ends at 4 + 5 = 9, and
        // it gets size 24 and the brand pink color.
        final String content = String.format(Locale.getDefault(), "%s %s",
                goodsInfo.getPriceDesc(), price);
        SpannableString spannableString = new SpannableString(content);
        // With an empty price, indexOf("") is 0 and end is 0, so both spans cover an empty range
        // and nothing is styled.
        int end = content.indexOf(price) + (TextUtils.isEmpty(price) ? 0 : price.length());
        spannableString.setSpan(new AbsoluteSizeSpan(24),
                content.indexOf(price), end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ResourceUtil.getColorRes(R.color.brand_pink)),
                content.indexOf(price), end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPrice.setText(spannableString);
        // The ImageView is stored by position so that onItemComplete can later put the matching
        // goods bitmap into it.
        switch (index) {
            case 0:
                viewHolder.goodsImage1 = ivImage;
                break;
            case 1:
                viewHolder.goodsImage2 = ivImage;
                break;
            case 2:
                viewHolder.goodsImage3 = ivImage;
                break;
            default:
                break;
        }
        return goodsInfo.getGoodsImg();
    }

    private void setTextOrHide(TextView tv, String text) {
        if (tv == null) {
            return;
        }
        // Empty or null text hides the view (gone) rather than leaving a blank line in the poster.
        boolean empty = TextUtils.isEmpty(text);
        ViewUtils.setVisibleOrGone(tv, !empty);
        tv.setText(empty ? "" : text);
    }

    /**
     * 单张图片下载成功
     */
    @Override
    public void onItemComplete(ShareImageLoadingListener loader, String imageUri, Bitmap loadedImage) {
        if (loader != imageLoader) {
            return;
        }
        // URIs are checked against goods 0, 1, 2 first and then header and footer, so a URL that
        // is both a goods image and the header fills only the goods slot.
        if (ObjectsCompat.equals(imageUri, CollectionUtil.get(goodsImages, 0))) {
            if (viewHolder.goodsImage1 != null) {
                viewHolder.goodsImage1.setImageBitmap(loadedImage);
            }
        } else if (ObjectsCompat.equals(imageUri, CollectionUtil.get(goodsImages, 1))) {
            if (viewHolder.goodsImage2 != null) {
                viewHolder.goodsImage2.setImageBitmap(loadedImage);
            }
        }else if (ObjectsCompat.equals(imageUri, CollectionUtil.get(goodsImages, 2))) {
            if (viewHolder.goodsImage3 != null) {
                viewHolder.goodsImage3.setImageBitmap(loadedImage);
            }
        } else if (ObjectsCompat.equals(imageUri, topPhotoUrl)) {
            viewHolder.headerImage.setImageBitmap(loadedImage);
        } else if (ObjectsCompat.equals(imageUri, endPhotoUrl)) {
            viewHolder.footerImage.setImageBitmap(loadedImage);
        }
    }

    /**
     * 单张图片下载失败
     */
    @Override
    public void onItemCancelledOrFailed(ShareImageLoadingListener loader, String imageUri) {
        // The failing URI is forwarded; the activity's handler calls stop, which blocks any
        // further result from this load.
        if (loader != imageLoader) {
            return;
        }
        if (listener != null) {
            listener.onPosterError(imageUri);
        }
    }

    @Override
    public void onAllComplete(ShareImageLoadingListener loader) {
        if (loader != imageLoader) {
            return;
        }
        // The snapshot is taken only after every requested image has finished, so the bitmap
        // includes them all.
        if (viewHolder.rootView != null) {
            Bitmap bmp = ViewUtils.getDrawingCacheBitmap(viewHolder.rootView);
            // A null snapshot is reported with the view's measured size and URLs, but it is still
            // passed to onPosterReady as null.
            if (bmp == null) {
                ErrorReporter.reportShareImageFailure(SpecialPosterViewController.class.getSimpleName(),
                        viewHolder.rootView.getMeasuredWidth(), viewHolder.rootView.getMeasuredHeight(),
                        shareUrl, sharePhoto);
            }
            if (listener != null) {
                listener.onPosterReady(bmp);
            }
        }
    }

    /**
     * Holds the inflated poster's views. bindViews fills everything except goodsImage1–3, which
     * bindGoodsItem sets for each goods entry.
     */
    static class PosterViews {
        View rootView;
        ImageView goodsImage1;
        ImageView goodsImage2;
        ImageView goodsImage3;
        ImageView headerImage;
        ImageView footerImage;
        ImageView posterImage;
        ImageView qrCodeImage;
        LinearLayout goodsList;
        TextView inviteCodeText;
        TextView tipText1;
        TextView tipText2;
        TextView qrTipText;

        private void bindViews(View rootView) {
            this.rootView = rootView;
            posterImage = rootView.findViewById(R.id.iv_image);
            headerImage = rootView.findViewById(R.id.iv_header_image);
            footerImage = rootView.findViewById(R.id.iv_footer_image);
            goodsList = rootView.findViewById(R.id.v_goods_list);
            qrCodeImage = rootView.findViewById(R.id.iv_qrcode);
            qrTipText = rootView.findViewById(R.id.tv_qrcode_tip);
            tipText1 = rootView.findViewById(R.id.tv_tip1);
            tipText2 = rootView.findViewById(R.id.tv_tip2);
            inviteCodeText = rootView.findViewById(R.id.tv_invite_code);
        }
    }

    /**
     * Callbacks from the poster build: one ready bitmap (possibly null), or the URL of an image
     * that failed to load.
     */
    public interface PosterListener {
        void onPosterReady(Bitmap bitmap);

        void onPosterError(String imageUrl);
    }
}
