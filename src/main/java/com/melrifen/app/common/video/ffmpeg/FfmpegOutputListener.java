/*
 * Callback contract taking text strings; implementers must define all three methods, since none
 * has a default body.
 */
package com.melrifen.app.common.video.ffmpeg;

public interface FfmpegOutputListener {

    void onOutput(String output);

    void onSuccess(String output);

    void onFailure(String output);

}
