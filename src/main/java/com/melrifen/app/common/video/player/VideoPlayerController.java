/*
 * Drives an inline product video: it builds the player view, fetches a play auth for the video id
 * over the network, plays on a TextureView surface, and keeps the play, mute, progress, cover and
 * loading views in step with the player's callbacks. Callers set the video info and options, call
 * getCoverView or createView to inflate the layout, then loadVideo; the auth reply either
 * autoplays or waits for a tap. Errors re-fetch the auth a few times before showing a refresh
 * icon, and full screen is delegated to ViewBigImageAnimController. A bound lifecycle owner
 * pauses, resumes and tears down the player, while playingState and fullScreenState publish state
 * as LiveData.
 */
package com.melrifen.app.common.video.player;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import com.melrifen.app.R;
import com.melrifen.app.business.goodsdetail.api.GoodsApi;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.common.util.AppTextCreator;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.viewimage.ViewBigImageAnimController;
import com.melrifen.app.common.viewimage.ViewBigImageAnimListener;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.goodsdetail.GoodsDetailVideoInfo;
import com.melrifen.app.model.goodsdetail.GoodsDetailVideoResult;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.NetworkUtil;
import com.melrifen.base.util.ToastUtil;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

public class VideoPlayerController implements VideoPlayerListener, View.OnClickListener, LifecycleObserver, ViewBigImageAnimListener {
    /**
     * Identity hash as a string, passed as the tag when GoodsApi is built so this controller's
     * requests can be cancelled together in onDestroy.
     */
    private final String tag = hashCode() + "";

    /**
     * True while inline; onOpenStart sets it false and onCloseEnd back to true, and toggleBigImage
     * passes it to setShowing to open or close full screen.
     */
    private boolean smallScreen;

    /**
     * Set by onError so the next fetched auth starts playing at once; onFirstFrameStart clears it.
     */
    private boolean ready;

    /**
     * Set after completion or after retries run out; while true, taps on the video area are
     * ignored, pause paths leave the player alone, and togglePlayback replays from scratch.
     */
    private boolean hasError;

    /**
     * True until playback is started with a fetched auth; onError sets it back so the next start
     * goes through the first-start branch of togglePlayback.
     */
    private boolean notStarted = true;

    /**
     * Null until its first change, which is why checks use Boolean.TRUE.equals or
     * Boolean.FALSE.equals instead of unboxing the value.
     */
    @NonNull
    private final MutableLiveData<Boolean> playingState = new MutableLiveData<>();

    /**
     * True while the user drags the seek bar, so onProgress does not move the thumb under the
     * finger.
     */
    private boolean seeking = false;

    /**
     * autoPlay and startMuted come from setters; muteApplied makes the autoplay start in
     * handleVideoResult happen only once, even when the auth is fetched again after an error.
     */
    private boolean autoPlay;
    private boolean startMuted;
    private boolean muteApplied;

    private LifecycleOwner lifecycleOwner;
    private View rootView;
    private View closeButton;
    private View progressContainer;
    /**
     * The clickable video area holding the TextureView; onResume and pauseIfScrolledOut judge
     * whether the video is on screen by it.
     */
    private FrameLayout container;
    private TextureView textureView;
    /**
     * Wraps surfaceTexture and is passed to every playByAuth call; it stays null until the first
     * texture becomes available.
     */
    private Surface surface;
    private SurfaceTexture surfaceTexture;
    private View loadingView;
    private View coverView;
    private ImageView coverImage;
    private ImageView muteButton;
    private ImageView playButton;
    private ImageView fullScreenButton;
    private TextView startTimeText;
    private TextView endTimeText;
    private SeekBar progressBar;
    /**
     * Wall-clock time of the last progress UI update, used by onProgress to allow one update per
     * 500 ms.
     */
    private long lastUpdateTime = 0;
    /**
     * videoInfo is the caller's input with the id and cover; fetchedVideoInfo is the server reply
     * with the play auth and stays null until the first successful fetch.
     */
    private GoodsDetailVideoInfo videoInfo;
    private GoodsDetailVideoInfo fetchedVideoInfo;
    private Activity activity;
    /**
     * Posts the delayed hides of the play button; every pending one is cleared at once with
     * removeCallbacksAndMessages(null).
     */
    private Handler handler = new Handler();
    private AliyunVideoPlayer player;
    private boolean loop;
    private GoodsApi goodsApi;
    private final ViewBigImageAnimController bigImageController;

    // flags
    private boolean muteButtonVisible;
    /**
     * True between onLoadingStart and onLoadingEnd; the pause paths skip the player while it is
     * set.
     */
    private boolean suspended;
    /**
     * Counts consecutive errors; reset when a first frame appears or when playback is started from
     * togglePlayback.
     */
    private int retryCount = 0;
    private Dialog netDialog;

    /**
     * The rootView parameter is the host layout for the full-screen animation, not the inflated
     * player view later held in the field of the same name.
     */
    public VideoPlayerController(Activity activity, FrameLayout bigImgContainer, ViewGroup rootView) {
        this.activity = activity;
        player = new AliyunVideoPlayer();
        player.setListener(this);
        bigImageController = new ViewBigImageAnimController(activity, rootView, this);
        smallScreen = true;
    }

    /**
     * Swaps in a fresh TextureView with the same layout params and drops the cached texture and
     * Surface. The next available texture then builds a new Surface for the player. The new view
     * goes to index 0, as in createView.
     */
    @TargetApi(14)
    private void recreateTextureView() {
        // Does nothing until createView has built the container and the first TextureView.
        if (container != null && textureView != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) textureView.getLayoutParams();
            container.removeView(textureView);
            textureView = new TextureView(activity);
            container.addView(textureView, 0, layoutParams);
            textureView.setSurfaceTextureListener(surfaceListener);
            // Clearing the cache makes onSurfaceTextureAvailable take its first branch for the new
            // view and build a new Surface.
            if (surfaceTexture != null) {
                surfaceTexture.release();
            }
            surfaceTexture = null;
            if (surface != null) {
                surface.release();
            }
        }
    }

    private void showPauseIcon() {
        if (playButton != null) {
            playButton.setVisibility(View.VISIBLE);
            playButton.setImageResource(R.drawable.icon_video_pasue);
        }
    }

    /**
     * Keeps the first SurfaceTexture across detach and reattach: returning false from
     * onSurfaceTextureDestroyed keeps the texture alive, and when a view becomes available again
     * the cached texture is put back with setSurfaceTexture, so the player keeps drawing to the
     * same Surface.
     */
    TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            if (VideoPlayerController.this.surfaceTexture == null) {
                VideoPlayerController.this.surfaceTexture = surfaceTexture;
                if (surface != null) {
                    surface.release();
                }
                // Any older Surface is released first; the new one goes to the player and is kept
                // for later playByAuth calls.
                surface = new Surface(surfaceTexture);
                if (player != null) {
                    player.setSurface(surface);
                }
            } else {
                textureView.setSurfaceTexture(VideoPlayerController.this.surfaceTexture);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
            LogUtil.error("smallVideo", "surfaceChanged>>>>> width=" + width + ", height=" + height);
            if (player != null) {
                player.onSurfaceChanged();
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

        }
    };

    /**
     * Returns false on Wi-Fi so the caller starts at once; otherwise it shows a confirm dialog and
     * returns true, and playback starts only when OK calls togglePlayback(false), which does not
     * show the dialog again.
     */
    private boolean showNetworkDialog() {
        if (NetworkUtil.isWifiConnected(AppGlobal.getApplication())) {
            return false;
        }
        // Dismisses an earlier dialog so repeated taps leave only one on screen; netDialog then
        // points at the new one for onDestroy.
        AndroidUtil.dismissDialog(netDialog);
        final Dialog dialog = new Dialog(activity, R.style.MyDialog);
        View dv = View.inflate(activity, R.layout.dialog_net_state, null);
        dialog.setContentView(dv);

        Button netPaused = dv.findViewById(R.id.btn_cancel);
        Button netStart = dv.findViewById(R.id.btn_ok);

        netPaused.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.dismissDialog(dialog);
            }
        });
        netStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.dismissDialog(dialog);
                togglePlayback(false);
            }
        });

        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Fixed width of 280 dp converted to pixels.
            lp.width = AndroidUtil.dpToPxSystem(280.0F);
            window.setAttributes(lp);
        }

        AndroidUtil.showDialog(dialog);

        netDialog = dialog;

        return true;
    }

    /**
     * Network and server failures only show a toast and leave the playback state unchanged.
     */
    private final OKHttpCallback videoCallback = NetResultHelper.wrapCallback (new OKHttpCallback() {
        @Override
        public void onFinish(OKHttpTask task, OKResponseResult result) {
            super.onFinish(task, result);
        }

        @Override
        public void onNetUnavailable(boolean canceled, OKHttpTask task) {
            super.onNetUnavailable(canceled, task);
            ToastUtil.showToast(activity, ResourceUtil.getStringRes(R.string.no_net_tip));
        }

        @Override
        public void onFailure(OKHttpTask task, OKResponseResult result) {
            super.onFailure(task, result);
            ToastUtil.showToast(activity, ResourceUtil.getStringRes(R.string.request_err));
        }

        @Override
        public void onSuccess(OKHttpTask task, OKResponseResult result) {
            super.onSuccess(task, result);
            if (null == task) {
                return;
            }

            // Only replies whose task id is 1913 are handled as play-auth results; any other id is
            // ignored.
            switch (task.getId()) {
                case 1913:
                    handleVideoResult(result);
                    break;
                default:
                    break;
            }
        }
    });

    /**
     * Caches the auth, then picks a path: if ready was set by onError it replays at once;
     * otherwise, with autoPlay on, it applies the start mute state once, and applyMuteState also
     * starts playback. With autoPlay off the auth is only cached until the user taps play.
     */
    private void handleVideoResult(OKResponseResult result) {
        if (null == result) {
            return;
        }
        final GoodsDetailVideoResult resultObj = (GoodsDetailVideoResult) result.resultObj;
        if (null != resultObj && null != resultObj.getData()) {
            fetchedVideoInfo = resultObj.getData();
            // Skips starting when the view was never created or the activity is finishing; the
            // auth stays cached either way.
            if (rootView != null && !AndroidUtil.isActivityFinishing(activity)) {
                if (ready) {
                    // Same start as the first-start branch of togglePlayback, but with no network
                    // dialog and no retryCount reset.
                    player.playByAuth(fetchedVideoInfo.getAliyunVideoId(), fetchedVideoInfo.getPlayAuth(), surface);
                    notStarted = false;
                    playButton.setVisibility(View.GONE);
                    showLoading(true);
                    playingState.setValue(true);
                } else {
                    if (autoPlay && !muteApplied) {
                        muteApplied = true;
                        applyMuteState(startMuted);
                    }
                }
            }
        }
    }

    /**
     * The icon is redrawn from the player's actual mute state, not from a local flag.
     */
    private void toggleMute() {
        player.toggleMute();
        updateMuteIcon();
    }

    private void updateMuteIcon() {
        if (muteButton == null || player == null) {
            return;
        }
        if (player.isMuted()) {
            muteButton.setImageResource(R.drawable.ic_goods_detail_video_volume_off);
        } else {
            muteButton.setImageResource(R.drawable.ic_goods_detail_video_volume_on);
        }
    }

    @Override
    public void onLoadingStart() {
        // Set so the pause paths leave the player alone while it is buffering.
        suspended = true;
        showLoading(true);
    }

    @Override
    public void onLoadingProgress(int percent) {

    }

    @Override
    public void onLoadingEnd() {
        suspended = false;
        showLoading(false);
    }

    @Override
    public void onCompletion() {
        // A looping video starts again from the beginning instead of showing the replay icon.
        if (loop) {
            player.seekTo(0);
            player.resume();
            return;
        }
        if (progressContainer != null) {
            progressContainer.setVisibility(View.GONE);
        }
        // Completion reuses the error flag, so the next play tap takes the replay branch of
        // togglePlayback, which rebuilds the TextureView and calls playByAuth again.
        hasError = true;
        if (null != playButton) {
            playButton.setImageResource(R.drawable.icon_video_refresh);
            playButton.setVisibility(View.VISIBLE);
        }
        playingState.setValue(false);
        setCoverVisible(true);
        if (null != coverView) {
            coverView.setVisibility(View.VISIBLE);
        }
        // Cancels any pending hide of the play button so the refresh icon stays on screen.
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isFullScreen() {
        return !smallScreen;
    }

    @NonNull
    public LiveData<Boolean> getFullScreenState() {
        return fullScreenState;
    }

    /**
     * Clears ready so later auth fetches do not restart playback, and resets retryCount so a later
     * error gets its full set of attempts.
     */
    @Override
    public void onFirstFrameStart() {
        if (progressContainer != null) {
            progressContainer.setVisibility(View.VISIBLE);
        }
        retryCount = 0;
        hasError = false;
        setCoverVisible(false);
        if (null != coverView) {
            coverView.setVisibility(View.GONE);
        }
        ready = false;
        suspended = false;
        showLoading(false);
    }

    /**
     * Each error re-fetches the play auth, and ready makes handleVideoResult restart at once.
     * Example: errors one to three each call loadVideo; on the fourth, retryCount is 4, so with a
     * play button present the refresh icon is shown and no fetch is made.
     */
    @Override
    public void onError(int what, int extra) {
        this.ready = true; // let it know that we have to retry the result manually
        this.retryCount += 1; // increase, we give it 3 tries.
        if (retryCount > 3) {
            if (null != playButton) {
                hasError = true;
                playButton.setImageResource(R.drawable.icon_video_refresh);
                playButton.setVisibility(View.VISIBLE);
                playingState.setValue(false);
                return;
            }
        }
        loadVideo();
        hasError = false;
        // With notStarted set, a tap that comes before the re-fetch returns starts through the
        // first-start branch with the cached auth instead of toggling pause and resume.
        notStarted = true;
    }

    /**
     * Null until full screen first opens or closes; true between onOpenStart and onCloseEnd.
     */
    @NonNull
    private final MutableLiveData<Boolean> fullScreenState = new MutableLiveData<>();

    /**
     * Opens full screen when inline and closes it otherwise; onOpenStart and onCloseEnd then
     * update smallScreen, the buttons and fullScreenState.
     */
    public void toggleBigImage() {
        if (bigImageController != null) {
            bigImageController.setShowing(smallScreen);
        }
    }

    @Override
    public void onOpenStart() {
        smallScreen = false;
        if (closeButton != null) {
            closeButton.setVisibility(View.VISIBLE);
        }
        if (fullScreenButton != null) {
            fullScreenButton.setImageResource(R.drawable.icon_video_half_screen);
        }
        fullScreenState.setValue(true);
    }

    @Override
    public void onOpenEnd() {

    }

    @Override
    public void onCloseStart() {

    }

    @Override
    public void onCloseEnd() {
        smallScreen = true;
        if (closeButton != null) {
            closeButton.setVisibility(View.GONE);
        }
        if (fullScreenButton != null) {
            fullScreenButton.setImageResource(R.drawable.icon_video_fullscreen);
        }
        fullScreenState.setValue(false);
    }

    @Override
    public void onClick(View v) {
        final int vId = v.getId();
        Object object = v.getTag();
        // Any view tagged with the string "bigImage" toggles full screen before its id is checked.
        if ((object instanceof String) && TextUtils.equals("bigImage", object.toString())) {
            toggleBigImage();
            return;
        }
        if (vId == R.id.iv_video_state) {
            togglePlayback(true);
        } else if (vId == R.id.v_container) {
            // Taps on the video area only show or hide the play button with an icon for the
            // current state; they never pause or resume, and do nothing after an error, before the
            // first start or while loading.
            if (hasError) {
                return;
            }
            if (notStarted) {
                return;
            }
            if (loadingView.getVisibility() == View.VISIBLE) {
                return;
            }
            if (playButton.getVisibility() == View.VISIBLE) {
                playButton.setVisibility(View.GONE);
                return;
            }
            // Drops an earlier 3-second hide so that only the newest one runs.
            handler.removeCallbacksAndMessages(null);
            if (player.isPaused()) {
                playButton.setImageResource(R.drawable.icon_video_pasue);
                playingState.setValue(false);
            } else {
                playButton.setImageResource(R.drawable.icon_video_ply);
                playingState.setValue(true);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playButton.setVisibility(View.GONE);
                    }
                }, 3000);
            }
            playButton.setVisibility(View.VISIBLE);
        } else if (vId == R.id.iv_full_screen) {
            toggleBigImage();
        } else if (vId == R.id.iv_close_video) {
            toggleBigImage();
        } else if (vId == R.id.iv_mute_mode) {
            toggleMute();
        }
    }

    /**
     * Unregisters first so no more lifecycle calls arrive, detaches the listener before destroy so
     * no player callback reaches the views, then releases the Surface, cancels pending fetches and
     * clears posted runnables and the dialog.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(this);
        }
        if (player != null) {
            player.setListener(null);
            player.destroy();
        }
        if (surface != null) {
            surface.release();
        }
        if (goodsApi != null) {
            goodsApi.cancelAll();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (netDialog != null) {
            AndroidUtil.dismissDialog(netDialog);
            netDialog = null;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        // Skips the player after an error or while buffering; otherwise it pauses and shows the
        // paused icon.
        if (player != null && !hasError && !suspended) {
            player.pause();
            showPauseIcon();
            playingState.setValue(false);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // Does not resume while the container is detached from the window; before createView the
        // container is null and resume goes ahead.
        if (container != null) {
            if (!ViewCompat.isAttachedToWindow(container)) {
                return;
            }
        }
        if (player != null) {
            player.resume();
        }
    }

    /**
     * Pauses when the container is detached or at least half of it is above the top of the screen.
     * Example: a 400 px tall container with its top at -200 pauses, while at -199 it keeps
     * playing.
     */
    public void pauseIfScrolledOut() {
        // Returns when the owner is destroyed or not yet created, the states below CREATED.
        if (lifecycleOwner != null && !lifecycleOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
            return;
        }
        if (this.container != null) {
            RectF rectF = getScreenRect(this.container);
            if (((int) rectF.top) <= -rectF.height() / 2 || !ViewCompat.isAttachedToWindow(this.container)) {
                if (player != null && !hasError && !suspended) {
                    player.pause();
                    showPauseIcon();
                    playingState.setValue(false);
                }
            }
        }
    }

    public void pauseOnLeave() {
        if (hasError || suspended) {
            return;
        }
        player.pause();
        showPauseIcon();
        // Publishes false only when the value is not already false, so observers see no repeated
        // value.
        if (!Boolean.FALSE.equals(playingState.getValue())) {
            playingState.setValue(false);
        }
    }

    /**
     * Can be called before createView; createView applies the stored flag again once the button
     * exists.
     */
    public void setMuteButtonVisible(boolean muteButtonVisible) {
        this.muteButtonVisible = muteButtonVisible;
        ViewUtils.setVisibleOrGone(muteButton, muteButtonVisible);
    }

    /**
     * Skipped while dragging and limited to one UI update per 500 ms; abs also keeps updates
     * coming if the clock moves backwards.
     */
    @Override
    public void onProgress(int progress, int duration) {
        if (seeking) {
            return;
        }
        long timeMillis = System.currentTimeMillis();
        if (Math.abs(timeMillis - lastUpdateTime) < 500) {
            return;
        }
        lastUpdateTime = timeMillis;
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
        if (startTimeText != null) {
            startTimeText.setText(AppTextCreator.formatMinuteSecond(progress));
        }
        if (endTimeText != null) {
            endTimeText.setText(AppTextCreator.formatMinuteSecond(duration));
        }
        if (progressBar != null) {
            progressBar.setMax(duration);
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {
        if (progressBar != null) {
            progressBar.setSecondaryProgress(percent);
        }
    }

    public void showLoading(boolean shown) {
        ViewUtils.setVisibleOrGone(loadingView, shown);
    }

    /**
     * Acts only when not already playing: it brings the mute state in line with muted, then starts
     * as a non-user start, which skips the Wi-Fi dialog.
     */
    public void applyMuteState(boolean muted) {
        if (!Boolean.TRUE.equals(playingState.getValue())) {
            if (muted != player.isMuted()) {
                toggleMute();
            }
            togglePlayback(false);
        }
    }

    /**
     * Needs setVideoInfo with a non-empty video id; the reply goes through videoCallback to
     * handleVideoResult. GoodsApi is built once and reused for every retry.
     */
    public void loadVideo() {
        if (videoInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(videoInfo.getAliyunVideoId())) {
            return;
        }
        if (goodsApi == null) {
            goodsApi = new GoodsApi(activity, tag);
        }
        goodsApi.getVideoPlayAuth(videoInfo.getAliyunVideoId(), videoCallback);
    }

    /**
     * Read in handleVideoResult only when autoPlay is on.
     */
    public void setMutedOnStart(boolean muted) {
        this.startMuted = muted;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    @NonNull
    public LiveData<Boolean> getPlayingState() {
        return playingState;
    }

    /**
     * Three paths. After an error or completion, it rebuilds the TextureView and replays with the
     * cached auth; onFirstFrameStart clears hasError later. Before the first start, it plays, but a user
     * tap off Wi-Fi first asks through the network dialog. Otherwise it toggles pause and resume.
     * Nothing starts until an auth has been fetched.
     */
    private void togglePlayback(boolean userInitiated) {
        if (hasError) {
            if (fetchedVideoInfo == null) {
                return;
            }
            recreateTextureView();
            player.playByAuth(fetchedVideoInfo.getAliyunVideoId(), fetchedVideoInfo.getPlayAuth(), surface);
            playButton.setVisibility(View.GONE);
            showLoading(true);
            playingState.setValue(true);
            retryCount = 0;
        } else {
            if (notStarted) {
                if (fetchedVideoInfo == null) {
                    return;
                }
                // A non-user start skips the dialog; a user start goes ahead here only on Wi-Fi,
                // and on other networks the dialog's OK calls back with false.
                if (!userInitiated || !showNetworkDialog()) {
                    player.playByAuth(fetchedVideoInfo.getAliyunVideoId(), fetchedVideoInfo.getPlayAuth(), surface);
                    notStarted = false;
                    retryCount = 0;
                    playButton.setVisibility(View.GONE);
                    showLoading(true);
                    playingState.setValue(true);
                }
            } else {
                // Cancels a pending hide before the icon changes.
                handler.removeCallbacksAndMessages(null);
                LogUtil.error("test", "isplaying--------" + player.isPaused());
                if (player.isPaused()) {
                    player.resume();
                    playButton.setImageResource(R.drawable.icon_video_ply);
                    playingState.setValue(true);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playButton.setVisibility(View.GONE);
                        }
                    }, 3000);
                } else {
                    player.pause();
                    playButton.setImageResource(R.drawable.icon_video_pasue);
                    playingState.setValue(false);
                }
            }
        }
    }

    public void setVideoInfo(GoodsDetailVideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    /**
     * Registers this controller as an observer; onDestroy removes it again.
     */
    public void bindLifecycle(@NonNull LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
        this.lifecycleOwner.getLifecycle().addObserver(this);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * Returns null when there is no video info or id, so no player view is built; otherwise it
     * returns the single view built by createView.
     */
    public View getCoverView() {
        if (videoInfo == null) {
            return null;
        }
        if (TextUtils.isEmpty(videoInfo.getAliyunVideoId())) {
            return null;
        }
        return createView(videoInfo.getCover());
    }

    /**
     * Screen-space rectangle from getLocationOnScreen plus the view's current width and height.
     */
    public RectF getScreenRect(View view) {
        int[] iArr = new int[2];
        view.getLocationOnScreen(iArr);
        return new RectF(iArr[0], iArr[1], iArr[0] + view.getWidth(), iArr[1] + view.getHeight());
    }

    /**
     * Builds the view only once: after the first call rootView is returned and cover is ignored.
     * Every view field is filled here, so methods that use those fields without null checks expect
     * createView to have run.
     */
    public View createView(String cover) {
        if (rootView != null) {
            return rootView;
        }
        if (AndroidUtil.isActivityFinishing(activity)) {
            return null;
        }
        rootView = (FrameLayout) View.inflate(activity, R.layout.goods_small_video, null);
        closeButton = rootView.findViewById(R.id.iv_close_video);
        closeButton.setOnClickListener(this);
        progressContainer = rootView.findViewById(R.id.v_progress);
        container = rootView.findViewById(R.id.v_container);
        container.setOnClickListener(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        textureView = new TextureView(activity);
        // Index 0 puts the video under the cover and controls, since later FrameLayout children
        // draw on top.
        container.addView(textureView, 0, layoutParams);
        textureView.setSurfaceTextureListener(surfaceListener);
        loadingView = rootView.findViewById(R.id.v_video_loading);

        coverImage = rootView.findViewById(R.id.iv_cover);
        setCoverVisible(true);

        //覆盖层
        coverView = rootView.findViewById(R.id.v_show_cover);

        muteButton = rootView.findViewById(R.id.iv_mute_mode);
        muteButton.setOnClickListener(this);
        // Applies a visibility set earlier through setMuteButtonVisible, when muteButton was still
        // null.
        ViewUtils.setVisibleOrGone(muteButton, muteButtonVisible);
        updateMuteIcon();

        playButton = rootView.findViewById(R.id.iv_video_state);
        playButton.setOnClickListener(this);

        fullScreenButton = rootView.findViewById(R.id.iv_full_screen);
        fullScreenButton.setOnClickListener(this);
        progressBar = rootView.findViewById(R.id.sb_progress);
        startTimeText = rootView.findViewById(R.id.tv_start_time);
        endTimeText = rootView.findViewById(R.id.tv_end_time);

        ImageLoaderUtil.getInitializedLoader().displayImage(cover, coverImage,
                ImageLoaderUtil.createFadeInOptions(R.drawable.icon_default_image_small));
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (startTimeText != null) {
                    startTimeText.setText(AppTextCreator.formatMinuteSecond(i));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The bar uses the units passed to onProgress, and multiplying by 1000 gives the
                // value sent to seekTo; for example progress 12 seeks to 12000.
                player.seekTo(seekBar.getProgress() * 1000);
                // Restarting the throttle window holds off player progress updates for 500 ms
                // after the seek.
                lastUpdateTime = System.currentTimeMillis();
                seeking = false;
            }
        });

        return rootView;
    }

    /**
     * Changes the cover only when needed: a hidden cover is shown when visible is true, and a
     * VISIBLE cover becomes GONE when visible is false; an INVISIBLE cover stays so when asked to
     * hide.
     */
    public void setCoverVisible(boolean visible) {
        if (null != coverImage) {
            int visibility = coverImage.getVisibility();
            if (visibility == View.VISIBLE || !visible) {
                if (visibility == View.VISIBLE && !visible) {
                    coverImage.setVisibility(View.GONE);
                }
            } else {
                coverImage.setVisibility(View.VISIBLE);
            }
        }
    }
}
