/*
 * Full-screen dialog that shows a goods poster and lets the user save it or share it to one of
 * several platforms. Each button first reports its channel to the optional ShareCallback, then
 * starts the save or share, then dismisses the dialog at once, while the actual work continues on
 * background and main threads. Saving needs storage permission and writes the poster to DCIM on a
 * background thread. The resulting file is kept in savedFile so a later share can reuse it.
 * Sharing without a saved file runs StoragePermissionShareCallback, SaveBitmapTask and
 * SaveResultRunnable, which read this dialog's package-level fields directly.
 */
package com.melrifen.app.business.goodsdetail.view;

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

import androidx.annotation.DrawableRes;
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
import com.melrifen.app.fix.BitmapRecycleTracker;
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

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.io.File;
import java.util.List;

public class GoodsPosterShareDialog extends Dialog implements View.OnClickListener {

    private String goodsId;
    Activity activity;
    Bitmap poster;
    private ImageView closeButton;
    /**
     * Written only on the main thread after a successful save; while it is null, shareToPlatform
     * saves the poster before sharing.
     */
    File savedFile;
    private ShareCallback shareListener;
    PlatformActionListener platformListener;
    /**
     * When true, savePosterBitmap frames the poster with CommonHelper.withShareFrame before
     * writing it; the default is false.
     */
    private boolean compressBeforeSave;

    public GoodsPosterShareDialog(@NonNull Activity context, @Nullable String goodsId, Bitmap poster, ShareCallback shareListener, PlatformActionListener platformListener) {
        // The short form always picks the save-first layout.
        this(context, goodsId, poster, shareListener, platformListener, true);
    }

    public GoodsPosterShareDialog(@NonNull Activity activity, @Nullable String goodsId, Bitmap poster, ShareCallback shareListener, PlatformActionListener platformListener, boolean showSaveTipIfNeed) {
        super(activity, R.style.MyDialog);
        this.activity = activity;
        this.shareListener = shareListener;
        this.platformListener = platformListener;
        // The flag only chooses between two layouts. Each must have a GoodsPosterShareView root
        // and every id looked up below, or the cast fails or setOnClickListener hits a null view.
        GoodsPosterShareView contentView = (GoodsPosterShareView) LayoutInflater.from(activity).inflate(showSaveTipIfNeed ? R.layout.dialog_goods_poster_share_save_first : R.layout.dialog_goods_poster_share, null);
        setContentView(contentView);
        closeButton = (ImageView) findViewById(R.id.v_close);
        closeButton.setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        findViewById(R.id.tv_wx_friends).setOnClickListener(this);
        findViewById(R.id.tv_wx_circle).setOnClickListener(this);
        findViewById(R.id.tv_qq_friends).setOnClickListener(this);
        findViewById(R.id.tv_qq_zone).setOnClickListener(this);
        findViewById(R.id.tv_weibo).setOnClickListener(this);
        this.goodsId = goodsId;
        this.poster = poster;
        contentView.setPoster(poster);
        // Sizing the window to match its parent both ways and centring it makes the dialog cover
        // the screen.
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);
    }

    @MainThread
    private void savePoster() {
        // With no poster, the click only reports the channel and dismisses.
        if (poster == null) {
            return;
        }

        PermissionUtil.getInstance().requestPermissions(getContext(),
                new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                AppGlobal.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        // The timestamped name makes each save a new file,
                        // jxsg_goods_poster_<millis>.jpg, instead of overwriting an earlier one.
                        final File file = savePosterBitmap(poster, buildPosterFileName(true));
                        final boolean saved = file != null;
                        AppGlobal.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // savedFile changes only here on the main thread, so later share
                                // clicks read a settled value.
                                if (saved) {
                                    savedFile = file;
                                }

                                // The toast uses the application context, not the dialog's.
                                ToastUtil.showToast(AppGlobal.getApplication(), ResourceUtil.getStringRes(saved ? R.string.save_success : R.string.save_fail));
                            }
                        });
                    }
                });
            }
        }, ResourceUtil.getStringRes(R.string.permission_storage_tip), Permission.Group.STORAGE);
    }
    @Override
    public void onClick(View view) {
        // The channel is reported before the action runs, so the report is sent even if the save
        // or share later fails.
        switch (view.getId()) {
            case R.id.v_close:
                AndroidUtil.dismissDialog(this);
                break;
            case R.id.tv_save:
                reportShareChannel(view, ShareChannel.DOWN_LOAD);
                savePoster();
                AndroidUtil.dismissDialog(this);
                break;
            case R.id.tv_wx_friends:
                reportShareChannel(view, ShareChannel.WEIXIN_FRIEND);
                shareToPlatform(Wechat.NAME);
                AndroidUtil.dismissDialog(this);
                break;
            case R.id.tv_wx_circle:
                reportShareChannel(view, ShareChannel.WEIXIN_CIRCLE);
                shareToPlatform(WechatMoments.NAME);
                AndroidUtil.dismissDialog(this);
                break;
            case R.id.tv_qq_friends:
                reportShareChannel(view, ShareChannel.QQ_FRIEND);
                shareToPlatform(QQ.NAME);
                AndroidUtil.dismissDialog(this);
                break;
            case R.id.tv_qq_zone:
                reportShareChannel(view, ShareChannel.QQ_ZONE);
                shareToPlatform(QZone.NAME);
                AndroidUtil.dismissDialog(this);
                break;
            case R.id.tv_weibo:
                reportShareChannel(view, ShareChannel.SINA_WEIBO);
                shareToPlatform(SinaWeibo.NAME);
                AndroidUtil.dismissDialog(this);
                break;
        }
    }

    final String buildPosterFileName(boolean nameWithTimestamp) {
        // The goods-based name is used only when no timestamp is asked for and goodsId is
        // non-empty; e.g. buildPosterFileName(false) with an empty goodsId still gives a timestamp
        // name. Repeated shares of one goods item reuse the same file name, and a negative
        // hashCode gives a name such as jxsg_goods_poster_-123.jpg.
        return "jxsg_goods_poster_" + ((nameWithTimestamp || TextUtils.isEmpty(goodsId)) ? ("" + System.currentTimeMillis()) : ("" + goodsId.hashCode())) + ".jpg";
    }

    public void hideRestrictedShareOptions() {
        // Only the views are hidden; their click listeners stay attached.
        findViewById(R.id.tv_qq_friends).setVisibility(View.GONE);
        findViewById(R.id.tv_weibo).setVisibility(View.GONE);
    }

    public void setCompressBeforeSave(boolean compress) {
        compressBeforeSave = compress;
    }

    /**
     * 替换关闭按钮的图标
     */
    public void setCloseIcon(@DrawableRes int resId) {
        // closeButton is set in the constructor, so this works any time after construction.
        closeButton.setImageResource(resId);
    }

    @WorkerThread
    File savePosterBitmap(Bitmap posterBitmap, String fileName) {
        // A null result is what callers treat as a failed save.
        if (posterBitmap == null) {
            return null;
        }
        Bitmap bitmap = posterBitmap;
        try {
            // If framing throws, bitmap still points at the original poster, and that poster is
            // saved instead.
            if (compressBeforeSave) {
                bitmap = CommonHelper.withShareFrame(posterBitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        File file = null;
        try {
            // Any exception leaves file null; the media scan runs only for a written file, so the
            // gallery can list it.
            file = FileUtil.saveBitmapToDcim(AppGlobal.getApplication(), bitmap, fileName);
            if (file != null) {
                FileUtil.scanMediaFile(AppGlobal.getApplication(), Uri.fromFile(file));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only a framed copy is recycled, which keeps the caller's poster usable for the view and
        // for later saves; the tracker is told about the recycle before it happens.
        if (bitmap != posterBitmap) {
            JoinPoint joinPoint = Factory.makeJP(recycleJoinPoint, this, bitmap);
            BitmapRecycleTracker.getInstance().trackRecycle(joinPoint);
            bitmap.recycle();
        }
        return file;
    }

    // Static join point describing the Bitmap.recycle() call above
    private static JoinPoint.StaticPart recycleJoinPoint;

    /**
     * Runs once from the static initializer, so recycleJoinPoint is set before any instance can
     * reach savePosterBitmap.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("GoodsPosterShareDialog.java", GoodsPosterShareDialog.class);
        recycleJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "recycle", "android.graphics.Bitmap", "", "", "", "void"), 218);
    }
    static {
        initJoinPoints();
    }

    private void shareToPlatform(String platformName) {
        // A file saved earlier is shared directly; otherwise permission is requested and the
        // poster is saved under a goods-based name before sharing.
        if (savedFile != null) {
            ShareUtil.shareToPlatformNoPrefixWithListener(activity, platformName, null, null, null, null, savedFile, platformListener);
        } else {
            PermissionUtil.getInstance().requestPermissions(getContext(), new StoragePermissionShareCallback(this, platformName), ResourceUtil.getStringRes(R.string.permission_storage_tip), Permission.Group.STORAGE);
        }
    }

    private void reportShareChannel(View view, @NonNull ShareChannel shareChannel) {
        // Nothing is reported without a ShareCallback. The title prefers the button's visible text
        // and falls back to the channel's label.
        if (shareListener != null) {
            String channelTitle = shareChannel.getLabel();
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                if (!TextUtils.isEmpty(textView.getText())) {
                    channelTitle = textView.getText().toString();
                }
            }
            shareListener.onShare(shareChannel.getKey(), channelTitle);
        }
    }
}
