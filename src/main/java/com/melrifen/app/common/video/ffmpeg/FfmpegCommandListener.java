package com.melrifen.app.common.video.ffmpeg;

/**
 * Callbacks for FfmpegManager.execute; onFailure also fires if starting the command throws.
 */
public interface FfmpegCommandListener {

    void onSuccess(String s);

    void onFailure(String s);

    void onProgress(String s);

}
