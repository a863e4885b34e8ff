/*
 * Compresses the feedback video with FFmpeg and then starts UploadAdviseVideoController.
 * compressVideo reads the shared AdviseData from AdviseCommitManager, posts progress 0, and runs
 * an FFmpeg command that writes an H.264 file into the video temp directory. Progress lines are
 * turned into a fraction of the clip duration and scaled by AdviseCommitManager.baseProgress. On
 * success the compressed path is stored back through the manager before the upload starts. A
 * missing input, an exception, or an FFmpeg failure posts status -1.
 */
package com.melrifen.app.business.feedback.controller;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.feedback.AdviseCommitManager;
import com.melrifen.app.common.util.CacheDirManager;
import com.melrifen.app.common.video.ffmpeg.FfmpegCommandListener;
import com.melrifen.app.common.video.ffmpeg.FfmpegManager;
import com.melrifen.app.common.viewmodel.CommonViewModel;
import com.melrifen.app.model.feedback.AdviseData;
import com.melrifen.app.model.material.LocalMaterial;
import com.melrifen.base.util.ParseUtil;

import java.io.File;
import java.util.Locale;

public class CompressVideoController implements LifecycleObserver {
    /**
     * Kept so the upload controller started after compression can be built. It is cleared on
     * destroy.
     */
    private BaseActivity activity;

    private LifecycleOwner lifecycleOwner;
    /**
     * Holds the data read by compressVideo. The success listener writes the compressed path into
     * it.
     */
    AdviseData advise;


    public CompressVideoController(@NonNull BaseActivity activity, @NonNull LifecycleOwner lifecycleOwner) {
        String tag = "" + hashCode();
        this.activity = activity;
        this.lifecycleOwner = lifecycleOwner;
        lifecycleOwner.getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {

        this.activity = null;

        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(this);
            lifecycleOwner = null;
        }
        advise = null;
    }

    /**
     * 重置状态
     */
    private void resetState() {
        AdviseCommitManager.getInstance().postStatus(-1);
    }

    public void compressVideo() {
        AdviseData adviseData = AdviseCommitManager.getInstance().getAdviseData();
        // Stored in a field so the listener, which runs later, can update the same object.
        advise = adviseData;
        if (null == adviseData) {
            resetState();
            return;
        }

        final LocalMaterial media = adviseData.getMediaInfo();
        if (null == media) {
            resetState();
            return;
        }
        // Progress starts at 0 so observers begin from an empty bar.
        CommonViewModel.getInstance().status.postValue(0);
        final String inputVideoPath = media.getVideoPath();
        final long startTime = System.currentTimeMillis();
        try {
            // The name comes from the input path's hashCode, so the same source always maps to the
            // same file. For example, hash -123 gives feedback_video_-123.mp4.
            final String randName = String.format(Locale.getDefault(), "feedback_video_%d.mp4", inputVideoPath.hashCode());
            File file = new File(CacheDirManager.getInstance().getVideoTempDir(), randName);
            File parentDir = file.getParentFile();
            // FFmpeg needs the output directory to exist, so the directory is created when
            // missing.
            if (parentDir != null && !parentDir.exists()) {
                // noinspection ResultOfMethodCallIgnored
                parentDir.mkdirs();
            }
            final String outputFilePath = file.getAbsolutePath();
            // Re-encodes with libx264 at CRF 28 using the superfast preset and scales to 540x960.
            // -y overwrites an earlier file of the same name.
            final String[] cmd = {"-i", inputVideoPath, "-c:v", "libx264", "-preset:v", "superfast", "-crf", "28", "-y", "-vf", "scale=540:960", outputFilePath};
            final FfmpegCommandListener listener = new FfmpegCommandListener() {
                @Override
                public void onProgress(String message) {
                    if (TextUtils.isEmpty(message)) {
                        return;
                    }

                    String progress = "";

                    try {
                        // eg:frame=   34 fps=0.0 q=28.0 size=    1778kB time=00:00:06.36 bitrate=2288.5kbits/s speed=8.53x
                        if (message.contains("frame=") && message.contains("time=")) {
                            // Takes the text after time=00:00: up to the next space. For example,
                            // time=00:00:06.36 gives 06.36 seconds.
                            String timeText = message.substring(message.indexOf("time=00:00:") + 11);
                            progress = timeText.substring(0, timeText.indexOf(" "));

                            try {
                                if (media != null && media.getDuration() > 0) {
                                    // Seconds are multiplied by 1000 and divided by the media
                                    // duration. For example, 6.36 with a duration of 12720 gives
                                    // 0.5. Without a positive duration, the seconds value is
                                    // passed on unchanged.
                                    progress = String.valueOf(ParseUtil.parseFloat(progress, 0f) * 1000 / media.getDuration());
                                }
                            } catch (Exception ignore) {
                            }
                        }
                    } catch (Exception e) {
                    }

                    if (!TextUtils.isEmpty(progress)) {
                        float progressValue = ParseUtil.parseFloat(progress, 0f);
                        // Zero, negative, or unparsable values are dropped so the bar never moves
                        // back to 0.
                        if (progressValue <= 0f) {
                            return;
                        }

                        // The fraction is scaled by baseProgress and truncated to an int before it
                        // is posted.
                        int curProgress = (int) (progressValue * AdviseCommitManager.baseProgress);
                        CommonViewModel.getInstance().status.postValue(curProgress);
                    }
                }

                @Override
                public void onSuccess(String message) {
                    //成功，开始上传视频
                    if (media != null && advise != null) {
                        media.setVideoCompressPath(outputFilePath);
                        advise.setMediaInfo(media);
                    }
                    // The updated data is stored in the manager before the upload starts, because
                    // the next step reads from the manager.
                    AdviseCommitManager.getInstance().updateVideoInfo(advise);
                    // The upload controller shares this controller's activity and lifecycle owner.
                    UploadAdviseVideoController publishController = new UploadAdviseVideoController(activity, lifecycleOwner);

                    publishController.startUpload();
                }

                @Override
                public void onFailure(String message) {
                    //失败，重置状态
                    resetState();
                }
            };
            // Any exception thrown while preparing the command, such as a null video path, is
            // caught below and posts status -1.
            FfmpegManager.getInstance().execute(cmd, listener);
        } catch (Exception e) {
            resetState();
        }
    }


}
