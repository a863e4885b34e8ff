/*
 * Runs downloading and sharing of material content: videos, images and share links. A video
 * download first fetches play credentials over the network, then hands them to VideoHelper, whose
 * listener drives a cancellable progress dialog. Images are loaded through Universal Image Loader
 * with one shared counting listener; once every load has reported, each image is copied out of the
 * disk cache, either into DCIM for saving or into a temp dir for sharing. Share-info requests end
 * in a bottom share sheet, a comment share dialog, or a ShareCallback call. The instance observes
 * its LifecycleOwner, and each public call overwrites the shared targetId and callback state.
 */
package com.melrifen.app.business.material.common;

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
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.melrifen.app.R;
import com.melrifen.app.business.material.api.MaterialApi;
import com.melrifen.app.common.dialog.BaseDialog;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.common.share.ShareIntegralManager;
import com.melrifen.app.common.share.ShareUtil;
import com.melrifen.app.common.share.api.ShareApi;
import com.melrifen.app.common.share.common.ShareChannel;
import com.melrifen.app.common.util.CacheDirManager;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.common.util.PermissionUtil;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.util.ToastUtil;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.video.VideoHelper;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.goodsdetail.MaterialImage;
import com.melrifen.app.model.material.SmallVideoInfo;
import com.melrifen.app.model.material.SmallVideoInfoResult;
import com.melrifen.app.model.share.ShareInfo;
import com.melrifen.app.model.share.ShareInfoResult;
import com.melrifen.app.prefs.SharePrefs;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.tracer.EventTracker;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.FileUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import com.yanzhenjie.permission.Action;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MaterialDownloadShareController implements LifecycleObserver {

    @NonNull
    private final Activity activity;
    @NonNull
    private final LifecycleOwner lifecycleOwner;
    /**
     * One tag built from this instance's hash code is passed to both MaterialApi and ShareApi when
     * they are lazily created, so both carry the same request tag.
     */
    protected final String requestTag = "" + hashCode();
    private MaterialApi materialApi;
    private ShareApi shareApi;
    private ShareCallback callback;
    private GoodsCommentShareDialog shareDialog;
    /**
     * Starts as an empty disposable so that dispose() in onDestroy and before each new share
     * request needs no null check.
     */
    private Disposable disposable = Disposables.empty();
    private DisplayImageOptions displayOptions;
    private Dialog messageDialog;
    /**
     * Outcome of the most recent image batch. showDownloadResultDialog reads it to pick its texts,
     * and saveOrShareImages reads it to choose between opening WeChat and retrying.
     */
    private boolean downloadSuccess = false;
    /**
     * Set by every public entry point and later handed to ShareCallback and the event tracker, so
     * a newer call replaces the id used for earlier pending work.
     */
    private String targetId;
    /**
     * Written only when an image batch holds exactly one image.
     */
    private File savedFile;

    /**
     * Selects the event in traceShare: 0 and 2 log the comment variant with traceSource, 1 logs
     * the plain variant, and any other value logs nothing.
     */
    private int traceType = 0;
    private String traceSource;

    /**
     * The Dialog object is reused across downloads. progressBar points at the bar from the latest
     * inflated layout, and downloadMediaInfo is the item from the latest onStart, which the cancel
     * button stops.
     */
    private Dialog progressDialog;
    ProgressBar progressBar;
    AliyunDownloadMediaInfo downloadMediaInfo;

    /**
     * Registering as an observer here is what lets onDestroy run when the owner is destroyed, with
     * no call from the caller.
     */
    public MaterialDownloadShareController(@NonNull Activity activity, @NonNull LifecycleOwner lifecycleOwner) {
        this.activity = activity;
        this.lifecycleOwner = lifecycleOwner;
        this.displayOptions = ImageLoaderUtil.createFadeInOptions(R.drawable.icon_default_image_small);
        lifecycleOwner.getLifecycle().addObserver(this);
    }

    /**
     * Ends all work tied to the owner: the share subscription is disposed, both APIs cancel their
     * requests, and every dialog is dismissed. Nulling callback stops late network or download
     * results from reaching a destroyed caller.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy() {
        disposable.dispose();
        if (materialApi != null) {
            materialApi.cancelAll();
        }
        if (shareApi != null) {
            shareApi.cancelAll();
        }
        callback = null;
        AndroidUtil.dismissDialog(progressDialog);
        AndroidUtil.dismissDialog(messageDialog);
        AndroidUtil.dismissDialog(shareDialog);
        shareListener = null;
    }

    /**
     * Returns at once if the dialog is already up, so repeated onStart calls do not reinflate it.
     * Otherwise it inflates a fresh layout into the reused Dialog, rebinds progressBar, and starts
     * the bar at 1. Cancel stops the stored downloadMediaInfo with true as the second argument.
     */
    private void showProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }

        View dialogView = LayoutInflater.from(activity).inflate(
                R.layout.layout_material_download_progress, null);

        if (progressDialog == null) {
            progressDialog = new Dialog(activity, R.style.MyDialog);
        }

        progressDialog.setContentView(dialogView);
        progressDialog.setCanceledOnTouchOutside(false);
        progressBar = (ProgressBar)dialogView.findViewById(R.id.pb_download);
        progressBar.setProgress(1);
        dialogView.findViewById(R.id.tv_cancel_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.dismissDialog(progressDialog);
                VideoHelper.getInstance().stopDownload(downloadMediaInfo, true);
            }
        });
        AndroidUtil.showDialog(progressDialog);
    }



    /**
     * Runs from the result dialog's confirm button. After a successful save it opens WeChat, or
     * shows a toast if WeChat is missing. After a failure it reruns the whole batch in save mode,
     * which serves as the retry.
     */
    private void saveOrShareImages(@NonNull MaterialImagesInfo imagesInfo) {
        if (downloadSuccess) {
            if (!CommonHelper.isWeChatInstalled(activity)) {
                showToast(ResourceUtil.getStringRes(R.string.wechat_info_not_install));
                return;
            }
            CommonHelper.startWeChat(activity);
        } else {
            loadImages(false, imagesInfo, null, activity.getString(R.string.material_image_downloading_tip));
        }
    }

    /**
     * A blank id does nothing and shows no loading. Otherwise loading is shown, and the play-auth
     * response comes back through netCallback.
     */
    private void downloadVideo(final String videoId) {
        if (TextUtils.isEmpty(videoId)) {
            return;
        }
        LoadingDialog.getInstance().showLoading(activity, "", "", true);
        if (materialApi == null) {
            materialApi = new MaterialApi(activity, requestTag);
        }
        materialApi.getVideoPlayAuth(videoId, netCallback);
    }

    public void setTraceInfo(int traceType, String traceSource){
        this.traceType = traceType;
        this.traceSource = traceSource;
    }

    /**
     * Only the task with id 606 is parsed and passed to handleVideoResult; other ids succeed
     * silently. Failure and no-network both show the generic request error toast, and a null task
     * is ignored.
     */
    private final OKHttpCallback netCallback = NetResultHelper.wrapCallback(new OKHttpCallback() {

        @Override
        public void onSuccess(final OKHttpTask task, OKResponseResult response) {
            super.onSuccess(task, response);
            if (task == null) {
                return;
            }
            switch (task.getId()) {
                case 606 : {
                    NetResult<SmallVideoInfoResult> result = NetResultHelper.parseResultStrict(response, true, SmallVideoInfoResult.class);
                    handleVideoResult(result);
                    break;
                }
            }
        }

        @Override
        public void onFailure(OKHttpTask task, OKResponseResult response) {
            super.onFailure(task, response);
            if (task == null) {
                return;
            }
            showToast(R.string.request_err);
        }

        @Override
        public void onNetUnavailable(boolean requestTooMore, OKHttpTask task) {
            super.onNetUnavailable(requestTooMore, task);
            if (task == null) {
                return;
            }
            showToast(R.string.request_err);
        }
    });

    /**
     * Requires a successful result whose data is a SmallVideoInfoResult with non-null inner data,
     * and then both a non-empty play auth and a non-empty aliyun video id. Only then does
     * VideoHelper.prepareDownload start. A missing field gives the request error toast, and a
     * failed result shows the server message.
     */
    private void handleVideoResult(NetResult<SmallVideoInfoResult> result) {
        if (result.success && result.data instanceof SmallVideoInfoResult && result.data.getData() != null) {

            SmallVideoInfo videoInfo = result.data.getData();
            final String playAuth = videoInfo.getPlayAuth();
            String assessId = videoInfo.getAliyunVideoId();
            if(!TextUtils.isEmpty(playAuth) && !TextUtils.isEmpty(assessId)){

                VideoHelper.getInstance().prepareDownload(assessId, playAuth, new VideoHelper.DownloadListener() {

                    @Override
                    public void onStateChanged(final AliyunDownloadMediaInfo aliyunDownloadMediaInfo, int i) {
                        LogUtil.error("test", "onStop ----------- code " + i);
                        dismissLoading();
                        AndroidUtil.dismissDialog(progressDialog);
                        if(i != 1 && aliyunDownloadMediaInfo != null){
                            VideoHelper.getInstance().stopDownload(aliyunDownloadMediaInfo, i != 0);
                        }
                        if(i == 0){
                            showToast(R.string.material_download_video_exist_tip);
                        }
                    }

                    @Override
                    public void onCompletion(final AliyunDownloadMediaInfo aliyunDownloadMediaInfo) {
                        LogUtil.error("test", "onCompletion ----------- ");
                        dismissLoading();
                        AndroidUtil.dismissDialog(progressDialog);
                        showToast(R.string.material_download_video_success_tip);
				        if(aliyunDownloadMediaInfo != null){
                            LogUtil.error("test", "mSavePath ----------- " + aliyunDownloadMediaInfo.getSavePath());
				            FileUtil.scanMediaFile(AppGlobal.getApplication(), Uri.fromFile(new File(aliyunDownloadMediaInfo.getSavePath())));
				        }

                        if(callback != null){
                            callback.onSaved(targetId);
                        }
                    }

                    @Override
                    public void onProgress(AliyunDownloadMediaInfo aliyunDownloadMediaInfo, final int i) {
                        LogUtil.error("test", "onProgress ----------- " + i);
                        AppGlobal.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if(progressBar != null){
                                    progressBar.setProgress(i);
                                }
                            }
                        });
                    }

                    @Override
                    public void onStart(final AliyunDownloadMediaInfo aliyunDownloadMediaInfo) {
                        LogUtil.error("test", "onStart ----------- ");
                        dismissLoading();
                        downloadMediaInfo = aliyunDownloadMediaInfo;
                        showProgressDialog();
                    }

                    @Override
                    public void onWait(AliyunDownloadMediaInfo aliyunDownloadMediaInfo) {
                        LogUtil.error("test", "onWait ----------- ");
                    }

                    @Override
                    public void onError2(AliyunDownloadMediaInfo aliyunDownloadMediaInfo, int i, String s) {
                        LogUtil.error("test", "onError ----------- ");
                        dismissLoading();
                        showToast(s);
                        AndroidUtil.dismissDialog(progressDialog);
                    }
                });

            }else {
                dismissLoading();
                showToast(R.string.request_err);
            }
            return;
        }
        dismissLoading();
        showToast(result.message);
    }

    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

    /**
     * The download starts only inside the granted action, so a denied storage permission leaves
     * targetId updated but starts nothing.
     */
    public void requestVideoDownload(final String targetId, final String videoId) {
        this.targetId = targetId;
        PermissionUtil.getInstance().requestPermissions(activity, new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                downloadVideo(videoId);
            }
        }, ResourceUtil.getStringRes(R.string.permission_storage_tip), com.yanzhenjie.permission.runtime.Permission.Group.STORAGE);
    }

    /**
     * A null or empty list returns before targetId changes. The raw List cast lets the wildcard
     * list reach fromMaterialImages, and the batch runs in save mode with no share info.
     */
    public void downloadImages(final String targetId, @Nullable final List<? extends MaterialImage> images) {
        if (CollectionUtil.isEmpty(images)) {
            return;
        }
        this.targetId = targetId;
        PermissionUtil.getInstance().requestPermissions(activity, new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                loadImages(false, MaterialImagesInfo.fromMaterialImages((List) images), null,
                        activity.getString(R.string.material_image_downloading_tip));
            }
        }, ResourceUtil.getStringRes(R.string.permission_storage_tip), com.yanzhenjie.permission.runtime.Permission.Group.STORAGE);
    }

    /**
     * Loading is shown before the request. Disposing the previous subscription means only the
     * latest result reaches handleShareResult. The request is keyed by cId = targetId.
     */
    public void requestShareInfo(String targetId, @NonNull ShareCallback callback) {
        this.callback = callback;
        LoadingDialog.getInstance().showDefaultLoading(activity);
        if (shareApi == null) {
            shareApi = new ShareApi(activity, requestTag);
        }

        this.targetId = targetId;
        HashMap<String, String> params = new HashMap<>();
        params.put("cId", targetId);
        disposable.dispose();

        disposable = shareApi.observeShareInfo("46", params, false)
                .subscribe(this::handleShareResult, ErrorReporter.fatalErrorHandler);
    }

    /**
     * targetId comes from the images' comment id, not from a parameter. After storage permission
     * is granted, share info is fetched keyed by goodsId, and the previous subscription is
     * disposed first.
     */
    public void shareImages(@NonNull final MaterialImagesInfo imagesInfo, @NonNull ShareCallback callback) {
        this.callback = callback;
        targetId = imagesInfo.getCommentId();
        PermissionUtil.getInstance().requestPermissions(activity, new Action<List<String>>() {
            @Override
            public void onAction(final List<String> data) {
                if (shareApi == null) {
                    shareApi = new ShareApi(activity, requestTag);
                }
                disposable.dispose();
                HashMap<String, String> params = new HashMap<>();
                params.put("goodsId", imagesInfo.getGoodsId());
                disposable = shareApi.observeShareInfo("67", params, false)
                        .subscribe(result -> {
                            handleShareInfoResult(imagesInfo, result);
                        }, ErrorReporter.fatalErrorHandler);
            }
        }, ResourceUtil.getStringRes(R.string.permission_storage_tip), com.yanzhenjie.permission.runtime.Permission.Group.STORAGE);
    }

    /**
     * A valid result with no image uris opens the comment share dialog. With images, the share
     * text is copied to the clipboard first, and then the images load in share mode, which ends in
     * callback.onShareInfoReady. An invalid result shows the request error toast.
     */
    private void handleShareInfoResult(@NonNull final MaterialImagesInfo imagesInfo,
                                       @NonNull NetResult<ShareInfoResult> result) {
        if (result.success && result.data instanceof ShareInfoResult
                && ((ShareInfoResult) result.data).getData() != null) {
            ShareInfo shareInfo = result.data.getData();
            if (CollectionUtil.isEmpty(imagesInfo.getImageUris())) {
                showCommentShareDialog(imagesInfo, shareInfo);
            } else {
                AndroidUtil.copyToClipboard(AppGlobal.getApplication(), imagesInfo.getShareText());
                loadImages(true, imagesInfo, shareInfo, activity.getString(R.string.material_share_handler_tip));
            }
            return;
        }
        showToast(R.string.request_err);
    }

    /**
     * Any earlier dialog is dismissed before it is replaced. The dialog gets a new
     * ShareActionListener rather than the shareListener field, and full width is set after show().
     */
    private void showCommentShareDialog(@NonNull MaterialImagesInfo imagesInfo, @NonNull ShareInfo shareInfo) {
        AndroidUtil.dismissDialog(shareDialog);
        shareDialog = new GoodsCommentShareDialog(activity, lifecycleOwner, imagesInfo, shareInfo, new ShareActionListener());
        shareDialog.show();
        shareDialog.setFullWidth();
    }

    /**
     * Skips when the activity is finishing or a result dialog is already up. Each call builds a
     * new dialog. On success, onSaved fires before the dialog is shown. Confirm routes to
     * saveOrShareImages, so the same button either opens WeChat or retries.
     */
    private void showDownloadResultDialog(@NonNull final MaterialImagesInfo imagesInfo) {
        if (AndroidUtil.isActivityFinishing(activity)) {
            return;
        }
        if (messageDialog != null && messageDialog.isShowing()) {
            return;
        }

        messageDialog = new Dialog(activity, R.style.MyDialog);
        View layout = View.inflate(activity, R.layout.dialog_simple_delete, null);
        TextView title = (TextView) layout.findViewById(R.id.tv_title);
        TextView cancel = (TextView) layout.findViewById(R.id.tv_cancel);
        TextView sure = (TextView) layout.findViewById(R.id.tv_sure);
        LoadingDialog.getInstance().dismissLoading();
        if (downloadSuccess) {
            if(callback != null){
                callback.onSaved(targetId);
            }
            title.setText(activity.getString(R.string.material_image_download_success));
            sure.setText(activity.getString(R.string.material_image_open_wechat));
        } else {
            title.setText(activity.getString(R.string.material_image_download_failed));
            sure.setText(activity.getString(R.string.material_image_download_retry));
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.dismissDialog(messageDialog);
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.dismissDialog(messageDialog);
                saveOrShareImages(imagesInfo);
            }
        });

        messageDialog.setContentView(layout);
        messageDialog.setCanceledOnTouchOutside(true);
        AndroidUtil.showDialog(messageDialog);
    }

    /**
     * One listener is shared by every uri, so it can count callbacks across the batch. An empty
     * uri list returns before any loading dialog appears.
     */
    private void loadImages(boolean shareAfterSave, @NonNull MaterialImagesInfo imagesInfo,
                            @Nullable ShareInfo info, String dialogTips) {
        if (CollectionUtil.isEmpty(imagesInfo.getImageUris())) {
            return;
        }
        ImageSaveListener listener = new ImageSaveListener(shareAfterSave, imagesInfo, info);
        LoadingDialog.getInstance().showLoading(activity, "", dialogTips);
        for (Uri uri : imagesInfo.getImageUris()) {
            ImageLoaderUtil.getInitializedLoader().loadImage(uri.toString(), displayOptions, listener);
        }
    }

    /**
     * 下载或分享的图片收集
     */
    class ImageSaveListener extends SimpleImageLoadingListener {
        /**
         * Chooses the copy target and the end step: true copies to the temp dir and calls
         * onShareInfoReady, false copies to DCIM and shows the result dialog.
         */
        private final boolean shareAfterSave;

        @NonNull
        private MaterialImagesInfo imagesInfo;
        @Nullable
        private ShareInfo shareInfo;

        /**
         * Filled only in share mode, with file uris of the copies. It replaces the images' uris on
         * success.
         */
        private ArrayList<Uri> savedUris = new ArrayList<>();

        /**
         * loadedCount counts loader callbacks, totalCount is fixed at construction from the uri
         * list size, and downloadCount counts copies that returned a file.
         */
        private int loadedCount;
        private int totalCount;
        private int downloadCount;

        /**
         * Share mode cannot finish without share info, so a null shareInfo with shareAfterSave
         * true throws here, before any image loads.
         */
        public ImageSaveListener(boolean shareAfterSave, @NonNull MaterialImagesInfo imagesInfo,
                                 @Nullable ShareInfo shareInfo) {
            this.shareAfterSave = shareAfterSave;
            this.imagesInfo = imagesInfo;
            this.shareInfo = shareInfo;
            totalCount = imagesInfo.getImageUris().size();
            if (shareAfterSave && shareInfo == null) {
                throw new IllegalArgumentException("shareInfo is null");
            }
        }

        /**
         * A cancelled load counts as a completion with no bitmap, so the batch can still reach the
         * copy step. Files are read from the disk cache, not from the bitmap.
         */
        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            onLoadingComplete(imageUri, view, null);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            loadedCount++;
            LogUtil.error("test", "onLoadingComplete ", imageUri);
            LogUtil.error("test", "loadCompleteNum ", loadedCount);
            LogUtil.error("test", "imageSize ", totalCount);
            LogUtil.error("test", "downloadNum ", downloadCount);
            if (loadedCount != totalCount) {
                return;
            }

            File sourceImageFile;
            for(Uri uri : imagesInfo.getImageUris()){
                if (uri == null) {
                    continue;
                }
                if (TextUtils.isEmpty(uri.toString())) {
                    continue;
                }
                sourceImageFile = DiskCacheUtils.findInCache(uri.toString(), ImageLoaderUtil.getInitializedLoader().getDiskCache());
                File savedFile;
                // The file name embeds the current time in milliseconds.
                String fileName = String.format("JXSG_material_%d.jpg", System.currentTimeMillis());
                // Share mode copies into the app's image temp dir and keeps the uri. Save mode
                // copies into DCIM and media-scans the result instead.
                if (shareAfterSave) {
                    savedFile = FileUtil.copyToExternalStorage(AppGlobal.getApplication(),
                            sourceImageFile, new File(CacheDirManager.getInstance().getImageTempDir(), fileName));
                } else {
                    savedFile = FileUtil.copyFileToDcimNamed(AppGlobal.getApplication(), sourceImageFile, fileName);
                }
                if (savedFile != null) {
                    if (shareAfterSave) {
                        savedUris.add(Uri.fromFile(savedFile));
                    } else {
                        FileUtil.scanMediaFile(AppGlobal.getApplication(), Uri.fromFile(savedFile));
                    }
                    downloadCount++;
                    if(totalCount == 1){
                        MaterialDownloadShareController.this.savedFile = savedFile;
                    }
                }
            }


            // Success needs every copy to succeed: with totalCount 3 and one copy returning null,
            // downloadCount ends at 2 and the failure path runs instead of the share callback.
            if (downloadCount == totalCount) {
                // The flag is set before showDownloadResultDialog, which reads it to choose the
                // success texts and fire onSaved.
                downloadSuccess = true;
                if (shareAfterSave) {
                    dismissLoading();
                    // The uris are swapped for the local copies before the callback, so the
                    // receiver gets files on device rather than the source uris.
                    imagesInfo.setImageUris(savedUris);
                    if(shareInfo == null){
                        return;
                    }
                    if(callback != null){
                        callback.onShareInfoReady(imagesInfo, shareInfo);
                    }
                } else {
                    showDownloadResultDialog(imagesInfo);
                }
            } else {
                onDownloadFailed();
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            LogUtil.error("test", "onLoadingFailed ", imageUri);
            ErrorReporter.reportImageLoadFailure("MaterialDownloadShare(" + shareAfterSave + ")", imageUri, failReason);
            downloadCount--;
            loadedCount--;
            onDownloadFailed();
        }

        /**
         * Share mode ends with loading dismissed and a toast. Save mode reuses the result dialog,
         * which then offers retry because the flag is false.
         */
        private void onDownloadFailed() {
            downloadSuccess = false;
            if (shareAfterSave) {
                dismissLoading();
                showToast(R.string.moment_forward_failed);
            } else {
                showDownloadResultDialog(imagesInfo);
            }
        }
    }

    private void dismissLoading() {
        LoadingDialog.getInstance().dismissLoading();
    }

    private void showToast(@StringRes int resId) {
        ToastUtil.showToastRes(activity, resId);
    }

    private void showToast(CharSequence text) {
        ToastUtil.showToast(activity, text);
    }

    /**
     * onShareInfoReady fires after a share-mode image batch copies every image. onShareCompleted
     * fires from ShareActionListener.onComplete. onSaved fires after a video finishes or an image
     * save succeeds.
     */
    public interface ShareCallback {
        void onShareInfoReady(@NonNull MaterialImagesInfo info, @NonNull ShareInfo shareInfo);
        void onShareCompleted(String targetId);
        void onSaved(String targetId);
    }

    /**
     * Loading is dismissed first on every path. A successful response with null inner data shows
     * the no-data toast instead of the sheet.
     */
    private void handleShareResult(NetResult<ShareInfoResult> result) {
        dismissLoading();
    	if (result.success && result.data instanceof ShareInfoResult) {
            ShareInfo shareInfo = ((ShareInfoResult) result.data).getData();
            if (null == shareInfo) {
                showToast(R.string.share_no_data_tip);
                return;
            }
            showShareDialog(shareInfo);
    	} else {
            showToast(R.string.request_err);
    	}
    }

    /**
     * Builds a bottom sheet with WeChat, QQ, copy-link and cancel rows. Each channel row logs the
     * tap through traceShare before acting and then closes the sheet. The sheet is shown only at
     * the end, inside setupDialogWindow.
     */
    private void showShareDialog(final ShareInfo shareInfo) {
        View shareView =
                LayoutInflater.from(activity).inflate(R.layout.layout_video_material_share, null);
        final BaseDialog dialog = new BaseDialog(activity, R.style.MyDialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(shareView);
        TextView shareWechatTv = (TextView) shareView.findViewById(R.id.tv_weChat_share);
        shareWechatTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //微信朋友
                String shareStr = ResourceUtil.getStringRes(R.string.wechat_friend_text);
                traceShare(shareStr);
                doShare(Wechat.NAME, shareInfo);
                AndroidUtil.dismissDialog(dialog);
            }
        });
        TextView shareQQTv = (TextView) shareView.findViewById(R.id.tv_qq_share);
        shareQQTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //qq朋友
                String shareStr = ResourceUtil.getStringRes(R.string.qq_text);
                traceShare(shareStr);
                doShare(QQ.NAME, shareInfo);
                AndroidUtil.dismissDialog(dialog);
            }
        });
        TextView shareLinkTv = (TextView) shareView.findViewById(R.id.tv_copy_link);
        shareLinkTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //复制链接
                String shareStr = ResourceUtil.getStringRes(R.string.copy_link_text);
                traceShare(shareStr);
                AndroidUtil.copyToClipboard(AppGlobal.getApplication(), shareInfo.getShareUrl());
                AndroidUtil.dismissDialog(dialog);
                showToast(R.string.video_material_copy_link_success);
            }
        });
        TextView cancelShareTv = (TextView) shareView.findViewById(R.id.tv_cancel);
        cancelShareTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.dismissDialog(dialog);
            }
        });
        // With a config list, each channel row is shown or hidden by isChannelAvailable. Without
        // one, only the QQ row is hidden, and the other rows keep the layout's own visibility.
        ArrayList<String> shareListConfig = SharePrefs.getShareListConfig(AppGlobal.getApplication());
        if(shareListConfig != null){
            if(isChannelAvailable(shareListConfig, ShareChannel.WEIXIN_FRIEND)){
                ViewUtils.setVisibleOrGone(shareWechatTv, true);
            }else {
                ViewUtils.setVisibleOrGone(shareWechatTv, false);
            }
            if(isChannelAvailable(shareListConfig, ShareChannel.QQ_FRIEND)){
                ViewUtils.setVisibleOrGone(shareQQTv, true);
            }else {
                ViewUtils.setVisibleOrGone(shareQQTv, false);
            }
            if(isChannelAvailable(shareListConfig, ShareChannel.COPY_LINK)){
                ViewUtils.setVisibleOrGone(shareLinkTv, true);
            }else {
                ViewUtils.setVisibleOrGone(shareLinkTv, false);
            }
        }else {
            ViewUtils.setVisibleOrGone(shareQQTv, false);
        }
        setupDialogWindow(dialog);
    }

    /**
     * Returns false when any non-empty entry equals the channel's key, ignoring case. A null list,
     * or a list with no such entry, returns true.
     */
    private static boolean isChannelAvailable(@Nullable List<String> shareChannel, @NonNull ShareChannel channel) {
        if (shareChannel == null) {
            return true;
        }
        for (String str : shareChannel) {
            if(!TextUtils.isEmpty(str) && str.equalsIgnoreCase(channel.getKey())){
                return false;
            }
        }
        return true;
    }

    /**
     * traceType 0 and 2 log the same comment event with traceSource, 1 logs the event without it,
     * and other values log nothing.
     */
    private void traceShare(String sourceStr) {
        if (traceType == 0) {
            EventTracker.trackMaterialShareWayComment(targetId, traceSource, sourceStr);
        } else if (traceType == 1) {
            EventTracker.trackMaterialShareWay(targetId, sourceStr);
        }else if (traceType == 2) {
            EventTracker.trackMaterialShareWayComment(targetId, traceSource, sourceStr);
        }
    }

    /**
     * The one listener every doShare call passes to ShareUtil. onDestroy sets it to null.
     */
    private ShareActionListener shareListener = new ShareActionListener();

    /**
     * Cancel and error only show toasts. Completion runs onShareSuccess and then reports targetId
     * to the callback, if one is still set.
     */
    public class ShareActionListener implements PlatformActionListener {

        @Override
        public void onCancel(Platform platform, int i) {
            com.melrifen.base.util.ToastUtil.showToast(AppGlobal.getApplication(), ResourceUtil.getStringRes(R.string.share_cancel));
        }

        @Override
        public void onComplete(Platform platform, int i, final HashMap<String, Object> stringObjectHashMap) {
            onShareSuccess();
            if(callback != null){
                callback.onShareCompleted(targetId);
            }
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            com.melrifen.base.util.ToastUtil.showToast(AppGlobal.getApplication(), ResourceUtil.getStringRes(R.string.share_fail));
        }
    }

    /**
     * Static, so it reads no controller state. A logged-in user gets the integral share call and
     * no toast here, while a logged-out user gets only the success toast.
     */
    static void onShareSuccess() {
        LogUtil.error("test", "DefaultPlatformActionListener>>> getShareResult()");
        if (UserSession.getInstance().isLoggedIn()) {
            ShareIntegralManager.getInstance().shareDefault();
        } else {
            com.melrifen.base.util.ToastUtil.showToast(AppGlobal.getApplication(), ResourceUtil.getStringRes(R.string.share_sucess));
        }
    }

    /**
     * Takes title, description, url and image from shareInfo, and passes null for the argument
     * before the listener.
     */
    private void doShare(String plateName , ShareInfo shareInfo) {
        ShareUtil.shareToPlatformNoPrefixWithListener(activity, plateName, shareInfo.getShareTitle(), shareInfo.getShareDesc(), shareInfo.getShareUrl(), shareInfo.getShareImg(), null, shareListener);
    }

    /**
     * A null dialog or window returns early, which also means the dialog is never shown. Otherwise
     * the window gets the full screen width, bottom gravity and slide animations, and the dialog
     * is shown.
     */
    private void setupDialogWindow(BaseDialog dialog) {
        if (dialog == null) {
            return;
        }

        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = AndroidUtil.getScreenWidth(dialog.getContext());
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.BOTTOM);
        dialog.setAnimations(R.style.dialog_anim_bottom, R.style.dialog_anim_bottom_out);
        AndroidUtil.showDialog(dialog);
    }
}
