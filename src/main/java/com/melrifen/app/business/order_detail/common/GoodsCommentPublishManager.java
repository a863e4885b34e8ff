/*
 * Builds a local comment record from the user's rating, text, images or a video and the ordered
 * goods, then queues WorkManager jobs that upload it, and reports progress to subscribers as
 * integer statuses. commitComment checks its input and the network, builds the record through an
 * RxJava Observable, stores it as the one shared currentMaterial and hands it to startUpload.
 * startUpload picks one of three chains: compress then upload a video, upload images, or upload
 * text only. Every chain runs under a unique work name built from the record id. onUploadSuccess,
 * updateVideoInfo, updateStatus and cancelCurrent then change that shared record and push
 * statuses: -1 on failure paths, 0 at start, 1 on success and -88 after a cancel.
 */
package com.melrifen.app.business.order_detail.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.BitmapFactory;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;
import com.melrifen.app.business.material.common.MaterialMediaUtil;
import com.melrifen.app.business.order_detail.common.worker.UploadImageMaterialWorker;
import com.melrifen.app.business.order_detail.common.worker.UploadTextMaterialWorker;
import com.melrifen.app.business.order_detail.common.worker.UploadVideoMaterialWorker;
import com.melrifen.app.business.order_detail.common.worker.VideoCompressWorker;
import com.melrifen.app.crash.ErrorReporter;
import com.melrifen.app.model.material.LocalMaterial;
import com.melrifen.app.model.order.Goods;
import com.melrifen.app.repository.AccountManager;
import com.melrifen.base.util.AndroidUtils;
import com.melrifen.base.util.DebugLog;
import com.melrifen.base.util.LoadingDialogHelper;
import com.luck.picture.lib.entity.LocalMedia;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Locale;

public class GoodsCommentPublishManager {

    private static final String TAG = "GoodsCommentPublishManager ";

    private static GoodsCommentPublishManager instance;

    /**
     * Creates the single instance the first time it is asked for; the second null check inside the
     * lock stops a thread that waited on the lock from building another one.
     */
    public static GoodsCommentPublishManager getInstance() {
        if (instance == null) {
            synchronized (GoodsCommentPublishManager.class) {
                if (instance == null) {
                    instance = new GoodsCommentPublishManager();
                }
            }
        }
        return instance;
    }

    private GoodsCommentPublishManager() {
        // Runs once, when the instance is created, so any compress callback VideoCompressWorker
        // still holds is cleared.
        VideoCompressWorker.clearCompressCallback();
    }

    /**
     * Every status pushed by notifyStatus and cancelCurrent goes through this field, so all
     * observers of observeStatus see the same sequence.
     */
    private final io.reactivex.i.a<Integer> statusSubject = io.reactivex.i.a.i();

    public Observable<Integer> observeStatus() {
        return statusSubject;
    }

    private final io.reactivex.i.a<Integer> remainNumSubject = io.reactivex.i.a.i();

    public io.reactivex.i.a<Integer> getRemainNumSubject() {
        return remainNumSubject;
    }

    /**
     * Only one record is tracked at a time; each commit replaces it, and cancelCurrent sets it to
     * null.
     */
    private LocalMaterial currentMaterial;

    public void commitComment(final Activity context, final String rank, final String content,
                               final ArrayList<String> imgData, final LocalMedia media,
                               final Goods data) {
        if (context == null) {
            return;
        }

        // Content is required even when images or a video are attached; a missing goods id also
        // stops here, with only a log line.
        if (TextUtils.isEmpty(content) || data == null || TextUtils.isEmpty(data.getGoodsId())) {
            DebugLog.logError("test", TAG, "commitComment() data is null");
            return;
        }

        if (!AndroidUtils.isNetworkAvailable(JXSGApplication.getApplication())) {
            // With no network, no record is built and no work is queued.
            com.aliyun.b.a.c.e.a(JXSGApplication.getApplication(), R.string.no_net_tip3);
            return;
        }

        // 如果不是视频，要显示等待框
        if (media == null) {
            LoadingDialogHelper.getInstance().showLoading(context, false);
        }

        // 等filepath等准备好了再开始工作
        io.reactivex.Observable.create(new ObservableOnSubscribe<LocalMaterial>() {
            @Override
            public void subscribe(ObservableEmitter<LocalMaterial> e) {
                LocalMaterial local = new LocalMaterial();

                // Stored before the slow media steps run, so updateVideoInfo and updateStatus can
                // already reach this record.
                currentMaterial = local;

                // The id is always 1024, so every commit maps to the work name
                // work_name_comment_publish_1024, and a new commit cannot start while an earlier
                // chain under that name is unfinished.
                local.setId(1024);
                local.setUserId(AccountManager.getInstance().getUserId());
                local.setContent(content);
                local.setRank(rank);

                if (media != null && !TextUtils.isEmpty(media.getPath())) {
                    // 如果文件路径有有变化，这个id也会变，保证了唯一性
                    local.setVideoId(String.valueOf(media.getPath().hashCode()));
                    // 设置视频相关的信息
                    local.setVideoPath(media.getPath());

                    String videoImg = MaterialMediaUtil.getVideoThumbnail(media.getPath());
                    local.setVideoImg(videoImg);

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    // With inJustDecodeBounds set, only the thumbnail's size is read and no bitmap
                    // is kept; if decoding fails, Android sets width and height to -1.
                    BitmapFactory.decodeFile(videoImg, options);
                    local.setVideoWidth(options.outWidth);
                    local.setVideoHeight(options.outHeight);

                    local.setDuration(media.getDuration());
                } else {
                    // The compressed image list is stored in imagesJson; startUpload sends a
                    // record with an empty value down the text-only path.
                    local.setImagesJson(MaterialMediaUtil.compressImageList(imgData, "comment_image_%1$s%2$s"));
                }

                local.setRecId(data.getRecId());
                local.setOrderId(data.getOrderId());
                local.setGoodsId(data.getGoodsId());
                local.setGoodsName(data.getGoodsName());
                local.setGoodsImg(data.getGoodsThumb());
                local.setShopPrice(data.getGoodsPrice());

                // Connectivity is checked again after the media steps, which may be slow; on
                // failure -1 is pushed, but the record is still emitted and startUpload then sets
                // the status to 0.
                if (!AndroidUtils.isNetworkAvailable(JXSGApplication.getApplication())) {
                    local.setStatus(-1);
                    notifyStatus(-1);
                }

                if (e != null) {
                    e.onNext(local);
                    e.onComplete();
                }
            }
        }).subscribeOn(Schedulers.b())
                .observeOn(Schedulers.b())
                .b(new Consumer<LocalMaterial>() {
                    @Override
                    public void accept(LocalMaterial localMaterial) {
                        startUpload(localMaterial);
                    }
                })
                .a(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        notifyStatus(-1);
                    }
                })
                .h();
    }

    private void startUpload(@NonNull LocalMaterial material) {
        if (material == null) {
            notifyStatus(-1);
            return;
        }

        // Status 0 is pushed before any work is queued, so observers react right away instead of
        // waiting for a worker.
        material.setStatus(0);
        // 先主动推送一次
        notifyStatus(0);

        if (material.isVideo()) {
            enqueueVideoUpload(material);
        } else {
            // 没有图片，就直接上传数据
            if (!TextUtils.isEmpty(material.getImagesJson())) {
                enqueueImageUpload(material);
            } else {
                enqueueTextUpload(material);
            }
        }
    }

    private void enqueueVideoUpload(@NonNull LocalMaterial material) {
        if (material == null) {
            return;
        }

        OneTimeWorkRequest compressRequest = new OneTimeWorkRequest.Builder(VideoCompressWorker.class)
                .setInputData(VideoCompressWorker.buildInputData(material))
                .build();

        OneTimeWorkRequest uploadRequest = new OneTimeWorkRequest.Builder(UploadVideoMaterialWorker.class)
                .build();

        // In a WorkManager chain, the output data of the compress step becomes the input of the
        // upload step, which is why uploadRequest has no input data of its own.
        WorkManager.getInstance()
                .beginUniqueWork(getWorkName(material), ExistingWorkPolicy.KEEP, compressRequest)
                .then(uploadRequest)
                .enqueue();
    }

    @SuppressLint("RestrictedApi")
    private void enqueueImageUpload(@NonNull LocalMaterial material) {
        if (material == null) {
            return;
        }

        OneTimeWorkRequest uploadRequest = new OneTimeWorkRequest.Builder(UploadImageMaterialWorker.class)
                .setInputData(new Data.Builder().put(".id", material.getId()).build())
                .build();

        WorkManager.getInstance()
                .beginUniqueWork(getWorkName(material), ExistingWorkPolicy.KEEP, uploadRequest)
                .enqueue();
    }

    @SuppressLint("RestrictedApi")
    private void enqueueTextUpload(@NonNull LocalMaterial material) {
        if (material == null) {
            return;
        }

        OneTimeWorkRequest uploadRequest = new OneTimeWorkRequest.Builder(UploadTextMaterialWorker.class)
                .setInputData(new Data.Builder().put(".id", material.getId()).build())
                .build();

        WorkManager.getInstance()
                .beginUniqueWork(getWorkName(material), ExistingWorkPolicy.KEEP, uploadRequest)
                .enqueue();
    }

    @NonNull
    private String getWorkName(@NonNull LocalMaterial material) {
        if (material == null) {
            // Falls back to 1024, the same id commitComment always assigns, so cancelCurrent still
            // targets the right name when no record is held.
            return String.format(Locale.getDefault(), "work_name_comment_publish_%1$d", 1024);
        }
        return String.format(Locale.getDefault(), "work_name_comment_publish_%1$d", material.getId());
    }

    public void onUploadSuccess(String cId) {
        // If cancelCurrent has already cleared the record, a late success is logged and dropped.
        LocalMaterial localMaterial = getCurrentMaterial();
        if (localMaterial == null) {
            DebugLog.logError("test", TAG, "manager onSuccess() LocalMaterial is null");
            return;
        }

        localMaterial.setcId(cId);
        localMaterial.setStatus(1);
        notifyStatus(1);
    }

    public void updateVideoInfo(String videoImagePath, String videoCompressPath) {
        // An empty compressed path leaves the record unchanged; an empty image path with a
        // non-empty compressed path still overwrites the thumbnail.
        if (TextUtils.isEmpty(videoCompressPath)) {
            DebugLog.logError("test", TAG, "  updateVideoInfo() data is null");
            return;
        }

        if (currentMaterial != null) {
            currentMaterial.setVideoImg(videoImagePath);
            currentMaterial.setVideoCompressPath(videoCompressPath);
        }
    }

    private void notifyStatus(int status) {
        statusSubject.onNext(status);
    }

    public void updateStatus(int materialId, int status) {
        if (currentMaterial == null ||
                currentMaterial.getId() != materialId || currentMaterial.getStatus() == status) {
            return;
        }
        currentMaterial.setStatus(status);
        notifyStatus(status);
    }

    public LocalMaterial getCurrentMaterial() {
        return currentMaterial;
    }

    public void cancelCurrent() {
        try {
            // Cancelling by name also stops the upload step queued after compression in a video
            // chain.
            WorkManager.getInstance().cancelUniqueWork(getWorkName(currentMaterial));
            // After this, onUploadSuccess, updateVideoInfo and updateStatus find no record and do
            // nothing for the cancelled work.
            currentMaterial = null;
            statusSubject.onNext(-88);
        } catch (Exception ex) {
            // Any exception is passed to ErrorReporter, so a failed cancel never reaches the
            // caller.
            ErrorReporter.reportIfNotNull(ex);
        }
    }

}
