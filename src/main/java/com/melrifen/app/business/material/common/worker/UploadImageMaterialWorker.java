/*
 * Uploads a locally saved image post as a background WorkManager job, then returns a result based
 * on whether the whole chain completed. doWork reads the material id and starts an asynchronous
 * chain of steps. First the image files are uploaded, then the returned URLs are submitted
 * together with the post data, and finally the local record is deleted. Each step hands the next
 * one to AppGlobal.runInBackground from its network callback. The worker thread meanwhile polls
 * the shared volatile pending flag. Every step ends either in failUpload or in updateDataAndClear,
 * and both clear pending so that doWork can return.
 */
package com.melrifen.app.business.material.common.worker;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.gson.reflect.TypeToken;
import com.melrifen.app.business.material.common.MaterialPublishManager;
import com.melrifen.app.business.order_detail.api.CommentCommitApi;
import com.melrifen.app.business.refund.api.UploadImageApi;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.material.LocalMaterial;
import com.melrifen.app.model.material.UploadMaterialResult;
import com.melrifen.app.model.personal_info.UploadResultData;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.io.File;
import java.util.ArrayList;

/**
 * 流程: 1.上传图片;2.上传所有的数据;3.更新数据库删除记录
 */
public class UploadImageMaterialWorker extends Worker {
    /**
     * Key of the LocalMaterial record in MaterialPublishManager, taken from the ".id" input; it
     * defaults to -1 when absent, and runUpload rejects any negative value.
     */
    private int materialId;
    /**
     * Set to true only by updateDataAndClear and read by the worker thread once pending is false;
     * it is volatile because it is written from callback threads.
     */
    private volatile boolean uploadSucceeded = false;
    /**
     * Loop condition for runUpload's wait; failUpload and updateDataAndClear clear it, and if no
     * callback ever arrives the worker keeps waiting.
     */
    private volatile boolean pending = true;

    public UploadImageMaterialWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        materialId = getInputData().getInt(".id", -1);
        // Both flags are reset before the chain starts so that the wait loop begins in the waiting
        // state.
        uploadSucceeded = false;
        pending = true;
        return runUpload();
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    /**
     * Starts the chain and then blocks the worker thread until some step clears pending, turning
     * the callback-driven uploads into a synchronous Result.
     */
    private Result runUpload() {
        if (materialId < 0) {
            LogUtil.error("test", "MaterialPublishManager ", "UploadImageMaterialWorker() id<0");
            return Result.failure();
        }

        if (AndroidUtil.isNetworkAvailable(AppGlobal.getApplication())) {
            uploadImage();
        } else {
            LogUtil.error("test", "MaterialPublishManager ", "UploadImageMaterialWorker no net");
            // Without network, failUpload has already cleared pending, so the loop below exits on
            // its first check.
            failUpload();
        }

        // Polls every 2000 ms (200 * 10); interrupts are swallowed, so only the pending flag ends
        // the wait.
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

    private void uploadImage() {
        LogUtil.error("test", "MaterialPublishManager ", "UploadImageMaterialWorker doUploadImage() start");
        LocalMaterial localMaterial = MaterialPublishManager.getInstance().getMaterial(materialId);
        if (localMaterial == null) {
            LogUtil.error("test", "MaterialPublishManager ", "UploadImageMaterialWorker doUploadImage() localMaterial is null");
            failUpload();
            return;
        }

        // parseImageFiles returns null for empty or unparsable JSON, so this single emptiness
        // check covers both cases.
        final ArrayList<File> imageFileList = parseImageFiles(localMaterial.getImagesJson());
        if (CollectionUtil.isEmpty(imageFileList)) {
            LogUtil.error("test", "MaterialPublishManager ", "UploadImageMaterialWorker doUploadImage() image fileList is null");
            failUpload();
            return;
        }

        // The request tag includes materialId, so tags differ between materials.
        UploadImageApi api = new UploadImageApi(AppGlobal.getApplication(),
                "upload_material_image" + materialId);
        api.uploadImages(localMaterial.getUserId(), "friends_circle", imageFileList, new OKHttpCallback() {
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
            public void onSuccess(OKHttpTask task, final OKResponseResult response) {
                super.onSuccess(task, response);
                final NetResult<UploadResultData> netResult = NetResultHelper.parseResultStrict(response, true, UploadResultData.class);
                if (!netResult.success ||
                        netResult.data == null ||
                        CollectionUtil.isEmpty(netResult.data.getData())) {
                    LogUtil.error("test", "MaterialPublishManager ", "doUploadImage() fail:", netResult.message);
                    // The upload is reported only when the server marks it unsuccessful, not when
                    // it succeeds with missing or empty data.
                    if (!netResult.success) {
                        ErrorReporter.reportUploadImageFailure("friends_circle", String.valueOf(netResult.error), netResult.message);
                    }
                    failUpload();
                    return;
                }

                // The server must return exactly one URL per file sent. For example, 3 files
                // answered with 2 URLs fails here, so the next step never posts a partial image
                // list.
                if (CollectionUtil.size(netResult.data.getData()) != CollectionUtil.size(imageFileList)) {
                    LogUtil.error("test", "MaterialPublishManager ", "doUploadImage() fail: size is not the same");
                    failUpload();
                    return;
                }

                // The comment submission is handed off the network callback; localMaterial and the
                // URL list are captured for it.
                AppGlobal.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        uploadAllData(localMaterial, netResult.data.getData());
                    }
                });
            }
        });
    }

    /**
     * Shared failure path. It marks the record with status -1 through MaterialPublishManager and
     * clears pending last, which lets doWork return Result.failure.
     */
    final void failUpload() {
        uploadSucceeded = false;
        MaterialPublishManager.getInstance().setStatusAsync(materialId, -1);
        setPending(false);
    }

    /**
     * 上传所有的数据
     */
    final void uploadAllData(@NonNull final LocalMaterial localMaterial, final ArrayList<String> imagesList) {
        // Submits the post's user, goods id and content together with the uploaded image URLs. The
        // null check still runs despite @NonNull and ends in failUpload.
        LogUtil.error("test", "MaterialPublishManager ", "UploadImageMaterialWorker doUploadAllData() start");
        if (localMaterial == null) {
            LogUtil.error("test", "MaterialPublishManager ", "UploadImageMaterialWorker doUploadAllData() localMaterial is null");
            failUpload();
            return;
        }
        CommentCommitApi api = new CommentCommitApi(AppGlobal.getApplication(), "upload_material_image_data" + materialId);
        api.addComment("10", localMaterial.getUserId(), localMaterial.getGoodsId(), "0",
                localMaterial.getContent(), "5", imagesList, "", "", new OKHttpCallback() {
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
                        // Success needs both a successful result and non-null response data; only
                        // the unsuccessful case is reported to ErrorReporter.
                        if (!netResult.success ||
                                netResult.data == null ||
                                netResult.data.getData() == null) {
                            LogUtil.error("test", "MaterialPublishManager ", "doUploadAllData() fail:", netResult.message);
                            if (!netResult.success) {
                                ErrorReporter.reportGoodsCommentMaterialFailure("10", String.valueOf(netResult.error), netResult.message);
                            }
                            failUpload();
                            return;
                        }
                        // Clearing the record runs off the callback thread, and only after the
                        // server has accepted the post.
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
     * Final success step. It deletes the local record and then marks success; the order matters
     * because clearing pending first could let doWork read uploadSucceeded while it is still
     * false.
     */
    private void updateDataAndClear(LocalMaterial localMaterial) {
        if (localMaterial == null) {
            LogUtil.error("test", "MaterialPublishManager ", "doUpdateDataAndClear() localMaterial is null");
            failUpload();
            return;
        }

        MaterialPublishManager.getInstance().deleteMaterial(localMaterial.getId(), true);
        uploadSucceeded = true;
        setPending(false);
    }

    /**
     * Parses a JSON array of local paths into File objects without checking that the files exist.
     * Blank entries are skipped, so ["a.jpg","","b.jpg"] gives 2 files, and the later size
     * comparison uses that count. A parse exception is reported and yields null.
     */
    private ArrayList<File> parseImageFiles(String imageJson) {
        if (TextUtils.isEmpty(imageJson)) {
            return null;
        }
        try {
            ArrayList<String> strList = (ArrayList<String>) GsonUtil2.fromJson(imageJson, new TypeToken<ArrayList<String>>() {
            }.getType());
            if (CollectionUtil.isEmpty(strList)) {
                return null;
            }
            ArrayList<File> fileList = new ArrayList<>();
            for (String path : strList) {
                if (!TextUtils.isEmpty(path)) {
                    fileList.add(new File(path));
                }
            }
            return fileList;
        } catch (Exception e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
        return null;
    }
}
