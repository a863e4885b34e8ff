/*
 * Uploads the video attached to the current advise and then submits the advise. startUpload takes
 * the advise from AdviseCommitManager and asks the server to create a video entry. The reply's
 * upload auth and address drive VideoHelper's upload of the compressed file. The local cover image
 * is then uploaded, and its returned URL list is stored on the advise before
 * CommitAdviseController commits it. Both HTTP requests share one callback that routes replies by
 * task id, and progress is posted to CommonViewModel.status between steps. Every failure posts -1
 * through AdviseCommitManager, and ON_DESTROY cancels requests and clears the held references.
 */
package com.melrifen.app.business.feedback.controller;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.feedback.AdviseCommitManager;
import com.melrifen.app.business.material.api.MaterialApi;
import com.melrifen.app.business.refund.api.UploadImageApi;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.video.VideoHelper;
import com.melrifen.app.common.viewmodel.CommonViewModel;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.feedback.AdviseData;
import com.melrifen.app.model.material.CreateUploadVideoResult;
import com.melrifen.app.model.material.LocalMaterial;
import com.melrifen.app.model.material.UploadVideoData;
import com.melrifen.app.model.personal_info.UploadResultData;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.FileUtil;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.ToastUtil;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.io.File;

public class UploadAdviseVideoController implements LifecycleObserver {

    /**
     * Built from this instance's hash code and given to both MaterialApi and UploadImageApi when
     * they are created, so both carry the same tag.
     */
    protected final String requestTag;
    /**
     * Set by startUpload and nulled in onDestroy. Later steps check it again because HTTP and
     * upload callbacks can still arrive after destroy.
     */
    AdviseData advise;
    private BaseActivity activity;
    private LifecycleOwner lifecycleOwner;
    private MaterialApi materialApi;

    /**
     * Registers itself with the owner's lifecycle at once, so onDestroy runs when that owner is
     * destroyed without any further call.
     */
    public UploadAdviseVideoController(@NonNull BaseActivity activity, @NonNull LifecycleOwner lifecycleOwner) {
        this.requestTag = "" + hashCode();
        this.activity = activity;
        this.lifecycleOwner = lifecycleOwner;
        this.lifecycleOwner.getLifecycle().addObserver(this);
    }

    /**
     * Posts -1 as the status, the single failure signal used by every early return and error
     * callback in this class.
     */
    private void resetUploadState() {
        AdviseCommitManager.getInstance().postStatus(-1);
    }

    /**
     * Cancels pending requests of both APIs, if created, and drops the activity, owner and advise.
     * A callback that still arrives then hits the null checks and ends in resetUploadState instead
     * of continuing the chain.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (this.materialApi != null) {
            this.materialApi.cancelAll();
        }

        if (this.uploadImageApi != null) {
            this.uploadImageApi.cancelAll();
        }

        this.activity = null;

        if (this.lifecycleOwner != null) {
            this.lifecycleOwner.getLifecycle().removeObserver(this);
            this.lifecycleOwner = null;
        }

        this.advise = null;
    }


    /**
     * First step of the chain: checks that the compressed video file exists and an activity is
     * still attached, then asks the server to create the video entry. The reply comes back through
     * callback.
     */
    private void doCreateUploadVideo() {
        if (advise == null || advise.getMediaInfo() == null) {
            resetUploadState();
            return;
        }
        final String videoCompressPath = advise.getMediaInfo().getVideoCompressPath();
        if (TextUtils.isEmpty(videoCompressPath) || !new File(videoCompressPath).exists()) {
            LogUtil.error("test", "AdviseCommitPublishManager ", " doCreateUploadVideo() videoCompressPath is null or is not exists");
            resetUploadState();
            return;
        }
        if (activity == null) {
            resetUploadState();
            return;
        }
        // Created lazily on first use and reused for later requests by this controller.
        if (materialApi == null) {
            materialApi = new MaterialApi(activity, requestTag);
        }

        // Keeps the leading separator: for /sdcard/out/v.mp4 the name sent is /v.mp4.
        String videoName = videoCompressPath.substring(videoCompressPath.lastIndexOf(File.separator));
        materialApi.createUploadVideo(videoName, FileUtil.getFileSize(videoCompressPath), "", callback);
    }

    /**
     * Entry point; AdviseCommitManager must already hold the advise data, since it is read once
     * here. Posts baseProgress before any network work.
     */
    public void startUpload() {
        advise = AdviseCommitManager.getInstance().getAdviseData();
        CommonViewModel.getInstance()
                .status
                .postValue(AdviseCommitManager.baseProgress);
        if (AndroidUtil.isNetworkAvailable(AppGlobal.getApplication())) {
            doCreateUploadVideo();
        } else {
            LogUtil.error("test", "AdviseCommitPublishManager ", "UploadVideoMaterialWorker no net");
            resetUploadState();
        }
    }

    /**
     * Needs a successful parse with a non-empty video id; otherwise the chain stops with -1.
     */
    private void handleCreateVideoResult(OKResponseResult result) {
        NetResult<CreateUploadVideoResult> netResult = NetResultHelper.parseResult(result, true, CreateUploadVideoResult.class);
        if (!netResult.success || netResult.data == null || netResult.data.getData() == null
                || TextUtils.isEmpty(netResult.data.getData().getVideoId())) {
            LogUtil.error("test", "AdviseCommitPublishManager ", "createUploadVideo() fail:", netResult.message);
            resetUploadState();
            return;
        }
        //创建上传视频成功
        final String videoId = netResult.data.getData().getVideoId();
        // The advise check covers a destroy that happened while the create request was in flight.
        if (advise == null || TextUtils.isEmpty(videoId)) {
            resetUploadState();
            return;
        }
        // The progress steps pass 0 here, 5 after the file upload and 10 after the cover upload to
        // computeProgress.
        int progress = AdviseCommitManager.getInstance().computeProgress(0);
        CommonViewModel.getInstance()
                .status
                .postValue(progress);

        // Stored on the same advise object that updateVideoInfo later hands back to
        // AdviseCommitManager.
        advise.setServerVideoId(videoId);
        //创建视频成功,上传到阿里云
        uploadVideoToAliyun(netResult.data.getData());
    }

    private void showToast(String s) {
        ToastUtil.showSimpleToast(s);
    }

    /**
     * Final network step: the reply's URL list must be non-empty, and its first entry becomes the
     * video cover.
     */
    private void handleUploadImageResult(OKResponseResult result) {
        NetResult<UploadResultData> netResult = NetResultHelper.parseResult(result, true, UploadResultData.class);
        if (!netResult.success || netResult.data == null || CollectionUtil.isEmpty(netResult.data.getData())) {
            LogUtil.error("test", "AdviseCommitPublishManager ", "doUploadImage() fail:", netResult.message);
            resetUploadState();
            return;
        }
        int progress = AdviseCommitManager.getInstance().computeProgress(10);
        CommonViewModel.getInstance()
                .status
                .postValue(progress);

        final String cover = CollectionUtil.get(netResult.data.getData(), 0);
        if (TextUtils.isEmpty(cover)) {
            LogUtil.error("test", "AdviseCommitPublishManager ", "doUploadImage() cover is null");
            resetUploadState();
        }
        // Replaces the local cover path on the media info with the uploaded URL; the full list is
        // saved as the image URLs below.
        if (advise != null && advise.getMediaInfo() != null) {
            LocalMaterial mediaInfo = advise.getMediaInfo();
            mediaInfo.setVideoImg(cover);
            advise.setMediaInfo(mediaInfo);
        }

        if (advise == null) {
            resetUploadState();
            return;
        }
        advise.setImageUrl(netResult.data.getData());
        // Hands the completed advise back to the manager, then a CommitAdviseController bound to
        // the same owner loads and commits it.
        AdviseCommitManager.getInstance().updateVideoInfo(advise);
        new CommitAdviseController(lifecycleOwner).loadAndCommit();
    }

    /**
     * Uploads the compressed file with the auth and address returned by the create step. Success
     * continues to the cover upload; failure or an expired token posts -1.
     */
    private void uploadVideoToAliyun(@NonNull UploadVideoData data) {
        LogUtil.error("test", "AdviseCommitPublishManager ", " doUploadAliyun() start");
        if (advise == null || advise.getMediaInfo() == null) {
            resetUploadState();
            return;
        }
        final LocalMaterial mediaInfo = advise.getMediaInfo();
        final String videoCompressPath = mediaInfo.getVideoCompressPath();
        if (data == null || TextUtils.isEmpty(videoCompressPath)
                || !new File(videoCompressPath).exists()) {
            LogUtil.error("test", "AdviseCommitPublishManager ", " doUploadAliyun() data is null or videoCompressPath is null or is not exists");
            resetUploadState();
            return;
        }

        VideoHelper.getInstance().startUpload(
                videoCompressPath,
                data.getUploadAuth(),
                data.getUploadAddress(),
                new VideoHelper.UploadListener() {
                    //上传成功
                    @Override
                    public void onUploadSucceed2(UploadFileInfo info) {
                        if (info == null) {
                            LogUtil.error("test", "AdviseCommitPublishManager ", " doUploadAliyun() onUploadSucceed() data is null");
                            resetUploadState();
                            return;
                        }
                        int progress = AdviseCommitManager.getInstance().computeProgress(5);
                        CommonViewModel.getInstance()
                                .status
                                .postValue(progress);
                        // Uses the local cover image path from the media info captured above.
                        uploadVideoImage(mediaInfo.getVideoImg());
                    }

                    //上传失败
                    @Override
                    public void onUploadFailed2(UploadFileInfo info, String code, String message) {
                        resetUploadState();
                    }

                    @Override
                    public void onUploadTokenExpired() {
                        resetUploadState();
                    }

                    @Override
                    public void onUploadProgress2(UploadFileInfo info, long uploadedSize, long totalSize) {
                        // Only logged; the posted progress moves only at step boundaries.
                        LogUtil.error("doUploadAliyun() ", "uploadedSize=" + uploadedSize + " totalSize=" + totalSize);
                    }

                    @Override
                    public void onUploadRetry(String code, String message) {

                    }

                    //重新上传
                    @Override
                    public void onUploadRetryResume() {

                    }
                }
        );
    }

    /**
     * Requires the local cover file to exist and an activity to build the API. Uploads it with the
     * current user id and the label advise_img, and the reply is routed through callback.
     */
    private void uploadVideoImage(String videoImg) {
        LogUtil.error("test", "AdviseCommitPublishManager ", " doUploadVideoImage() start");
        if (TextUtils.isEmpty(videoImg) || !new File(videoImg).exists()) {
            LogUtil.error("test", "AdviseCommitPublishManager ", " doUploadVideoImage() videoImg is null or not exists");
            resetUploadState();
            return;
        }
        if (activity == null) {
            resetUploadState();
            return;
        }
        if (uploadImageApi == null) {
            uploadImageApi = new UploadImageApi(activity, requestTag);
        }
        uploadImageApi.uploadImage(UserSession.getInstance().getUserId(),
                "advise_img", new File(videoImg), callback);
    }

    private UploadImageApi uploadImageApi;

    /**
     * One callback shared by both APIs, wrapped by NetResultHelper.wrapCallback. Failures and
     * missing network show a toast and post -1, while successes are routed by task id.
     */
    private final OKHttpCallback callback = NetResultHelper.wrapCallback(new OKHttpCallback() {
        @Override
        public void onFailure(OKHttpTask task, OKResponseResult result) {
            super.onFailure(task, result);
            showToast(ResourceUtil.getStringRes(R.string.request_err));
            resetUploadState();
        }

        @Override
        public void onNetUnavailable(boolean isUiError, OKHttpTask task) {
            super.onNetUnavailable(isUiError, task);
            resetUploadState();
            showToast(ResourceUtil.getStringRes(R.string.no_net_tip1));
        }

        @Override
        public void onSuccess(OKHttpTask task, OKResponseResult result) {
            super.onSuccess(task, result);
            if (task == null) {
                showToast(ResourceUtil.getStringRes(R.string.request_err));
                resetUploadState();
                return;
            }
            // Id 609 is handled as the create-video reply and 6101 as the cover-upload reply; any
            // other id is ignored.
            if (task.getId() == 609) {
                handleCreateVideoResult(result);
            } else if (task.getId() == 6101) {
                handleUploadImageResult(result);
            }
        }
    });
}
