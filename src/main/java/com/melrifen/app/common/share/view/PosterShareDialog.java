/*
 * Full-screen dialog base that shows a poster bitmap and lets the user save it to the gallery or
 * share it to a social platform through ShareSDK. Subclasses provide the layout, the file name
 * pattern and the button wiring. The constructor inflates the layout, which must be a
 * GoodsPosterShareView, and then calls initViews. Saving and sharing both request storage
 * permission, write the bitmap on a background thread and switch back to the main thread to record
 * savedFile. A later share then reuses that file instead of writing it again.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.melrifen.app.R;
import com.melrifen.app.business.goodsdetail.view.GoodsPosterShareView;
import com.melrifen.app.common.share.common.ShareChannel;
import com.melrifen.app.common.share.common.ShareCallback;
import com.melrifen.app.common.share.ShareUtil;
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
import java.util.Locale;

public abstract class PosterShareDialog extends Dialog implements View.OnClickListener {
    protected Activity activity;
    protected ShareCallback shareListener;
    protected PlatformActionListener platformListener;
    protected String fileKey;
    protected Bitmap poster;
    /**
     * This is set only on the main thread after a successful write. While it is null, sharing
     * first saves the poster.
     */
    protected File savedFile;

    public PosterShareDialog(@NonNull Activity activity, @Nullable String fileKey, final Bitmap poster, ShareCallback shareListener, PlatformActionListener platformListener) {
        super(activity, R.style.MyDialog);
        this.activity = activity;
        this.shareListener = shareListener;
        this.platformListener = platformListener;

        // Because of the cast, getLayoutId must return a layout whose root is a
        // GoodsPosterShareView, or construction fails with ClassCastException.
        GoodsPosterShareView contentView = (GoodsPosterShareView) LayoutInflater.from(activity).inflate(getLayoutId(), null);
        setContentView(contentView);

        findViewById(R.id.v_close).setOnClickListener(this);
        // This is called before fileKey and poster are set below, so subclass overrides see those
        // fields as null.
        initViews();
        this.fileKey = fileKey;
        this.poster = poster;
        contentView.setPoster(poster);
        Window dialogWindow = getWindow();
        // MATCH_PARENT in both directions makes the dialog window cover the whole screen.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
    }

    /**
     * Builds the saved file name. A non-empty fileKey yields its hashCode, so the same key maps to
     * the same name every time. A null or empty key falls back to the current millisecond time.
     * For example, with the common format and no key, a time of 1000 gives
     * jxsg_common_poster_1000.png. A negative hashCode gives a name with a leading minus sign.
     */
    final String buildFileName() {
        String fileName;
        if (!TextUtils.isEmpty(fileKey)) {
            fileName = String.valueOf(fileKey.hashCode());
        } else {
            fileName = String.valueOf(System.currentTimeMillis());
        }
        return String.format(Locale.getDefault(), getFileNameFormat(), fileName);
    }

    @MainThread
    private void savePosterToGallery() {
        // Without a bitmap there is nothing to write, so no permission prompt is shown.
        if (null == poster) {
            return;
        }

        PermissionUtil.getInstance().requestPermissions(getContext(), new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                // The disk write runs in the background. Its result is handed back to the main
                // thread, where savedFile and the toast are touched.
                AppGlobal.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        final File file = saveBitmapToFile(poster, buildFileName());
                        final boolean success = file != null;

                        AppGlobal.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (success) {
                                    // Keeping the file lets a later share from this dialog skip
                                    // the write.
                                    savedFile = file;
                                }
                                ToastUtil.showToast(AppGlobal.getApplication(), ResourceUtil.getStringRes(success ? R.string.save_success : R.string.save_fail));
                            }
                        });
                    }
                });
            }
        }, ResourceUtil.getStringRes(R.string.permission_storage_tip), Permission.Group.STORAGE);
    }

    @Override
    public void onClick(View v) {
        // Each share button reports its channel first, then starts the save or share, then
        // dismisses. The save and share work continues asynchronously after dismissal, still using
        // this dialog's fields.
        switch (v.getId()) {
            case R.id.v_close:
                AndroidUtil.dismissDialog(this);
                break;
            case R.id.tv_save:
                reportShareClick(v, ShareChannel.DOWN_LOAD);
                savePosterToGallery();
                AndroidUtil.dismissDialog(this);
                break;
            case R.id.tv_wx_friends:
                reportShareClick(v, ShareChannel.WEIXIN_FRIEND);
                shareToPlatform(Wechat.NAME);
                AndroidUtil.dismissDialog(this);
                break;
            case R.id.tv_wx_circle:
                reportShareClick(v, ShareChannel.WEIXIN_CIRCLE);
                shareToPlatform(WechatMoments.NAME);
                AndroidUtil.dismissDialog(this);
                break;
            case R.id.tv_qq_friends:
                reportShareClick(v, ShareChannel.QQ_FRIEND);
                shareToPlatform(QQ.NAME);
                AndroidUtil.dismissDialog(this);
                break;
            case R.id.tv_qq_zone:
                reportShareClick(v, ShareChannel.QQ_ZONE);
                shareToPlatform(QZone.NAME);
                AndroidUtil.dismissDialog(this);
                break;
            case R.id.tv_weibo:
                reportShareClick(v, ShareChannel.SINA_WEIBO);
                shareToPlatform(SinaWeibo.NAME);
                AndroidUtil.dismissDialog(this);
                break;
            default:
                break;
        }
    }

    protected abstract int getLayoutId();

    protected abstract String getFileNameFormat();

    protected abstract void initViews();

    /**
     * Writes the bitmap into the DCIM area and asks the media scanner to index it so gallery apps
     * can find it. Any exception is printed and yields null, which callers treat as a failed save.
     */
    @WorkerThread
    private File saveBitmapToFile(Bitmap poster, String fileName) {
        File file = null;
        try {
            file = FileUtil.saveBitmapToDcim(
                    AppGlobal.getApplication(),
                    poster,
                    fileName
            );
            if (null != file) {
                FileUtil.scanMediaFile(AppGlobal.getApplication(), Uri.fromFile(file));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    private void shareToPlatform(final String platform) {
        // A poster already saved by this dialog is shared straight from savedFile, without another
        // permission request or write.
        if (null != savedFile) {
            ShareUtil.shareToPlatformNoPrefixWithListener(activity,
                    platform, null, null, null, null, savedFile, platformListener);
        } else {
            // Otherwise this uses the same permission request, background write and main-thread
            // handoff as saving. The share starts only if the write produced a file; a failed
            // write shows the save-fail toast instead.
            PermissionUtil.getInstance().requestPermissions(getContext(), new Action<List<String>>() {
                @Override
                public void onAction(List<String> permissions) {
                    AppGlobal.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            final File file = saveBitmapToFile(poster, buildFileName());
                            final boolean success = file != null;

                            AppGlobal.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (success) {
                                        savedFile = file;
                                        ShareUtil.shareToPlatformNoPrefixWithListener(activity,
                                                platform, null, null, null, null, file, platformListener);
                                    } else {
                                        ToastUtil.showToast(AppGlobal.getApplication(), ResourceUtil.getStringRes(R.string.save_fail));
                                    }
                                }
                            });
                        }
                    });
                }
            }, ResourceUtil.getStringRes(R.string.permission_storage_tip), Permission.Group.STORAGE);
        }
    }

    /**
     * Reports the channel key with a label: the clicked view's text if it is a TextView with
     * non-empty text, otherwise the channel's own label. Nothing is reported when no ShareCallback
     * was given.
     */
    private void reportShareClick(View circle, @NonNull ShareChannel wechat) {
        if (shareListener != null) {
            String text = wechat.getLabel();
            if (circle instanceof TextView && !TextUtils.isEmpty(((TextView) circle).getText())) {
                text = ((TextView) circle).getText().toString();
            }
            shareListener.onShare(wechat.getKey(), text);
        }
    }
}
