/*
 * Wraps one FFmpeg object so callers load its binary and run commands through app-level listeners
 * instead of the library's response handlers. getInstance lazily builds the single manager, and
 * the FFmpeg field is taken from the application context when that happens. loadLibrary turns the
 * load result into FfmpegLoadListener calls, and execute forwards each command's progress, success
 * and failure to a FfmpegCommandListener. A null listener simply drops the callbacks. Nothing here
 * enforces calling loadLibrary before execute.
 */
package com.melrifen.app.common.video.ffmpeg;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.tracer.ErrorReporter;

/**
 * Holds one shared FFmpeg, built from the application context rather than any activity.
 */
public class FfmpegManager {

    /**
     * Stays null until the first getInstance call creates it.
     */
    private static FfmpegManager instance;

    public FFmpeg ffmpeg = FFmpeg.getInstance(AppGlobal.getApplication());

    /**
     * Double-checked locking: once instance is set the fast path skips the lock, and the second
     * null check inside the lock stops two threads that both saw null from building two managers.
     */
    public static FfmpegManager getInstance() {
        if (instance != null) {
            return instance;
        } else {
            synchronized (FfmpegManager.class) {
                if (instance == null) {
                    instance = new FfmpegManager();
                }
            }
            return instance;
        }
    }

    /**
     * Maps the library's no-argument onFailure to listener.onFailure with a fixed reason and its
     * onSuccess to onLoadSuccess; onStart and onFinish are left empty.
     */
    public void loadLibrary(final FfmpegLoadListener listener) {
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFailure() {
                    if (listener != null) {
                        listener.onFailure("incompatible with this device");
                    }
                }

                @Override
                public void onSuccess() {
                    if (listener != null) {
                        listener.onLoadSuccess();
                    }
                }

                @Override
                public void onFinish() {

                }
            });
        } catch (FFmpegNotSupportedException e) {
            // An unsupported device is only logged and reported here, so the listener gets no
            // callback at all in this case.
            e.printStackTrace();
            ErrorReporter.reportThrowableIfNotNull(e);
        }
    }

    /**
     * cmd holds one argument per element, so a path containing a space stays one argument. The
     * callback's onFailure(String) is forwarded as onFailure
     * and onProgress(String) as onProgress. If the call throws because a command is still running,
     * the listener hears onFailure with the exception's message.
     */
    public void execute(String[] cmd, final FfmpegCommandListener listener) {
        try {
            // onStart and onFinish are left empty, so a caller learns that a command ended only
            // through onSuccess or onFailure.
            ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFailure(String s) {
                    if (listener != null) {
                        listener.onFailure(s);
                    }
                }

                @Override
                public void onProgress(String s) {
                    if (listener != null) {
                        listener.onProgress(s);
                    }
                }

                @Override
                public void onSuccess(String s) {
                    if (listener != null) {
                        listener.onSuccess(s);
                    }
                }

                @Override
                public void onFinish() {

                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
            ErrorReporter.reportThrowableIfNotNull(e);
            if (listener != null) {
                listener.onFailure(e.getMessage());
            }
        }
    }
}
