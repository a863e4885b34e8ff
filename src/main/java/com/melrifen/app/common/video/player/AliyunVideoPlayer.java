/*
 * Wraps an AliyunVodPlayer so a screen can play a video onto a given Surface, either by video id
 * plus play-auth token or from a local file. Each play method builds a new player, wires SDK
 * callbacks that forward to one VideoPlayerListener, and requests asynchronous preparation;
 * playback itself starts in the prepared callback. Two flags keep a caller's pause apart from an
 * activity-lifecycle pause, so the end of loading and an activity resume restart only playback
 * that was running. After the first frame, a handler polls the position once a second to report
 * progress, and destroy detaches everything and frees the player.
 */
package com.melrifen.app.common.video.player;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.base.util.Base64Decoder;
import com.melrifen.base.util.LogUtil;

import java.io.File;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class AliyunVideoPlayer {
    private AliyunVodPlayer player;
    private VideoPlayerListener listener;
    /**
     * True while playback is held by onActivityPause; cleared by onActivityResume or resume().
     */
    private boolean lifecyclePaused = false;
    /**
     * Set by pause() and cleared by resume(); loading pauses restore its old value, so they never
     * count as caller pauses.
     */
    private boolean pausedByCaller = false;
    /**
     * Whole seconds, truncated from the player's millisecond duration at first frame; 0 until
     * then.
     */
    private int durationSeconds;
    /**
     * State captured when the lifecycle pause happened, or forced to Started when loading ends
     * during that pause; read by resumeOrPause.
     */
    private IAliyunVodPlayer.PlayerState playerState;
    /**
     * Kept even when there is no player, so the prepared callback can apply it to a newly built
     * player.
     */
    private boolean muted = false;

    /**
     * Built with no Looper argument, so it runs on the looper of the thread that constructs this
     * object. Message 0 reports the position and reschedules itself one second later while
     * progress is below the duration: with a 12,500 ms video the duration is 12, and the tick at
     * 12,000 ms reports 12/12 and stops rescheduling.
     */
    Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // A released or destroyed player ends the polling chain, because nothing is
                // rescheduled.
                if (player == null) {
                    return;
                }
                int progressSeconds = (int) (player.getCurrentPosition() / 1000);
                if (listener != null) {
                    listener.onProgress(progressSeconds, durationSeconds);
                }

                if (progressSeconds < durationSeconds) {
                    progressHandler.sendEmptyMessageDelayed(0, 1000);
                }
            }
        }
    };

    /**
     * Media info serves as the sign that preparation finished; pause, resume and release do
     * nothing before it.
     */
    private boolean hasMediaInfo() {
        return player != null && player.getMediaInfo() != null;
    }

    /**
     * Restores what onActivityPause recorded: a player that was paused stays paused, and one that
     * was started starts again. Any other recorded state, including none, leaves the player alone.
     */
    private void resumeOrPause() {
        try {
            if (player != null && hasMediaInfo()) {
                if (playerState == IAliyunVodPlayer.PlayerState.Paused) {
                    player.pause();
                } else if (playerState == IAliyunVodPlayer.PlayerState.Started) {
                    player.start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This is the only path that sets pausedByCaller, and that flag stops the end of loading from
     * resuming playback on its own.
     */
    public void pause() {
        try {
            if (player != null && hasMediaInfo()) {
                player.pause();
                pausedByCaller = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears both pause flags, so a later onActivityResume does not replay an old lifecycle state.
     */
    public void resume() {
        try {
            if (player != null && hasMediaInfo()) {
                pausedByCaller = false;
                lifecyclePaused = false;
                player.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops, resets and frees the player only after preparation; before that the player is kept.
     * Exceptions are printed and swallowed.
     */
    public void release() {
        try {
            LogUtil.error("smallVideo", "AudioRender: stop play");
            if (player != null && hasMediaInfo()) {
                player.stop();
                player.reset();
                player.release();
                player = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onSurfaceChanged() {
        if (player != null) {
            player.surfaceChanged();
        }
    }

    /**
     * Flips the flag even when there is no player; the prepared callback applies the value to the
     * next player.
     */
    public void toggleMute() {
        muted = !muted;
        if (player != null) {
            player.setMuteMode(muted);
        }
    }

    public boolean isMuted() {
        return muted;
    }

    /**
     * Reports only caller pauses, not lifecycle or loading pauses.
     */
    public boolean isPaused() {
        return pausedByCaller;
    }

    /**
     * Unlike pause(), this pauses without checking media info. It marks the pause as the
     * lifecycle's and records the state, so onActivityResume restarts playback that was running.
     */
    public void onActivityPause() {
        try {
            LogUtil.error("smallVideo", "onPause." + lifecyclePaused + " " + pausedByCaller + " " + (player == null));
            if (!lifecyclePaused && !pausedByCaller && (player != null)) {
                Log.e("smallVideo", "onPause mpayer.");
                playerState = player.getPlayerState();
                player.pause();
                lifecyclePaused = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless onActivityPause actually paused, so a caller pause made before the
     * activity paused stays in place.
     */
    public void onActivityResume() {
        if (lifecyclePaused) {
            lifecyclePaused = false;
            resumeOrPause();
        }
    }

    /**
     * Base64-decodes the token, reads AuthInfo, which is JSON text nested inside the JSON, takes
     * its ExpireTime, parses that with a pattern whose Z is a literal in the device's default time
     * zone, and adds eight hours. Any decode or parse failure yields 0.
     */
    private static long parseExpireTime(String playAuth) {
        try {
            String authJson = new String(Base64Decoder.decode(playAuth), Charset.forName("UTF-8"));
            JSONObject object = new JSONObject(authJson);
            JSONObject authInfo = new JSONObject(object.getString("AuthInfo"));
            String expireTime = authInfo.getString("ExpireTime");
            Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.CHINA).parse(expireTime);
            return date.getTime() + TimeUnit.HOURS.toMillis(8);
        } catch (Exception e) {
            return 0L;
        }
    }

    public void setListener(VideoPlayerListener listener) {
        this.listener = listener;
    }

    /**
     * Returns false for an empty id or token, a null surface, or any throw during setup. True only
     * means preparation was requested, and later failures arrive through onError. All callbacks
     * are registered before prepareAsync, so none can fire before it is set.
     */
    public boolean playByAuth(String videoId, String playAuth, Surface surface) {
        try {
            LogUtil.error("smallVideo", "start play.");
            LogUtil.error("smallVideo", "videoId=" + videoId);

            if (TextUtils.isEmpty(videoId) || TextUtils.isEmpty(playAuth) || surface == null) {
                return false;
            }

            // The parsed expiry is only logged here.
            LogUtil.error("test", "------time" + parseExpireTime(playAuth));

            player = new AliyunVodPlayer(AppGlobal.getApplication());
            player.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {
                @Override
                public void onPrepared() {
                    if (player != null) {
                        player.setMuteMode(muted);
                    }

                    // Mute is applied before start, so a toggle made before preparation takes
                    // effect from the first frame.
                    if (player != null && hasMediaInfo()) {
                        player.start();
                    }
                }
            });
            LogUtil.error("test", "-----sdk版本" + AliyunVodPlayer.getSDKVersion());
            player.setOnVideoSizeChangedListener(new IAliyunVodPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(int width, int height) {
                }
            });
            AliyunPlayAuth.AliyunPlayAuthBuilder aliyunPlayAuthBuilder = new AliyunPlayAuth.AliyunPlayAuthBuilder();
            aliyunPlayAuthBuilder.setVid(videoId);
            aliyunPlayAuthBuilder.setQuality("OD");
            aliyunPlayAuthBuilder.setPlayAuth(playAuth);
            player.setOnSeekCompleteListener(new IAliyunVodPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete() {

                }
            });
            player.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {
                @Override
                public void onCompletion() {
                    LogUtil.error("smallVideo", "onCompleted.");
                    // The player is freed before the listener hears of completion, so the listener
                    // finds it already released.
                    release();
                    if (listener != null) {
                        listener.onCompletion();
                    }
                }
            });
            if (player != null) {
                player.setSurface(surface);
            }
            player.setOnFirstFrameStartListener(new IAliyunVodPlayer.OnFirstFrameStartListener() {
                @Override
                public void onFirstFrameStart() {
                    if (player == null) {
                        return;
                    }
                    if (listener != null) {
                        listener.onFirstFrameStart();
                    }
                    // The duration is read here, once the first frame shows, which is why polling
                    // starts here and not at prepare; a zero duration means no progress polling.
                    durationSeconds = (int) (player.getDuration() / 1000);
                    if (durationSeconds > 0) {
                        progressHandler.sendEmptyMessageDelayed(0, 1000);
                    }
                    LogUtil.error("smallVideo", "-----second---" + durationSeconds);
                }
            });
            player.setOnBufferingUpdateListener(new IAliyunVodPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(int progress) {
                    LogUtil.error("smallVideo", "onBufferingUpdate progress:", progress);
                    if (listener != null) {
                        listener.onBufferingUpdate(progress);
                    }
                }
            });
            player.setOnInfoListener(new IAliyunVodPlayer.OnInfoListener() {
                @Override
                public void onInfo(int what, int extra) {

                }
            });
            player.setOnLoadingListener(new IAliyunVodPlayer.OnLoadingListener() {
                @Override
                public void onLoadStart() {
                    // The loading pause keeps pausedByCaller as it was, so a caller pause made
                    // during loading survives the end of loading.
                    boolean wasPausedByCaller = pausedByCaller;
                    pause();
                    pausedByCaller = wasPausedByCaller;
                    if (listener != null) {
                        listener.onLoadingStart();
                    }
                }

                @Override
                public void onLoadEnd() {
                    // While the activity is paused, the stored state is set to Started, so
                    // onActivityResume restarts playback that loading interrupted instead of it
                    // starting in the background.
                    if (lifecyclePaused) {
                        playerState = IAliyunVodPlayer.PlayerState.Started;
                    } else if (!pausedByCaller) {
                        resume();
                    }
                    if (listener != null) {
                        listener.onLoadingEnd();
                    }
                }

                @Override
                public void onLoadProgress(int progress) {
                    if (listener != null) {
                        listener.onLoadingProgress(progress);
                    }
                }
            });
            player.setOnErrorListener(new IAliyunVodPlayer.OnErrorListener() {
                @Override
                public void onError(final int code, final int extra, String message) {
                    LogUtil.error("smallVideo", "onError: i=" + code + ", i1=" + extra);
                    // Reset keeps the player object, so later calls still reach it; the listener
                    // decides what follows.
                    if (player != null) {
                        player.reset();
                    }

                    if (listener != null) {
                        listener.onError(code, extra);
                    }
                }
            });
            player.prepareAsync(aliyunPlayAuthBuilder.build());
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same flow as playByAuth but with a local source. Returns false if the path is empty, does
     * not name an existing regular file, or the surface is null.
     */
    public boolean playLocalFile(String videoPath, Surface surface) {
        try {
            LogUtil.error("smallVideo", "start play.");
            if (TextUtils.isEmpty(videoPath)) {
                return false;
            }

            File file = new File(videoPath);
            if (!file.isFile() || surface == null) {
                return false;
            }

            LogUtil.error("smallVideo", "path=" + videoPath);

            player = new AliyunVodPlayer(AppGlobal.getApplication());
            player.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {
                @Override
                public void onPrepared() {
                    if (player != null) {
                        player.setMuteMode(muted);
                    }

                    if (player != null && hasMediaInfo()) {
                        player.start();
                    }
                }
            });
            // The source is built here but passed to prepareAsync only after every callback is
            // registered.
            AliyunLocalSource.AliyunLocalSourceBuilder alsb = new AliyunLocalSource.AliyunLocalSourceBuilder();
            alsb.setSource(videoPath);
            AliyunLocalSource source = alsb.build();
            player.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {
                @Override
                public void onCompletion() {
                    LogUtil.error("smallVideo", "onCompleted.");
                    release();
                    if (listener != null) {
                        listener.onCompletion();
                    }
                }
            });
            if (player != null) {
                player.setSurface(surface);
            }
            player.setOnFirstFrameStartListener(new IAliyunVodPlayer.OnFirstFrameStartListener() {
                @Override
                public void onFirstFrameStart() {
                    if (listener != null) {
                        listener.onFirstFrameStart();
                    }
                    durationSeconds = (int) (player.getDuration() / 1000);
                    if (durationSeconds > 0) {
                        progressHandler.sendEmptyMessageDelayed(0, 1000);
                    }
                    LogUtil.error("smallVideo", "-----second---" + durationSeconds);
                }
            });
            player.setOnBufferingUpdateListener(new IAliyunVodPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(int progress) {
                    LogUtil.error("smallVideo", "onBufferingUpdate progress:", progress);
                    if (listener != null) {
                        listener.onBufferingUpdate(progress);
                    }
                }
            });
            player.setOnLoadingListener(new IAliyunVodPlayer.OnLoadingListener() {
                @Override
                public void onLoadStart() {
                    // Same pause-preserving step as in playByAuth: the loading pause must not look
                    // like a caller pause.
                    boolean wasPausedByCaller = pausedByCaller;
                    pause();
                    pausedByCaller = wasPausedByCaller;
                    if (listener != null) {
                        listener.onLoadingStart();
                    }
                }

                @Override
                public void onLoadEnd() {
                    // Same choice as in playByAuth: during a lifecycle pause, record Started for
                    // onActivityResume; otherwise resume unless the caller paused.
                    if (lifecyclePaused) {
                        playerState = IAliyunVodPlayer.PlayerState.Started;
                    } else if (!pausedByCaller) {
                        resume();
                    }
                    if (listener != null) {
                        listener.onLoadingEnd();
                    }
                }

                @Override
                public void onLoadProgress(int progress) {
                    if (listener != null) {
                        listener.onLoadingProgress(progress);
                    }
                }
            });
            player.setOnErrorListener(new IAliyunVodPlayer.OnErrorListener() {
                @Override
                public void onError(final int code, final int extra, String message) {
                    LogUtil.error("smallVideo", "onError: i=" + code + ", i1=" + extra);
                    // Reset keeps the player object; the listener decides what follows.
                    if (player != null) {
                        player.reset();
                    }

                    if (listener != null) {
                        listener.onError(code, extra);
                    }
                }
            });
            player.prepareAsync(source);
            return true;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return false;
        }
    }

    /**
     * Clears the listener and pending progress messages first, so nothing reaches the caller
     * during teardown. Unlike release(), it frees the player even if preparation never finished,
     * and it detaches every SDK callback before stop, reset and release.
     */
    public void destroy() {
        listener = null;
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
        }
        try {
            LogUtil.error("smallVideo", "AudioRender: destroy play");
            if (player != null) {
                player.setOnBufferingUpdateListener(null);
                player.setOnPreparedListener(null);
                player.setOnCompletionListener(null);
                player.setOnChangeQualityListener(null);
                player.setOnErrorListener(null);
                player.setOnFirstFrameStartListener(null);
                player.setOnInfoListener(null);
                player.setOnSeekCompleteListener(null);
                player.setOnLoadingListener(null);
                player.setOnVideoSizeChangedListener(null);
                // Stop is called only while the player is playing.
                if (player.isPlaying()) {
                    player.stop();
                }
                player.reset();
                player.release();
                player = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null surfaces are ignored, so this method cannot detach a surface.
     */
    public void setSurface(Surface surface) {
        if (surface != null && player != null) {
            player.setSurface(surface);
        }
    }

    /**
     * The position goes straight to the player in milliseconds; the progress poll is not restarted
     * here.
     */
    public void seekTo(int millis) {
        if (player != null) {
            player.seekTo(millis);
        }
    }
}
