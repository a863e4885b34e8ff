/*
 * Receives the outcome of loading the FFmpeg binary through FfmpegManager.
 */
package com.melrifen.app.common.video.ffmpeg;

public interface FfmpegLoadListener {

    void onLoadSuccess();

    void onFailure(String why);

}
