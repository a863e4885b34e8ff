/*
 * Shows a full-screen dialog with a ready-made poster bitmap and offers saving it or sending it to
 * WeChat friends or Moments. Sharing sends a saved image file, so a share with no file yet
 * requests permission and saves in the background through ShareAfterPermissionCallback,
 * SavePosterTask and ShareAfterSaveTask. Those helpers reach back into this dialog's
 * package-private fields and methods. savedFile is the shared state: once the save button or a
 * share has stored a file, later shares send it directly without saving again. Each button except
 * close first reports the click.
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
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.melrifen.app.R;
import com.melrifen.app.business.goodsdetail.view.GoodsPosterShareView;
import com.melrifen.app.common.share.ShareUtil;
import com.melrifen.app.common.share.common.ShareCallback;
import com.melrifen.app.common.share.common.ShareChannel;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.common.util.PermissionUtil;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.FileUtil;
import com.melrifen.base.util.ToastUtil;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.runtime.Permission;

import java.io.File;
import java.util.List;

/**
 * 海报分享弹窗
 */
public class QrPosterShareDialog extends Dialog implements View.OnClickListener {

    /**
     * Package-private so ShareAfterSaveTask can use it as the share context.
     */
    Activity activity;
    private ShareCallback shareCallback;
    /**
     * Read by ShareAfterSaveTask when it shares a freshly saved file.
     */
    PlatformActionListener platformListener;
    /**
     * Read by SavePosterTask on a background thread as the bitmap to save.
     */
    Bitmap posterBitmap;
    private String shareKey;
    /**
     * When true, saveBitmapToFile first wraps the bitmap with CommonHelper.withShareFrame before
     * saving.
     */
    private boolean useCompression;
    /**
     * Set on the main thread only after a successful save; while null, a share must save the
     * poster first.
     */
    File savedFile;

    public QrPosterShareDialog(@NonNull Activity activity, @Nullable String shareKey, Bitmap bitmap, final ShareCallback shareCallback,
                               PlatformActionListener platformListener) {
        super(activity, R.style.MyDialog);

        this.activity = activity;
        this.shareCallback = shareCallback;
        this.platformListener = platformListener;

        // The layout's root must be a GoodsPosterShareView, since the cast and setPoster depend on
        // it.
        GoodsPosterShareView view = (GoodsPosterShareView) LayoutInflater.from(activity).inflate(R.layout.dialog_rebate_h5_qrcode_poster_share, null);
        this.setContentView(view);
        findViewById(R.id.v_close).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        findViewById(R.id.tv_wx_friends).setOnClickListener(this);
        findViewById(R.id.tv_wx_circle).setOnClickListener(this);

        this.shareKey = shareKey;
        this.posterBitmap = bitmap;
        view.setPoster(bitmap);

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.v_close:
                AndroidUtil.dismissDialog(this);
                break;
            case R.id.tv_save:
                trackShareClick(view, ShareChannel.DOWN_LOAD);
                // savePoster only starts the permission request, so the dialog is gone before the
                // save ends; the result toast uses the application context, not this dialog.
                savePoster();
                AndroidUtil.dismissDialog(this);
                break;
            case R.id.tv_wx_friends:
                trackShareClick(view, ShareChannel.WEIXIN_FRIEND);
                shareToPlatform(Wechat.NAME);
                AndroidUtil.dismissDialog(this);
                break;
            case R.id.tv_wx_circle:
                trackShareClick(view, ShareChannel.WEIXIN_CIRCLE);
                shareToPlatform(WechatMoments.NAME);
                AndroidUtil.dismissDialog(this);
                break;
            default:
                break;
        }
    }

    @MainThread
    private void savePoster() {
        if (posterBitmap == null) {
            return;
        }
        PermissionUtil.getInstance().requestPermissions(getContext(), new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                AppGlobal.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        final File file = saveBitmapToFile(posterBitmap, buildFileName());
                        final boolean saved = file != null;
                        AppGlobal.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only a successful save is remembered, so after a failed one the
                                // next share tries saving again.
                                if (saved) {
                                    savedFile = file;
                                }
                                ToastUtil.showToast(AppGlobal.getApplication(),
                                        ResourceUtil.getStringRes(saved ? R.string.save_success : R.string.save_fail));
                            }
                        });
                    }
                });
            }
        }, ResourceUtil.getStringRes(R.string.permission_storage_tip), Permission.Group.STORAGE);
    }

    /**
     * With a key, its hash keeps the name fixed for that poster, e.g. a key hashing to 42 gives
     * jxsg_goods_poster_42.png; without one, the current time in milliseconds makes each save a
     * new name.
     */
    final String buildFileName() {
        return "jxsg_goods_poster_" + (TextUtils.isEmpty(shareKey) ? ("" + System.currentTimeMillis()) : ("" + shareKey.hashCode())) + ".png";
    }

    /**
     * Returns null when saving fails; a failure in the optional frame step is logged and the
     * unframed bitmap is saved instead.
     */
    @WorkerThread
    File saveBitmapToFile(Bitmap bitmap, String fileName) {
        try {
            if (useCompression) {
                bitmap = CommonHelper.withShareFrame(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        File file = null;
        try {
            file = FileUtil.saveBitmapToDcim(AppGlobal.getApplication(), bitmap, fileName);
            // A failure during the media scan is logged, and the already saved file is still
            // returned.
            if (file != null) {
                // 通知媒体库
                FileUtil.scanMediaFile(AppGlobal.getApplication(), Uri.fromFile(file));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    private void shareToPlatform(String platName) {
        // A file saved earlier is shared directly with no permission request.
        if (savedFile != null) {
            ShareUtil.shareToPlatformNoPrefixWithListener(activity, platName, null,
                    null, null, null, savedFile, platformListener);
            return;
        }
        // Otherwise the poster is saved first; the callback carries the platform name through to
        // ShareAfterSaveTask, which shares once the file exists.
        PermissionUtil.getInstance().requestPermissions(getContext(), new ShareAfterPermissionCallback(this, platName),
                ResourceUtil.getStringRes(R.string.permission_storage_tip), Permission.Group.STORAGE);
    }

    /**
     * 打点
     */
    private void trackShareClick(View v, @NonNull ShareChannel channel) {
        // Same naming rule as the home share dialog: non-empty button text replaces the channel
        // label.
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
