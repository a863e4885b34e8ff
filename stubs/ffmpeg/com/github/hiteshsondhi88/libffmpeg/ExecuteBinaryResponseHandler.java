/*
 * Stand-in for FFmpegAndroid's ExecuteBinaryResponseHandler (see FFmpeg): the command callbacks.
 */
package com.github.hiteshsondhi88.libffmpeg;

public class ExecuteBinaryResponseHandler {
    public void onStart() {
    }

    public void onFailure(String message) {
    }

    public void onProgress(String message) {
    }

    public void onSuccess(String message) {
    }

    public void onFinish() {
    }
}
