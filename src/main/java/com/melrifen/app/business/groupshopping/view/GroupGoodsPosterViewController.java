/*
 * Builds a shareable poster from one of five data models: each show method reduces its model to a
 * name, price, online count, image URL and share info, and renderPoster fills a layout inflated
 * without a parent with them, plus a QR code of the share URL. The goods image then loads
 * asynchronously; a new PosterImageListener for each render counts load results, and
 * currentListener acts as a token so only the latest render reports. When every load succeeds, the
 * layout is turned into a Bitmap for the callback; a failed or cancelled load reports the image
 * URL instead. ON_DESTROY calls stop, which drops the references to the owner, views, callback and
 * listener.
 */
package com.melrifen.app.business.groupshopping.view;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.graphics.Bitmap;
import androidx.annotation.NonNull;
import androidx.core.util.ObjectsCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.common.util.QrCodeUtil;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.model.groupshopping.BuyDetailsData;
import com.melrifen.app.model.groupshopping.MyGroupShoppingItem;
import com.melrifen.app.model.groupshopping.goodsdetail.GSGoodsDetailData;
import com.melrifen.app.model.groupshopping.goodsdetail.GroupGoodsDetailData;
import com.melrifen.app.model.groupshopping.goodsdetail.GroupGoodsInfo;
import com.melrifen.app.model.pay.OrderInfo;
import com.melrifen.app.model.share.ShareInfo;
import com.melrifen.base.util.AndroidUtils;
import com.melrifen.base.util.SafeParseUtils;
import com.melrifen.base.util.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 拼团商品海报的显示控制类。
 * 这个类的使用流程如下
 * 1. 创建实例并设置{@link #setCallback(PosterCallback)}回调。
 * 2. 将要显示的数据和分享信息之一传入{@link #showGroupGoods(GroupGoodsDetailData, ShareInfo)}等函数内。
 * 3. 通过{@link PosterCallback#onBitmapReady(Bitmap)}获得生成的海报Bitmap，
 * 图片加载失败时通过{@link PosterCallback#onUrlReady(String)}得到该图片的Url。
 */
public class GroupGoodsPosterViewController implements LifecycleObserver {

    private Context context;
    private PosterViewHolder viewHolder;
    private LifecycleOwner lifecycleOwner;

    private String imageUrl;
    private String shareUrl;

    private PosterCallback callback;

    /**
     * Registers itself as an observer right away, so lifecycleOwner must be non-null.
     */
    public GroupGoodsPosterViewController(Context context, LifecycleOwner lifecycleOwner) {
        this.context = context;
        this.posterOptions = ImageLoaderHelper.createImageOptions(R.drawable.icon_default_image_small);
        this.lifecycleOwner = lifecycleOwner;
        lifecycleOwner.getLifecycle().addObserver(this);
    }

    public void setCallback(PosterCallback callback) {
        this.callback = callback;
    }

    /**
     * Prefers the first gallery image and falls back to the goods thumbnail when the gallery is
     * null, empty or starts with null; price and online count stay empty strings when there is no
     * group info.
     */
    public void showGroupGoods(@NonNull GroupGoodsDetailData data, @NonNull ShareInfo shareInfo) {
        if (data == null) {
            return;
        }
        ensurePosterView();
        String defaultUrl = data.getGoodsThumb();
        String goodsImageUrl;
        if (data.getGallery() != null && !data.getGallery().isEmpty()
            && data.getGallery().get(0) != null) {
            goodsImageUrl = data.getGallery().get(0).getImgUrl();
        } else {
            goodsImageUrl = defaultUrl;
        }
        String pice = "";
        String losNum = "";
        GroupGoodsInfo info = data.getPintuanInfo();
        if (info != null) {
            pice = info.getPintuanPrice();
            losNum = info.getOnLineNum();
        }
        renderPoster(data.getGoodsName(), pice, losNum, goodsImageUrl, shareInfo);
    }

    /**
     * Chooses the image the same way as showGroupGoods, but this gallery holds URL strings
     * directly.
     */
    public void showGsGoods(@NonNull GSGoodsDetailData data, @NonNull ShareInfo shareInfo) {
        if (data == null) {
            return;
        }
        ensurePosterView();
        String defaultUrl = data.getGoodsImg();
        String goodsImageUrl;
        if (data.getGoodsGallery() != null && !data.getGoodsGallery().isEmpty()
            && data.getGoodsGallery().get(0) != null) {
            goodsImageUrl = data.getGoodsGallery().get(0);
        } else {
            goodsImageUrl = defaultUrl;
        }
        renderPoster(data.getGoodsName(), data.getPintuanPrice(), data.getOnLineNum(), goodsImageUrl, shareInfo);
    }

    public void showBuyDetails(@NonNull BuyDetailsData data, @NonNull ShareInfo shareInfo) {
        if (data == null) {
            return;
        }
        ensurePosterView();
        renderPoster(data.getGoodsName(), data.getPintuanPrice(), data.getOnLineNum(), data.getShareGoodsImg(), shareInfo);
    }

    public void showMyGroupItem(@NonNull MyGroupShoppingItem item, @NonNull ShareInfo shareInfo) {
        if (item == null) {
            return;
        }
        ensurePosterView();
        renderPoster(item.getGoodsName(), item.getPintuanPrice(), item.getOnLineNum(), item.getShareGoodsImg(), shareInfo);
    }

    public void showOrderInfo(@NonNull OrderInfo orderInfo, @NonNull ShareInfo shareInfo) {
        if (orderInfo == null) {
            return;
        }
        ensurePosterView();
        renderPoster(orderInfo.getGoodsName(), orderInfo.getPintuanPrice(), orderInfo.getOnLineNum(), orderInfo.getShareGoodsImg(), shareInfo);
    }

    /**
     * Each call replaces imageUrl, shareUrl and currentListener, so results from an earlier load
     * that is still running are ignored from then on.
     */
    private void renderPoster(String goodsName, String price, String losNum, String imageUrl, @NonNull ShareInfo shareInfo) {
        if (shareInfo == null) {
            return;
        }
        if (viewHolder == null) {
            return;
        }
        viewHolder.goodsName.setText(goodsName);
        viewHolder.priceView.setText(ResourceUtils.getFormattedString(R.string.group_shopping_price_str, price));
        // The sales line shows only for a count that parses above 0, with 0.0 as the parse
        // default: "12" shows it, while "0" hides it and clears its text.
        if (SafeParseUtils.parseDouble(losNum, 0.0) > 0.0) {
            viewHolder.salesView.setVisibility(View.VISIBLE);
            viewHolder.salesView.setText(ResourceUtils.getFormattedString(R.string.group_shopping_sales_number_str, losNum));
        } else {
            viewHolder.salesView.setVisibility(View.GONE);
            viewHolder.salesView.setText("");
        }

        PosterImageListener imageListener = new PosterImageListener();
        currentListener = imageListener;
        this.imageUrl = imageUrl;
        this.shareUrl = shareInfo.getShareUrl();
        try {
            // Encodes the share URL as a 73 dp square QR bitmap; if encoding throws, the error is
            // reported and the QR view keeps whatever it held before.
            Bitmap qrCodeBitmap = QrCodeUtil.createQrBitmap(this.shareUrl, AndroidUtils.dp2px(73.0F), AndroidUtils.dp2px(73.0F));
            viewHolder.qrCodeView.setImageBitmap(qrCodeBitmap);
        } catch (WriterException e) {
            ErrorReporter.reportError(e);
        }
        // %n inserts the platform line separator, so the share message and the invite sit on two
        // lines.
        viewHolder.tipView.setText(String.format("%s%n%s", shareInfo.getShareMsg(), shareInfo.getShareInvite()));
        // registerLoad runs before loadImage so the started count is already 1 when any result is
        // counted; otherwise a first result would compare 0 started with 1 completed, and the
        // render would never count as fully loaded.
        imageListener.registerLoad(this.imageUrl);
        ImageLoaderHelper.getImageLoader().loadImage(this.imageUrl, posterOptions, imageListener);
    }

    private void ensurePosterView() {
        if (viewHolder == null) {
            // Inflated only once and reused by every later show call; it is never attached to a
            // window here.
            View view = View.inflate(context, R.layout.layout_share_group_generate_poster, null);
            view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            viewHolder = new PosterViewHolder();
            viewHolder.bindViews(view);
        }
    }

    /**
     * Runs on ON_DESTROY; clearing currentListener makes every later image callback fail the
     * listener check, so none of them reaches the cleared viewHolder or callback.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void stop() {
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(this);
            lifecycleOwner = null;
        }
        context = null;
        currentListener = null;
        callback = null;
        viewHolder = null;
        posterOptions = null;
    }

    /**
     * Set by each renderPoster and cleared by stop; only the listener it holds may update the view
     * or call back.
     */
    private PosterImageListener currentListener;
    DisplayImageOptions posterOptions;

    // Callbacks from a listener of an earlier render are ignored.
    void onImageLoaded(PosterImageListener listener, String imageUri, Bitmap loadedImage) {
        if (listener != currentListener) {
            return;
        }
        // A load for a URL other than the current imageUrl leaves the goods image unchanged.
        if (ObjectsCompat.equals(imageUri, imageUrl)) {
            viewHolder.goodsImage.setImageBitmap(loadedImage);
        }
    }

    /**
     * Used for both failed and cancelled loads; the URI goes to onUrlReady, and no bitmap follows
     * for that render because the success check fails.
     */
    void onImageFailed(PosterImageListener listener, String imageUri) {
        if (listener != currentListener) {
            return;
        }
        if (callback != null) {
            callback.onUrlReady(imageUri);
        }
    }

    /**
     * Draws the whole poster root into a Bitmap through ViewUtils.measureToBitmap; the listener
     * calls onImageLoaded first, so the goods image is already set by then.
     */
    void onAllImagesLoaded(PosterImageListener listener) {
        if (listener != currentListener) {
            return;
        }
        if (viewHolder.root != null) {
            Bitmap bitmap = ViewUtils.measureToBitmap(viewHolder.root);
            if (callback != null) {
                callback.onBitmapReady(bitmap);
            }
        }
    }

    /**
     * Counts one render's loads under its own lock and calls back into the controller after
     * releasing it. all means every started load has a result, and success also needs every one to
     * have completed. With one load per render, a success gives 1 == 1+0+0 and reports success; a
     * failure gives 1 == 0+1+0, which counts as all but not success, so only onUrlReady fires.
     */
    class PosterImageListener extends SimpleImageLoadingListener {

        private int startedCount;
        private int completedCount;
        private int failedCount;
        private int cancelledCount;

        public PosterImageListener registerLoad(String imageUri) {
            synchronized (this) {
                startedCount++;
                return this;
            }
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            boolean failed, all;
            synchronized (this) {
                completedCount++;
                all = startedCount == completedCount + failedCount + cancelledCount;
                failed = !all || startedCount != completedCount;
            }
            onImageLoaded(this, imageUri, loadedImage);
            if (all) {
                onAllLoaded(!failed);
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            boolean failed, all;
            synchronized (this) {
                failedCount++;
                all = startedCount == completedCount + failedCount + cancelledCount;
                failed = !all || startedCount != completedCount;
            }
            onImageFailed(this, imageUri);
            if (all) {
                onAllLoaded(!failed);
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            boolean failed, all;
            synchronized (this) {
                cancelledCount++;
                all = startedCount == completedCount + failedCount + cancelledCount;
                failed = !all || startedCount != completedCount;
            }
            onImageFailed(this, imageUri);
            if (all) {
                onAllLoaded(!failed);
            }
        }

        /**
         * A false result ends the render here, since onImageFailed already reported each failed
         * image.
         */
        protected void onAllLoaded(boolean success) {
            if (success) {
                onAllImagesLoaded(this);
            }
        }
    }

    static class PosterViewHolder {
        View root;
        ImageView goodsImage;
        TextView goodsName;
        ImageView qrCodeView;
        TextView priceView;
        TextView salesView;
        TextView tipView;

        private void bindViews(View view) {
            this.root = view;
            this.goodsImage = view.findViewById(R.id.iv_goods_image);
            this.goodsName = view.findViewById(R.id.tv_goods_name);
            this.qrCodeView = view.findViewById(R.id.iv_qrCode);
            this.priceView = view.findViewById(R.id.tv_price);
            this.salesView = view.findViewById(R.id.tv_sales_number);
            this.tipView = view.findViewById(R.id.tv_tip);
        }

    }

    /**
     * onUrlReady gets the image URI of a failed or cancelled load; onBitmapReady gets the rendered
     * poster once every load has completed.
     */
    public interface PosterCallback {
        void onUrlReady(String imageUrl);
        void onBitmapReady(Bitmap bitmap);
    }
}
