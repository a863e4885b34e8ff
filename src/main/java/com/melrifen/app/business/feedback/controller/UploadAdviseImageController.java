/*
 * Uploads the feedback's local images and then hands off to CommitAdviseController. loadAndUpload
 * reads the shared AdviseData, turns its image paths into files, and sends them through
 * UploadImageApi with the advise_img category. A reply carrying exactly one URL per file replaces
 * the local paths with those URLs and stores the data back in AdviseCommitManager. A new
 * CommitAdviseController is then started on the same lifecycle owner. Every failure posts status
 * -1. The controller registers with its owner when constructed and cancels and clears everything
 * on destroy.
 */
package com.melrifen.app.business.feedback.controller;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.feedback.AdviseCommitManager;
import com.melrifen.app.business.refund.api.UploadImageApi;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.model.feedback.AdviseData;
import com.melrifen.app.model.personal_info.UploadResultData;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.ToastUtil;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.io.File;
import java.util.ArrayList;

public class UploadAdviseImageController implements LifecycleObserver {


    /**
     * Used to build the upload API. It is cleared on destroy, after which uploads stop early.
     */
    private BaseActivity activity;

    private LifecycleOwner lifecycleOwner;
    /**
     * Set by loadAndUpload. handleResult later rewrites its image list in place.
     */
    AdviseData advise;
    private UploadImageApi uploadApi;

    /**
     * Kept after sending so handleResult can compare the server's URL count with the number of
     * files sent.
     */
    private ArrayList<File> imageFiles;
    /**
     * Derived from this instance's hashCode, so the upload API it creates carries this
     * controller's own tag.
     */
    protected final String tag = "" + hashCode();

    public UploadAdviseImageController(@NonNull BaseActivity activity, @NonNull LifecycleOwner lifecycleOwner) {
        this.activity = activity;
        this.lifecycleOwner = lifecycleOwner;
        lifecycleOwner.getLifecycle().addObserver(this);
    }

    /**
     * 重置状态
     */
    private void resetState() {
        AdviseCommitManager.getInstance().postStatus(-1);
    }

    private void uploadImages() {


        if (null == advise) {
            resetState();
            return;
        }
        ArrayList<String> imgPaths = advise.getImageUrl();
        // This step requires at least one image. An empty or null list posts -1 instead of
        // skipping ahead to the commit.
        if (CollectionUtil.isEmpty(imgPaths)) {
            resetState();
            return;
        }
        // Empty paths are skipped, so the file count can be lower than the path count.
        imageFiles = toFiles(imgPaths);
        if (CollectionUtil.isEmpty(imageFiles)) {
            LogUtil.error("test", "AdviseCommitPublishManager ", " doUploadImageData() image fileList is null");
            resetState();
            return;
        }

        LogUtil.error("test", "AdviseCommitPublishManager ", "doUploadImageData() start");
        BaseActivity activity = this.activity;
        if (activity == null) {
            resetState();
            return;
        }
        // Created lazily on the first upload and reused by later uploads from this instance.
        if (uploadApi == null) {
            uploadApi = new UploadImageApi(activity, tag);
        }

        // The user id is read from the session at send time, and every file goes in one request.
        uploadApi.uploadImages(UserSession.getInstance().getUserId(), "advise_img", imageFiles, callback);
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (uploadApi != null) {
            // Cancels any in-flight upload so its callback does not act for a destroyed owner.
            uploadApi.cancelAll();
        }
        this.activity = null;
        if (lifecycleOwner != null) {
            // Unregisters and clears the owner reference so this controller holds no lifecycle
            // after destruction.
            lifecycleOwner.getLifecycle().removeObserver(this);
            lifecycleOwner = null;
        }
        advise = null;
        imageFiles = null;
    }

    public void loadAndUpload() {
        advise = AdviseCommitManager.getInstance().getAdviseData();
        uploadImages();
    }

    private void showToast(String message) {
        ToastUtil.showSimpleToast(message);
    }

    /**
     * Built once as a field and wrapped by NetResultHelper. Every upload request shares this one
     * instance.
     */
    private final OKHttpCallback callback = NetResultHelper.wrapCallback(new OKHttpCallback() {
        @Override
        public void onFailure(OKHttpTask task, OKResponseResult result) {
            super.onFailure(task, result);
            showToast(ResourceUtil.getStringRes(R.string.request_err));
            resetState();
        }

        @Override
        public void onNetUnavailable(boolean netAvailable, OKHttpTask task) {
            super.onNetUnavailable(netAvailable, task);

            resetState();
            showToast(ResourceUtil.getStringRes(R.string.no_net_tip1));
        }

        @Override
        public void onSuccess(OKHttpTask task, OKResponseResult result) {
            super.onSuccess(task, result);

            // A success with no task cannot be matched to a request, so it is treated as an error.
            if (task == null) {
                showToast(ResourceUtil.getStringRes(R.string.request_err));
                resetState();
                return;
            }

            // Only task id 6101 is handled; other ids are ignored.
            if (task.getId() == 6101) {
                handleResult(result);
            }
        }
    });


    /**
     * Returns null for a null or empty input, and also when building the list throws; any
     * exception is sent to ErrorReporter. Empty strings are dropped. For example, ["a.jpg", "",
     * "b.jpg"] gives two files.
     */
    private ArrayList<File> toFiles(ArrayList<String> filePaths) {
        if (CollectionUtil.isEmpty(filePaths)) {
            return null;
        }

        try {
            ArrayList<File> files = new ArrayList<>();
            for (String path : filePaths) {
                if (!TextUtils.isEmpty(path)) {
                    files.add(new File(path));
                }
            }
            return files;
        } catch (Exception e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }

        return null;
    }

    private void handleResult(OKResponseResult result) {
        NetResult<UploadResultData> netResult = NetResultHelper.parseResultStrict(result, true, UploadResultData.class);
        // The reply must succeed and carry a non-empty list of URLs.
        if (!netResult.success || netResult.data == null || CollectionUtil.isEmpty(netResult.data.getData())) {
            LogUtil.error("test", "AdviseCommitPublishManager ", "doUploadImageData() fail:", netResult.message);
            resetState();
            return;
        }

        // One URL per file sent is required. For example, 3 files and 2 URLs posts -1, while 2
        // files and 2 URLs proceeds.
        if (CollectionUtil.size(netResult.data.getData()) != CollectionUtil.size(imageFiles)) {
            LogUtil.error("test", "AdviseCommitPublishManager ", "doUploadImageData() fail: size is not the same");
            resetState();
            return;
        }


        //开始提交反馈
        CommitAdviseController publishController = new CommitAdviseController(lifecycleOwner);
        // The local paths are replaced by the server URLs, which CommitAdviseApi then sends as
        // img.
        advise.setImageUrl(netResult.data.getData());
        // The update happens before loadAndCommit because that method reads the data back from
        // AdviseCommitManager.
        AdviseCommitManager.getInstance().updateVideoInfo(advise);
        publishController.loadAndCommit();
    }

}
