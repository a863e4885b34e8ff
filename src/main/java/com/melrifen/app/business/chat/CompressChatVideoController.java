/*
 * Compresses a picked chat video with ffmpeg and reports the outcome through LiveData bound to a
 * lifecycle owner. startCompression builds an ffmpeg command for a file in the video temp cache
 * and passes it to FfmpegManager. The listener turns ffmpeg progress lines into percentages on
 * progressLiveData. When the run ends, resultLiveData receives the media: with its compress path
 * set on success, unchanged on failure. The media field is shared between the caller and the
 * listener callbacks, and onDestroy clears it.
 */
package com.melrifen.app.business.chat;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.order_detail.common.worker.VideoCompressWorker;
import com.melrifen.app.common.util.CacheDirManager;
import com.melrifen.app.common.video.ffmpeg.FfmpegCommandListener;
import com.melrifen.app.common.video.ffmpeg.FfmpegManager;
import com.melrifen.base.util.NumberParser;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.Locale;

public class CompressChatVideoController implements LifecycleObserver {

    /**
     * Gets exactly one value per startCompression call, whatever the outcome, so observers can
     * treat any emission as completion.
     */
    private final MediatorLiveData<LocalMedia> resultLiveData = new MediatorLiveData<>();
    private final MediatorLiveData<Integer> progressLiveData = new MediatorLiveData<>();
    private LifecycleOwner owner;
    private LocalMedia media;

    /**
     * Registers for lifecycle events before any compression starts, so onDestroy is sure to detach
     * the observer later.
     */
    public CompressChatVideoController(@NonNull BaseActivity activity,
            @NonNull LifecycleOwner lifecycleOwner) {
        owner = lifecycleOwner;
        lifecycleOwner.getLifecycle().addObserver(this);
        VideoCompressWorker.initEngine();
    }

    /**
     * Clears media, so a callback that arrives after destroy publishes null and sets no compress
     * path.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (owner != null) {
            owner.getLifecycle().removeObserver(this);
            owner = null;
        }
        media = null;
    }

    private void publishMedia() {
        resultLiveData.setValue(media);
    }

    public LiveData<LocalMedia> getResultLiveData() {
        return resultLiveData;
    }

    public MediatorLiveData<Integer> getProgressLiveData() {
        return progressLiveData;
    }

    /**
     * setValue may only be called on the main thread, so this method and the listener callbacks
     * must run there.
     */
    public void startCompression(LocalMedia media) {
        this.media = media;
        if (media == null) {
            publishMedia();
            return;
        }
        if (media == null) {
            publishMedia();
            return;
        }
        // Resets progress to 0, so observers do not show a value left over from an earlier run.
        progressLiveData.setValue(0);
        String originPath = media.getPath();
        long startTime = System.currentTimeMillis();
        try {
            // The name comes from the source path's hash, so compressing the same path again
            // reuses the same file, and "-y" lets ffmpeg overwrite it.
            String fileName = String.format(Locale.getDefault(), "chat_video_%d.mp4",
                    originPath.hashCode());
            File saveFile = new File(CacheDirManager.getInstance().getVideoTempDir(), fileName);
            File parent = saveFile.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            String path = saveFile.getAbsolutePath();
            // Re-encodes with libx264 at the superfast preset and CRF 28, and scales the output to
            // 540x960.
            String[] cmd = {"-i", originPath, "-c:v", "libx264", "-preset:v", "superfast", "-crf", "28", "-y", "-vf", "scale=540:960", path};
            FfmpegManager.getInstance().execute(cmd, new FfmpegCommandListener() {

                @Override
                public void onProgress(String message) {
                    if (TextUtils.isEmpty(message)) {
                        return;
                    }
                    String progressTime = "";
                    try {
                        // Keeps only the text after "time=00:00:" up to the next space. For
                        // example, "time=00:00:12.50 bitrate" gives "12.50". With a duration of
                        // 25000, that is 12.5 * 1000 / 25000 = 0.5, which is then published as 50.
                        if (message.contains("frame=") && message.contains("time=")) {
                            progressTime = message.substring(message.indexOf("time=00:00:")
                                    + "time=00:00:".length());
                            progressTime = progressTime.substring(0, progressTime.indexOf(" "));
                            try {
                                if (media != null && media.getDuration() > 0) {
                                    progressTime = String.valueOf(NumberParser.parseFloat(progressTime, 0F)
                                            * 1000 / media.getDuration());
                                }
                            } catch (Exception e) {
                            }
                        }
                    } catch (Exception e) {
                        // If the line has no space after the time, substring throws here, and the
                        // line is ignored.
                        progressTime = "";
                    }
                    if (!TextUtils.isEmpty(progressTime)) {
                        float progress = NumberParser.parseFloat(progressTime, 0F);
                        // Skips zero or unparseable values, so progress is never reset to 0 in the
                        // middle of a run.
                        if (progress <= 0) {
                            return;
                        }
                        progressLiveData.setValue((int) (progress * 100F));
                    }
                }

                @Override
                public void onSuccess(String message) {
                    if (media != null) {
                        media.setCompressPath(path);
                    }
                    resultLiveData.setValue(media);
                }

                @Override
                public void onFailure(String message) {
                    publishMedia();
                }
            });
        } catch (Exception e) {
            publishMedia();
        }
    }
}
