/*
 * Fills a poster layout from a ShareInfo, draws its QR code at once, then loads four remote
 * images. When all four loads have ended and none failed, it renders the layout into one bitmap
 * for the PosterCallback. Each generatePoster call makes a fresh PosterImageListener, which counts
 * requests and outcomes and is stored as currentListener. The controller's handlers ignore
 * callbacks from any other listener, so only the latest call can change views or report. The
 * layout is inflated once and reused, and the controller observes its LifecycleOwner so it can
 * release its context and image options when that owner is destroyed.
 */
package com.melrifen.app.common.share.view;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.graphics.Bitmap;
import androidx.core.util.ObjectsCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.common.util.QrCodeUtil;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.model.mall.GoodsInfo;
import com.melrifen.app.model.share.ShareInfo;
import com.melrifen.base.ui.CircleImageView;
import com.melrifen.base.util.AndroidUtils;
import com.melrifen.base.util.CollectionUtils;
import com.melrifen.base.util.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

/**
 * Builds the mall invite poster view off-screen, loads its images and renders it into a bitmap.
 */
public class MallInvitePosterController implements LifecycleObserver {

    /**
     * Display options for the share photo, avatar and goods images; each is built from a drawable
     * resource in the constructor and set to null by stop.
     */
    private DisplayImageOptions bigImageOptions;
    private DisplayImageOptions portraitImageOptions;
    private DisplayImageOptions smallImageOptions;
    private Context context;
    /**
     * Kept so stop can unregister this observer; null once stop has run.
     */
    private LifecycleOwner lifecycleOwner;
    /**
     * Inflated on the first generatePoster call and reused by every later call.
     */
    private PosterViews views;

    private PosterCallback callback;

    /**
     * Listener of the most recent generatePoster call; the three handler methods compare against
     * it to drop callbacks from earlier calls.
     */
    private PosterImageListener currentListener;
    /**
     * URLs of the current poster; applyLoadedBitmap matches each loaded URI against these to
     * choose the target view.
     */
    private String sharePhotoUrl;
    private String qrCodeUrl;
    private String avatarUrl;
    private String leftGoodsImgUrl;
    private String rightGoodsImgUrl;

    /**
     * Registers itself as a lifecycle observer right away, so the owner's Lifecycle must be usable
     * at construction.
     */
    public MallInvitePosterController(Context context, LifecycleOwner lifecycleOwner) {
        this.context = context;
        bigImageOptions = ImageLoaderHelper.getDefaultOptions(R.drawable.icon_default_image_big);
        portraitImageOptions = ImageLoaderHelper.getAvatarOptions(R.drawable.icon_default_user_portrait3);
        smallImageOptions = ImageLoaderHelper.getDefaultOptions(R.drawable.icon_default_image_small);
        this.lifecycleOwner = lifecycleOwner;
        lifecycleOwner.getLifecycle().addObserver(this);
    }

    public void setCallback(PosterCallback callback) {
        this.callback = callback;
    }

    /**
     * The callback is read only when loads finish, so setCallback must be called before the images
     * can complete for this call's result to be delivered.
     */
    public void generatePoster(ShareInfo shareInfo) {
        if (views == null) {
            final View itemView = View.inflate(context, R.layout.layout_generate_mall_invite_poster, null);
            views = new PosterViews();
            views.bindViews(itemView);
        }

        // A new listener per call gives each poster its own counters; storing it in
        // currentListener makes every callback from an older call stale.
        PosterImageListener listener = new PosterImageListener();
        currentListener = listener;

        sharePhotoUrl = shareInfo.getSharePhoto();
        qrCodeUrl = shareInfo.getQrCodeUrl(true);
        avatarUrl = shareInfo.getAvatar();

        views.shareTitle.setText(shareInfo.getShareTitle());
        views.shareDesc.setText(shareInfo.getShareDesc());
        ArrayList<GoodsInfo> list = shareInfo.getGoodsInfo();
        // Item 0 fills the left column and item 1 the right; when getItem yields null, that
        // column's views and image URL are not touched.
        final GoodsInfo goodsLeft = CollectionUtils.getItem(list, 0);
        if (goodsLeft != null) {
            leftGoodsImgUrl = goodsLeft.getGoodsImg();
            views.leftGoodsName.setText(goodsLeft.getGoodsName());
            // The price view shows getMakerPrice and the struck-through view shows getMarketPrice,
            // both formatted with the common_price string.
            views.leftPrice.setText(ResourceUtils.getFormattedString(R.string.common_price,
                    goodsLeft.getMakerPrice()));
            views.leftMarketPrice.setText(ResourceUtils.getFormattedString(R.string.common_price,
                    goodsLeft.getMarketPrice()));
            AndroidUtils.setStrikeThrough(views.leftMarketPrice);
        }

        final GoodsInfo goodsRight = CollectionUtils.getItem(list, 1);
        if (goodsRight != null) {
            rightGoodsImgUrl = goodsRight.getGoodsImg();
            views.rightGoodsName.setText(goodsRight.getGoodsName());
            views.rightPrice.setText(ResourceUtils.getFormattedString(R.string.common_price,
                    goodsRight.getMakerPrice()));
            views.rightMarketPrice.setText(ResourceUtils.getFormattedString(R.string.common_price,
                    goodsRight.getMarketPrice()));
            AndroidUtils.setStrikeThrough(views.rightMarketPrice);
        }

        try {
            // The QR code is drawn synchronously as a 75 dp square converted to pixels, and it is
            // not one of the counted image requests.
            final int qrSize = AndroidUtils.dpToPx(views.qrCodeImage.getContext(), 75.0F);
            final Bitmap bitmap = QrCodeUtil.createQrBitmap(qrCodeUrl, qrSize, qrSize);
            views.qrCodeImage.setImageBitmap(bitmap);
        } catch (WriterException e) {
            ErrorReporter.reportError(e);
        }

        // All four requests are counted before any load starts; if a load finished while later
        // requests were still uncounted, the totals could meet early and the poster would render
        // with images missing.
        listener
                .addRequest(avatarUrl)
                .addRequest(leftGoodsImgUrl)
                .addRequest(rightGoodsImgUrl)
                .addRequest(sharePhotoUrl);

        // Every load shares one listener, whose counters decide when rendering happens; the loaded
        // bitmaps reach the views through applyLoadedBitmap, not through the loader.
        ImageLoaderHelper.getImageLoader().loadImage(avatarUrl, portraitImageOptions, listener);
        ImageLoaderHelper.getImageLoader().loadImage(leftGoodsImgUrl, smallImageOptions, listener);
        ImageLoaderHelper.getImageLoader().loadImage(rightGoodsImgUrl, smallImageOptions, listener);
        ImageLoaderHelper.getImageLoader().loadImage(sharePhotoUrl, bigImageOptions, listener);
    }

    /**
     * Puts the bitmap into every view whose URL equals the URI, so if the avatar and share photo
     * share one URL, both views get the same bitmap; ObjectsCompat.equals also treats two nulls as
     * equal.
     */
    void applyLoadedBitmap(PosterImageListener listener, String uri, Bitmap loadedImage) {
        if (listener != currentListener) {
            return;
        }
        final boolean headMatch = ObjectsCompat.equals(uri, avatarUrl);
        if (headMatch) {
            views.headImage.setImageBitmap(loadedImage);
        }
        final boolean leftMatch = ObjectsCompat.equals(uri, leftGoodsImgUrl);
        if (leftMatch) {
            views.leftGoodsImage.setImageBitmap(loadedImage);
        }
        final boolean rightMatch = ObjectsCompat.equals(uri, rightGoodsImgUrl);
        if (rightMatch) {
            views.rightGoodsImage.setImageBitmap(loadedImage);
        }
        final boolean sharePhotoMatch = ObjectsCompat.equals(uri, sharePhotoUrl);
        if (sharePhotoMatch) {
            views.posterImage.setImageBitmap(loadedImage);
        }
    }

    /**
     * Forwards each failed URI to the callback, once per failure; after any failure the listener
     * never calls onImagesLoaded, so failures are the only result the callback gets for that
     * poster.
     */
    void onImageFailed(PosterImageListener listener, String uri) {
        if (listener != currentListener) {
            return;
        }

        if (callback != null) {
            callback.onPosterFailed(uri);
        }
    }

    /**
     * Runs once, after every request has ended with none failed. measureToBitmap renders the
     * off-screen root; a null result is reported with the measured size and the URLs, and the
     * callback still receives that null.
     */
    void onImagesLoaded(PosterImageListener listener) {
        if (listener != currentListener) {
            return;
        }
        if (views.rootView != null) {
            final Bitmap bitmap = ViewUtils.measureToBitmap(views.rootView);
            if (bitmap == null) {
                ErrorReporter.reportShareImageFail("MallInvitePosterController", views.rootView.getMeasuredWidth(), views.rootView.getMeasuredHeight(), !TextUtils.isEmpty(qrCodeUrl) ? qrCodeUrl : "", sharePhotoUrl);
            }

            if (callback != null) {
                callback.onPosterGenerated(bitmap);
            }
        }
    }

    /**
     * Counts outcomes for one generatePoster call. Each callback raises its counter under the lock
     * and checks whether completed, failed and cancelled now add up to requested, so only the
     * callback that closes the total sees them meet. With four requests, three completions and one
     * cancel give 4 == 3 + 1 and the poster renders, while three completions and one failure give
     * 4 != 3 + 0 and nothing renders.
     */
    class PosterImageListener extends SimpleImageLoadingListener {

        private int requestedCount;
        private int completedCount;
        private int failedCount;
        private int cancelledCount;

        public PosterImageListener addRequest(String uri) {
            synchronized (this) {
                requestedCount++;
            }
            return this;
        }

        /**
         * Skips rendering when any load failed; those failures were already sent through
         * onImageFailed.
         */
        protected void notifyDone(boolean allDone) {
            if (allDone) {
                MallInvitePosterController.this.onImagesLoaded(this);
            }
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            boolean notifyDone = false;
            boolean allDone = false;
            synchronized (this) {
                completedCount++;
                final int totalRequest = requestedCount;
                final int totalComplete = completedCount + failedCount + cancelledCount;
                if (totalRequest == totalComplete) {
                    notifyDone = true;
                    allDone = totalRequest == completedCount + cancelledCount;
                }
            }
            // The bitmap is applied before notifyDone, so the last image is already in its view
            // when the layout is rendered.
            MallInvitePosterController.this.applyLoadedBitmap(this, imageUri, loadedImage);
            if (notifyDone) {
                notifyDone(allDone);
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            boolean notifyDone = false;
            boolean allDone = false;
            synchronized (this) {
                failedCount++;
                final int totalRequest = requestedCount;
                final int totalComplete = completedCount + failedCount + cancelledCount;
                if (totalRequest == totalComplete) {
                    notifyDone = true;
                    allDone = totalRequest == completedCount + cancelledCount;
                }
            }
            // Reports this URI at once, even while other loads are still pending.
            MallInvitePosterController.this.onImageFailed(this, imageUri);
            if (notifyDone) {
                notifyDone(allDone);
            }
        }

        /**
         * A cancelled load neither sets a view nor reports a failure, yet it counts toward allDone
         * as if it had succeeded.
         */
        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            boolean notifyDone = false;
            boolean allDone = false;
            synchronized (this) {
                cancelledCount++;
                final int totalRequest = requestedCount;
                final int totalComplete = completedCount + failedCount + cancelledCount;
                if (totalRequest == totalComplete) {
                    notifyDone = true;
                    allDone = totalRequest == completedCount + cancelledCount;
                }
            }
            if (notifyDone) {
                notifyDone(allDone);
            }
        }
    }

    /**
     * Runs on ON_DESTROY through the generated adapter, or directly from MallInviteShare on
     * failure; the null check on lifecycleOwner means a second call skips removeObserver.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void stop() {
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(this);
            lifecycleOwner = null;
        }
        context = null;
        bigImageOptions = null;
        smallImageOptions = null;
        portraitImageOptions = null;
    }

    /**
     * Receives either a rendered bitmap, which may be null, or one call per image URL that failed
     * to load.
     */
    public interface PosterCallback {
        void onPosterGenerated(Bitmap posterBitmap);

        void onPosterFailed(String posterUrl);
    }

    /**
     * Holds the views found in the inflated poster layout; bindViews runs once, when the
     * controller first inflates it.
     */
    static class PosterViews {
        public View rootView;
        public ImageView posterImage;
        public ImageView qrCodeImage;
        public CircleImageView headImage;
        public TextView shareTitle;
        public TextView shareDesc;
        public ImageView leftGoodsImage;
        public TextView leftGoodsName;
        public TextView leftPrice;
        public TextView leftMarketPrice;
        public ImageView rightGoodsImage;
        public TextView rightGoodsName;
        public TextView rightPrice;
        public TextView rightMarketPrice;

        private void bindViews(View itemView) {
            rootView = itemView;

            posterImage = itemView.findViewById(R.id.iv_poster);
            qrCodeImage = itemView.findViewById(R.id.iv_qrcode);
            headImage = itemView.findViewById(R.id.iv_head);
            shareTitle = itemView.findViewById(R.id.tv_share_title);
            shareDesc = itemView.findViewById(R.id.tv_share_desc);
            leftGoodsImage = itemView.findViewById(R.id.iv_goods_left);
            leftGoodsName = itemView.findViewById(R.id.tv_goods_name_left);
            leftPrice = itemView.findViewById(R.id.tv_price_left);
            leftMarketPrice = itemView.findViewById(R.id.tv_market_price_left);
            rightGoodsImage = itemView.findViewById(R.id.iv_goods_right);
            rightGoodsName = itemView.findViewById(R.id.tv_goods_name_right);
            rightPrice = itemView.findViewById(R.id.tv_price_right);
            rightMarketPrice = itemView.findViewById(R.id.tv_market_price_right);
        }
    }
}
