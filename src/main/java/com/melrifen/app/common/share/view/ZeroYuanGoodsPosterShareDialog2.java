/*
 * Shows a full-screen dialog with a poster bitmap and four buttons: close, save, and two WeChat
 * share targets. Each action button first reports its channel to the ShareCallback, then starts
 * its action, then dismisses the dialog. Saving and sharing both request storage permission, write
 * the poster with a share background added to the gallery on a background thread, and then return
 * to the main thread. There, a successful write is stored in savedFile. shareTo shares savedFile
 * directly once it is set, and a failed write shows a toast and leaves savedFile unchanged.
 */
package com.melrifen.app.common.share.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;
import com.melrifen.app.business.goodsdetail.view.GoodsPosterShareView;
import com.melrifen.app.common.share.ShareUtil;
import com.melrifen.app.common.share.common.ShareCallback;
import com.melrifen.app.common.share.common.ShareChannel;
import com.melrifen.app.common.util.JXSGUtil;
import com.melrifen.app.common.util.PermissionUtil;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.base.util.AndroidUtils;
import com.melrifen.base.util.FileUtil;
import com.melrifen.base.util.ToastUtils2;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.Permission;

import java.io.File;
import java.util.List;

/**
 * 0元购二维码海报专用分享dialog
 *
 */
public class ZeroYuanGoodsPosterShareDialog2 extends Dialog implements View.OnClickListener {

    private Activity      activity;
    private String        qrCodeUrl;
    /**
     * Set only on the main thread and only after a successful write. While it is null, shareTo
     * saves the poster before sharing.
     */
    private File          savedFile;
    private ShareCallback shareListener;
    private PlatformActionListener platformListener;
    /**
     * Holds the poster as passed in. saveBitmap reassigns only its own parameter, so this field
     * keeps referring to the bitmap given to the constructor.
     */
    private Bitmap                 currentBitmap;

    public ZeroYuanGoodsPosterShareDialog2(@NonNull Activity activity, @Nullable String qrCodeUrl, Bitmap posterBitmap,
            ShareCallback shareListener, PlatformActionListener platformListener) {
        super(activity, R.style.MyDialog);

        this.activity = activity;
        this.shareListener = shareListener;
        this.platformListener = platformListener;

        // The layout root must be a GoodsPosterShareView or this cast throws. It is inflated
        // without a parent, and its size comes from the window attributes set below.
        final GoodsPosterShareView view = (GoodsPosterShareView)LayoutInflater.from(activity).inflate(R.layout.dialog_xcx_qrcode_poster_share, null);
        setContentView(view);
        findViewById(R.id.v_close).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        findViewById(R.id.tv_wx_friends).setOnClickListener(this);
        findViewById(R.id.tv_wx_circle).setOnClickListener(this);

        this.qrCodeUrl = qrCodeUrl;
        this.currentBitmap = posterBitmap;
        view.setPoster(posterBitmap);

        // The window attributes are changed after setContentView so that the dialog fills the
        // screen in both directions and stays centred.
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);
    }

    /**
     * The same QR URL gives the same hashCode and therefore the same name: "jxsg_goods_poster_"
     * plus the hash plus ".png". Because hashCode can be negative, the name may contain a minus
     * sign. A null or empty URL uses the current time in milliseconds instead.
     */
    private String buildFileName() {
        String shareId = "jxsg_goods_poster_";

        if (!TextUtils.isEmpty(this.qrCodeUrl)) {
            shareId += this.qrCodeUrl.hashCode();
        } else {
            shareId += System.currentTimeMillis();
        }

        return shareId + ".png";
    }

    @MainThread
    private void saveToGallery() {
        // With no poster, nothing is saved and no toast is shown.
        if (this.currentBitmap == null) {
            return;
        }

        PermissionUtil.getInstance().requestPermissions(getContext(), new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {

                // Decorating and writing the bitmap run off the main thread. The result is posted
                // back, so savedFile and the toast are only touched on the main thread.
                JXSGApplication.runInBackground(new Runnable() {
                    @Override
                    public void run() {

                        final File file = saveBitmap(currentBitmap, buildFileName());

                        final boolean isSuc = (file != null);

                        JXSGApplication.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                if (isSuc) {
                                    savedFile = file;
                                }
                                // Uses the application context rather than the dialog's context.
                                // The message shows save_success when a file was returned and
                                // save_fail otherwise.
                                ToastUtils2.showToast(JXSGApplication.getApplication(), ResourceUtils.getString(isSuc ? R.string.save_success : R.string.save_fail));
                            }
                        });
                    }
                });

            }
        }, ResourceUtils.getString(R.string.permission_storage_tip), Permission.Group.STORAGE);
    }

    @WorkerThread
    private File saveBitmap(Bitmap bitmap, String fileName) {
        // Stays null if FileUtil returns no file or if any exception is thrown. Callers treat null
        // as a failed save.
        File file = null;
        try {
            bitmap = JXSGUtil.addShareBackground(bitmap);
            file = FileUtil.saveBitmapToDcim(JXSGApplication.getApplication(), bitmap, fileName);
            if (file != null) {
                // The media scan runs only once a file actually exists.
                FileUtil.scanMediaFile(JXSGApplication.getApplication(), file.getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Has two paths. If a file was already saved, it shares that file at once. Otherwise it runs
     * the same permission-then-save sequence as saveToGallery, shares only if the write succeeded,
     * and shows save_fail if it did not.
     */
    private void shareTo(final String platformName) {
        if (this.savedFile != null) {
            ShareUtil.shareImage(this.activity, platformName, null, null,
                    null, null, this.savedFile,
                    this.platformListener);

        } else {
            PermissionUtil.getInstance().requestPermissions(getContext(), new Action<List<String>>() {
                @Override
                public void onAction(List<String> permissions) {

                    JXSGApplication.runInBackground(new Runnable() {
                        @Override
                        public void run() {

                            final File file = saveBitmap(currentBitmap, buildFileName());

                            final boolean isSuc = (file != null);

                            JXSGApplication.runOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    if (isSuc) {
                                        // 分享前先保存图片
                                        savedFile = file;
                                        ShareUtil.shareImage(activity, platformName, null, null,
                                                null, null, savedFile,
                                                platformListener);
                                    } else {
                                        ToastUtils2.showToast(JXSGApplication.getApplication(),
                                                ResourceUtils.getString(R.string.save_fail));
                                    }
                                }
                            });
                        }
                    });

                }
            }, ResourceUtils.getString(R.string.permission_storage_tip), Permission.Group.STORAGE);
        }
    }

    /**
     * Nothing is reported when there is no ShareCallback. The name sent is the clicked TextView's
     * text. It falls back to channel.getLabel() when the view is not a TextView or its text is
     * empty.
     */
    private void reportShareClick(View view, @NonNull ShareChannel channel) {
        if (this.shareListener != null) {
            String name = channel.getLabel();
            if (view instanceof TextView) {
                if (!TextUtils.isEmpty(((TextView)view).getText())) {
                    name = ((TextView)view).getText().toString();
                }
            }
            this.shareListener.onShare(channel.getKey(), name);
        }
    }

    @Override
    public void onClick(View v) {
        // Each action case reports first, then starts the save or share, then dismisses the
        // dialog. Nothing here cancels the permission request or the background save started just
        // before dismissal.
        switch (v.getId()) {
            case R.id.v_close: {
                // Closing only dismisses the dialog; no share click is reported.
                AndroidUtils.dismissDialogSafely(this);
            }
            break;

            case R.id.tv_save: {
                // Saving is reported under the DOWN_LOAD channel, even though the file goes to the
                // device gallery.
                reportShareClick(v, ShareChannel.DOWN_LOAD);
                saveToGallery();
                AndroidUtils.dismissDialogSafely(this);
            }
            break;

            case R.id.tv_wx_friends: {
                reportShareClick(v, ShareChannel.WEIXIN_FRIEND);
                // Wechat.NAME passes the ShareSDK platform name for a WeChat friend chat through
                // to ShareUtil.shareImage.
                shareTo(Wechat.NAME);
                AndroidUtils.dismissDialogSafely(this);
            }
            break;

            case R.id.tv_wx_circle: {
                reportShareClick(v, ShareChannel.WEIXIN_CIRCLE);
                // WechatMoments.NAME targets WeChat Moments in the same way, reusing savedFile if
                // an earlier save or share already wrote it.
                shareTo(WechatMoments.NAME);
                AndroidUtils.dismissDialogSafely(this);
            }
            break;
            default:
                break;
        }
    }
}
