/*
 * Keeps one process-wide manager for the current user's materials. It builds new materials, hands
 * them to MaterialManager, queues their upload through WorkManager, and publishes both the
 * material list and per-item status changes. A publish builds a LocalMaterial on an IO thread and
 * passes it through MaterialManager.findMaterial. On the main thread it then refreshes the list
 * and calls uploadMaterialTask, which sets status 0 and enqueues image-upload work or a
 * compress-then-upload video chain. The list is re-queried by user id into materialLiveData, while
 * status changes and deletions go out as {id, status} pairs on a BehaviorSubject. A non-empty user
 * id or a regained connection triggers a refresh followed by re-upload of items with status -1 or
 * 0.
 */
package com.melrifen.app.business.material.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Size;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.melrifen.app.R;
import com.melrifen.app.business.material.activity.MyMaterialActivity;
import com.melrifen.app.business.material.common.worker.UploadImageMaterialWorker;
import com.melrifen.app.business.material.common.worker.UploadVideoMaterialWorker;
import com.melrifen.app.business.material.common.worker.VideoCompressWorker;
import com.melrifen.app.common.util.AppTextCreator;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.event.network.NetworkStateEvent;
import com.melrifen.app.material.db.MaterialManager;
import com.melrifen.app.model.goodsrecommend.GoodsInfo;
import com.melrifen.app.model.material.LocalMaterial;
import com.melrifen.app.model.material.LocalMaterialData;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.ToastUtil;
import com.luck.picture.lib.entity.LocalMedia;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 统一管理素材的发布、上传与本地状态。
 */
public class MaterialPublishManager {

    /**
     * Shared instance, created by the first getInstance call and kept for the life of the process.
     */
    private static MaterialPublishManager instance;
    /**
     * Construction wires every trigger that refreshes the list: network events through EventBus,
     * the compress worker's listener, and changes of the logged-in user id.
     */
    private MaterialPublishManager() {
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        VideoCompressWorker.registerListener();

        // LiveData.observe throws off the main thread, and getInstance may first be called from a
        // background runnable, so the observer is attached through the main thread.
        AppGlobal.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // ProcessLifecycleOwner is never destroyed, so this observer stays attached for
                // the whole process. A non-empty id, such as after login, refreshes the list and
                // re-queues pending uploads, while an empty id does nothing.
                UserSession.getInstance().getUserIdLiveData().observe(ProcessLifecycleOwner.get(), new Observer<String>() {
                    @Override
                    public void onChanged(String userId) {
                        if (!TextUtils.isEmpty(userId)) {
                            refresh(true, false);
                        }
                    }
                });
            }
        });
    }
    /**
     * Double-checked creation, so concurrent first callers build only one manager and one set of
     * registrations.
     */
    public static MaterialPublishManager getInstance() {
        if (instance == null) {
            synchronized (MaterialPublishManager.class) {
                if (instance == null) {
                    instance = new MaterialPublishManager();
                }
            }
        }
        return instance;
    }


    /**
     * Holds the current user's list plus the refresh flag. It is written with postValue from
     * background threads, and setStatus also edits its items in place.
     */
    public final MutableLiveData<LocalMaterialData> materialLiveData = new MutableLiveData<>();
    /**
     * A BehaviorSubject replays the latest {id, status} pair to each new subscriber, so a late
     * subscriber sees the most recent change immediately.
     */
    private final BehaviorSubject<int[]> intSubject = BehaviorSubject.create();

    @Subscribe
    public void onEvent(NetworkStateEvent event) {
        if (event == null || !event.connected) {
            return;
        }

        LogUtil.error("test", "MaterialPublishManager ", " NetworkStateEvent() start refresh data");
        // 重新联网了可以检查一下是否有素材没发送的，再发一下
        refresh(true, false);
    }

    /**
     * Gives each material a stable work name, e.g. id 42 becomes "work_name_material_publish_42",
     * so repeated enqueues of one material collapse under KEEP. A null material gets a millisecond
     * timestamp instead, which is not shared with any id-based name.
     */
    @NonNull
    private String getUniqueWorkName(@NonNull LocalMaterial localMaterial) {
        if (localMaterial == null) {
            return String.format(Locale.getDefault(), "work_name_material_publish_%1$d", System.currentTimeMillis());
        } else {
            return String.format(Locale.getDefault(), "work_name_material_publish_%1$d", localMaterial.getId());
        }
    }

    @SuppressLint("RestrictedApi")
    private void enqueueImageUpload(@NonNull LocalMaterial localMaterial) {
        if (localMaterial == null) {
            return;
        }
        // Only the material id travels to the worker, under the key ".id".
        OneTimeWorkRequest.Builder upload = new OneTimeWorkRequest.Builder(UploadImageMaterialWorker.class)
                .setInputData(new Data.Builder()
                        .put(".id", localMaterial.getId())
                        .build());
        // With KEEP, a request is dropped while unfinished work of the same name exists, so
        // retries from refresh or reconnect do not start a second upload of the same material.
        WorkManager.getInstance()
                .beginUniqueWork(getUniqueWorkName(localMaterial), ExistingWorkPolicy.KEEP, upload.build()).enqueue();
    }

    private void enqueueVideoUpload(@NonNull LocalMaterial localMaterial) {
        if (localMaterial == null) {
            return;
        }
        // Video uploads are a two-step chain, and only the compress step gets explicit input,
        // built from the material.
        OneTimeWorkRequest.Builder compress = new OneTimeWorkRequest.Builder(VideoCompressWorker.class)
                .setInputData(VideoCompressWorker.buildInputData(localMaterial));
        OneTimeWorkRequest.Builder upload = new OneTimeWorkRequest.Builder(UploadVideoMaterialWorker.class);
        // A request added with then runs only after the compress work succeeds and receives that
        // work's output data as its input, so a failed compression never reaches the upload.
        WorkManager.getInstance()
                .beginUniqueWork(getUniqueWorkName(localMaterial), ExistingWorkPolicy.KEEP, compress.build())
                .then(upload.build()).enqueue();
    }


    /**
     * Each emitted array is exactly {id, status}; callers get the subject itself typed as an
     * Observable.
     */
    @Size(2)
    public Observable<int[]> getChangeObservable() {
        return intSubject;
    }


    /**
     * @param activity 发起发布的界面
     * @param content 描述
     * @param imagePathList 本地图片地址列表，等待上传选中文件集合
     * @param video 本地视频，等待上传的视频信息
     * @param goodsInfo 商品信息
     * @param finishWithResult true：发布成功后，finish并且返回结果；false：不做操作
     * @param openMaterialList 发布成功并 finish 后是否打开我的素材列表
     */
    public void publishMaterial(final Activity activity, final String content, final ArrayList<String> imagePathList, final LocalMedia video, final GoodsInfo goodsInfo, final boolean finishWithResult, final boolean openMaterialList) {
        // Without an activity nothing happens, not even the loading dialog.
        if (activity == null) {
            return;
        }
        // All four inputs are required, including a non-empty image list even when a video is
        // given and the list goes unused. A failed check only logs, with no message to the user.
        if (TextUtils.isEmpty(content) || CollectionUtil.isEmpty(imagePathList) || goodsInfo == null || TextUtils.isEmpty(goodsInfo.getGoodsId())) {
            LogUtil.error("test", "MaterialPublishManager ", "publishMaterial() data is null");
            return;
        }

        // The dialog is dismissed in doOnNext or in doOnError, whichever the chain reaches.
        LoadingDialog.getInstance().showDefaultLoading(activity);

        // 先在后台线程存入数据库，成功后再刷新列表并上传
        Observable.create(new ObservableOnSubscribe<LocalMaterial>() {
                    @Override
                    public void subscribe(ObservableEmitter<LocalMaterial> emitter) {
                        // Runs on an IO thread because of subscribeOn below, so decoding and file
                        // work here stay off the main thread.
                        LocalMaterial localMaterial = new LocalMaterial();
                        localMaterial.setUserId(UserSession.getInstance().getUserId());
                        localMaterial.setContent(content);

                        // A video with a usable path takes precedence, and then imagePathList is
                        // not stored.
                        if (video != null && !TextUtils.isEmpty(video.getPath())) {
                            // The video id is the hash of the path string, so the same path always
                            // gives the same id, and the value can be negative.
                            localMaterial.setVideoId(String.valueOf(video.getPath().hashCode()));
                            localMaterial.setVideoPath(video.getPath());
                            String videoImg = MaterialImageUtils.getVideoThumbnail(video.getPath());
                            localMaterial.setVideoImg(videoImg);
                            // inJustDecodeBounds reads only the thumbnail's size without loading
                            // pixels. If the file cannot be decoded, outWidth and outHeight stay
                            // -1 and those values are stored.
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(videoImg, options);
                            localMaterial.setVideoWidth(options.outWidth);
                            localMaterial.setVideoHeight(options.outHeight);
                            localMaterial.setDuration(video.getDuration());
                        } else {
                            // 本地看的图片地址
                            localMaterial.setImagesJson(MaterialImageUtils.processPaths(imagePathList, "material_image_%1$s%2$s"));
                        }

                        localMaterial.setGoodsId(goodsInfo.getGoodsId());
                        localMaterial.setGoodsName(goodsInfo.getGoodsName());
                        localMaterial.setGoodsImg(goodsInfo.getGoodsImg());
                        localMaterial.setShopPrice(goodsInfo.getShopPrice());
                        // The display text is computed once at creation, while time keeps the raw
                        // epoch milliseconds for later use.
                        localMaterial.setShowTime(AppTextCreator.formatTimeAgo(System.currentTimeMillis()));
                        localMaterial.setTime(System.currentTimeMillis());

                        // Offline publishes are marked -1, while online ones keep the default
                        // status. uploadMaterialTask sets 0 in both cases before enqueueing.
                        if (!AndroidUtil.isNetworkAvailable(AppGlobal.getApplication())) {
                            localMaterial.setStatus(-1);
                        }

                        if (emitter != null) {
                            emitter.onNext(localMaterial);
                            emitter.onComplete();
                        }
                    }
                }).map(new Function<LocalMaterial, LocalMaterial>() {
                    @Override
                    public LocalMaterial apply(LocalMaterial localMaterial) {
                        // The result of findMaterial replaces the built object downstream. In
                        // RxJava 2 a null result from map becomes an error and ends in doOnError's
                        // toast.
                        return MaterialManager.getInstance().findMaterial(localMaterial);
                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<LocalMaterial>() {
                    @Override
                    public void accept(LocalMaterial localMaterial) {
                        // Runs on the main thread because of observeOn, so the dialog, toast and
                        // activity calls are safe here.
                        LoadingDialog.getInstance().dismissLoading();
                        if (localMaterial != null) {
                            LogUtil.error("test", "MaterialPublishManager ", "MaterialDBManager save() LocalMaterial id === ", localMaterial.getId());
                            // Pending items are not re-queued here, because uploadMaterialTask
                            // below handles this one directly.
                            refresh(false, false);
                            uploadMaterialTask(localMaterial);
                            if (finishWithResult && activity != null) {
                                Intent data = new Intent();
                                data.putExtra(".result.material", localMaterial);
                                // -1 is Activity.RESULT_OK, and the saved material is returned
                                // under ".result.material". openMaterialList is honoured only when
                                // finishWithResult is true.
                                activity.setResult(-1, data);
                                activity.finish();
                                if (openMaterialList) {
                                    activity.startActivity(MyMaterialActivity.createIntent(activity));
                                }
                            }
                        } else {
                            ToastUtil.showToastById(AppGlobal.getApplication(), R.string.material_publish_fail);
                        }
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        LoadingDialog.getInstance().dismissLoading();
                        ToastUtil.showToastById(AppGlobal.getApplication(), R.string.material_publish_fail);
                    }
                })
                .onErrorResumeNext(Observable.<LocalMaterial>empty())
                .subscribe();
    }

    /**
     * Moves setStatus off the caller's thread because it queries the database.
     */
    public void setStatusAsync(final int id, final int status) {
        AppGlobal.runInBackground(new Runnable() {
            @Override
            public void run() {
                setStatus(id, status);
            }
        });
    }

    /**
     * Negative ids return null without touching the database.
     */
    public LocalMaterial getMaterial(int id) {
        if (id < 0) {
            return null;
        }
        return MaterialManager.getInstance().queryMaterialById(id);
    }

    /**
     * A negative id only shows a "no data" toast, posted to the main thread so it can be called
     * from any thread.
     */
    public void uploadMaterial(final int id) {
        if (id < 0) {
            LogUtil.error("test", "MaterialPublishManager ", " uploadMaterial() id<0");
            AppGlobal.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToastById(AppGlobal.getApplication(), R.string.material_publish_no_data);
                }
            });
            return;
        }
        AppGlobal.runInBackground(new Runnable() {
            @Override
            public void run() {
                // getMaterial may return null here, and uploadMaterialTask then just logs it.
                uploadMaterialTask(getMaterial(id));
            }
        });
    }

    /**
     * Re-queues items with status -1 (saved offline) or 0 (already queued) and skips every other
     * status. Work that is still unfinished under the same name is not duplicated because of KEEP.
     */
    public void uploadPendingMaterials() {
        AppGlobal.runInBackground(new Runnable() {
            @Override
            public void run() {
                fetchMaterials(UserSession.getInstance().getUserId(), new MaterialManager.Callback2() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onResult(int flag, Object data, String faliReason) {
                        // flag 1 is treated as success. The payload is used only when it is an
                        // ArrayList, and anything else is silently ignored.
                        if (flag == 1) {
                            if (data instanceof ArrayList) {
                                ArrayList<LocalMaterial> dataList = (ArrayList<LocalMaterial>) data;
                                if (CollectionUtil.isEmpty(dataList)) {
                                    return;
                                }
                                for (LocalMaterial localMaterial : dataList) {
                                    if (localMaterial != null && (localMaterial.getStatus() == -1 || localMaterial.getStatus() == 0)) {
                                        uploadMaterialTask(localMaterial);
                                    }
                                }

                            }
                        } else {
                            LogUtil.error("test", "MaterialPublishManager ", "fail reason :", faliReason);
                        }
                    }
                });
            }
        });
    }


    /**
     * 通知素材状态改变（包括删除）
     */
    private void notifyStatusChanged(int id, int status) {
        // A fresh array per event, so subscribers holding an earlier pair never see it change.
        intSubject.onNext(new int[]{id, status});
    }

    /**
     * 将素材置为上传中并加入上传作业
     */
    private void uploadMaterialTask(@NonNull final LocalMaterial localMaterial) {
        // Runs in the background, and a null material is checked there, after the hop, before
        // anything is written.
        AppGlobal.runInBackground(new Runnable() {
            @Override
            public void run() {
                if (localMaterial == null) {
                    LogUtil.error("test", "MaterialPublishManager ", " doUploadMaterialTask() LocalMaterial is null");
                    return;
                }
                // Status 0 is written before enqueueing, so a later uploadPendingMaterials picks
                // the item up again if this work is lost.
                localMaterial.setStatus(0);
                updateMaterial(localMaterial, new MaterialManager.Callback2() {
                    @Override
                    public void onResult(int flag, Object data, String faliReason) {
                        if (flag == 1) {
                            if (data instanceof LocalMaterial) {
                                LogUtil.error("test", "MaterialPublishManager ", "MaterialDBManager update() LocalMaterial id === ", ((LocalMaterial) data).getId());
                                refresh(false, false);
                            }
                        }
                    }
                });
                // Work is enqueued straight after the update call is issued, without waiting for
                // its callback.
                if (localMaterial.isVideo()) {
                    enqueueVideoUpload(localMaterial);
                } else {
                    enqueueImageUpload(localMaterial);
                }
            }
        });
    }

    /**
     * 刷新列表
     * @param uploadPendingMaterials 是否需要紧随其后马上上传状态为0或-1的素材
     * @param notifyRefresh 是否需要通知整体刷新页面，对应materialLiveData.getValue().isNeedNotifyRefreshFromServer属性
     */
    public void refresh(final boolean uploadPendingMaterials, final boolean notifyRefresh) {
        // Re-queries the user's materials in the background and posts them with the given flag.
        AppGlobal.runInBackground(new Runnable() {
            @Override
            public void run() {
                fetchMaterials(UserSession.getInstance().getUserId(), new MaterialManager.Callback2() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onResult(int flag, Object data, String faliReason) {
                        // On success a null payload posts a null list, so observers must accept an
                        // empty state.
                        if (flag == 1) {
                            ArrayList<LocalMaterial> dataList = null;
                            if (data != null) {
                                dataList = (ArrayList<LocalMaterial>) data;
                            }
                            postMaterialData(dataList, notifyRefresh);
                        } else {
                            LogUtil.error("test", "MaterialPublishManager ", "fail reason :", faliReason);
                        }

                        // Runs whether or not the query succeeded; uploadPendingMaterials then
                        // performs its own second query.
                        if (uploadPendingMaterials) {
                            uploadPendingMaterials();
                        }
                    }
                });
            }
        });
    }

    /**
     * Reuses the current LocalMaterialData object when there is one, replacing its list and flag.
     * postValue works from any thread, and if several posts land before the main thread runs, only
     * the last is delivered.
     */
    private void postMaterialData(ArrayList<LocalMaterial> data, final boolean needRefreshFromServer) {
        LocalMaterialData localMaterialData = materialLiveData.getValue();
        if (localMaterialData == null) {
            localMaterialData = new LocalMaterialData();
        }
        localMaterialData.data = data;
        localMaterialData.isNeedNotifyRefreshFromServer = needRefreshFromServer;
        materialLiveData.postValue(localMaterialData);
    }

    /**
     * Thin wrapper so queries and updates go through one place; the callback semantics are
     * MaterialManager's.
     */
    public void fetchMaterials(String userId, MaterialManager.Callback2 callback) {
        MaterialManager.getInstance().queryByUserId(userId, callback);
    }
    public void updateMaterial(LocalMaterial localMaterial, MaterialManager.Callback2 callback) {
        MaterialManager.getInstance().update(localMaterial, callback);
    }


    /**
     * 修改素材状态：属于当前用户时修改列表中的数据并同步数据库，否则只更新数据库
     */
    private void setStatus(final int id, final int status) {
        // Negative ids and unknown materials are ignored.
        if (id < 0) {
            return;
        }
        LocalMaterial localMaterial = getMaterial(id);
        if (localMaterial == null) {
            return;
        }
        // For the current user, the in-memory list is the source: a matching item whose status
        // differs is changed, saved and announced. With no list, or no such item, neither the
        // database nor any observer is touched.
        if (!TextUtils.isEmpty(localMaterial.getUserId()) && localMaterial.getUserId().equals(UserSession.getInstance().getUserId())) {
            boolean isChange = false;
            LocalMaterialData outerData = materialLiveData.getValue();
            if (outerData == null) {
                return;
            }
            ArrayList<LocalMaterial> list = outerData.data;
            if (CollectionUtil.isEmpty(list)) {
                return;
            }
            for (LocalMaterial material : list) {
                // Example: the list holds id 7 with status 0, and setStatus(7, 2) sets it, saves
                // it, emits {7, 2} and posts the list. Calling setStatus(7, 2) again finds no
                // difference and does nothing.
                if (material != null && material.getId() == id && material.getStatus() != status) {
                    isChange = true;
                    material.setStatus(status);

                    MaterialManager.getInstance().update(material, null);

                    notifyStatusChanged(id, status);
                }
            }
            if (isChange) {
                // 需要刷新列表
                outerData.isNeedNotifyRefreshFromServer = false;
                materialLiveData.postValue(outerData);
            }
            return;
        }

        // 不属于当前用户的素材只更新数据库
        localMaterial.setStatus(status);
        MaterialManager.getInstance().update(localMaterial, null);
    }

    public void deleteMaterialAsync(final int id) {
        AppGlobal.runInBackground(new Runnable() {
            @Override
            public void run() {
                // false means the deletion is announced with status -2 and the refresh carries no
                // server-reload flag.
                deleteMaterial(id, false);
            }
        });
    }

    /**
     * 删除素材
     * @param waitUiChanged true 时通知状态 1，否则通知状态 -2；删除成功后也作为刷新时的通知标记
     */
    public void deleteMaterial(final int id, final boolean waitUiChanged) {
        // The lookup runs on the caller's thread, so direct callers should not be on the main
        // thread.
        final LocalMaterial localMaterial = getMaterial(id);
        if (localMaterial == null) {
            LogUtil.error("test", "MaterialPublishManager ", "manager delete() LocalMaterial is null");
            return;
        }
        MaterialManager.getInstance().delete(localMaterial, new MaterialManager.Callback2() {
            @Override
            public void onResult(int flag, Object data, String faliReason) {
                if (flag == 1) {
                    if (data instanceof LocalMaterial) {
                        LogUtil.error("test", "MaterialPublishManager ", "MaterialDBManager delete() LocalMaterial id === ", ((LocalMaterial) data).getId());
                        // The refresh passes waitUiChanged through as the server-reload flag for
                        // observers.
                        refresh(false, waitUiChanged);
                    }
                } else {
                    LogUtil.error("test", "MaterialPublishManager ", "MaterialDBManager delete() faliReason:", faliReason);
                    // 删除失败时再删一次
                    if (localMaterial != null) {
                        // A failed delete is retried once more, without a callback, so a second
                        // failure goes unreported.
                        MaterialManager.getInstance().delete(localMaterial, null);
                    }
                }
            }
        });
        // The notification is sent once the delete call returns, whatever its result: status 1
        // when waitUiChanged is true, otherwise -2.
        if (waitUiChanged) {
            notifyStatusChanged(id, 1);
        } else {
            notifyStatusChanged(id, -2);
        }
    }

    /**
     * @param id 素材id
     * @param videoImg 视频截图
     * @param videoPath 压缩后的视频路径
     */
    public void updateVideoInfo(final int id, final String videoImg, final String videoPath) {
        // Needs a valid id and a non-empty compressed path; videoImg may be empty.
        if (id < 0 || TextUtils.isEmpty(videoPath)) {
            LogUtil.error("test", "MaterialPublishManager ", "MaterialDBManager updateVideoInfo() data is null");
            return;
        }

        AppGlobal.runInBackground(new Runnable() {
            @Override
            public void run() {
                LocalMaterial localMaterial = getMaterial(id);
                if (localMaterial != null) {
                    localMaterial.setVideoImg(videoImg);
                    localMaterial.setVideoCompressPath(videoPath);
                }
            }
        });
        // The values are saved through MaterialManager.updateVideoInfo, and only a failure is
        // acted on, by logging it.
        MaterialManager.getInstance().updateVideoInfo(id, videoImg, videoPath, new MaterialManager.Callback2() {
            @Override
            public void onResult(int flag, Object data, String faliReason) {
                if (flag == 1) {
                    if (data instanceof LocalMaterial) {
                    }
                } else {
                    LogUtil.error("test", "MaterialPublishManager ", "fail reason :", faliReason);
                }
            }
        });
    }
}
