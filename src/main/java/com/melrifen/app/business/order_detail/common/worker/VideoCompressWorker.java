/*
 * Compresses one goods-comment video with FFmpeg as a WorkManager job. It reads the video's fields
 * from its input Data and returns them, with the compressed path, as the result Data whether it
 * succeeds or fails. doWork starts the compression and then polls the volatile waiting flag once a
 * second until onCompressSucceeded or onCompressFailed clears it, so the job only returns after an
 * outcome is known. Before running FFmpeg it waits, under the other VideoCompressWorker class's
 * lock, until that class's static compressing flag is false. It clears its own static compressing
 * flag only when this instance set it. Progress goes to the shared CommonViewModel count, scaled
 * to compressProgressMax.
 */
package com.melrifen.app.business.order_detail.common.worker;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.melrifen.app.business.material.common.MaterialImageUtils;
import com.melrifen.app.business.order_detail.manager.GoodsCommentPublishManager;
import com.melrifen.app.common.util.CacheDirManager;
import com.melrifen.app.common.video.ffmpeg.FfmpegCommandListener;
import com.melrifen.app.common.video.ffmpeg.FfmpegLoadListener;
import com.melrifen.app.common.video.ffmpeg.FfmpegManager;
import com.melrifen.app.common.viewmodel.CommonViewModel;
import com.melrifen.app.model.material.LocalMaterial;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.ParseUtil;

import java.io.File;
import java.util.Locale;

public class VideoCompressWorker extends Worker {

    /**
     * These fields are filled from the input Data in doWork and copied back by buildResultData.
     * compressPath is replaced by the FFmpeg output path when a run succeeds.
     */
    private String videoPath, videoId, videoImage, compressPath;
    private int videoWidth, videoHeight;
    private long videoDuration;
    private int materialId;
    /**
     * Static, so it is shared by every instance. It is set in startCompress just before the wait
     * for the other worker class. doWork resets it only in the instance whose ownsCompressing is
     * true.
     */
    public static boolean compressing = false;
    /**
     * Volatile so that a write made from whichever thread runs the compression callbacks is seen
     * by the polling loop in doWork.
     */
    private volatile boolean waiting = true;
    /**
     * When this is non-empty, buildResultData reports it through ErrorReporter. It is set from a
     * missing source file, an exception or the FFmpeg failure text.
     */
    private String errorMessage;
    private volatile boolean compressSucceeded = false;
    /**
     * True only while this worker is the one that set compressing.
     */
    private boolean ownsCompressing = false;
    /**
     * The top of the progress scale: a completed fraction of 1.0 posts 80. The remaining part of
     * the bar is left to other code.
     */
    public static int compressProgressMax = 80;

    public VideoCompressWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        Data data = getInputData();
        // Missing keys fall back to -1 for the id and to 0 for the sizes and the duration.
        materialId = data.getInt(".id", -1);
        videoId = data.getString(".video_id");
        videoPath = data.getString(".video_path");
        compressPath = data.getString(".video_compress_path");
        videoImage = data.getString(".video_img");
        videoWidth = data.getInt(".video_width", 0);
        videoHeight = data.getInt(".video_height", 0);
        videoDuration = data.getLong(".video_duration", 0);

        // Both flags are reset, so a fresh run never reuses the outcome of an earlier run.
        compressSucceeded = false;
        //标记等待中
        waiting = true;
        // Progress starts from 0 for each run.
        CommonViewModel.getInstance().count.postValue(0);
        //开始压缩
        startCompress();
        //如果处于等待中，则延时
        while (waiting) {
            //延时
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
        }

        // The release happens under the same lock the startCompress loop reads. The
        // ownsCompressing check stops a run that never set the flag (for example, one that
        // returned early) from clearing it.
        synchronized (com.melrifen.app.business.material.common.worker.VideoCompressWorker.lock) {
            if (ownsCompressing) {
                compressing = false;
                ownsCompressing = false;
            }
        }

        // Success and failure carry the same Data. Only the Result type tells the caller whether
        // compression happened.
        return compressSucceeded
                ? ListenableWorker.Result.success(buildResultData())
                : ListenableWorker.Result.failure(buildResultData());
    }

    /**
     * Loads the FFmpeg library. Both listener methods are empty, so the load outcome is not acted
     * on here.
     */
    public static void initEngine() {
        FfmpegManager.getInstance().loadLibrary(new FfmpegLoadListener() {
            @Override
            public void onLoadSuccess() {
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }

    private Data buildResultData() {
        Data data = new Data.Builder()
                .putInt(".id", materialId)
                .putString(".video_id", videoId)
                .putString(".video_img", videoImage)
                .putString(".video_path", videoPath)
                .putString(".video_compress_path", compressPath)
                .putInt(".video_width", videoWidth)
                .putInt(".video_height", videoHeight)
                .putLong(".video_duration", videoDuration)
                .build();
        // This is called once per doWork, so a failed run produces at most one error report.
        if (!TextUtils.isEmpty(errorMessage)) {
            ErrorReporter.reportThrowableIfNotNull(new Throwable("VideoCompressWorker work fail:" + errorMessage));
        }

        return data;
    }

    /**
     * Marks the matching material in GoodsCommentPublishManager with status -1 before releasing
     * the doWork loop.
     */
    private void onCompressFailed() {
        compressSucceeded = false;
        GoodsCommentPublishManager.getInstance().updateStatusIfMatch(materialId, -1);
        setWaiting(false);
    }

    private void onCompressSucceeded() {
        compressSucceeded = true;
        setWaiting(false);
    }

    private void startCompress() {
        LogUtil.error("test", "GoodsCommentPublishManager ", "VideoCompressWorker doVideoCompress() start");
        // A null, empty or missing source fails at once, before compressing or ownsCompressing is
        // set.
        if (TextUtils.isEmpty(videoPath) || !new File(videoPath).exists()) {
            errorMessage = "videoPath is null or exists";
            onCompressFailed();
            return;
        }

        try {
            //如果已经压缩
            if (!TextUtils.isEmpty(compressPath)){
                File file = new File(compressPath);
                // An existing compressed file whose duration matches the source to the second
                // flags success. The wait and runCompress below are skipped.
                if (file.exists() && MaterialImageUtils.isSameSecond(MaterialImageUtils.getVideoDuration(compressPath), videoDuration)) {
                    onCompressSucceeded();
                    return;
                }
            }
            // This is set before the wait below, so the flag is already true while this job waits
            // for the other worker class.
            compressing = true;
            ownsCompressing = true;

            //等待素材视频压缩任务结束
            while (true) {
                synchronized (com.melrifen.app.business.material.common.worker.VideoCompressWorker.lock) {
                    if (!com.melrifen.app.business.material.common.worker.VideoCompressWorker.compressing) {
                        break;
                    }
                }
                Thread.sleep(3 * 1000);
            }

            runCompress();
        } catch (Exception e) {
            errorMessage = e.getMessage();
            onCompressFailed();
        }
    }

    public void setWaiting(boolean waiting) {
        this.waiting = waiting;
    }

    private void runCompress() {
        long start = System.currentTimeMillis();

        try {
            // The name comes from the source path's hashCode, so repeated runs on the same path
            // write to the same file. The -y option lets FFmpeg overwrite it.
            File f = new File(CacheDirManager.getInstance().getVideoTempDir(),
                    String.format(Locale.getDefault(), "goods_comment_video_%d.mp4", videoPath.hashCode()));
            File parent = f.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            final String out = f.getAbsolutePath();
            // Re-encodes to H.264 with the superfast preset at CRF 28 and scales the output to
            // 540x960. The audio options are left to FFmpeg's defaults.
            String[] cmd = {"-i", videoPath, "-c:v", "libx264", "-preset:v", "superfast", "-crf", "28", "-y", "-vf", "scale=540:960", out};
            FfmpegManager.getInstance().execute(cmd, new FfmpegCommandListener() {
                @Override
                public void onProgress(String progress) {
                    if (TextUtils.isEmpty(progress)) {
                        return;
                    }
                    String percent = "";
                    // The elapsed seconds are read after "time=00:00:" up to the next space. For
                    // example, "time=00:00:12.50 bitrate=..." gives "12.50", and with
                    // videoDuration 25000 that gives 12.5*1000/25000 = 0.5. When videoDuration is
                    // 0, the raw seconds string is kept.
                    if (progress.contains("frame=") && progress.contains("time=")) {
                        try {
                            String time = progress.substring(progress.indexOf("time=00:00:") + 11);
                            percent = time.substring(0, time.indexOf(" "));
                            try {
                                if (videoDuration > 0) {
                                    percent = String.valueOf(ParseUtil.parseFloat(percent, 0) * 1000f / videoDuration);
                                }
                            } catch (Exception e) {
                            }
                        } catch (Exception e) {
                        }
                    }
                    if (TextUtils.isEmpty(percent)) {
                        return;
                    }

                    float p = ParseUtil.parseFloat(percent, 0f);
                    // Lines that do not parse, or that give zero or less, post nothing.
                    if (p <= 0) {
                        return;
                    }
                    // For example, a fraction of 0.5 times 80 posts 40.
                    int result = (int) (p * compressProgressMax);
                    CommonViewModel.getInstance().count.postValue(result);
                }

                @Override
                public void onSuccess(String s) {
                    // The output path replaces compressPath before it is saved, so buildResultData
                    // returns the new file.
                    compressPath = out;
                    saveCompressPath(materialId, videoImage, compressPath);
                    onCompressSucceeded();
                }

                @Override
                public void onFailure(String s) {
                    errorMessage = s;
                    onCompressFailed();
                }
            });
        } catch (Exception e) {
            errorMessage = e.getMessage();
            onCompressFailed();
        }
    }

    /**
     * Only videoImage and compressPath reach the manager. The materialId argument is not passed
     * on.
     */
    private void saveCompressPath(int materialId, String videoImage, String compressPath) {
        GoodsCommentPublishManager.getInstance().updateVideoInfo(videoImage, compressPath);
    }

    /**
     * Writes the same keys that doWork reads, so the returned Data can be used directly as this
     * worker's input. A null material gives null.
     */
    public static Data toInputData(@NonNull LocalMaterial material) {
        if (material == null) {
            return null;
        }
        Data data = new Data.Builder()
                .putInt(".id", material.getId())
                .putString(".video_id", material.getVideoId())
                .putString(".video_img", material.getVideoImg())
                .putString(".video_path", material.getVideoPath())
                .putString(".video_compress_path", material.getVideoCompressPath())
                .putInt(".video_width", material.getVideoWidth())
                .putInt(".video_height", material.getVideoHeight())
                .putLong(".video_duration", material.getDuration())
                .build();

        return data;
    }
}
