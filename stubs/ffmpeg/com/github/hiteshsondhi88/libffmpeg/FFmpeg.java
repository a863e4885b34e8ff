/*
 * Stand-in for FFmpegAndroid's FFmpeg (com.writingminds:FFmpegAndroid). The served AAR loads a
 * native library and runs an Android ffmpeg executable, neither of which exists on this JVM, so
 * this answers as the library does on an unsupported CPU: loadBinary throws
 * FFmpegNotSupportedException, and a command fails. Only the members the app calls.
 */
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

public class FFmpeg {
    private static FFmpeg instance;

    private FFmpeg() {
    }

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    public void loadBinary(LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        throw new FFmpegNotSupportedException("FFmpeg is not supported on this device");
    }

    /**
     * All callbacks fire before execute returns; the library reports failure and finish later,
     * from an AsyncTask.
     */
    public void execute(String[] cmd, ExecuteBinaryResponseHandler handler) throws FFmpegCommandAlreadyRunningException {
        handler.onStart();
        handler.onFailure("ffmpeg binary not available");
        handler.onFinish();
    }
}
