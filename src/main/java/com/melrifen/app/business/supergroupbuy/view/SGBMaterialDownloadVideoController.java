/*
 * Downloads a shared material video to the device and then leads the user to WeChat with the share
 * text. prepareDownload stores the share content, link, video id and listener, then asks for
 * storage permission; on grant it copies the link and requests play auth (task 806).
 * handleVideoInfo checks the returned auth and video id and hands them to VideoHelper, whose
 * listener drives a progress dialog and, on completion or a state change, a WeChat tip dialog
 * whose OK button copies the link, notifies the listener and opens WeChat. The controller watches
 * a lifecycle owner and on ON_DESTROY dismisses its dialogs, calls the API's cancelAll and clears
 * its state.
 */
package com.melrifen.app.business.supergroupbuy.view;

import android.app.Dialog;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.supergroupbuy.api.SuperGroupBuyApi;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.common.util.PermissionUtil;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.video.VideoHelper;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.material.SmallVideoInfo;
import com.melrifen.app.model.material.SmallVideoInfoResult;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.FileUtil;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.util.ToastUtil;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.Permission;

import java.io.File;
import java.util.List;

/**
 * 素材管理视频分享下载视频窗口
 */
public class SGBMaterialDownloadVideoController implements LifecycleObserver {

    /**
     * Nulled in onDestroy; fetchVideoInfo, showProgressDialog and requestPermissionAndFetch check
     * for null and show a toast instead of acting.
     */
    private BaseActivity activity;

    /**
     * 下载进度显示dialog
     */
    private Dialog downloadDialog;
    /**
     * 下载进度条
     */
    ProgressBar downloadProgress;

    private SuperGroupBuyApi api;

    protected final String tag = "" + hashCode();

    /**
     * Set in the download listener's onStart and read by the cancel button to stop that download;
     * prepareDownload resets it to null.
     */
    AliyunDownloadMediaInfo mediaInfo;

    private String shareContent;

    private String videoId;

    private String shareLink;

    /**
     * 页面显示微信限制弹出窗口
     */
    private Dialog wxLimitDialog;

    private LifecycleOwner lifecycleOwner;

    private ShareListener shareListener;

    /**
     * Registering as an observer is what lets onDestroy run when the owner is destroyed.
     */
    public SGBMaterialDownloadVideoController(@NonNull BaseActivity activity, @NonNull LifecycleOwner lifecycleOwner) {
        this.activity = activity;
        this.lifecycleOwner = lifecycleOwner;
        this.lifecycleOwner.getLifecycle().addObserver(this);
    }

    /**
     * Dismisses both dialogs before nulling activity, and resets the share strings to empty rather
     * than null.
     */
    @SuppressWarnings("unused")
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        shareListener = null;
        AndroidUtil.dismissDialog(downloadDialog);
        AndroidUtil.dismissDialog(wxLimitDialog);
        if (api != null) {
            api.cancelAll();
        }
        mediaInfo = null;
        activity = null;
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(this);
            lifecycleOwner = null;
        }
        shareContent = "";
        videoId = "";
        shareLink = "";
    }

    private void fetchVideoInfo(String aliyunVideoId) {
        // An empty id or a destroyed controller gives a toast and sends no request.
        if (TextUtils.isEmpty(aliyunVideoId) || activity == null) {
            showToast(ResourceUtil.getStringRes(R.string.share_poster_video_info_empty));
            return;
        }

        // The loading dialog shown here is dismissed by hideLoading on every later outcome: HTTP
        // failure, bad result, download start or error.
        LoadingDialog.getInstance().showLoading(activity, "", "", true);
        if (api == null) {
            api = new SuperGroupBuyApi(activity, tag);
        }
        // The reply arrives through callback and is handled when its task id is 806.
        api.getVideoPlayAuth(aliyunVideoId, callback);
    }

    private void showProgressDialog() {
        // Returning while the dialog is showing keeps a repeated onStart from rebuilding it
        // mid-download.
        if (downloadDialog != null && downloadDialog.isShowing()) {
            return;
        }

        if (activity == null) {
            showToast(ResourceUtil.getStringRes(R.string.share_poster_video_info_empty));
            return;
        }

        // The view is inflated on every call while the Dialog is reused, so downloadProgress
        // always points at the bar currently shown.
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.layout_material_download_progress, null);
        if (downloadDialog == null) {
            downloadDialog = new Dialog(activity, R.style.MyDialog);
        }
        downloadDialog.setContentView(dialogView);
        downloadDialog.setCanceledOnTouchOutside(false);
        downloadProgress = dialogView.findViewById(R.id.pb_download);
        // Starts at 1; onProgress overwrites it with real values.
        downloadProgress.setProgress(1);
        // Cancel dismisses the dialog and stops the download recorded in mediaInfo, passing true
        // to stopDownload.
        dialogView.findViewById(R.id.tv_cancel_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AndroidUtil.dismissDialog(downloadDialog);
                VideoHelper.getInstance().stopDownload(mediaInfo, true);
            }
        });
        AndroidUtil.showDialog(downloadDialog);
    }

    private void showWxLimitDialog() {
        // Nothing is shown while the activity is finishing.
        if (AndroidUtil.isActivityFinishing(activity)) {
            return;
        }

        if (wxLimitDialog != null && wxLimitDialog.isShowing()) {
            return;
        }
        // A new Dialog is built each time, unlike downloadDialog; an existing one is kept only
        // while it is showing.
        wxLimitDialog = new Dialog(activity, R.style.MyDialog);
        View itemView = View.inflate(activity, R.layout.dialog_wx_limit_tip, null);
        TextView btn_cancel = itemView.findViewById(R.id.btn_cancel);
        TextView btn_ok = itemView.findViewById(R.id.btn_ok);
        LoadingDialog.getInstance().dismissLoading();
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AndroidUtil.dismissDialog(wxLimitDialog);
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AndroidUtil.dismissDialog(wxLimitDialog);
                if (activity == null) {
                    showToast(ResourceUtil.getStringRes(R.string.share_poster_video_info_empty));
                    return;
                }

                // The link is copied again right before WeChat opens, so the clipboard holds it
                // even if it was overwritten after the permission grant.
                AndroidUtil.copyToClipboard(activity, shareLink);
                openWechat();
            }
        });
        wxLimitDialog.setContentView(itemView);
        wxLimitDialog.setCanceledOnTouchOutside(true);
        AndroidUtil.showDialog(wxLimitDialog);
    }

    private void openWechat() {
        if (!CommonHelper.isWeChatInstalled(activity)) {
            showToast(ResourceUtil.getStringRes(R.string.wechat_info_not_install));
            return;
        }
        // The listener receives shareContent, not the link, before WeChat is started.
        if (shareListener != null) {
            shareListener.onResult(shareContent);
        }
        CommonHelper.startWeChat(activity);
    }

    public void prepareDownload(String shareContent, String shareLink, String videoId, ShareListener shareListener) {
        // Clearing mediaInfo keeps a cancel tap from stopping the previous download before the new
        // one reports onStart.
        mediaInfo = null;
        this.shareContent = shareContent;
        this.shareLink = shareLink;
        this.videoId = videoId;
        this.shareListener = shareListener;
        requestPermissionAndFetch();
    }

    private void hideLoading() {
        LoadingDialog.getInstance().dismissLoading();
    }

    private void handleVideoInfo(NetResult<SmallVideoInfoResult> netResult) {
        // A server message is shown when present, otherwise a generic failure string.
        if (!netResult.success) {
            hideLoading();
            if (!TextUtils.isEmpty(netResult.message)) {
                showToast(netResult.message);
            } else {
                showToast(ResourceUtil.getStringRes(R.string.share_poster_download_video_failure));
            }
            return;
        }

        if (netResult.data != null && netResult.data.getData() != null) {
            SmallVideoInfo videoInfo = netResult.data.getData();
            String playAuth = videoInfo.getPlayAuth();
            String aliyunVideoId = videoInfo.getAliyunVideoId();
            if (TextUtils.isEmpty(playAuth) || TextUtils.isEmpty(aliyunVideoId)) {
                hideLoading();
                showToast(R.string.request_err);
                return;
            }

            // The server's id replaces the stored one, and downloadVideo reads this field rather
            // than a parameter: if "x" was requested and "y" returned, "y" is downloaded.
            videoId = aliyunVideoId;
            downloadVideo(playAuth);
        } else {
            hideLoading();
            showToast(ResourceUtil.getStringRes(R.string.share_poster_download_video_failure));
        }
    }

    private void showToast(int res) {
        ToastUtil.showSimpleToast(ResourceUtil.getStringRes(res));
    }

    private void showToast(CharSequence msg) {
        ToastUtil.showSimpleToast(msg);
    }

    private void requestPermissionAndFetch() {
        if (activity == null) {
            showToast(ResourceUtil.getStringRes(R.string.share_poster_video_info_empty));
            return;
        }

        PermissionUtil.getInstance().requestPermissions(activity, new Action<List<String>>() {
            @Override
            public void onAction(List<String> list) {
                // The link is copied to the clipboard as soon as permission is granted, before the
                // video info request goes out.
                AndroidUtil.copyToClipboard(AppGlobal.getApplication(), shareLink);
                fetchVideoInfo(videoId);
            }
        }, ResourceUtil.getStringRes(R.string.permission_storage_tip), Permission.Group.STORAGE);
    }

    /**
     * Called with the share content just before WeChat is launched.
     */
    public interface ShareListener {
        void onResult(String copyString);
    }

    private void downloadVideo(String playAuth) {
        // Both the auth string and the videoId field must be non-empty, or loading ends with a
        // request error toast.
        if (TextUtils.isEmpty(playAuth) || TextUtils.isEmpty(videoId)) {
            hideLoading();
            showToast(R.string.request_err);
            return;
        }

        VideoHelper.getInstance().prepareDownload(videoId, playAuth, new VideoHelper.DownloadListener() {
            @Override
            public void onStateChanged(AliyunDownloadMediaInfo mediaInfo, int state) {
                LogUtil.error("test", "onStop ----------- " + "code " + state);

                hideLoading();
                AndroidUtil.dismissDialog(downloadDialog);
                // State 1 leaves the download alone; state 0 stops it with false and shows the
                // copy tip; any other state stops it with true and shows no toast. Every state
                // still ends with the WeChat tip dialog.
                if (state != 1) {
                    if (mediaInfo != null) {
                        VideoHelper.getInstance().stopDownload(mediaInfo, state != 0);
                    }
                }
                if (state == 0) {
                    showToast(R.string.share_poster_copy_tip);
                }

                showWxLimitDialog();
            }

            @Override
            public void onCompletion(AliyunDownloadMediaInfo mediaInfo) {
                LogUtil.error("test", "onCompletion ----------- ");
                hideLoading();

                AndroidUtil.dismissDialog(downloadDialog);
                showToast(R.string.share_poster_copy_tip);

                if (mediaInfo != null) {
                    LogUtil.error("test", "mSavePath ----------- " + mediaInfo.getSavePath());
                    // Passes the saved file's URI to FileUtil.scanMediaFile after the download
                    // completes, before the WeChat tip is shown.
                    FileUtil.scanMediaFile(AppGlobal.getApplication(), Uri.fromFile(new File(mediaInfo.getSavePath())));
                }

                showWxLimitDialog();
            }

            @Override
            public void onProgress(AliyunDownloadMediaInfo mediaInfo, final int progress) {
                LogUtil.error("test", "onProgress ----------- " + String.valueOf(progress));
                // The bar update is posted via runOnMainThread, and the null check covers progress
                // reported before showProgressDialog has built the bar.
                AppGlobal.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (downloadProgress != null) {
                            downloadProgress.setProgress(progress);
                        }
                    }
                });
            }

            @Override
            public void onStart(AliyunDownloadMediaInfo mediaInfo) {
                LogUtil.error("test", "onStart ----------- ");
                hideLoading();
                // Stored on the controller so the progress dialog's cancel button can stop this
                // download.
                SGBMaterialDownloadVideoController.this.mediaInfo = mediaInfo;
                showProgressDialog();
            }

            @Override
            public void onWait(AliyunDownloadMediaInfo mediaInfo) {
                LogUtil.error("test", "onWait ----------- ");
            }

            @Override
            public void onError2(AliyunDownloadMediaInfo mediaInfo, int code, String msg) {
                LogUtil.error("test", "onError ----------- ");
                hideLoading();
                showToast(msg);
                AndroidUtil.dismissDialog(downloadDialog);
            }
        });
    }


    /**
     * Failure and no-network paths both dismiss the loading dialog before toasting, since
     * fetchVideoInfo left it showing.
     */
    private final OKHttpCallback callback = NetResultHelper.wrapCallback(new OKHttpCallback() {
        @Override
        public void onFailure(OKHttpTask task, OKResponseResult result) {
            super.onFailure(task, result);
            hideLoading();
            showToast(R.string.request_err);
        }

        @Override
        public void onNetUnavailable(boolean hasCache, OKHttpTask task) {
            super.onNetUnavailable(hasCache, task);
            hideLoading();
            showToast(R.string.no_net_tip1);
        }

        @Override
        public void onSuccess(OKHttpTask task, OKResponseResult result) {
            super.onSuccess(task, result);
            // A null task is handled like a failed request.
            if (task == null) {
                hideLoading();
                showToast(R.string.request_err);
                return;
            }

            // Only task id 806 is parsed; other ids are ignored.
            if (task.getId() == 806) {
                NetResult<SmallVideoInfoResult> netResult = NetResultHelper.parseResultStrict(result, true, SmallVideoInfoResult.class);
                handleVideoInfo(netResult);
            }
        }
    });
}
