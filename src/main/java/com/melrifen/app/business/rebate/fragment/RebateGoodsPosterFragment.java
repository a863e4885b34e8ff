/*
 * Shows a rebate-goods share poster and lets the user send it to WeChat friends or Moments, or
 * save it to storage. Share data comes from a RebateGoodsShareUiModel scoped to the activity; once
 * its ShareInfo arrives, the poster layout is inflated off-screen on the io thread, filled with
 * text, images and a QR code, drawn to a bitmap and shown in the preview. The bitmap and the saved
 * file are cached in package-private fields that the share helper classes read and write, and
 * onDestroy recycles the bitmap. Every stream binds to lifecycleSubject, which onCreate must set
 * first.
 */
package com.melrifen.app.business.rebate.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.zxing.WriterException;
import com.melrifen.app.R;
import com.melrifen.app.fix.BitmapRecycleTracker;
import com.melrifen.app.base.fragment.BaseFragment2;
import com.melrifen.app.business.material.common.MaterialImageUtils;
import com.melrifen.app.business.rebate.RebateGoodsShareUiModel;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.share.common.ShareCallback;
import com.melrifen.app.common.share.common.ShareChannel;
import com.melrifen.app.common.util.AppTextCreator;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.common.util.PermissionUtil;
import com.melrifen.app.common.util.QrCodeUtil;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.view.LastLineNoSpaceTextView;
import com.melrifen.app.common.view.ViewStateBinder;
import com.melrifen.app.state.CommandState;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.rebate.RebateGoodsShareGoodsInfo;
import com.melrifen.app.model.share.ShareInfo;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.tracer.EventTracker;
import com.melrifen.base.ui.CircleImageView;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.BitmapUtil;
import com.melrifen.base.util.FileUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.util.ToastUtil;
import com.melrifen.base.util.ViewUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle3.LifecycleProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class RebateGoodsPosterFragment extends BaseFragment2 implements View.OnClickListener
        , ShareCallback {

    private View shareView;
    private ImageView shareImageView;
    private LoadingHelp loadingHelp;
    private RebateGoodsShareUiModel shareViewModel;
    private String shareUrl;
    /**
     * Every Rx chain here and in SharePermissionCallback composes with this provider, so those
     * chains can only start after onCreate has set it.
     */
    LifecycleProvider<Lifecycle.Event> lifecycleSubject;

    /**
     * Last saved poster file, reused by both save and share while it still exists as a regular
     * file; cleared in onDestroy.
     */
    File posterFile;
    /**
     * Rendered poster, built once by the first stream that needs it and reused afterward until
     * onDestroy recycles it.
     */
    Bitmap posterBitmap;

    /**
     * Receives the share platform's result and shows a success, failure or cancel toast; set to
     * null in onDestroy.
     */
    PlatformActionListener shareListener;
    /**
     * Static signature of the Bitmap.recycle call, handed with the bitmap to BitmapRecycleTracker
     * in onDestroy.
     */
    private static JoinPoint.StaticPart joinPointSignature = null;

    static {
        initJoinPoints();
    }

    /**
     * Builds that signature once with AspectJ's Factory, from the static initializer.
     */
    private static void initJoinPoints() {
        Factory patchCarrierFactory = new Factory("RebateGoodsPosterFragment.java", RebateGoodsPosterFragment.class);
        joinPointSignature = patchCarrierFactory.makeSJP("method-call", patchCarrierFactory.makeMethodSig("1", "recycle", "android.graphics.Bitmap", "", "", "", "void"), 458);
    }

    /**
     * Combines the share URL's hash code, or the text null when there is no URL, with the current
     * time in milliseconds, so each save gets a fresh name; for example an empty URL at time 1234
     * gives jxsg_rebate_goods_poster_null_1234.jpg. A negative hash keeps its minus sign.
     */
    final String buildPosterFileName() {
        return String.format(Locale.getDefault(), "jxsg_rebate_goods_poster_%s_%d.jpg"
                , TextUtils.isEmpty(shareUrl) ? "null" : String.valueOf(shareUrl.hashCode())
                , System.currentTimeMillis());
    }

    /**
     * Save path: after the storage permission request calls back, runs the same bitmap-then-file
     * stream as SharePermissionCallback, but ends in a toast instead of a share.
     */
    private void requestSavePoster() {
        PermissionUtil.getInstance().requestPermissions(getContext(), new com.yanzhenjie.permission.Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                // Nothing starts once the activity is finishing, so no dialog is shown on a
                // closing window.
                if (AndroidUtil.isActivityFinishing(activity)) {
                    return;
                }
                LoadingDialog.getInstance().showDefaultLoading(activity);
                Observable.create(new ObservableOnSubscribe<Bitmap>() {
                    @Override
                    public void subscribe(ObservableEmitter<Bitmap> e) {
                        if (posterBitmap == null) {
                            posterBitmap = createPosterBitmap(AppGlobal.getApplication());
                        }
                        if (e != null) {
                            e.onNext(posterBitmap);
                            e.onComplete();
                        }
                    }
                }).map(new Function<Bitmap, File>() {
                    @Override
                    public File apply(Bitmap bitmap) {
                        // A null result from saveBitmap becomes an error in RxJava 2's map, which
                        // lands in doOnError and shows the failure toast.
                        return posterFile != null && posterFile.exists() && posterFile.isFile() ? posterFile : saveBitmap(bitmap, buildPosterFileName());
                    }
                }).compose(lifecycleSubject.bindUntilEvent(Lifecycle.Event.ON_DESTROY)).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).doOnNext(new Consumer<File>() {
                    @Override
                    public void accept(File file) {
                        boolean result = file != null;
                        if (result) {
                            // Caching the file lets a later save or share skip writing it again.
                            posterFile = file;
                        }
                        ToastUtil.showToast(AppGlobal.getApplication(), ResourceUtil.getStringRes(result ? R.string.save_success : R.string.save_fail));
                    }
                }).doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        ToastUtil.showToast(AppGlobal.getApplication(), ResourceUtil.getStringRes(R.string.save_fail));
                    }
                }).doFinally(new Action() {
                    @Override
                    public void run() {
                        // Runs on success, on error, or when the ON_DESTROY binding ends the
                        // stream.
                        LoadingDialog.getInstance().dismissLoading();
                    }
                }).subscribe();
            }
        }, ResourceUtil.getStringRes(R.string.permission_storage_tip), com.yanzhenjie.permission.runtime.Permission.Group.STORAGE);
    }

    /**
     * Preview path, started from onShareInfoReady: builds or reuses the poster bitmap on the io
     * thread, then shows it on the main thread; a failed build switches loadingHelp to its error
     * state.
     */
    private void loadPosterImage() {
        if (AndroidUtil.isActivityFinishing(activity)) {
            return;
        }
        if (loadingHelp != null) {
            // Puts loadingHelp into its content state before the modal loading dialog takes over.
            loadingHelp.showContent();
        }
        LoadingDialog.getInstance().showDefaultLoading(activity);
        Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> e) {
                // Because of this cache check, a second ShareInfo emission reuses the first poster
                // instead of rebuilding it.
                if (posterBitmap == null) {
                    posterBitmap = createPosterBitmap(AppGlobal.getApplication());
                }
                if (e != null) {
                    // RxJava 2 rejects a null item, so a null poster is delivered to doOnError as
                    // an error.
                    e.onNext(posterBitmap);
                    e.onComplete();
                }
            }
        }).compose(lifecycleSubject.bindUntilEvent(Lifecycle.Event.ON_DESTROY)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).doOnNext(new Consumer<Bitmap>() {
            @Override
            public void accept(Bitmap bitmap) {
                if (bitmap != null) {
                    if (shareImageView != null) {
                        shareImageView.setImageBitmap(bitmap);
                    }
                    if (loadingHelp != null) {
                        loadingHelp.showContent();
                    }
                    // The share buttons' container stays hidden from bindViews until a poster is
                    // showing.
                    ViewUtils.setVisibleOrGone(shareView, true);
                } else {
                    if (loadingHelp != null) {
                        loadingHelp.showDefaultError();
                    }
                }
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                if (loadingHelp != null) {
                    loadingHelp.showDefaultError();
                }
            }
        }).doFinally(new Action() {
            @Override
            public void run() {
                LoadingDialog.getInstance().dismissLoading();
            }
        }).subscribe();
    }

    /**
     * Each share click creates a new callback carrying the platform name; SharePermissionCallback
     * does the work once the storage request calls back.
     */
    private void sharePlatform(final String platformName) {
        PermissionUtil.getInstance().requestPermissions(getContext(), new SharePermissionCallback(this, platformName),
                ResourceUtil.getStringRes(R.string.permission_storage_tip), com.yanzhenjie.permission.runtime.Permission.Group.STORAGE);
    }

    @Override
    protected void loadData() {
        // Both this base-class load hook and the retry button ask the view model to fetch share
        // data again.
        shareViewModel.retry();
    }

    @Override
    public void onClick(View v) {
        if (AndroidUtil.isActivityFinishing(activity)) {
            return;
        }
        // Each button first records the channel via shareByChannel and analytics via trackShare,
        // then starts its permission-gated action.
        int id = v.getId();
        if (id == R.id.tv_wx_friends) {
            shareByChannel(v, ShareChannel.WEIXIN_FRIEND);
            trackShare(R.string.wechat_text, shareViewModel.getGoodsInfo());
            sharePlatform(Wechat.NAME);
        } else if (id == R.id.tv_wx_circle) {
            shareByChannel(v, ShareChannel.WEIXIN_CIRCLE);
            trackShare(R.string.moment_text, shareViewModel.getGoodsInfo());
            sharePlatform(WechatMoments.NAME);
        } else if (id == R.id.tv_save) {
            shareByChannel(v, ShareChannel.DOWN_LOAD);
            trackShare(R.string.share_save_picture, shareViewModel.getGoodsInfo());
            requestSavePoster();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so this fragment reads the same view model instance as anything
        // else using that activity.
        shareViewModel = ViewModelProviders.of(activity).get(RebateGoodsShareUiModel.class);
        // Created from getVisibleOwner, so bound chains end when that owner reaches ON_DESTROY.
        lifecycleSubject = AndroidLifecycle.createLifecycleProvider(getVisibleOwner());
        shareListener = new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                ToastUtil.showToast(AppGlobal.getApplication(), ResourceUtil.getStringRes(R.string.share_sucess));
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                ToastUtil.showToast(AppGlobal.getApplication(), ResourceUtil.getStringRes(R.string.share_fail));
            }

            @Override
            public void onCancel(Platform platform, int i) {
                ToastUtil.showToast(AppGlobal.getApplication(), ResourceUtil.getStringRes(R.string.share_cancel));
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the reference is dropped; the saved image stays on disk, while the in-memory bitmap
        // below is freed.
        posterFile = null;
        if (posterBitmap != null && !posterBitmap.isRecycled()) {
            // The tracker gets a join point for this recycle call, with the fragment as caller and
            // the bitmap as the call's target, before the bitmap is freed.
            JoinPoint joinPoint = Factory.makeJP(joinPointSignature, this, posterBitmap);
            BitmapRecycleTracker.getInstance().trackRecycle(joinPoint);
            posterBitmap.recycle();
        }
        posterBitmap = null;
        shareListener = null;
        // Closes any dialog left open by a stream that the ON_DESTROY binding cut short.
        LoadingDialog.getInstance().dismissLoading();
    }

    /**
     * A null root is ignored; the three button views are used without null checks, so the layout
     * must contain all three ids.
     */
    private void bindViews(View root) {
        if (root == null) {
            return;
        }
        shareImageView = (ImageView) root.findViewById(R.id.iv_share_image);
        shareView = root.findViewById(R.id.v_share);
        // Hidden until loadPosterImage has a bitmap to show.
        ViewUtils.setVisibleOrGone(shareView, false);
        TextView friendsView = (TextView) root.findViewById(R.id.tv_wx_friends);
        TextView circleView = (TextView) root.findViewById(R.id.tv_wx_circle);
        TextView saveView = (TextView) root.findViewById(R.id.tv_save);
        friendsView.setOnClickListener(this);
        circleView.setOnClickListener(this);
        saveView.setOnClickListener(this);
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // loadingHelp wraps the inflated layout, so its loading, error and content states cover
        // the whole fragment; its retry hook refetches share data.
        loadingHelp = new LoadingHelp.Builder(getContext()).build();
        View rootView = loadingHelp.inflateAndWrapDefault(R.layout.fragment_rebate_goods_poster_share);
        loadingHelp.setReloadListener(new LoadingHelp.ReloadListener() {
            @Override
            public void onRetry() {
                shareViewModel.retry();
            }
        });
        bindViews(rootView);
        observeData(getVisibleOwner());
        return rootView;
    }


    /**
     * A non-null ShareInfo triggers the poster build; each load state change is passed to
     * ViewStateBinder together with whether ShareInfo already holds a value.
     */
    private void observeData(@NonNull LifecycleOwner owner) {
        ViewStateBinder.bindErrorMessage(owner, shareViewModel.getErrorMessage());
        shareViewModel.getShareInfo().observe(owner, new Observer<ShareInfo>() {
            @Override
            public void onChanged(ShareInfo shareInfo) {
                if (shareInfo != null) {
                    onShareInfoReady(shareInfo, shareViewModel.getGoodsInfo());
                }
            }
        });
        shareViewModel.getLoadState().observe(owner, new Observer<CommandState>() {
            @Override
            public void onChanged(CommandState viewStatus) {
                boolean hasData = shareViewModel.getShareInfo().getValue() != null;
                ViewStateBinder.bindLoadState(loadingHelp, viewStatus, hasData);
            }
        });
    }

    /**
     * Sends two analytics events only when goods info exists: the share type with a fixed poster
     * label, and the share way named by the given string resource.
     */
    private void trackShare(int way, RebateGoodsShareGoodsInfo goodsInfo) {
        if (goodsInfo != null) {
            String platform = ResourceUtil.getStringRes(R.string.share_poster_test);
            EventTracker.trackJdShareType(goodsInfo, platform);
            EventTracker.trackJdShareWay(goodsInfo, getStringValue(way), platform);
        }
    }

    /**
     * Runs on the io thread inside the streams. Returns null for a null bitmap, or when saving
     * throws; the exception is reported, not rethrown. A saved file's URI is passed to
     * FileUtil.scanMediaFile.
     */
    @WorkerThread
    File saveBitmap(Bitmap bm, String bitmapName) {
        if (bm == null) {
            return null;
        }
        File file = null;
        try {
            file = MaterialImageUtils.saveCompressedBitmap(bm, bitmapName);
            if (file != null) {
                FileUtil.scanMediaFile(AppGlobal.getApplication(), Uri.fromFile(file));
            }
        } catch (Exception e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
        return file;
    }

    /**
     * Uses the tapped TextView's text as the title when it has any, otherwise the channel's label,
     * then passes the channel key and title to onShare.
     */
    private void shareByChannel(View view, @NonNull ShareChannel channel) {
        String title = channel.getLabel();
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (!TextUtils.isEmpty(textView.getText())) {
                title = textView.getText().toString();
            }
        }
        onShare(channel.getKey(), title);
    }

    @Override
    public void onShare(@NonNull String platform, @NonNull String action) {

    }

    /**
     * Called on the io thread. Returns null when the view model has no ShareInfo yet, the context
     * is null, the poster view can't be built, or drawing it to a bitmap fails; the last case is
     * reported with the view's measured size and the share URL.
     */
    public Bitmap createPosterBitmap(Context context) {
        ShareInfo shareInfo = shareViewModel.getShareInfo().getValue();
        if (shareInfo != null && context != null) {
            View posterView = (buildPosterView(context, shareInfo, shareViewModel.getGoodsInfo()));
            if (posterView == null) {
                return null;
            }
            Bitmap bitmap = ViewUtils.getDrawingCacheBitmap(posterView);
            if (bitmap == null) {
                ErrorReporter.reportShareImageFailure("RebateGoodsPosterView"
                        , posterView.getMeasuredWidth(), posterView.getMeasuredHeight(), shareUrl, "");
            }
            return bitmap;
        }
        return null;
    }

    /**
     * Needs both share and goods info; stores the share URL, which later names saved files, then
     * starts the preview load.
     */
    private void onShareInfoReady(@NonNull ShareInfo shareInfo, RebateGoodsShareGoodsInfo goodsInfo) {
        if (shareInfo != null && goodsInfo != null) {
            if (AndroidUtil.isActivityFinishing(activity)) {
                return;
            }
            shareUrl = shareInfo.getShareUrl();
            loadPosterImage();
        }
    }

    /**
     * Inflates the poster layout with no parent and fills it; the loadImageSync calls block, and
     * createPosterBitmap reaches this method from the io-scheduled streams.
     */
    private View buildPosterView(Context context, @NonNull ShareInfo shareInfo, RebateGoodsShareGoodsInfo goodsInfo) {
        if (shareInfo != null && goodsInfo != null && context != null) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_generate_rebate_goods_poster_share, null);
            LastLineNoSpaceTextView nameView = (LastLineNoSpaceTextView) view.findViewById(R.id.tv_name);
            ImageView qrCodeView = (ImageView) view.findViewById(R.id.iv_qrCode);
            CircleImageView headImageView = (CircleImageView) view.findViewById(R.id.iv_head_image);
            TextView realPriceView = (TextView) view.findViewById(R.id.tv_real_price);
            TextView priceView = (TextView) view.findViewById(R.id.tv_price);
            TextView jdPriceView = (TextView) view.findViewById(R.id.tv_jd_price);
            TextView rebateView = (TextView) view.findViewById(R.id.tv_rebate_value);
            View rebateTipParent = view.findViewById(R.id.v_rebate_tip);
            TextView rebateKeyView = (TextView) view.findViewById(R.id.tv_rebate_key);
            TextView rebateMoneyView = (TextView) view.findViewById(R.id.tv_rebate_money);
            TextView nameView2 = (TextView) view.findViewById(R.id.tv_goods_name);
            RoundedImageView goodsImageView = (RoundedImageView) view.findViewById(R.id.iv_goods_image);
            TextView topTipView = (TextView) view.findViewById(R.id.tv_shop_domain);
            TextView qrCodeTipView = (TextView) view.findViewById(R.id.tv_qrcode_tip);
            TextView bottomTipView2 = (TextView) view.findViewById(R.id.tv_bottom_big_tip);
            TextView bottomTipView1 = (TextView) view.findViewById(R.id.tv_bottom_tip);

            // Sets shareUrl from the same ShareInfo, so file names and failure reports match the
            // poster being drawn.
            shareUrl = shareInfo.getShareUrl();
            topTipView.setText(shareInfo.getShareUserDomain());
            qrCodeTipView.setText(shareInfo.getShareMsgThree());
            bottomTipView2.setText(shareInfo.getShareMsgOne());
            bottomTipView1.setText(shareInfo.getShareMsgTwo());
            rebateMoneyView.setText(AppTextCreator.createRebateSpan(context, shareInfo.getCkShareMoney()));

            // A coupon counts only when its money text is non-empty; it decides both the rebate
            // tip block and the market price line.
            boolean hasCoupon = goodsInfo.getCouponInfo() != null && !TextUtils.isEmpty(goodsInfo.getCouponInfo().getMoney());

            if (hasCoupon) {
                ViewUtils.setVisibleOrGone(rebateTipParent, true);
                rebateView.setText(ResourceUtil.getFormattedString(R.string.rebate_goods_rebate_tip, goodsInfo.getCouponInfo().getMoney()));
                rebateKeyView.setText(ResourceUtil.getStringRes(R.string.rebate_coupon_title));
            } else {
                ViewUtils.setVisibleOrGone(rebateTipParent, false);
            }

            if (nameView2 != null) {
                // Platform type 0 shows the plain name; any other type adds a platform icon,
                // chosen by type and getIsOwner, to the name.
                if (goodsInfo.getPlatformType() == 0) {
                    nameView2.setText(goodsInfo.getGoodsName());
                } else {
                    Drawable platformIcon = CommonHelper.getPlatformIcon(goodsInfo.getPlatformType(), goodsInfo.getIsOwner());
                    nameView2.setText(AppTextCreator.createDrawableText(goodsInfo.getGoodsName(), platformIcon));
                }
            }
            if (priceView != null) {
                priceView.setText(AppTextCreator.createRebatePosterPriceSpan(context, goodsInfo.getCouponPrice()));
            }
            if (hasCoupon) {
                if (jdPriceView != null) {
                    ViewUtils.setVisibleOrGone(jdPriceView, true);
                    jdPriceView.setText(AppTextCreator.createRebateMarketPriceSpan(
                            goodsInfo.getShopPriceDesc(), goodsInfo.getGoodsPrice()));
                }
            }

            // QR source order: the xcxImg image if present, else a code generated from shareDesc,
            // else from shareUrl; with none of these, or when generation throws, the QR view stays
            // empty and the error is reported.
            if (!TextUtils.isEmpty(shareInfo.getXcxImg())) {
                qrCodeView.setImageBitmap(ImageLoaderUtil.getInitializedLoader().loadImageSync(shareInfo.getXcxImg()));
            } else {
                String qrContent = !TextUtils.isEmpty(shareInfo.getShareDesc()) ? shareInfo.getShareDesc() : !TextUtils.isEmpty(shareInfo.getShareUrl()) ? shareInfo.getShareUrl() : "";
                if (!TextUtils.isEmpty(qrContent)) {
                    try {
                        // The code is square: this one width is used for both sides.
                        int width = ResourceUtil.getDimen(R.dimen.rebate_poster_code_width);
                        qrCodeView.setImageBitmap(QrCodeUtil.createQrBitmap(qrContent, width, width));
                    } catch (WriterException e) {
                        ErrorReporter.reportThrowable(e);
                    }
                }
            }

            String couponPrice = goodsInfo.getCouponPrice();
            if (realPriceView != null && !TextUtils.isEmpty(couponPrice)) {
                // Longer prices get a smaller size: "1299.00" has 7 characters and gets 36, while
                // "99.00" has 5 and gets 48.
                if (couponPrice.length() > 5) {
                    realPriceView.setTextSize(36);
                } else {
                    realPriceView.setTextSize(48);
                }
                CharSequence spannable = AppTextCreator.createDiscountPriceSpan(context, goodsInfo.getCouponPrice(), 32);
                realPriceView.setText(spannable);
            }

            if (nameView != null) {
                nameView.setText(shareInfo.getShareInvite());
            }

            if (headImageView != null) {
                headImageView.setImageBitmap(ImageLoaderUtil.getInitializedLoader().loadImageSync(shareInfo.getAvatar()));
            }
            if (goodsImageView != null) {
                Bitmap bitmap = ImageLoaderUtil.getInitializedLoader().loadImageSync(goodsInfo.getGoodsImg());
                if (bitmap != null) {
                    // The goods image is scaled to the poster width before display; a failed load
                    // leaves the view unset.
                    bitmap = BitmapUtil.scaleToWidth(bitmap, ResourceUtil.getDimen(R.dimen.rebate_poster_width));
                    goodsImageView.setImageBitmap(bitmap);
                }
            }

            return view;
        } else {
            return null;
        }
    }
}
