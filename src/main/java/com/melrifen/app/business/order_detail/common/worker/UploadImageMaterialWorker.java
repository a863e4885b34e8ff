/*
 * Uploads the images of the comment material the publish manager currently holds, then submits the
 * comment with the ids the server returned for those images, and reports the outcome back to the
 * manager. doWork reads the material id, starts the asynchronous image upload, and then blocks the
 * worker thread in runUpload until a network callback clears the waiting flag. ImageUploadCallback
 * checks the upload reply and switches to the main thread to start the comment commit.
 * MaterialUploadCallback stores the returned cid and switches to the main thread again to finish
 * in doUpdateDataAndClear. Every failure path ends in markFailed, and the volatile flags waiting
 * and uploadSucceeded carry the result from the callback threads to the worker thread.
 */
package com.melrifen.app.business.order_detail.common.worker;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.melrifen.app.business.order_detail.api.CommentCommitApi;
import com.melrifen.app.business.order_detail.manager.GoodsCommentPublishManager;
import com.melrifen.app.business.refund.api.UploadImageApi;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.material.LocalMaterial;
import com.melrifen.app.model.material.UploadMaterialResult;
import com.melrifen.app.model.personal_info.UploadResultData;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.ParseUtil;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class UploadImageMaterialWorker extends Worker {
    /**
     * Read from the input key ".id"; it is -1 when the key is absent, which runUpload rejects. It
     * also names the upload task and is the id markFailed matches against the manager's current
     * material.
     */
    private int materialId;
    /**
     * Volatile because callbacks and main-thread runnables clear it while the worker thread polls
     * it.
     */
    private volatile boolean waiting = true;
    /**
     * Only doUpdateDataAndClear sets this to true; runUpload reads it only after waiting has been
     * cleared.
     */
    private volatile boolean uploadSucceeded = false;

    public UploadImageMaterialWorker(@NonNull Context appContext, @NonNull WorkerParameters params) {
        super(appContext, params);
    }

    /**
     * 上传图片。
     */
    private void doUploadImage() {
        LogUtil.error("test", "GoodsCommentPublishManager ", "UploadImageMaterialWorker doUploadImage() start");
        // The material comes from the manager singleton, not from the input data, and its id is
        // not compared with materialId here.
        LocalMaterial localMaterial = GoodsCommentPublishManager.getInstance().getCurrentMaterial();
        if (localMaterial == null) {
            LogUtil.error("test", "GoodsCommentPublishManager ", "UploadImageMaterialWorker doUploadImage() localMaterial is null");
            markFailed();
            return;
        }

        // parseImageFiles returns null for blank JSON, an empty array or a parse error, and each
        // of these fails the run.
        ArrayList<File> fileList = parseImageFiles(localMaterial.getImagesJson());
        if (CollectionUtil.isEmpty(fileList)) {
            LogUtil.error("test", "GoodsCommentPublishManager ", "UploadImageMaterialWorker doUploadImage() image fileList is null");
            markFailed();
            return;
        }

        // The task tag carries the material id: for id 1024 it is "upload_comment_image1024".
        final UploadImageApi api = new UploadImageApi(AppGlobal.getApplication(), "upload_comment_image" + materialId);
        // Returns at once; the result arrives through the callback, which keeps fileList so its
        // success path can compare counts.
        api.uploadImages(UserSession.getInstance().getUserId(), "comment", fileList,
                new ImageUploadCallback(this, fileList, localMaterial));
    }

    /**
     * Runs on the main thread after the comment commit succeeds. The manager sets status 1 and
     * emits it, then uploadSucceeded is written before waiting is cleared. With the two writes in
     * the other order, the polling loop could exit and still read false.
     */
    private void doUpdateDataAndClear(LocalMaterial localMaterial) {
        if (localMaterial == null) {
            LogUtil.error("test", "GoodsCommentPublishManager ", "doUpdateDataAndClear() localMaterial is null");
            markFailed();
            return;
        }

        GoodsCommentPublishManager.getInstance().onUploadSuccess(localMaterial.getcId());

        uploadSucceeded = true;
        setWaiting(false);
    }


    @NonNull
    @Override
    public Result doWork() {
        // Same key the manager writes when it builds the image work request.
        materialId = getInputData().getInt(".id", -1);
        // Both flags are reset at the start of the run, so the result defaults to failure and the
        // wait loop is armed.
        uploadSucceeded = false;
        waiting = true;


        return runUpload();
    }

    public void setWaiting(boolean waiting) {
        this.waiting = waiting;
    }

    private Result runUpload() {
        // A missing id fails at once, without calling markFailed, so the manager's status is not
        // changed.
        if (materialId < 0) {
            LogUtil.error("test", "GoodsCommentPublishManager ", "UploadImageMaterialWorker() id<0");
            return Result.failure();
        }

        // When offline, markFailed clears waiting before the loop, so the loop is skipped and the
        // run fails without sleeping.
        if (AndroidUtil.isNetworkAvailable(AppGlobal.getApplication())) {
            doUploadImage();
        } else {
            LogUtil.error("test", "GoodsCommentPublishManager ", "UploadImageMaterialWorker no net");
            markFailed();
        }

        // Holds doWork until markFailed or doUpdateDataAndClear clears waiting. It is checked
        // every 2 seconds, so the result can lag the callback by up to that long. An interrupt
        // does not end the wait.
        while (waiting) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                // No-op
            }
        }
        return uploadSucceeded ? Result.success() : Result.failure();


    }

    /**
     * 将图片上传到服务器后，
     * 把服务器返回的数据和评论的数据一起提交到服务器。
     *
     * @param localMaterial 已处理后的评论数据
     */
    private void doUploadAllData(@NonNull LocalMaterial localMaterial, ArrayList<String> attachmentIds) {
        LogUtil.error("test", "GoodsCommentPublishManager ", "UploadImageMaterialWorker doUploadAllData() start");
        if (localMaterial == null) {
            LogUtil.error("test", "GoodsCommentPublishManager ", "UploadImageMaterialWorker doUploadAllData() localMaterial is null");
            markFailed();
            return;
        }

        // The tag uses the material's hashCode rather than materialId.
        final CommentCommitApi api = new CommentCommitApi(AppGlobal.getApplication(), "upload_comment_image_data" + localMaterial.hashCode());
        // The attachment ids are the list the image upload reply returned, in the order the server
        // gave.
        api.addComment("0", UserSession.getInstance().getUserId(), localMaterial.getGoodsId(),
                localMaterial.getRecId(), localMaterial.getContent(), localMaterial.getRank(), attachmentIds,
                "", "", new MaterialUploadCallback(this, localMaterial));
    }

    /**
     * updateStatusIfMatch changes status only when the current material has this id and is not
     * already -1. A repeated call therefore emits -1 once, and each call still releases the wait.
     */
    private void markFailed() {
        uploadSucceeded = false;
        GoodsCommentPublishManager.getInstance().updateStatusIfMatch(materialId, -1);
        setWaiting(false);
    }

    /**
     * Expects a JSON array of path strings, and blank entries are dropped: ["a.jpg",""] yields one
     * File. An array of only blank strings yields an empty list, which the caller treats as a
     * failure.
     */
    private ArrayList<File> parseImageFiles(String imagesJson) {
        if (TextUtils.isEmpty(imagesJson)) {
            return null;
        }

        try {
            Type type = new com.google.gson.reflect.TypeToken<ArrayList<String>>() {
            }.getType();
            ArrayList<String> list = GsonUtil2.fromJson(imagesJson, type);
            if (CollectionUtil.isEmpty(list)) {
                return null;
            }
            ArrayList<File> fileList = new ArrayList<>();
            for (String s : list) {
                if (!TextUtils.isEmpty(s)) {
                    fileList.add(new File(s));
                }
            }
            return fileList;
        } catch (Exception e) {
            ErrorReporter.reportThrowableIfNotNull(e);
            return null;
        }
    }

    /**
     * Handles the image upload reply and holds the sent files and the material so its success path
     * can check counts and pass the material on.
     */
    private class ImageUploadCallback extends OKHttpCallback {
        private final UploadImageMaterialWorker worker;
        private final ArrayList files;
        private final LocalMaterial material;

        ImageUploadCallback(UploadImageMaterialWorker worker, ArrayList files, LocalMaterial material) {
            this.worker = worker;
            this.files = files;
            this.material = material;
        }

        @Override
        public void onFailure(OKHttpTask task, OKResponseResult result) {
            super.onFailure(task, result);
            worker.markFailed();
        }

        @Override
        public void onNetUnavailable(boolean isNetUnavailable, OKHttpTask task) {
            super.onNetUnavailable(isNetUnavailable, task);
            worker.markFailed();
        }

        @Override
        public void onSuccess(OKHttpTask task, OKResponseResult result) {
            super.onSuccess(task, result);
            NetResult<UploadResultData> netResult = NetResultHelper.parseResultStrict(result, true, UploadResultData.class);
            // Empty or missing data fails the run as well, but only a reply the server marked
            // unsuccessful is sent to ErrorReporter.
            if (!netResult.success || netResult.data == null || CollectionUtil.isEmpty(netResult.data.getData())) {
                LogUtil.error("test", "GoodsCommentPublishManager ", "doUploadImage() fail:", netResult.message);
                if (!netResult.success) {
                    ErrorReporter.reportUploadImageFailure("comment", String.valueOf(netResult.error), netResult.message);
                }
                worker.markFailed();
                return;
            }
            // Each uploaded file must yield one id: sending 3 files and getting back 2 ids fails
            // the run.
            if (CollectionUtil.size(netResult.data.getData()) != CollectionUtil.size(files)) {
                LogUtil.error("test", "GoodsCommentPublishManager ", "doUploadImage() fail: size is not the same");
                worker.markFailed();
                return;
            }
            // The comment commit is started from the main thread through this runnable.
            AppGlobal.runOnMainThread(new ImageUploadSuccessRunnable(this, netResult));
        }

        private class ImageUploadSuccessRunnable implements Runnable {
            final NetResult<UploadResultData> netResult;
            final ImageUploadCallback callback;

            ImageUploadSuccessRunnable(ImageUploadCallback callback, NetResult<UploadResultData> netResult) {
                this.callback = callback;
                this.netResult = netResult;
            }

            @Override
            public void run() {
                // material here is the enclosing callback's field, the same object the image
                // upload started with.
                callback.worker.doUploadAllData(material, netResult.data.getData());
            }
        }
    }

    /**
     * Handles the comment commit reply; on success it records the remaining count and cid before
     * finishing on the main thread.
     */
    private class MaterialUploadCallback extends OKHttpCallback {
        final UploadImageMaterialWorker worker;
        final LocalMaterial material;

        MaterialUploadCallback(UploadImageMaterialWorker worker, LocalMaterial material) {
            this.worker = worker;
            this.material = material;
        }

        @Override
        public void onFailure(OKHttpTask task, OKResponseResult result) {
            super.onFailure(task, result);
            worker.markFailed();
        }

        @Override
        public void onNetUnavailable(boolean isNetUnavailable, OKHttpTask task) {
            super.onNetUnavailable(isNetUnavailable, task);
            worker.markFailed();
        }

        @Override
        public void onSuccess(OKHttpTask task, OKResponseResult result) {
            super.onSuccess(task, result);
            NetResult<UploadMaterialResult> netResult = NetResultHelper.parseResultStrict(result, true, UploadMaterialResult.class);
            if (!netResult.success || netResult.data == null || netResult.data.getData() == null) {
                LogUtil.error("test", "GoodsCommentPublishManager ", "doUploadAllData() fail:", netResult.message);
                if (!netResult.success) {
                    ErrorReporter.reportGoodsCommentMaterialFailure("0", String.valueOf(netResult.error), netResult.message);
                }
                worker.markFailed();
                return;
            }
            // A remaining count that cannot be parsed is emitted as 0. It is emitted before the
            // manager's status turns to 1.
            GoodsCommentPublishManager.getInstance().getRemainNumSubject().onNext(ParseUtil.parseInt(netResult.data.getData().getRemainNum(), 0));
            // The cid is set on the material captured when the upload started, and
            // doUpdateDataAndClear passes it on to the manager.
            material.setcId(netResult.data.getData().getcId());
            AppGlobal.runOnMainThread(new MaterialUploadSuccessRunnable(this));
        }

        class MaterialUploadSuccessRunnable implements Runnable {
            final MaterialUploadCallback callback;

            public MaterialUploadSuccessRunnable(MaterialUploadCallback callback) {
                this.callback = callback;
            }

            @Override
            public void run() {
                callback.worker.doUpdateDataAndClear(material);
            }
        }
    }
}
