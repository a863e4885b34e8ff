/*
 * Runs as a WorkManager worker that produces a compressed copy of a local video for material
 * publishing. doWork reads the keys written by buildInputData, calls compressVideo, then polls the
 * waiting flag until succeed or fail clears it, and returns the same keys as output. compressVideo
 * first tries to reuse a compressed file, either from the input or from the compress history
 * store. Otherwise it polls until neither this class's static compressing flag nor the
 * order_detail worker's flag is set, takes this class's flag, checks for reuse again, and runs
 * ffmpeg. On failure the material's publish status is set to -1.
 */
package com.melrifen.app.business.material.common.worker;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.melrifen.app.business.material.common.MaterialImageUtils;
import com.melrifen.app.business.material.common.MaterialPublishManager;
import com.melrifen.app.common.util.CacheDirManager;
import com.melrifen.app.common.video.ffmpeg.FfmpegCommandListener;
import com.melrifen.app.common.video.ffmpeg.FfmpegLoadListener;
import com.melrifen.app.common.video.ffmpeg.FfmpegManager;
import com.melrifen.app.material.db.CompressVideoHistoryManager;
import com.melrifen.app.model.material.LocalCompressVideoHistory;
import com.melrifen.app.model.material.LocalMaterial;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.LogUtil;

import java.io.File;
import java.util.Locale;

/**
 * 视频压缩任务
 */
public class VideoCompressWorker extends Worker {

    /**
     * Read together with the order_detail VideoCompressWorker's flag before a transcode starts. It
     * is set and cleared under lock, and doWork clears it only when this instance set it.
     */
    public static boolean compressing = false;

    /**
     * Shared monitor guarding compressing and every instance's ownsCompressing.
     */
    public static final Object lock = new Object();

    private int localId;// 数据库内使用的id
    private String videoId;
    private String videoPath; // 视频的本机路径
    private String videoCompressPath;// 转码后的视频路径
    private String videoImg;
    private int videoWidth;
    private int videoHeight;
    private long duration;//时长
    private String errorMessage;
    /**
     * Volatile so that writes made in the ffmpeg callbacks, on whatever thread runs them, are seen
     * by the polling loop in doWork.
     */
    private volatile boolean succeeded = false;
    private volatile boolean waiting = true;
    /**
     * True only while this worker is the one that set compressing.
     */
    private boolean ownsCompressing = false;

    public VideoCompressWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    /**
     * Marks the material's status -1 through MaterialPublishManager, then releases doWork's wait
     * loop with succeeded false.
     */
    private void fail() {
        succeeded = false;
        MaterialPublishManager.getInstance().setStatusAsync(localId, -1);
        setWaiting(false);
    }

    private void succeed() {
        succeeded = true;
        setWaiting(false);
    }

    @NonNull
    @Override
    public Result doWork() {
        Data data = getInputData();
        localId = data.getInt(".id", -1);
        videoId = data.getString(".video_id");
        videoPath = data.getString(".video_path");
        videoCompressPath = data.getString(".video_compress_path");
        videoImg = data.getString(".video_img");
        videoWidth = data.getInt(".video_width", 0);
        videoHeight = data.getInt(".video_height", 0);
        duration = data.getLong(".video_duration", 0);

        // Both flags are reset before compressVideo runs, because compressVideo can call succeed
        // or fail before it returns. Resetting them afterwards would lose that result and leave
        // the loop spinning forever.
        succeeded = false;
        waiting = true;
        compressVideo();
        // Ends only after succeed or fail has run. An interrupt is swallowed and the loop keeps
        // sleeping, so doWork returns only after one of those calls.
        while (waiting) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
        }

        // Cleared only by the worker that set it.
        synchronized (lock) {
            // Only the worker that took the slot releases it. A worker that returned through reuse
            // never set ownsCompressing, so it leaves another worker's flag alone.
            if (ownsCompressing) {
                compressing = false;
                ownsCompressing = false;
            }
        }

        // The output mirrors the input keys, carrying the possibly updated videoImg and
        // videoCompressPath.
        return succeeded ? Result.success(buildResultData()) : Result.failure(buildResultData());
    }

    /**
     * Returns true when a usable compressed file is found and stored on the publish record. The
     * input path is used first if it exists and its duration matches duration to the second. Next
     * comes the history record for videoPath under the same checks. A history record that fails
     * those checks is deleted. As a side effect, a missing or absent videoImg is replaced by a
     * thumbnail taken from the source video.
     */
    private boolean reuseCompressedVideo() {
        if (TextUtils.isEmpty(videoImg) || !new File(videoImg).exists()) {
            videoImg = MaterialImageUtils.getVideoThumbnail(videoPath);
        }
        // 视频转码的临时路径要与本地视频路径关联存储起来，保证其任务失败重新压缩时，可以使用已压缩的文件而不是重新压缩
        if (TextUtils.isEmpty(videoCompressPath) || !new File(videoCompressPath).exists()
                || !MaterialImageUtils.isSameSecond(MaterialImageUtils.getVideoDuration(videoCompressPath), duration)) {
            // 先去发布临时记录中寻找
            LocalCompressVideoHistory history = CompressVideoHistoryManager.getInstance().queryByPath(videoPath);
            // No history for this source means the caller must transcode.
            if (history == null) {
                return false;
            }

            String compressPath = history.getVideoCompressPath();
            // 视频转码后的路径存在，比较两个视频时长是否相同
            if (!TextUtils.isEmpty(compressPath)
                    && new File(compressPath).exists()
                    && MaterialImageUtils.isSameSecond(MaterialImageUtils.getVideoDuration(compressPath), duration)) {
                videoCompressPath = compressPath;
                // The history image is used only when thumbnail extraction above left videoImg
                // empty and the history file exists.
                if (TextUtils.isEmpty(videoImg) && !TextUtils.isEmpty(history.getVideoImg()) && new File(history.getVideoImg()).exists()) {
                    videoImg = history.getVideoImg();
                }
                cacheCompressResult(localId, videoImg, videoCompressPath);
            } else {
                // The stale record is removed so later lookups for this path do not test it again.
                CompressVideoHistoryManager.getInstance().deleteByPath(videoPath);
                return false;
            }
        } else {
            cacheCompressResult(localId, videoImg, videoCompressPath);
        }

        return true;
    }

    /**
     *  尝试加载so库
     */
    public static void registerListener() {
        // Loads the ffmpeg library; both callbacks are empty, so the outcome is not acted on here.
        FfmpegManager.getInstance().loadLibrary(new FfmpegLoadListener() {
            @Override
            public void onLoadSuccess() {
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }

    private Data buildResultData() {
        Data.Builder builder = new Data.Builder();
        Data data = builder.putInt(".id", localId)
                .putString(".video_id", videoId)
                .putString(".video_img", videoImg)
                .putString(".video_path", videoPath)
                .putString(".video_compress_path", videoCompressPath)
                .putInt(".video_width", videoWidth)
                .putInt(".video_height", videoHeight)
                .putLong(".video_duration", duration)
                .build();
        // Building the result also reports any recorded errorMessage, once per doWork call.
        if (!TextUtils.isEmpty(errorMessage)) {
            ErrorReporter.reportThrowableIfNotNull(new Throwable("VideoCompressWorker work fail:" + errorMessage));
        }
        return data;
    }

    /**
     * 视频转码
     */
    private void compressVideo() {
        LogUtil.error("test", "MaterialPublishManager ", "VideoCompressWorker doVideoCompress() start");
        // A missing source fails immediately, before the lock is touched, so no flag is taken.
        if (TextUtils.isEmpty(videoPath) || !new File(videoPath).exists()) {
            errorMessage = "videoPath is null or exists";
            fail();
            return;
        }
        try {
            // 如果有已压缩的，优先使用
            if (reuseCompressedVideo()) {
                succeed();
                return;
            }
            // 等待其他视频转码完成
            while (true) {
                synchronized (lock) {
                    if (!compressing && !com.melrifen.app.business.order_detail.common.worker.VideoCompressWorker.compressing) {
                        break;
                    }
                }
                Thread.sleep(3000);
            }
            // ownsCompressing tells doWork's cleanup that this instance must clear the flag.
            synchronized (lock) {
                compressing = true;
                ownsCompressing = true;
            }
            // 等待期间可能已有相同路径视频的转码文件，这里再次验证
            if (reuseCompressedVideo()) {
                succeed();
                return;
            }
            transcodeVideo();
        } catch (Exception e) {
            errorMessage = e.getMessage();
            fail();
        }
    }

    public void setWaiting(boolean waiting) {
        this.waiting = waiting;
    }

    private void transcodeVideo() {
        long startMC = System.currentTimeMillis();
        try {
            // The output name is derived from videoPath.hashCode(), so one source path always maps
            // to one file. For example, a hash of -123 gives material_video_-123.mp4, and -y
            // overwrites any earlier file of that name.
            File compressFile = new File(CacheDirManager.getInstance().getVideoTempDir(), String.format(Locale.getDefault(), "material_video_%d.mp4", videoPath.hashCode()));
            File parentFile = compressFile.getParentFile();
            if (parentFile != null && !parentFile.exists()) {
                parentFile.mkdirs();
            }
            String outputVideoPath = compressFile.getAbsolutePath();
            // Encodes with libx264 at the superfast preset and CRF 28, scales to a fixed 540x960
            // whatever the source aspect, and overwrites the output with -y.
            String[] cmd = {"-i", videoPath, "-c:v", "libx264", "-preset:v", "superfast", "-crf", "28", "-y",
                    "-vf", "scale=540:960", outputVideoPath};
            // The result arrives only through these callbacks. doWork's wait loop relies on
            // onSuccess or onFailure being called.
            new FfmpegManager().execute(cmd, new FfmpegCommandListener() {
                @Override
                public void onSuccess(String msg) {
                    // Path and history are stored before succeed, so doWork's output already
                    // carries the new path.
                    videoCompressPath = outputVideoPath;
                    saveCompressHistory(localId, videoImg, videoCompressPath);
                    succeed();
                }

                @Override
                public void onFailure(String msg) {
                    errorMessage = msg;
                    fail();
                }

                @Override
                public void onProgress(String msg) {
                }
            });
        } catch (Exception e) {
            errorMessage = e.getMessage();
            fail();
        }
    }

    /**
     * Writes the thumbnail and compressed path onto the publish record identified by localId.
     */
    private void cacheCompressResult(int localId, String videoImg, String videoCompressPath) {
        MaterialPublishManager.getInstance().updateVideoInfo(localId, videoImg, videoCompressPath);
    }

    public static Data buildInputData(@NonNull LocalMaterial material) {
        if (material == null) {
            return null;
        }
        Data.Builder builder = new Data.Builder();
        return builder.putInt(".id", material.getId())
                .putString(".video_id", material.getVideoId())
                .putString(".video_img", material.getVideoImg())
                .putString(".video_path", material.getVideoPath())
                .putString(".video_compress_path", material.getVideoCompressPath())
                .putInt(".video_width", material.getVideoWidth())
                .putInt(".video_height", material.getVideoHeight())
                .putLong(".video_duration", material.getDuration())
                .build();
    }

    /**
     * Updates the publish record, then stores a history entry keyed by the source path with the
     * current time. This is what lets reuseCompressedVideo skip the transcode next time for the
     * same video.
     */
    private void saveCompressHistory(int localId, String videoImg, String videoCompressPath) {
        cacheCompressResult(localId, videoImg, videoCompressPath);
        LocalCompressVideoHistory history = new LocalCompressVideoHistory();
        history.setVideoId(videoId);
        history.setVideoPath(videoPath);
        history.setVideoCompressPath(videoCompressPath);
        history.setVideoImg(videoImg);
        history.setVideoWidth(videoWidth);
        history.setVideoHeight(videoHeight);
        history.setDuration(duration);
        history.setTime(System.currentTimeMillis());
        CompressVideoHistoryManager.getInstance().save(history);
    }
}
