/*
 * A WorkManager worker that publishes a video comment through a chain of asynchronous steps while
 * its own thread blocks on a polling loop. doWork reads the material id, the cover image path and
 * the compressed video path. The chain then requests an upload slot with createUploadVideo,
 * uploads the compressed file through VideoHelper, uploads the cover image, and commits the
 * comment with the resulting videoId and coverUrl. Each step's callback starts the next step on
 * AppGlobal's background runner and posts a rising value to CommonViewModel's shared count. Any
 * failing step calls finishFailed and the last step calls finishUpload; both clear waiting and
 * decide the Result.
 */
package com.melrifen.app.business.order_detail.common.worker;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.melrifen.app.business.material.api.MaterialApi;
import com.melrifen.app.business.order_detail.api.CommentCommitApi;
import com.melrifen.app.business.order_detail.manager.GoodsCommentPublishManager;
import com.melrifen.app.business.refund.api.UploadImageApi;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.common.video.VideoHelper;
import com.melrifen.app.common.viewmodel.CommonViewModel;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.material.CreateUploadVideoResult;
import com.melrifen.app.model.material.LocalMaterial;
import com.melrifen.app.model.material.UploadVideoData;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.FileUtil;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.io.File;
import java.util.Random;

/**
 * 上传视频
 */
public class UploadVideoMaterialWorker extends Worker {

    /**
     * 在localMaterial数据中对应添加的id
     */
    private int materialId;
    /**
     * The cover image file, which is uploaded after the video and passed to uploadVideoCover.
     */
    private String videoImagePath;
    /**
     * The compressed video file, checked for existence before the slot request and again before
     * the upload. finishUpload deletes the material's own paths, not the paths held in these
     * fields.
     */
    private String videoCompressPath;
    /**
     * Volatile because the upload and HTTP callback threads write it and the polling worker thread
     * reads it.
     */
    private volatile boolean uploadSucceeded = false;


    /** 最后获取图片url */
    String coverUrl;
    /**
     * Set from the slot reply and sent with the comment commit; coverUrl above is package-visible
     * because CoverUploadCallback writes it.
     */
    private String videoId;
    private UploadFileInfo uploadFileInfo;

    public UploadVideoMaterialWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Data workerInputData = getInputData();
        materialId = workerInputData.getInt(".id", -1);
        videoImagePath = workerInputData.getString(".video_img");
        videoCompressPath = workerInputData.getString(".video_compress_path");
        uploadSucceeded = false;
        waiting = true;

        // Progress starts at compressProgressMax, the point where compression counts as finished.
        // Later stages add 0, 5 and 10 plus a random 0 to 4, and the commit sets 100.
        CommonViewModel.getInstance().count.postValue(VideoCompressWorker.compressProgressMax);
        return runUploadAndWait();
    }

    private ListenableWorker.Result runUploadAndWait() {
        if (AndroidUtil.isNetworkAvailable(AppGlobal.getApplication())) {
            doCreateUploadVideo();
        } else {
            LogUtil.error("test", "GoodsCommentPublishManager ", "UploadVideoMaterialWorker no net");
            finishFailed();
        }

        // 等待异步上传结束
        while (waiting) {
            // The loop polls every 2 seconds. An interrupt only cuts one sleep short; the loop
            // ends only when waiting is cleared.
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
        }
        return uploadSucceeded ? Result.success() : Result.failure();
    }

    private volatile boolean waiting = true;

    public void setWaiting(boolean waiting) {
        this.waiting = waiting;
    }

    private void doCreateUploadVideo() {
        LogUtil.error("test", "GoodsCommentPublishManager ", "UploadVideoMaterialWorker doCreateUploadVideo() start");
        // Rejects a missing or deleted compressed file before any network call is made.
        if (TextUtils.isEmpty(videoCompressPath) || !new File(videoCompressPath).exists()) {
            LogUtil.error("test", "GoodsCommentPublishManager ", "UploadVideoMaterialWorker doCreateUploadVideo() videoCompressPath is null or is not exists");
            finishFailed();
            return;
        }
        MaterialApi materialApi = new MaterialApi(AppGlobal.getApplication(), "create_upload_video_comment" + videoCompressPath.hashCode());
        // The title is the tail after the last separator, with the separator kept:
        // "/data/v/clip.mp4" gives "/clip.mp4".
        String videoCompressTitle = videoCompressPath.substring(videoCompressPath.lastIndexOf(File.separator));
        materialApi.createUploadVideo(videoCompressTitle,
                FileUtil.getFileSize(videoCompressPath), "", new OKHttpCallback() {
                    @Override
                    public void onFailure(OKHttpTask okHttpTask, OKResponseResult responseResult) {
                        super.onFailure(okHttpTask, responseResult);
                        finishFailed();
                    }

                    @Override
                    public void onNetUnavailable(boolean showTips, OKHttpTask okHttpTask) {
                        super.onNetUnavailable(showTips, okHttpTask);
                        finishFailed();
                    }

                    @Override
                    public void onSuccess(OKHttpTask okHttpTask, OKResponseResult responseResult) {
                        super.onSuccess(okHttpTask, responseResult);
                        final NetResult<CreateUploadVideoResult> netResult = NetResultHelper.parseResultStrict(responseResult, true, CreateUploadVideoResult.class);
                        // A blank videoId counts as failure, because the commit step sends it as
                        // the comment's video reference.
                        if (netResult.success && netResult.data != null && netResult.data.getData() != null
                                && !TextUtils.isEmpty(netResult.data.getData().getVideoId())) {

                            // videoId is stored before the upload starts, so commitUploadMaterial
                            // can read it several steps later.
                            videoId = netResult.data.getData().getVideoId();
                            CommonViewModel.getInstance().count.postValue(randomizedProgress(0));
                            // The file upload is started on the background runner, not inside this
                            // HTTP callback.
                            AppGlobal.runInBackground(new Runnable() {
                                @Override
                                public void run() {
                                    // The slot data supplies the upload auth and address that
                                    // uploadToAliyun passes to VideoHelper.
                                    uploadToAliyun(netResult.data.getData());
                                }
                            });
                        } else {
                            LogUtil.error("test", "GoodsCommentPublishManager ", "createUploadVideo() fail:", netResult.message);
                            finishFailed();
                        }
                    }
                });
    }

    private void uploadToAliyun(@NonNull final UploadVideoData uploadVideoData) {
        LogUtil.error("test", "GoodsCommentPublishManager ", "UploadVideoMaterialWorker doUploadAliyun() start");
        // The file is checked again at the moment the upload starts.
        if (uploadVideoData == null || TextUtils.isEmpty(videoCompressPath) || !new File(videoCompressPath).exists()) {
            LogUtil.error("test", "GoodsCommentPublishManager ", "UploadVideoMaterialWorker doUploadAliyun() data is null or " +
                    "videoCompressPath is null or is not exists");
            finishFailed();
            return;
        }

        // Only token expiry, failure and success move the flow forward. Retry and progress notices
        // are ignored, so the shared count stays unchanged during the transfer.
        VideoHelper.getInstance().startUpload(videoCompressPath, uploadVideoData.getUploadAuth(), uploadVideoData.getUploadAddress(), new VideoHelper.UploadListener() {
            @Override
            public void onUploadRetry(String s, String s1) {
            }

            @Override
            public void onUploadRetryResume() {

            }

            @Override
            public void onUploadTokenExpired() {
                // An expired upload token ends the run as failed.
                finishFailed();
            }

            @Override
            public void onUploadSucceed2(UploadFileInfo data) {
                if (data == null) {
                    LogUtil.error("test", "GoodsCommentPublishManager ", "UploadVideoMaterialWorker onUploadSucceed() data is null");
                    finishFailed();
                } else {
                    // Base 5 moves progress past the slot stage, which uses base 0.
                    CommonViewModel.getInstance().count.postValue(randomizedProgress(5));
                    uploadFileInfo = data;
                    AppGlobal.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            // videoImagePath comes from the input data, which doWork reads once.
                            uploadVideoCover(videoImagePath);
                        }
                    });
                }
            }

            @Override
            public void onUploadFailed2(UploadFileInfo data, String s, String s1) {
                finishFailed();
            }

            @Override
            public void onUploadProgress2(UploadFileInfo data, long currentSize, long totalSize) {

            }
        });
    }

    private void uploadVideoCover(String videoImg) {
        LogUtil.error("test", "GoodsCommentPublishManager ", "UploadVideoMaterialWorker doUploadVideoImage() start");
        if (TextUtils.isEmpty(videoImg) || !new File(videoImg).exists()) {
            LogUtil.error("test", "GoodsCommentPublishManager ", "UploadVideoMaterialWorker doUploadVideoImage() videoImg is null or not exists");
            finishFailed();
            return;
        }
        // The commit uses the manager's current material, captured here and carried through
        // CoverUploadCallback to commitUploadMaterial.
        LocalMaterial localMaterial = GoodsCommentPublishManager.getInstance().getCurrentMaterial();
        if (localMaterial == null) {
            LogUtil.error("test", "GoodsCommentPublishManager ", "UploadVideoMaterialWorker doUploadVideoImage() localMaterial is null");
            finishFailed();
            return;
        }

        UploadImageApi api = new UploadImageApi(AppGlobal.getApplication(), "upload_comment_video_cover" + videoImg.hashCode());
        // Sent with the current user id and "comment" as the second argument; CoverUploadCallback
        // continues the chain.
        api.uploadImage(UserSession.getInstance().getUserId(), "comment", new File(videoImg), new CoverUploadCallback(this, localMaterial));
    }

    /**
     * 模拟进度上涨
     * @param base 上一阶段完成进度
     */
    int randomizedProgress(int base) {
        // nextFloat is in [0, 1), so the random part is 0 to 4. With base 5 the result is
        // compressProgressMax plus 5 to 9. A new Random is created on each call.
        return VideoCompressWorker.compressProgressMax + base + (int) (new Random().nextFloat() * 5F);
    }

    void finishUpload(LocalMaterial localMaterial) {
        if (localMaterial == null) {
            LogUtil.error("test", "GoodsCommentPublishManager ", "doUpdateDataAndClear() localMaterial is null");
            finishFailed();
            return;
        }
        //删除视频压缩文件以及封面文件
        if (localMaterial.isVideo()) {
            // The local files are removed only after the server has accepted the comment, so a
            // failed run leaves them on disk.
            FileUtil.deleteFile(localMaterial.getVideoCompressPath());
            FileUtil.deleteFile(localMaterial.getVideoImg());
        }

        // Notifies the manager with the cId that CommitCallback stored on the material.
        GoodsCommentPublishManager.getInstance().onUploadSuccess(localMaterial.getcId());

        // uploadSucceeded is written before waiting is cleared, so the polling thread reads true
        // when its loop ends.
        uploadSucceeded = true;
        setWaiting(false);
    }

    final void finishFailed() {
        uploadSucceeded = false;
        // Reports -1 for this worker's materialId as the failed status.
        GoodsCommentPublishManager.getInstance().updateStatusIfMatch(materialId, -1);
        setWaiting(false);
    }

    /**
     * Sends the final comment with videoId and coverUrl from the earlier steps. It must run only
     * after CoverUploadCallback has set coverUrl, and CommitCallback then finishes the run.
     */
    final void commitUploadMaterial(LocalMaterial localMaterial) {
        LogUtil.error("test", "GoodsCommentPublishManager ", "UploadVideoMaterialWorker doUploadAllData() start");
        if (localMaterial == null) {
            LogUtil.error("test", "GoodsCommentPublishManager ", "UploadVideoMaterialWorker doUploadAllData() localMaterial is null");
            finishFailed();
            return;
        }
        CommentCommitApi api = new CommentCommitApi(AppGlobal.getApplication(), "upload_comment_video_data" + localMaterial.hashCode());
        api.addComment("0", UserSession.getInstance().getUserId(), localMaterial.getGoodsId(), localMaterial.getRecId(),
                localMaterial.getContent(), localMaterial.getRank(), null, videoId, coverUrl, new CommitCallback(this, localMaterial));
    }
}
