/*
 * Shows a full-screen share dialog built around a code image taken from a ShareInfo. Its buttons
 * save that image, share to WeChat friends or Moments, or copy the share link. The constructor
 * shows a loading indicator, then initViews either draws a QR bitmap locally from the share URL or
 * preloads a remote image through Glide. Whichever path runs dismisses the indicator and, on
 * success, stores the bitmap in qrCodeBitmap, the state that the save and poster paths later read.
 * Every button except the two cancel views first reports the click through trackShareClick. Saving
 * runs on a background thread and hands its result to SaveResultRunnable on the main thread.
 */
package com.melrifen.app.common.share.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.google.zxing.WriterException;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.glide.GlideImageLoader;
import com.melrifen.app.common.share.common.ShareCallback;
import com.melrifen.app.common.share.common.ShareChannel;
import com.melrifen.app.common.share.ShareUtil;
import com.melrifen.app.common.util.PermissionUtil;
import com.melrifen.app.common.util.QrCodeUtil;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.share.ShareInfo;
import com.melrifen.app.model.share.XcxShareInfo;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.FileUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.util.ToastUtil;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.runtime.Permission;

import java.io.File;
import java.util.List;

/**
 * 首页分享弹窗
 */

public class HomeIndexShareDialog extends Dialog implements View.OnClickListener {

    /**
     * May be null; initViews, sharePoster, shareMiniProgram and the copy-link branch each check
     * for that before reading it.
     */
    private ShareInfo shareInfo;
    Activity activity;
    /**
     * Only passed on to the poster controller in sharePoster.
     */
    private LifecycleOwner lifecycleOwner;
    private ShareCallback shareCallback;
    /**
     * Receives the share result for the mini-program share, its fallback and the poster share.
     */
    private PlatformActionListener platformListener;
    /**
     * Set only once initViews has a bitmap, either generated or loaded; stays null if shareInfo is
     * null, QR encoding fails or the image load fails.
     */
    private Bitmap qrCodeBitmap;

    /**
     * 构造方法
     */
    public HomeIndexShareDialog(@NonNull Activity activity, @Nullable ShareInfo shareInfo, ShareCallback shareCallback, PlatformActionListener platformListener, LifecycleOwner lifecycleOwner) {
        super(activity, R.style.MyDialog);
        this.activity = activity;
        this.lifecycleOwner = lifecycleOwner;
        this.shareCallback = shareCallback;
        this.platformListener = platformListener;
        this.shareInfo = shareInfo;

        // When the activity is already finishing, the fields are kept but no loading indicator,
        // content view or window setup happens.
        if (AndroidUtil.isActivityFinishing(activity)) {
            return;
        }
        // Shown before initViews runs; every branch of initViews dismisses it, the Glide branch
        // only later from its callbacks.
        LoadingDialog.getInstance().showDefaultLoading(activity);

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_home_index_share, null);
        this.setContentView(view);
        // Must follow setContentView, because initViews looks up the buttons and the code image by
        // id.
        initViews();
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Both dimensions match the parent, so the dialog window fills the screen and the layout
        // decides where its content sits.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.DialogUpAnim);
    }

    /**
     * Share buttons dismiss the dialog right after starting the share, since the share calls use
     * activity rather than this dialog as their context.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_cancel:
            case R.id.tv_cancel:
                AndroidUtil.dismissDialog(HomeIndexShareDialog.this);
                break;
            // The dialog is not dismissed here; SaveResultRunnable closes it once the background
            // save has finished.
            case R.id.tv_save:
                trackShareClick(v, ShareChannel.DOWN_LOAD);
                saveQrCode();
                break;
            case R.id.tv_wx_friends:
                trackShareClick(v, ShareChannel.WEIXIN_FRIEND);
                shareMiniProgram();
                AndroidUtil.dismissDialog(HomeIndexShareDialog.this);
                break;
            case R.id.tv_wx_circle:
                trackShareClick(v, ShareChannel.WEIXIN_CIRCLE);
                sharePoster();
                AndroidUtil.dismissDialog(this);
                break;
            // Without a URL this returns early and leaves the dialog open, so the failure toast
            // shows over it.
            case R.id.tv_copy_link:
                trackShareClick(v, ShareChannel.COPY_LINK);
                if (shareInfo == null || TextUtils.isEmpty(shareInfo.getShareUrl())) {
                    ToastUtil.showToastResource(activity, R.string.home_index_share_copy_fail);
                    return;
                }
                AndroidUtil.copyToClipboard(activity, shareInfo.getShareUrl());
                ToastUtil.showToastResource(activity, R.string.video_material_copy_link_success);
                AndroidUtil.dismissDialog(HomeIndexShareDialog.this);
                break;
            default:
                break;

        }
    }

    /**
     * Saves the displayed code image to the DCIM folder after the storage permission is granted.
     */
    @MainThread
    private void saveQrCode() {
        // Nothing to save until initViews has produced a bitmap, which for the Glide path may
        // arrive after the dialog is shown.
        if (qrCodeBitmap == null) {
            return;
        }
        PermissionUtil.getInstance().requestPermissions(activity, new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                ToastUtil.showToast(AppGlobal.getApplication(), ResourceUtil.getStringRes(R.string.save_ing));
                // The write happens off the main thread; SaveResultRunnable then shows the toast,
                // hides loading and closes the dialog on the main thread.
                AppGlobal.runInBackground(() -> {
                    File file = null;
                    try {
                        // The name comes from the URL's hash, so the same link always gives the
                        // same name; a URL hashing to 12345 gives
                        // jxsg_home_share_qrcode_12345.jpg, and a negative hash keeps its minus
                        // sign.
                        String fileName = "jxsg_home_share_qrcode_" + shareInfo.getShareUrl().hashCode() + ".jpg";
                        file = FileUtil.saveBitmapToDcim(AppGlobal.getApplication(), qrCodeBitmap, fileName);
                        if (file != null) {
                            FileUtil.scanMediaFile(AppGlobal.getApplication(), Uri.fromFile(file));
                        }
                    } catch (Exception e) {
                        // A failure while saving leaves file null and is reported as a failed
                        // save; a failure only in the media scan still counts as success, because
                        // file was already set.
                        e.printStackTrace();
                    }
                    AppGlobal.runOnMainThread(new SaveResultRunnable(HomeIndexShareDialog.this, file != null));
                });
            }
        }, ResourceUtil.getStringRes(R.string.permission_storage_tip), Permission.Group.STORAGE);
    }

    private void sharePoster() {
        if (shareInfo == null) {
            return;
        }
        // Without a poster photo there is nothing to compose, so it falls back to a plain link
        // share to Moments with title, description, URL and thumbnail.
        if (TextUtils.isEmpty(shareInfo.getSharePhoto())) {
            ShareUtil.shareToPlatformNoPrefix(activity, WechatMoments.NAME, shareInfo.getShareTitle(),
                    shareInfo.getShareDesc(), shareInfo.getShareUrl(), shareInfo.getShareImg(), null);
            return;
        }
        // Both listener callbacks dismiss this indicator, whether the poster is built or fails.
        LoadingDialog.getInstance().showLoading(activity, null,
                ResourceUtil.getStringRes(R.string.goods_detail_poster_loading), true);
        final ShareHomeIndexPosterViewController posterController = new ShareHomeIndexPosterViewController(activity, lifecycleOwner);
        posterController.setListener(new ShareHomeIndexPosterViewController.ShareHomePosterListener() {
            @Override
            public void onPosterReady(Bitmap bitmap) {
                LoadingDialog.getInstance().dismissLoading();
                ShareUtil.shareBitmap(activity, WechatMoments.NAME, bitmap, HomeIndexShareDialog.this.platformListener);
            }

            @Override
            public void onPosterFailed(String errorMsg) {
                // On failure the controller is stopped before the indicator goes away and the
                // failure toast appears.
                posterController.stop();
                LoadingDialog.getInstance().dismissLoading();
                ToastUtil.showToast(activity, ResourceUtil.getStringRes(R.string.goods_detail_poster_forward_failed));
            }
        });
        // The code bitmap is handed over before showShareInfo; it may still be null if initViews
        // has not finished loading it.
        posterController.setPosterBitmap(qrCodeBitmap);
        posterController.showShareInfo(shareInfo);
    }

    private void shareMiniProgram() {
        if (shareInfo == null) {
            return;
        }
        XcxShareInfo xcxShareInfo = shareInfo.getXcxShare();
        // A mini-program share needs both an id and a path; missing either falls back to an
        // ordinary WeChat friends share of the link, so the click still shares something.
        if (xcxShareInfo == null || TextUtils.isEmpty(xcxShareInfo.getXcxId())
                || TextUtils.isEmpty(xcxShareInfo.getXcxUrl())) {
            //给个兜底数据
            ShareUtil.shareFileWithListener(activity, "6", Wechat.NAME,
                    shareInfo.getShareTitle(), shareInfo.getShareDesc(),
                    shareInfo.getShareUrl(), shareInfo.getShareImg(), null, false, platformListener);
            return;
        }
        // The share type comes from shareInfo, while the id, image, title and path come from
        // xcxShareInfo; description and web URL come from shareInfo.
        ShareUtil.shareWechatMiniProgram(activity, shareInfo.getXcxShareType(), xcxShareInfo.getXcxId(), xcxShareInfo.getXcxImg(),
                xcxShareInfo.getXcxTitle(), shareInfo.getShareDesc(), xcxShareInfo.getXcxUrl(), shareInfo.getShareUrl(), platformListener);
    }

    /**
     * Click listeners are attached before the null check, so the cancel views still work when
     * there is no share data to show.
     */
    private void initViews() {
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        findViewById(R.id.tv_wx_friends).setOnClickListener(this);
        findViewById(R.id.tv_wx_circle).setOnClickListener(this);
        findViewById(R.id.tv_copy_link).setOnClickListener(this);
        findViewById(R.id.v_cancel).setOnClickListener(this);
        final ImageView ivCode = (ImageView) findViewById(R.id.iv_code);
        if (shareInfo == null) {
            LoadingDialog.getInstance().dismissLoading();
            ToastUtil.showToast(activity, ResourceUtil.getStringRes(R.string.home_index_wx_code_generated_fail));
            return;
        }
        // An empty image address means the code is drawn locally as a square QR of the share URL;
        // otherwise the image is downloaded.
        if (TextUtils.isEmpty(shareInfo.getXcxImg())) {
            final int width = ResourceUtil.getDimen(R.dimen.home_share_image_width);
            Bitmap codeQr = null;
            try {
                codeQr = QrCodeUtil.createQrBitmapWithMargin(shareInfo.getShareUrl(), width, width);
            } catch (WriterException e) {
                LoadingDialog.getInstance().dismissLoading();
                e.printStackTrace();
            }
            // If encoding failed, the image view stays empty and qrCodeBitmap stays null, so the
            // save button does nothing.
            if (codeQr != null) {
                ivCode.setImageBitmap(codeQr);
                qrCodeBitmap = codeQr;
            }
            LoadingDialog.getInstance().dismissLoading();//隐藏的代码一定要写在这里，否则QrCodeUtil抛出去异常后，就会一直停留在dg图中
            return;
        }
        // The load is asynchronous; loading stays visible until one of these callbacks runs, and
        // only onResourceReady sets qrCodeBitmap.
        GlideImageLoader.preloadBitmap(activity, shareInfo.getXcxImg(), new RequestListener<Bitmap>() {
            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                LoadingDialog.getInstance().dismissLoading();
                if (resource == null) {
                    ToastUtil.showToast(activity, ResourceUtil.getStringRes(R.string.home_index_wx_code_generated_fail));
                    // Returning false lets Glide go on with its normal handling of the result.
                    return false;
                }
                ivCode.setImageBitmap(resource);
                qrCodeBitmap = resource;
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                LoadingDialog.getInstance().dismissLoading();
                ToastUtil.showToast(activity, ResourceUtil.getStringRes(R.string.home_index_wx_code_generated_fail));
                return false;
            }
        });
    }

    /**
     * The button's visible text wins over the channel label as the click name; an empty TextView
     * or a view that is not a TextView falls back to channel.getLabel(). Nothing is reported when
     * shareCallback is null.
     */
    private void trackShareClick(View v, @NonNull ShareChannel channel) {
        if (shareCallback != null) {
            String clickName = channel.getLabel();
            if (v instanceof TextView) {
                if (!TextUtils.isEmpty(((TextView) v).getText())) {
                    clickName = ((TextView) v).getText().toString();
                }
            }
            shareCallback.onShare(channel.getKey(), clickName);
        }
    }
}
