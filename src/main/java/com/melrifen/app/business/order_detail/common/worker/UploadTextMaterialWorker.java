/*
 * A WorkManager worker that posts the current text comment and blocks until the asynchronous
 * request settles. doWork reads the material id, checks the network and sends addComment with
 * UploadCallback. The HTTP callback later calls finishUpload or finishFailed. Either one clears
 * the volatile waiting flag that the worker thread polls. The worker's Result is taken from
 * uploadSucceeded at that moment.
 */
package com.melrifen.app.business.order_detail.common.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.melrifen.app.business.order_detail.api.CommentCommitApi;
import com.melrifen.app.business.order_detail.manager.GoodsCommentPublishManager;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.material.LocalMaterial;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LogUtil;

/**
 * 上传文字
 */
public class UploadTextMaterialWorker extends Worker {

    /**
     * 在localMaterial数据中对应添加的id
     */
    private int materialId;
    /**
     * Volatile because callback threads write it and the polling worker thread reads it.
     */
    private volatile boolean uploadSucceeded = false;

    public UploadTextMaterialWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // A missing ".id" key yields -1, and execute rejects that before any request is made.
        materialId = getInputData().getInt(".id", -1);
        // Both flags are reset at the start of each run, so the loop waits for this run's own
        // outcome.
        uploadSucceeded = false;
        waiting = true;
        return execute();
    }

    private Result execute() {
        // This path returns directly without calling finishFailed, so the manager gets no status
        // update for a missing id.
        if (materialId < 0) {
            LogUtil.error("test", "GoodsCommentPublishManager ", "UploadTextMaterialWorker() id<0");
            return Result.failure();
        }

        if (AndroidUtil.isNetworkAvailable(AppGlobal.getApplication())) {
            uploadTextMaterial();
        } else {
            LogUtil.error("test", "GoodsCommentPublishManager ", "UploadTextMaterialWorker no net");
            finishFailed();
        }

        // 等待异步上传结束
        while (waiting) {
            // The loop polls every 2 seconds. An interrupt only cuts one sleep short; the loop
            // ends only once finishUpload or finishFailed clears waiting.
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

    private void uploadTextMaterial() {
        LogUtil.error("test", "GoodsCommentPublishManager ", "UploadTextMaterialWorker doUploadAllData() start");
        LocalMaterial localMaterial = GoodsCommentPublishManager.getInstance().getCurrentMaterial();
        if (localMaterial == null) {
            LogUtil.error("test", "GoodsCommentPublishManager ", "UploadTextMaterialWorker doUploadAllData() localMaterial is null");
            finishFailed();
            return;
        }

        // The material comes from the manager, not from the input data; only finishFailed uses
        // materialId.
        CommentCommitApi api = new CommentCommitApi(AppGlobal.getApplication(), "upload_comment_image_data" + localMaterial.hashCode());
        // Text comments pass null and two empty strings in the slots where the video commit passes
        // its video id and cover URL.
        api.addComment("0", UserSession.getInstance().getUserId(), localMaterial.getGoodsId(), localMaterial.getRecId(),
                localMaterial.getContent(), localMaterial.getRank(), null, "", "", new UploadCallback(this, localMaterial));
    }

    void finishUpload(LocalMaterial localMaterial) {
        if (localMaterial == null) {
            LogUtil.error("test", "GoodsCommentPublishManager ", "doUpdateDataAndClear() localMaterial is null");
            finishFailed();
            return;
        }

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
}
