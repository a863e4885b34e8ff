/*
 * Process-wide singleton that turns a comment form into a LocalMaterial, schedules WorkManager
 * jobs to upload it, and publishes progress through two BehaviorSubjects. commitComment checks the
 * input and builds the material on an io thread. enqueueUpload then makes it the current material
 * and picks a video chain (compress, then upload), an image worker or a text worker, each under a
 * unique work name with the KEEP policy. Workers read currentMaterial back and report through
 * onUploadSuccess, updateStatusIfMatch and getRemainNumSubject. cancelCommit cancels the unique
 * work and emits -88. Every comment material gets id 1024, so every commit uses the same work
 * name.
 */
package com.melrifen.app.business.order_detail.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.melrifen.base.util.ToastUtil;

import com.melrifen.app.R;
import com.melrifen.app.business.material.common.MaterialImageUtils;
import com.melrifen.app.business.order_detail.common.worker.UploadImageMaterialWorker;
import com.melrifen.app.business.order_detail.common.worker.UploadTextMaterialWorker;
import com.melrifen.app.business.order_detail.common.worker.UploadVideoMaterialWorker;
import com.melrifen.app.business.order_detail.common.worker.VideoCompressWorker;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.material.LocalMaterial;
import com.melrifen.app.model.order.Goods;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.util.LogUtil;
import com.luck.picture.lib.entity.LocalMedia;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Locale;

public class GoodsCommentPublishManager {
    /**
     * Created by the first getInstance call and reused after that.
     */
    private static GoodsCommentPublishManager instance;
    // 发布状态：-1 失败，0 发布中，1 成功，-88 已取消
    private final io.reactivex.subjects.BehaviorSubject<Integer> statusSubject = io.reactivex.subjects.BehaviorSubject.create();
    /**
     * Fed by the image worker with the count the server returns; as a BehaviorSubject, it replays
     * the latest value to each new subscriber.
     */
    private final io.reactivex.subjects.BehaviorSubject<Integer> remainNumSubject = io.reactivex.subjects.BehaviorSubject.create();
    /**
     * Volatile because it is written on an io thread and read by workers and the main thread.
     */
    private volatile LocalMaterial currentMaterial;

    private GoodsCommentPublishManager() {
        // Runs once, when the singleton is first created.
        VideoCompressWorker.initEngine();
    }

    public static GoodsCommentPublishManager getInstance() {
        // Fast path: after creation, callers return without taking the lock.
        if (instance != null) return instance;
        synchronized (GoodsCommentPublishManager.class) {
            if (instance == null) {
                instance = new GoodsCommentPublishManager();
            }
        }
        return instance;
    }

    public io.reactivex.subjects.BehaviorSubject<Integer> getRemainNumSubject() {
        return remainNumSubject;
    }
    
    public Observable<Integer> getStatusObservable() {
        return statusSubject;
    }

    /**
     * Called on an io thread from commitComment's doOnNext.
     */
    private void enqueueUpload(@NonNull LocalMaterial material) {
        if (material == null) {
            notifyStatus(-1);
            return;
        }

        synchronized (this) {
            // A commit made while the previous one is still uploading keeps the running material.
            if (currentMaterial != null && currentMaterial != material && currentMaterial.getStatus() == 0) {
                return;
            }
            // Setting the material and its status 0 inside the lock lets a concurrent call see the
            // upload as running.
            currentMaterial = material;
            material.setStatus(0);
        }
        notifyStatus(0);

        // Video is checked first: a material with a video and images goes to the video chain. One
        // with only blank images JSON goes to the text worker.
        if (material.isVideo()) {
            enqueueVideoUpload(material);
        } else if (!TextUtils.isEmpty(material.getImagesJson())) {
            enqueueImageUpload(material);
        } else {
            enqueueTextUpload(material);
        }
    }

    private void enqueueVideoUpload(@NonNull LocalMaterial material) {
        if (material == null) {
            return;
        }

        OneTimeWorkRequest.Builder compressWorker = new OneTimeWorkRequest.Builder(VideoCompressWorker.class)
                .setInputData(VideoCompressWorker.toInputData(material));

        OneTimeWorkRequest.Builder uploadWorker = new OneTimeWorkRequest.Builder(UploadVideoMaterialWorker.class);

        // With KEEP, a request under a name whose work is still pending or running is dropped. The
        // upload worker starts only after compression succeeds.
        WorkManager.getInstance()
                .beginUniqueWork(getWorkName(material), ExistingWorkPolicy.KEEP, compressWorker.build())
                .then(uploadWorker.build())
                .enqueue();
    }

    /**
     * 上传图片到服务器。
     *
     * @param material 当前正在处理中的图片类型素材
     */
    @SuppressLint("RestrictedApi")
    private void enqueueImageUpload(@NonNull LocalMaterial material) {
        if (material == null) {
            return;
        }

        // UploadImageMaterialWorker reads this ".id" key back in doWork.
        Data inputData = new Data.Builder()
                .put(".id", material.getId())
                .build();

        OneTimeWorkRequest.Builder imageWorker = new OneTimeWorkRequest.Builder(UploadImageMaterialWorker.class)
                .setInputData(inputData);

        WorkManager.getInstance()
                .beginUniqueWork(getWorkName(material), ExistingWorkPolicy.KEEP, imageWorker.build())
                .enqueue();
    }

    @SuppressLint("RestrictedApi")
    private void enqueueTextUpload(@NonNull LocalMaterial material) {
        if (material == null) {
            return;
        }
        Data inputData = new Data.Builder()
                .put(".id", material.getId())
                .build();

        OneTimeWorkRequest.Builder imageOrVideoWorker = new OneTimeWorkRequest.Builder(UploadTextMaterialWorker.class)
                .setInputData(inputData);

        WorkManager.getInstance()
                .beginUniqueWork(getWorkName(material), ExistingWorkPolicy.KEEP, imageOrVideoWorker.build())
                .enqueue();
    }

    @NonNull
    private String getWorkName(@NonNull LocalMaterial material) {
        if (material == null) {
            // A null material yields the same name as id 1024, "work_name_comment_publish_1024",
            // so cancelCommit still targets the comment work when nothing is current.
            return String.format(Locale.getDefault(), "work_name_comment_publish_%1$d", 1024);
        }
        return String.format(Locale.getDefault(), "work_name_comment_publish_%1$d", material.getId());
    }

    /**
     * Returns silently for a null activity, empty content or a missing goods id. When offline, it
     * shows a toast and schedules nothing.
     */
    public void commitComment(final Activity activity, final String rank,
                               final String content, final ArrayList<String> pathList, final LocalMedia video, final Goods goods) {
        if (activity == null) {
            return;
        }

        if (TextUtils.isEmpty(content) || goods == null || TextUtils.isEmpty(goods.getGoodsId())) {
            LogUtil.error("test", "GoodsCommentPublishManager ", "commitComment() data is null");
            return;
        }

        if (!AndroidUtil.isNetworkAvailable(AppGlobal.getApplication())) {
            ToastUtil.showToastById(AppGlobal.getApplication(), R.string.no_net_tip3);
            return;
        }
        // The loading dialog is shown only when no video is attached.
        if (video == null) {
            LoadingDialog.getInstance().showDefaultLoading(activity, false);
        }

        // The material is built and enqueued on io threads. Any error emits -1 and is replaced by
        // an empty stream, so subscribe() with no error handler receives no onError.
        Observable.create(new ObservableOnSubscribe<LocalMaterial>() {
            @Override
            public void subscribe(ObservableEmitter<LocalMaterial> emitter) {
                LocalMaterial material = new LocalMaterial();
                // 评论发布任务使用固定的素材id
                material.setId(1024);
                material.setUserId(UserSession.getInstance().getUserId());
                material.setContent(content);
                material.setRank(rank);
                if (video != null && !TextUtils.isEmpty(video.getPath())) {
                    // The video id is derived from the hash of its path string.
                    material.setVideoId(String.valueOf(video.getPath().hashCode()));
                    material.setVideoPath(video.getPath());
                    String imagePath = MaterialImageUtils.getVideoThumbnail(video.getPath());
                    material.setVideoImg(imagePath);
                    // inJustDecodeBounds reads only the thumbnail's dimensions without decoding
                    // its pixels; if decoding fails, outWidth and outHeight are -1.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(imagePath, options);
                    material.setVideoWidth(options.outWidth);
                    material.setVideoHeight(options.outHeight);
                    material.setDuration(video.getDuration());
                } else {
                    // processPaths result becomes the images JSON; if it is empty, enqueueUpload
                    // routes the material to the text worker.
                    final String filePathForCommentImage = MaterialImageUtils.processPaths(pathList,
                            "comment_image_%1$s%2$s");
                    material.setImagesJson(filePathForCommentImage);
                }

                material.setRecId(goods.getRecId());
                material.setOrderId(goods.getOrderId());
                material.setGoodsId(goods.getGoodsId());
                material.setGoodsName(goods.getGoodsName());
                material.setGoodsImg(goods.getGoodsThumb());
                material.setShopPrice(goods.getGoodsPrice());

                // Status -1 is set and emitted here, and the material is still emitted below to
                // enqueueUpload.
                if (!AndroidUtil.isNetworkAvailable(AppGlobal.getApplication())) {
                    material.setStatus(-1);
                    notifyStatus(-1);
                }

                if (emitter != null) {
                    emitter.onNext(material);
                    emitter.onComplete();
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.io()).doOnNext(new io.reactivex.functions.Consumer<LocalMaterial>() {
            @Override
            public void accept(LocalMaterial localMaterial) {
                enqueueUpload(localMaterial);
            }
        }).doOnError(new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                notifyStatus(-1);
            }
        }).onErrorResumeNext(Observable.<LocalMaterial>empty()).subscribe();
    }

    public LocalMaterial getCurrentMaterial() {
        return currentMaterial;
    }

    /**
     * Ignored when the compressed path is empty; the thumbnail path is stored even if empty.
     */
    public void updateVideoInfo(String imagePath, String videoComPath) {
        if (TextUtils.isEmpty(videoComPath)) {
            LogUtil.error("test", "GoodsCommentPublishManager ", "  updateVideoInfo() data is null");
            return;
        }
        LocalMaterial m = getCurrentMaterial();
        if (m != null) {
            m.setVideoImg(imagePath);
            m.setVideoCompressPath(videoComPath);
        }
    }

    /**
     * Applies to whatever material is current, with no id check, and moves it to status 1.
     */
    public void onUploadSuccess(String cid) {
        LocalMaterial material = getCurrentMaterial();
        if (material == null) {
            LogUtil.error("test", "GoodsCommentPublishManager ", "manager onSuccess() LocalMaterial is null");
            return;
        }
        material.setcId(cid);
        material.setStatus(1);
        notifyStatus(1);
    }

    /**
     * 更新发布状态。
     *
     * @param status 当前最新状态
     */
    private void notifyStatus(int status) {
        statusSubject.onNext(status);
    }

    /**
     * 更新特定素材上传状态。
     *
     * @param id       上传素材id {@link LocalMaterial#getId()}
     * @param expected 当前期望的状态
     */
    public void updateStatusIfMatch(int id, int expected) {
        // With current id 1024 at status 0, calling (1024, -1) sets -1 and emits it; a second
        // identical call finds -1 already set and emits nothing.
        if (currentMaterial == null) {
            return;
        }
        if ((currentMaterial.getId() != id) || (currentMaterial.getStatus() == expected)) {
            return;
        }
        currentMaterial.setStatus(expected);
        notifyStatus(expected);
    }

    public void cancelCommit() {
        try {
            // Exceptions are reported rather than thrown, and when one occurs, currentMaterial and
            // the status are left as they were.
            WorkManager.getInstance().cancelUniqueWork(getWorkName(currentMaterial));
            currentMaterial = null;
            statusSubject.onNext(-88);
        } catch (Exception e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
    }
}
