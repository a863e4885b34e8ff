/*
 * Publishes a locally saved video post as a blocking WorkManager job made of five asynchronous
 * steps. First the server is asked for upload credentials and a videoId, and then the compressed
 * video is sent through VideoHelper with those credentials. Next the cover image is uploaded, then
 * the post is submitted with the videoId and cover URL, and finally the local record is deleted.
 * Intermediate results move between steps through the fields videoId, uploadInfo and coverUrl. The
 * worker thread polls the volatile pending flag until failUpload or updateDataAndClear clears it,
 * and uploadSucceeded then decides the Result.
 */
package com.melrifen.app.business.material.common.worker;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.melrifen.app.business.material.api.MaterialApi;
import com.melrifen.app.business.material.common.MaterialPublishManager;
import com.melrifen.app.business.order_detail.api.CommentCommitApi;
import com.melrifen.app.business.refund.api.UploadImageApi;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.common.video.VideoHelper;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.material.CreateUploadVideoResult;
import com.melrifen.app.model.material.LocalMaterial;
import com.melrifen.app.model.material.UploadMaterialResult;
import com.melrifen.app.model.material.UploadVideoData;
import com.melrifen.app.model.personal_info.UploadResultData;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.FileUtil;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.io.File;

/**
 * 流程: 1.创建上传视频;2.上传阿里;3.上传视频图片;4.上传数据;5.更新数据库删除记录
 */
public class UploadVideoMaterialWorker extends Worker {
    /**
     * Read from the ".id" input and defaulting to -1; it is used to load the record in
     * uploadCoverImage and to set its status on failure.
     */
    private int materialId;
    /**
     * Null if the input lacks it. doCreateUploadVideo and uploadToAliyun treat a null or missing
     * file as failure.
     */
    private String videoCompressPath;
    /**
     * Read from the ".video_img" input; its presence and existence are checked only at the cover
     * step, after the video has already been uploaded.
     */
    private String videoImg;//视频封面路径
    /**
     * Holds the UploadFileInfo handed back by a successful VideoHelper upload.
     */
    private UploadFileInfo uploadInfo;
    /**
     * Set from the create-upload response before the video upload starts, and later sent with the
     * post.
     */
    private String videoId;
    /**
     * First URL returned by the cover upload; uploadAllData sends it with the post.
     */
    String coverUrl;
    /**
     * Becomes true only in updateDataAndClear; it is volatile because callbacks on other threads
     * write it while doWork reads it.
     */
    private volatile boolean uploadSucceeded = false;
    /**
     * Loop condition of runUpload; every terminal path clears it.
     */
    private volatile boolean pending = true;

    public UploadVideoMaterialWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Data data = getInputData();
        materialId = data.getInt(".id", -1);
        videoImg = data.getString(".video_img");
        videoCompressPath = data.getString(".video_compress_path");

        // Reset before the chain starts so the wait loop below begins in the waiting state.
        uploadSucceeded = false;
        pending = true;
        return runUpload();
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    final void failUpload() {
        uploadSucceeded = false;
        MaterialPublishManager.getInstance().setStatusAsync(materialId, -1);
        setPending(false);
    }

    private Result runUpload() {
        if (AndroidUtil.isNetworkAvailable(AppGlobal.getApplication())) {
            doCreateUploadVideo();

        } else {
            LogUtil.error("test", "MaterialPublishManager ", "UploadVideoMaterialWorker no net");
            failUpload();
        }

        // Polls every 2000 ms (200 * 10) and ignores interrupts, so only a step clearing pending
        // ends the wait.
        while (pending) {
            try {
                // 等待2秒
                Thread.sleep(200 * 10);
            } catch (InterruptedException e) {
                // ignore
            }
        }

        if (uploadSucceeded) {
            // 如果if里面不是true，表明里面有提前return出来的
            return Result.success();
        } else {
            return Result.failure();
        }

    }

    /**
     * 创建上传视频凭证
     */
    private void doCreateUploadVideo() {
        // Step 1: asks the server for upload credentials, sending the file name and file size. A
        // blank path or a missing file ends the job here.
        LogUtil.error("test", "MaterialPublishManager ", "UploadVideoMaterialWorker doCreateUploadVideo() start");
        if (TextUtils.isEmpty(videoCompressPath) || !new File(videoCompressPath).exists()) {
            LogUtil.error("test", "MaterialPublishManager ", "UploadVideoMaterialWorker doCreateUploadVideo() videoCompressPath is null or is not exists");
            failUpload();
            return;
        }
        // The request tag is built from the path's hash, so it differs per video file.
        MaterialApi api = new MaterialApi(AppGlobal.getApplication(),
                "create_upload_video" + videoCompressPath.hashCode());
        int lastIndex = videoCompressPath.lastIndexOf(File.separator);
        // The substring keeps the separator itself; for example, "/sdcard/v.mp4" gives "/v.mp4".
        String fileName = videoCompressPath.substring(lastIndex);
        api.createUploadVideo(fileName, FileUtil.getFileSize(videoCompressPath), "", new OKHttpCallback() {

            @Override
            public void onFailure(OKHttpTask task, OKResponseResult response) {
                super.onFailure(task, response);
                failUpload();
            }

            @Override
            public void onNetUnavailable(boolean canceled, OKHttpTask task) {
                super.onNetUnavailable(canceled, task);
                failUpload();
            }

            @Override
            public void onSuccess(OKHttpTask task, OKResponseResult response) {
                super.onSuccess(task, response);
                final NetResult<CreateUploadVideoResult> netResult = NetResultHelper.parseResultStrict(response, true, CreateUploadVideoResult.class);
                // Success also requires a non-empty videoId, because the post in uploadAllData
                // refers to the video by that id.
                if (!netResult.success ||
                        netResult.data == null ||
                        netResult.data.getData() == null ||
                        TextUtils.isEmpty(netResult.data.getData().getVideoId())) {
                    LogUtil.error("test", "MaterialPublishManager ", "createUploadVideo() fail:", netResult.message);
                    failUpload();
                    return;
                }
                // Stored before the hop to the next step so that uploadAllData can read it later.
                videoId = netResult.data.getData().getVideoId();
                AppGlobal.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        uploadToAliyun(netResult.data.getData());
                    }
                });
            }
        });
    }

    /**
     * 上传阿里云
     */
    private void uploadToAliyun(@NonNull UploadVideoData data) {
        LogUtil.error("test", "MaterialPublishManager ", "UploadVideoMaterialWorker doUploadAliyun() start");
        // The file is checked again because a network round trip has passed since step 1; data is
        // null-checked despite @NonNull.
        if (data == null ||
                TextUtils.isEmpty(videoCompressPath) ||
                !new File(videoCompressPath).exists() ) {
            LogUtil.error("test", "MaterialPublishManager ", "UploadVideoMaterialWorker doUploadAliyun() data is null or videoCompressPath is null or is not exists");
            failUpload();
            return;
        }
        // Step 2: the auth and address from step 1 are handed to VideoHelper, whose listener
        // decides whether the chain continues.
        VideoHelper.getInstance().startUpload(videoCompressPath, data.getUploadAuth(), data.getUploadAddress(), new VideoHelper.UploadListener() {

            @Override
            public void onUploadSucceed2(UploadFileInfo info) {
                // A success callback without info is treated as failure, so the cover step never
                // runs without an upload result.
                if (info == null) {
                    LogUtil.error("test", "MaterialPublishManager ", "UploadVideoMaterialWorker onUploadSucceed() data is null");
                    failUpload();
                    return;
                }
                uploadInfo = info;
                AppGlobal.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        uploadCoverImage(videoImg);
                    }
                });
            }

            @Override
            public void onUploadFailed2(UploadFileInfo info, String code, String message) {
                // Upload failure and token expiry both end the job; no retry is made here.
                failUpload();
            }

            // Progress and retry callbacks leave pending untouched, so the worker keeps waiting
            // for a success, failure or token-expiry callback.
            @Override
            public void onUploadProgress2(UploadFileInfo info, long currentSize, long totalSize) {
            }

            @Override
            public void onUploadTokenExpired() {
                failUpload();
            }

            @Override
            public void onUploadRetry(String code, String message) {

            }

            @Override
            public void onUploadRetryResume() {

            }
        });
    }

    private void uploadCoverImage(String imagePath) {
        LogUtil.error("test", "MaterialPublishManager ", "UploadVideoMaterialWorker doUploadVideoImage() start");
        // Step 3: the cover path comes from the job input and must point to an existing file.
        if (TextUtils.isEmpty(imagePath) || !new File(imagePath).exists()) {
            LogUtil.error("test", "MaterialPublishManager ", "UploadVideoMaterialWorker doUploadVideoImage() videoImg is null or not exists");
            failUpload();
            return;
        }
        // The record is loaded only here and passed on to the later steps; a missing record ends
        // the job.
        final LocalMaterial localMaterial = MaterialPublishManager.getInstance().getMaterial(materialId);
        if (localMaterial == null) {
            LogUtil.error("test", "MaterialPublishManager ", "UploadVideoMaterialWorker doUploadVideoImage() localMaterial is null");
            failUpload();
            return;
        }

        // The request tag is built from the cover path's hash.
        UploadImageApi api = new UploadImageApi(AppGlobal.getApplication(),
                "upload_material_video_cover" + imagePath.hashCode());
        api.uploadImage(localMaterial.getUserId(), "friends_circle", new File(imagePath), new OKHttpCallback() {
            @Override
            public void onFailure(OKHttpTask task, OKResponseResult response) {
                super.onFailure(task, response);
                failUpload();
            }

            @Override
            public void onNetUnavailable(boolean canceled, OKHttpTask task) {
                super.onNetUnavailable(canceled, task);
                failUpload();
            }

            @Override
            public void onSuccess(OKHttpTask task, OKResponseResult response) {
                super.onSuccess(task, response);
                final NetResult<UploadResultData> netResult = NetResultHelper.parseResultStrict(response, true, UploadResultData.class);
                if (!netResult.success ||
                        netResult.data == null ||
                        CollectionUtil.isEmpty(netResult.data.getData())) {
                    LogUtil.error("test", "MaterialPublishManager ", "doUploadImage() fail:", netResult.message);
                    failUpload();
                    return;
                }
                // Only the first returned URL is used as the cover; an empty first entry counts as
                // failure.
                String cover = CollectionUtil.get(netResult.data.getData(), 0);
                if (TextUtils.isEmpty(cover)) {
                    LogUtil.error("test", "MaterialPublishManager ", "doUploadImage() cover is null");
                    failUpload();
                    return;
                }
                coverUrl = cover;
                AppGlobal.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        uploadAllData(localMaterial);
                    }
                });

            }
        });
    }

    /**
     * 上传所有的数据
     */
    final void uploadAllData(LocalMaterial localMaterial) {
        // Step 4: submits the post with no image list, and instead passes videoId and coverUrl in
        // the two slots that the image worker leaves empty.
        LogUtil.error("test", "MaterialPublishManager ", "UploadVideoMaterialWorker doUploadAllData() start");
        if (localMaterial == null) {
            LogUtil.error("test", "MaterialPublishManager ", "UploadVideoMaterialWorker doUploadAllData() localMaterial is null");
            failUpload();
            return;
        }
        // The request tag here is built from the record object's hash code rather than from
        // materialId.
        CommentCommitApi api = new CommentCommitApi(AppGlobal.getApplication(), "upload_material_video_data" + localMaterial.hashCode());
        api.addComment("10", localMaterial.getUserId(), localMaterial.getGoodsId(), "0",
                localMaterial.getContent(), "5", null, videoId, coverUrl,
                new OKHttpCallback() {
                    @Override
                    public void onFailure(OKHttpTask task, OKResponseResult response) {
                        super.onFailure(task, response);
                        failUpload();
                    }

                    @Override
                    public void onNetUnavailable(boolean canceled, OKHttpTask task) {
                        super.onNetUnavailable(canceled, task);
                        failUpload();
                    }

                    @Override
                    public void onSuccess(OKHttpTask task, OKResponseResult response) {
                        super.onSuccess(task, response);
                        final NetResult<UploadMaterialResult> netResult = NetResultHelper.parseResultStrict(response, true, UploadMaterialResult.class);
                        // Success additionally requires a non-empty getcId in the response, a
                        // check the image worker does not make.
                        if (!netResult.success ||
                                netResult.data == null ||
                                netResult.data.getData() == null ||
                                TextUtils.isEmpty(netResult.data.getData().getcId())) {
                            LogUtil.error("test", "MaterialPublishManager ", "doUploadAllData() fail:", netResult.message);
                            failUpload();
                            return;
                        }

                        AppGlobal.runInBackground(new Runnable() {
                            @Override
                            public void run() {
                                updateDataAndClear(localMaterial);
                            }
                        });
                    }
                });
    }

    /**
     * Step 5: deletes the local record and sets uploadSucceeded before clearing pending, so doWork
     * sees the success once its loop exits.
     */
    private void updateDataAndClear(LocalMaterial ml) {
        if (ml == null) {
            LogUtil.error("test", "MaterialPublishManager ", "doUpdateDataAndClear() localMaterial is null");
            failUpload();
            return;
        }

        MaterialPublishManager.getInstance().deleteMaterial(ml.getId(), true);
        uploadSucceeded = true;
        setPending(false);
    }

}
