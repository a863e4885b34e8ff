/*
 * Stand-in for FFmpegAndroid's LoadBinaryResponseHandler (see FFmpeg): the load callbacks.
 */
package com.github.hiteshsondhi88.libffmpeg;

public class LoadBinaryResponseHandler {
    public void onStart() {
    }

    public void onFailure() {
    }

    public void onSuccess() {
    }

    public void onFinish() {
    }
}
