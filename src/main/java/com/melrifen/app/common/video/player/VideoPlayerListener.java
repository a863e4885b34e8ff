/*
 * Callbacks from AliyunVideoPlayer for loading, buffering, errors, completion, first frame and
 * once-a-second position, both values in whole seconds.
 */
package com.melrifen.app.common.video.player;

public interface VideoPlayerListener {

    public void onLoadingStart();

    public void onLoadingEnd();

    public void onLoadingProgress(int progress);

    public void onError(int code, int extra);

    public void onCompletion();

    public void onFirstFrameStart();

    public void onBufferingUpdate(int percent);

    public void onProgress(int progress, int total);
}
