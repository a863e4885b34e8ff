// Stand-in for the Aliyun VOD player's AliyunVodPlayer. The real player decodes natively and
// streams from Aliyun; this one plays nothing: it goes through the states (prepareAsync reports
// onPrepared, start/pause/stop change the state) and draws nothing on the surface; the position
// stays 0 and it never completes.
package com.aliyun.vodplayer.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

public class AliyunVodPlayer implements IAliyunVodPlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlayerState state = PlayerState.Idle;
    private AliyunMediaInfo mediaInfo;
    private boolean muted;
    private Surface surface;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnFirstFrameStartListener onFirstFrameStartListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnInfoListener onInfoListener;
    private OnLoadingListener onLoadingListener;
    private OnErrorListener onErrorListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnChangeQualityListener onChangeQualityListener;

    public AliyunVodPlayer(Context context) {
    }

    /**
     * Returns a fixed string here, where the SDK returns its version.
     */
    public static String getSDKVersion() {
        return "stand-in";
    }

    /**
     * Posts to the main looper and reports a video with the token's id, no title and duration 0,
     * without contacting any server; the SDK fetches the video's details first.
     */
    public void prepareAsync(AliyunPlayAuth playAuth) {
        prepare(new AliyunMediaInfo(playAuth == null ? null : playAuth.getVid(), null, 0));
    }

    public void prepareAsync(AliyunLocalSource source) {
        prepare(new AliyunMediaInfo(null, source == null ? null : source.getTitle(), 0));
    }

    private void prepare(final AliyunMediaInfo info) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state == PlayerState.Released) {
                    return;
                }
                mediaInfo = info;
                state = PlayerState.Prepared;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared();
                }
            }
        });
    }

    public void start() {
        if (mediaInfo != null && state != PlayerState.Released) {
            state = PlayerState.Started;
        }
    }

    public void pause() {
        if (state == PlayerState.Started) {
            state = PlayerState.Paused;
        }
    }

    public void stop() {
        if (mediaInfo != null) {
            state = PlayerState.Stopped;
        }
    }

    public void reset() {
        handler.removeCallbacksAndMessages(null);
        mediaInfo = null;
        state = PlayerState.Idle;
    }

    public void release() {
        reset();
        state = PlayerState.Released;
    }

    public void seekTo(int millis) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onSeekCompleteListener != null && mediaInfo != null) {
                    onSeekCompleteListener.onSeekComplete();
                }
            }
        });
    }

    public boolean isPlaying() {
        return state == PlayerState.Started;
    }

    public PlayerState getPlayerState() {
        return state;
    }

    public AliyunMediaInfo getMediaInfo() {
        return mediaInfo;
    }

    /**
     * Always 0 in this stub, as nothing plays; the SDK reports the playback position.
     */
    public long getCurrentPosition() {
        return 0;
    }

    public long getDuration() {
        return mediaInfo == null ? 0 : mediaInfo.getDuration();
    }

    public void setMuteMode(boolean muted) {
        this.muted = muted;
    }

    public boolean isMuteMode() {
        return muted;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    /**
     * Empty in this stub, which draws nothing; the SDK adjusts its rendering to the changed
     * surface.
     */
    public void surfaceChanged() {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnFirstFrameStartListener(OnFirstFrameStartListener listener) {
        onFirstFrameStartListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnLoadingListener(OnLoadingListener listener) {
        onLoadingListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    public void setOnChangeQualityListener(OnChangeQualityListener listener) {
        onChangeQualityListener = listener;
    }
}
