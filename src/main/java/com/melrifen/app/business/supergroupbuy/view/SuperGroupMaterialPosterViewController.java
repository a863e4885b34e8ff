/*
 * Turns super group buy material into saved poster images, one per cover in the image list.
 * setMaterial resets state and requests share info. On success, the QR bitmap is either generated
 * from qrCodeLink or downloaded, and the top and end photos are downloaded. Once the QR, top and
 * end bitmaps are all present, one PosterImageListener is created, a poster layout is inflated for
 * each cover, and the cover loads are started. Each loaded cover is drawn into its poster, saved
 * as a JPEG in DCIM, and its URI collected; when every cover has loaded, onSuccess receives the
 * URIs. Any failing step calls notifyFailure, and ON_DESTROY triggers stop, which releases
 * everything.
 */
package com.melrifen.app.business.supergroupbuy.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.common.share.api.ShareApi;
import com.melrifen.app.common.util.QrCodeUtil;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.BaseResult;
import com.melrifen.app.model.share.ShareInfo;
import com.melrifen.app.model.share.ShareInfoResult;
import com.melrifen.app.model.supergroupbuy.SuperGroupBuyMaterialImage;
import com.melrifen.app.model.supergroupbuy.SuperGroupBuyMaterialInfo;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.BitmapUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.FileUtil;
import com.melrifen.base.util.ToastUtil;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.google.zxing.WriterException;

/**
 * <p>Description: 从超级团购物料中，生成可供保存的图片
 */
public class SuperGroupMaterialPosterViewController implements LifecycleObserver {
    /**
     * Receives the result of one attempt: the saved poster URIs, or the current errorMessage.
     */
    public interface PosterCallback {
        void onSuccess(ArrayList<Uri> posterUris);

        void onFailure(String msg);
    }
    /**
     * Per-instance tag passed to the ShareApi constructor.
     */
    protected final String tag = "" + hashCode();
    /**
     * Fade-in options with the large default image, used for every load. stop sets them to null.
     */
    DisplayImageOptions displayOptions;

    /**
     * Cover list for the current attempt, with one poster per entry.
     */
    private List<SuperGroupBuyMaterialImage> images;
    private SuperGroupBuyMaterialInfo materialInfo;
    private Context context;
    private LifecycleOwner lifecycleOwner;
    private ShareApi shareApi;
    private ShareInfo shareInfo;
    private PosterCallback callback;
    /**
     * Collects file URIs for the current attempt. It is replaced by a new list after success or
     * failure, so a list already handed to onSuccess is not added to afterwards by this class.
     */
    private ArrayList<Uri> posterUris = new ArrayList<>();

    /**
     * The cover listener of the running attempt. Completions from any other listener are ignored.
     */
    private PosterImageListener currentListener;

    /**
     * Empty after a reset and set only on the downloaded-QR branch, so onImageLoaded can tell
     * whether a loaded bitmap is the QR code.
     */
    private String xcxQrCodeUrl;
    private String shareTopPhotoUrl;
    private String shareEndPhotoUrl;

    /**
     * 二维码的地址
     */
    private String qrCodeLink;

    /**
     * Filled by onImageLoaded. Posters are drawn only once all three bitmaps are non-null.
     */
    private Bitmap topBitmap;
    private Bitmap endBitmap;
    private Bitmap qrBitmap;

    /**
     * 海报中的图片距顶部的边距
     */
    private int posterMarginTop = 0;

    /**
     * 加载的图片数量
     */
    private int loadedCount;
    /**
     * 排期的图片数量
     */
    private int pendingCount;

    private String errorMessage;

    /**
     * Holds the child views of one inflated poster layout.
     */
    static class PosterViews {
        View posterView;
        ImageView topBg;
        ImageView bottomBg;
        ImageView goodsImage;
        TextView goodsName;
        TextView goodsPrice;
        ImageView qrCode;
        TextView userDomain;
        TextView marketPrice;

        private void bind(View layoutView) {
            posterView = layoutView.findViewById(R.id.v_poster);
            goodsImage = layoutView.findViewById(R.id.iv_goods_image);
            goodsName = layoutView.findViewById(R.id.tv_goods_name);
            goodsPrice = layoutView.findViewById(R.id.tv_goods_price);
            marketPrice = layoutView.findViewById(R.id.tv_market_price);
            qrCode = layoutView.findViewById(R.id.iv_qrCode);
            userDomain = layoutView.findViewById(R.id.tv_user_domain);
            topBg = layoutView.findViewById(R.id.iv_top_bg);
            bottomBg = layoutView.findViewById(R.id.iv_bottom_bg);
        }
    }

    /**
     * A single instance serves every cover of one attempt. Completions count toward success only
     * while it is the current listener.
     */
    class PosterImageListener extends SimpleImageLoadingListener {
        private PosterViews views;
        private final List<Runnable> pendingActions = new ArrayList<>();

        /**
         * True when the URI equals the cover of any non-null entry in images. A completion for any
         * other URL, or when the list is empty, is treated as a failure.
         */
        private boolean isCurrentCover(String imageUri) {
            if (CollectionUtil.isEmpty(images)) {
                return false;
            }
            for (SuperGroupBuyMaterialImage image : images) {
                if (image != null && TextUtils.equals(imageUri, image.getCover())) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Queues the load action without starting it and increments pendingCount, so the total is
         * known before any cover completes.
         */
        public PosterImageListener register(PosterViews views, Runnable runnable) {
            synchronized (PosterImageListener.this) {
                this.views = views;
                pendingActions.add(runnable);
                pendingCount++;
            }
            return this;
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            notifyFailure();
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Ignores completions once a newer attempt has replaced this listener, or once
            // resetState has cleared it.
            if (PosterImageListener.this != currentListener) {
                return;
            }
            if (loadedImage == null || !isCurrentCover(imageUri)) {
                notifyFailure();
                return;
            }
            synchronized (PosterImageListener.this) {
                loadedCount++;
            }
            // Scaled to width 720, the same width used for the top and end photos.
            loadedImage = BitmapUtil.scaleToWidth(loadedImage, 720);
            views.goodsImage.setImageBitmap(loadedImage);

            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) views.goodsImage.getLayoutParams();
            // The margin is applied only after a top photo has produced a positive height.
            // Otherwise the layout's own margin stays.
            if (posterMarginTop > 0) {
                marginParams.topMargin = posterMarginTop;
                views.goodsImage.setLayoutParams(marginParams);
            }
            savePosterBitmap();
        }

        private void savePosterBitmap() {
            if (views.posterView == null) {
                notifyFailure();
                return;
            }

            // Renders the poster view to a bitmap. A null view or a null bitmap fails the attempt.
            Bitmap posterBitmap = ViewUtils.getDrawingCacheBitmap(views.posterView);
            if (posterBitmap == null) {
                notifyFailure();
                return;
            }
            // The file name comes from the current time in milliseconds.
            String fileName = String.format("JXSG_gpmaterial_%d.jpg", System.currentTimeMillis());
            File imageFile = FileUtil.saveBitmapToDcim(AppGlobal.getApplication(), posterBitmap, fileName);
            // A failed save adds no URI and does not report failure. Because loadedCount already
            // counts this cover, onSuccess can receive fewer URIs than there are covers.
            if (imageFile != null) {
                posterUris.add(Uri.fromFile(imageFile));
                FileUtil.scanMediaFile(AppGlobal.getApplication(), Uri.fromFile(imageFile));
            }
            // Success fires when the completed covers equal the registered ones. For example, with
            // three covers pendingCount is 3, and the third completion brings loadedCount to 3.
            if (callback != null && pendingCount == loadedCount) {
                callback.onSuccess(posterUris);
                posterUris = new ArrayList<>();
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            ErrorReporter.reportImageLoadFailure("SuperGroupMaterialPoster", imageUri, failReason);
            notifyFailure();
        }

        /**
         * Starts the queued cover loads only after every poster has registered, so pendingCount is
         * final before any completion compares the counts. If nothing was registered, the attempt
         * fails.
         */
        public void runPending() {
            posterUris = new ArrayList<>();
            int size = pendingActions.size();
            for (int i = 0; i < size; i++) {
                Runnable action = pendingActions.get(i);
                action.run();
            }
            pendingActions.clear();
            if (0 == size) {
                notifyFailure();
            }
        }
    }

    /**
     * Registers as a lifecycle observer, so ON_DESTROY on the owner calls stop.
     */
    public SuperGroupMaterialPosterViewController(Context context, LifecycleOwner lifecycleOwner) {
        this.context = context;
        displayOptions = ImageLoaderUtil.createFadeInOptions(R.drawable.icon_default_image_big);
        this.lifecycleOwner = lifecycleOwner;
        this.lifecycleOwner.getLifecycle().addObserver(this);
    }

    /**
     * Clears per-attempt state. Setting currentListener to null makes in-flight cover completions
     * ignored. images, materialInfo, qrCodeLink, callback and posterMarginTop are left unchanged.
     */
    private void resetState() {
        loadedCount = pendingCount = 0;
        currentListener = null;
        qrBitmap = null;
        xcxQrCodeUrl = "";
        posterUris = new ArrayList<>();
        shareInfo = null;
        shareTopPhotoUrl = shareEndPhotoUrl = null;
        topBitmap = endBitmap = null;
        errorMessage = "";
    }

    /**
     * Wraps the formatted price in the market-price tip and strikes through from where the price
     * starts to the end of the tip. For example, if the price part starts at index 4 of a
     * 10-character tip, characters 4 to 9 are struck. Empty input returns an empty string with no
     * span.
     */
    public static CharSequence formatMarketPrice(String marketPrice) {
        if (TextUtils.isEmpty(marketPrice)) {
            return "";
        }
        String strPrice = ResourceUtils.getFormattedString(R.string.common_price, marketPrice);
        String strMarketPrice = ResourceUtils.getFormattedString(R.string.super_group_buy_market_price_tip, strPrice);
        SpannableString marketPriceSp = new SpannableString(strMarketPrice);
        marketPriceSp.setSpan(new StrikethroughSpan(), strMarketPrice.indexOf(strPrice), strMarketPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return marketPriceSp;
    }

    /**
     * Creates ShareApi lazily, once, and posts the user id, a fixed type string and the tId. The
     * response goes to shareCallback.
     */
    private void requestShareInfo(String itemNo) {
        if (null == shareApi) {
            shareApi = new ShareApi(context, tag);
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("tId", itemNo);
        shareApi.postShareIndex(UserSession.getInstance().getUserId(), "48", map, false, shareCallback);
    }

    /**
     * Resets state before reading qrCodeLink and requesting share info, because handleShareInfo
     * chooses its branch from qrCodeLink. The callback should be set before the response arrives.
     */
    public void setMaterial(@NonNull List<SuperGroupBuyMaterialImage> images,
                            @NonNull SuperGroupBuyMaterialInfo materialInfo,
                            @NonNull String tId) {
        this.materialInfo = materialInfo;
        this.images = images;
        resetState();
        qrCodeLink = materialInfo.getQrCodeLink();
        requestShareInfo(tId);
    }

    private void showError(int msgId) {
        ToastUtil.showSimpleToast(ResourceUtils.getString(msgId));
    }

    /**
     * On a network failure or no connection, a toast is shown and the attempt fails. A successful
     * response is parsed only for task id 2302, and other ids are ignored.
     */
    private final OKHttpCallback shareCallback = NetResultHelper.wrapCallback(new OKHttpCallback() {
        @Override
        public void onFailure(OKHttpTask task, OKResponseResult httpResult) {
            super.onFailure(task, httpResult);
            showError(R.string.request_err);
            notifyFailure();
        }

        @Override
        public void onNetUnavailable(boolean connected, OKHttpTask task) {
            super.onNetUnavailable(connected, task);
            showError(R.string.no_net_tip1);
            notifyFailure();
        }

        @Override
        public void onSuccess(OKHttpTask task, OKResponseResult httpResult) {
            super.onSuccess(task, httpResult);
            if (task == null) {
                showError(R.string.request_err);
                notifyFailure();
                return;
            }
            int taskId = task.getId();
            if (taskId == 2302) {
                NetResult<ShareInfoResult> result = NetResultHelper.parseResultStrict(httpResult, true, ShareInfoResult.class);
                handleShareInfo(result);
            }
        }
    });

    /**
     * Only a response that is not successful sets errorMessage. A missing data object or missing
     * share info shows a toast and reports the existing errorMessage, which is empty after a
     * reset.
     */
    private void handleShareInfo(NetResult<ShareInfoResult> result) {
        if (!result.success) {
            errorMessage = result.getErrorMessage().toString();
            notifyFailure();
            return;
        }
        BaseResult data = result.data;
        if (data == null) {
            showError(R.string.request_err);
            notifyFailure();
            return;
        }
        shareInfo = ((ShareInfoResult) data).getData();
        if (shareInfo == null) {
            showError(R.string.share_no_data_tip);
            notifyFailure();
            return;
        }
        shareTopPhotoUrl = shareInfo.getShareTopPhoto();
        shareEndPhotoUrl = shareInfo.getShareEndPhoto();
        // With a qrCodeLink, the QR code is generated locally and only the top and end photos are
        // loaded. Otherwise three loads run, including the downloaded QR code.
        if (!TextUtils.isEmpty(qrCodeLink)) {
            createQrCode(qrCodeLink);
        } else {
            xcxQrCodeUrl = shareInfo.getXcxQrCode();
            loadImage(xcxQrCodeUrl);
            loadImage(shareTopPhotoUrl);
            loadImage(shareEndPhotoUrl);
        }
    }

    /**
     * Generates a 184 by 184 QR bitmap. An encoding error, a null bitmap or an empty image list
     * fails the attempt before any photo is loaded.
     */
    private void createQrCode(String qrCodeLink) {
        try {
            qrBitmap = QrCodeUtil.createQrBitmap(qrCodeLink, 184, 184);
        } catch (WriterException e) {
            notifyFailure();
            return;
        }

        if (qrBitmap == null || CollectionUtil.isEmpty(images)) {
            notifyFailure();
        } else {
            loadImage(shareTopPhotoUrl);
            loadImage(shareEndPhotoUrl);
        }
    }

    /**
     * Inflates one poster for a cover and fills in the QR code, the backgrounds, the title, the
     * price and the struck market price. The cover load itself is only queued here, and a null
     * context or empty cover fails the attempt.
     */
    private void drawPoster(@Nullable final String cover, PosterImageListener loadListener) {
        if (context == null || TextUtils.isEmpty(cover)) {
            notifyFailure();
            return;
        }
        View v = View.inflate(context, R.layout.layout_generate_wx_program_poster, null);
        v.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        final PosterViews posterViews = new PosterViews();
        posterViews.bind(v);

        loadListener.register(posterViews, () -> ImageLoaderUtil.getInitializedLoader().loadImage(cover, displayOptions, loadListener));
        posterViews.qrCode.setImageBitmap(qrBitmap);
        posterViews.topBg.setImageBitmap(topBitmap);
        posterViews.bottomBg.setImageBitmap(endBitmap);
        // Without share info, the title becomes an empty string.
        posterViews.goodsName.setText(shareInfo != null ? shareInfo.getShareTitle() : "");
        posterViews.goodsPrice.setText(materialInfo.getTuanPrice());
        posterViews.marketPrice.setText(formatMarketPrice(materialInfo.getShopPrice()));

        // An empty user domain leaves the text from the layout in place.
        if (shareInfo != null && !TextUtils.isEmpty(shareInfo.getShareUserDomain())) {
            posterViews.userDomain.setText(shareInfo.getShareUserDomain());
        }
    }

    /**
     * Detaches from the lifecycle, cancels ShareApi requests and drops all references. After this,
     * callbacks find a null callback, and drawPoster fails on the null context.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void stop() {
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(this);
            lifecycleOwner = null;
        }
        context = null;
        callback = null;
        displayOptions = null;
        BaseApi api = shareApi;
        if (null != api) {
            api.cancelAll();
        }
        materialInfo = null;
        images = null;
        qrCodeLink = "";
        resetState();
    }

    public void setCallback(PosterCallback callback) {
        this.callback = callback;
    }

    /**
     * Stores the bitmap in whichever slot its URI matches, then waits until all three slots are
     * filled. For example, if the scaled top photo is 250 pixels tall, posterMarginTop becomes
     * 250*95/125 = 190, using integer division.
     */
    private void onImageLoaded(Bitmap loadedImage, String imageUri) {
        if (TextUtils.equals(imageUri, xcxQrCodeUrl)) {
            qrBitmap = loadedImage;
        } else if (TextUtils.equals(imageUri, shareTopPhotoUrl)) {
            topBitmap = loadedImage;
        } else if (TextUtils.equals(imageUri, shareEndPhotoUrl)) {
            endBitmap = loadedImage;
        }
        if (qrBitmap == null || topBitmap == null || endBitmap == null) {
            return;
        }
        topBitmap = BitmapUtil.scaleToWidth(topBitmap, 720);
        if (topBitmap != null && topBitmap.getHeight() > 0) {
            posterMarginTop = topBitmap.getHeight() * 95 / 125;
        }
        endBitmap = BitmapUtil.scaleToWidth(endBitmap, 720);
        // A new listener is created for each complete set of bitmaps. Making it current causes any
        // earlier listener to ignore its completions.
        PosterImageListener loadListener = new PosterImageListener();
        currentListener = loadListener;
        for (SuperGroupBuyMaterialImage image : images) {
            // A null or empty cover aborts before runPending, so none of the queued cover loads
            // starts.
            if (image == null || TextUtils.isEmpty(image.getCover())) {
                notifyFailure();
                return;
            }
            drawPoster(image.getCover(), loadListener);
        }
        loadListener.runPending();

    }

    /**
     * Loads one of the QR, top or end images. A null bitmap or an empty image list on completion
     * fails the attempt.
     */
    public void loadImage(String url) {
        ImageLoaderUtil.getInitializedLoader().loadImage(url, displayOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                super.onLoadingCancelled(imageUri, view);
                notifyFailure();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                if (loadedImage == null || CollectionUtil.isEmpty(images)) {
                    notifyFailure();
                    return;
                }
                onImageLoaded(loadedImage, imageUri);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                ErrorReporter.reportImageLoadFailure("SuperGroupMaterialPoster", imageUri, failReason);
                notifyFailure();
            }
        });
    }

    /**
     * Called once for each failing step, so a single attempt can deliver more than one onFailure.
     * It also discards any URIs already collected.
     */
    void notifyFailure() {
        posterUris = new ArrayList<>();
        if (callback != null) {
            callback.onFailure(errorMessage);
        }
    }
}
