/*
 * Runs one feedback submission at a time through a single shared instance. commitAdvise checks the
 * input and builds an AdviseData on an IO thread. On the main thread, dispatchCommit then picks
 * video compression, image upload or a direct submit, and hands the work to a controller built
 * from the activity given to setActivity. Progress goes out as integer statuses pushed into a
 * BehaviorSubject, which callers read through observeStatus. setActivity must be called before
 * commitAdvise, because the controllers use that field and not the activity argument; reset clears
 * the state and drops the instance, so the next getInstance builds a fresh one.
 */
package com.melrifen.app.business.feedback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melrifen.base.util.ToastUtil;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.feedback.controller.CommitAdviseController;
import com.melrifen.app.business.feedback.controller.CompressVideoController;
import com.melrifen.app.business.feedback.controller.UploadAdviseImageController;
import com.melrifen.app.business.material.common.MaterialImageUtils;
import com.melrifen.app.business.order_detail.common.worker.VideoCompressWorker;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.feedback.AdviseData;
import com.melrifen.app.model.material.LocalMaterial;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.util.LogUtil;
import com.luck.picture.lib.entity.LocalMedia;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Random;

/**
 * 反馈提交管理
 */
public class AdviseCommitManager {

    private BaseActivity activity;
    /**
     * Public and mutable; computeProgress adds it to every progress value, so changing it shifts
     * all reported progress for every caller.
     */
    public static int baseProgress = 80;
    /**
     * A BehaviorSubject hands its latest status to each new subscriber at once, so a screen that
     * subscribes after postStatus(0) still sees the current state.
     */
    private final io.reactivex.subjects.BehaviorSubject<Integer> statusSubject;
    private AdviseData adviseData;

    //单例
    private static AdviseCommitManager instance;

    /**
     * The first null check skips the lock once an instance exists; the second check, inside the
     * lock, keeps two threads from both creating one.
     */
    public static AdviseCommitManager getInstance() {
        if (null != instance) {
            return instance;
        }
        synchronized (AdviseCommitManager.class) {
            if (null == instance) {
                instance = new AdviseCommitManager();
            }
        }
        return instance;
    }

    /**
     * Each new instance gets its own subject and runs VideoCompressWorker.initEngine() again. After
     * reset, observers must call observeStatus again to receive later statuses.
     */
    private AdviseCommitManager() {
        //创建状态主题
        statusSubject = io.reactivex.subjects.BehaviorSubject.create();

        VideoCompressWorker.initEngine();
    }

    //压缩视频
    private void compressVideo(@NonNull AdviseData data){
        if (data == null || data.getMediaInfo() == null || activity == null){
            postStatus(-1);
        } else {
            new CompressVideoController(activity, activity).compressVideo();
        }
    }

    //获取提交状态
    public Observable<Integer> observeStatus() {
        return statusSubject;
    }

    private void dispatchCommit(@NonNull AdviseData data){
        if (data == null || data.getMediaInfo() == null){
            postStatus(-1);
            return;
        }

        LocalMaterial mediaInfo = data.getMediaInfo();
        // Marks the material as started before any branch runs, and status 0 is sent to observers
        // at the same moment.
        mediaInfo.setStatus(0);
        postStatus(0);

        //先压缩视频
        if (mediaInfo.isVideo()) {
            // A video is compressed and the other two branches are not taken here; otherwise
            // images, if there are any, are uploaded; with neither, the advice is submitted
            // directly.
            compressVideo(data);
        }else if (!CollectionUtil.isEmpty(data.getImageUrl())){
            uploadImage(data);
        } else{
            submitAdvise(data);
        }
    }

    @SuppressLint("RestrictedApi")
    private void uploadImage(@NonNull AdviseData data){
        if (data == null || activity == null){
            postStatus(-1);
        } else {
            // No data argument reaches the controller; the current AdviseData stays in adviseData
            // and can be read through getAdviseData.
            new UploadAdviseImageController(activity, activity).loadAndUpload();
        }
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    //提交反馈内容  localMedia 为视频数据
    public void commitAdvise(final Activity activity, final String type, final String content, final String mobileType, final String sysVersion,final ArrayList<String> imageUrls,final LocalMedia localMedia){

        // This argument is used only for this null check and the loading dialog; the controllers
        // later use the field set by setActivity.
        if (activity == null ) {
            postStatus(-1);
            return;
        }

        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(type)) {
            LogUtil.log("test", "AdviseCommitPublishManager ", "commitContent() data is null");
            postStatus(-1);
            return;
        }

        //网络判断
        if (!AndroidUtil.isNetworkAvailable(AppGlobal.getContext())) {
            ToastUtil.showToastById(AppGlobal.getContext(), R.string.no_net_tip3);
            postStatus(-1);
            return;
        }

        // When a video is given, no loading dialog is shown here.
        if(null == localMedia) {
            LoadingDialog.getInstance().show(activity,false);
        }


        // The body runs on an IO thread and its result is delivered on the main thread, where
        // dispatchCommit starts the chosen path; doOnError posts -1 if building the data throws.
        Observable.create(new ObservableOnSubscribe<AdviseData>() {
            @Override
            public void subscribe(ObservableEmitter<AdviseData> emitter) {
                AdviseData data = new AdviseData();
                data.setContent(content);
                data.setMobileType(mobileType);
                data.setImageUrl(imageUrls);
                data.setSysVersion(sysVersion);
                data.setType(type);
                //构造视频数据
                LocalMaterial material = new LocalMaterial();
                // Without a usable video path the material stays empty but is still attached, so
                // the mediaInfo null check in dispatchCommit passes.
                if (null != localMedia && !TextUtils.isEmpty(localMedia.getPath())){

                    material.setId(10086);
                    material.setUserId(UserSession.getInstance().getUserId());
                    // The video id is the decimal string of the path's hashCode, so the same path
                    // always gives the same id.
                    material.setVideoId(String.valueOf(localMedia.getPath().hashCode()));
                    material.setVideoPath(localMedia.getPath());

                    String videoImagePath = MaterialImageUtils.getVideoThumbnail(localMedia.getPath());
                    material.setVideoImg(videoImagePath);

                    //计算长款高度
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Only the bounds of the thumbnail file are read and no pixels are decoded;
                    // outWidth and outHeight become the stored video size.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(videoImagePath, options);
                    material.setVideoWidth(options.outWidth);
                    material.setVideoHeight(options.outHeight);
                    //设置时长
                    material.setDuration(localMedia.getDuration());
                }
                data.setMediaInfo(material);

                adviseData = data;

                // This second network check runs after the data is built; when it fails, -1 is
                // posted, yet the data is still emitted below and dispatched.
                if (!AndroidUtil.isNetworkAvailable(AppGlobal.getContext())) {
                    //网络判断
                    material.setStatus(-1);
                    postStatus(-1);
                }
                if (emitter != null) {
                    emitter.onNext(data);
                    emitter.onComplete();
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new io.reactivex.functions.Consumer<AdviseData>() {
                    @Override
                    public void accept(AdviseData data) {
                        dispatchCommit(data);
                    }
                }).doOnError(new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                postStatus(-1);
            }
        }).subscribe();

    }

    @SuppressLint("RestrictedApi")
    private void submitAdvise(@NonNull AdviseData data){
        if (data == null || activity == null){
            postStatus(-1);
        } else {
            new CommitAdviseController(activity).loadAndCommit();
        }
    }


    //发送状态：-1 失败，0 开始提交，-88 已重置
    public void postStatus(int status){
        statusSubject.onNext(status);
    }

    public AdviseData getAdviseData() {
        return adviseData;
    }

    public int computeProgress(int progress){
        // Adds a random 0 to 4 to baseProgress plus progress, because nextFloat lies in [0, 1) and
        // is multiplied by 5 and truncated; with progress 10, p1 is 90 and the result is 90 to 94.
        int p1 = baseProgress + progress;
        Random random = new Random();
        int p2 = (int) (random.nextFloat() * 5.0F);
        return p1 + p2;
    }

    //更新视频数据
    public void updateVideoInfo(AdviseData advise){

        if (null == advise) {
            LogUtil.log("test", "AdviseCommitPublishManager ", "  updateVideoInfo() data is null");
            postStatus(-1);
            return;
        }

        // Replaces the stored data only; a null argument instead posts -1 and keeps the old data.
        adviseData = advise;
    }

    //清除之前的数据
    public void reset() {
        try {
            activity = null;
            adviseData = null;
            // -88 is pushed before instance is cleared, so current subscribers learn of the reset;
            // the next getInstance creates a new subject that they are not subscribed to.
            statusSubject.onNext(-88);
            instance = null;
        } catch (Exception e){
            ErrorReporter.report(e);
        }
    }
}
