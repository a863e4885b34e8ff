/*
 * Plays one goods video inside an inflated small view and moves that view between its inline
 * container and the activity's content root for full screen. A caller sets the video info, takes
 * the view from getSmallView, binds a lifecycle and calls requestVideoInfo; the reply carries the
 * id and play auth that play needs. EventBus events for start, progress, buffering, loading,
 * failure and retry update the seek bar, cover, loading view and play-state icon. The flags
 * notStarted, isError, buffering and autoPlay decide what a tap on the state icon does and whether
 * pausing is allowed. onDestory releases the player, cancels requests and unregisters from
 * EventBus.
 */
package com.melrifen.app.business.goodsdetail;

import android.annotation.TargetApi;
import android.app.Activity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import android.content.res.Resources;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.view.ViewCompat;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.business.business_school.event.BusinessSchoolEvent;
import com.melrifen.app.business.goodsdetail.event.FullScreenEvent;
import com.melrifen.app.business.goodsdetail.event.VideoBufferEvent;
import com.melrifen.app.business.goodsdetail.event.VideoFailedEvent;
import com.melrifen.app.business.goodsdetail.event.VideoLoadingEvent;
import com.melrifen.app.business.goodsdetail.event.VideoProgressEvent;
import com.melrifen.app.business.goodsdetail.event.VideoRetryEvent;
import com.melrifen.app.business.goodsdetail.event.VideoStartEvent;
import com.melrifen.app.business.goodsdetail.api.GoodsApi;
import com.melrifen.app.business.goodsdetail.player.VideoPlayer;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.common.net.NetHelper;
import com.melrifen.app.common.util.JXSGUtil;
import com.melrifen.app.common.util.ResUtil;
import com.melrifen.app.model.goodsdetail.GoodsDetailVideoInfo;
import com.melrifen.app.model.goodsdetail.GoodsDetailVideoResult;
import com.melrifen.base.util.CommonUtil;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.ToastUtil;
import com.melrifen.base.util.ViewUtil;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VideoPlayerController implements LifecycleObserver, View.OnClickListener {
    private ViewGroup parentContainer;
    private FrameLayout videoContainer;
    private TextureView textureView;
    private Activity activity;
    private View rootView;
    private View floatingView;
    private VideoPlayer player;
    private boolean isInline;
    private View loadingView;
    private ImageView coverImage;
    private View coverLayout;
    private ImageView playStateView;
    private View progressView;
    private SeekBar seekBar;
    private TextView startTimeView, endTimeView;
    private LifecycleOwner lifecycleOwner;
    /**
     * -1 marks the navigation bar height as not yet looked up; getNavigationBarHeight caches its
     * result here.
     */
    private int navigationBarHeight = -1;
    /**
     * Mirrors the last VideoLoadingEvent; while true, pause requests are ignored.
     */
    private boolean buffering;
    /**
     * True until play is first called, so the first tap on the state icon starts playback instead
     * of toggling pause.
     */
    private boolean notStarted = true;
    /**
     * Set by a VideoRetryEvent and cleared by a VideoStartEvent; while true, freshly fetched play
     * info starts playback without a tap.
     */
    private boolean autoPlay;
    private boolean isError;
    /**
     * videoInfo is the caller's id and cover; fetchedVideo is the server reply carrying the play
     * auth, and while it is null the play taps are ignored.
     */
    private GoodsDetailVideoInfo videoInfo;
    private GoodsDetailVideoInfo fetchedVideo;
    /**
     * Handler on the constructing thread, used for the 3-second auto-hide of the state icon; new
     * taps and failures clear pending hides first.
     */
    private Handler handler = new Handler();
    /**
     * Counts retry events since the last start or manual play; the fourth in a row switches to the
     * error state.
     */
    private int retryCount = 0;
    /**
     * Time of the last seek or accepted progress update; progress events within 500 ms of it are
     * dropped.
     */
    private long lastSeekTime = 0;
    /**
     * True while the user drags the seek bar, so progress events do not move the thumb under the
     * finger.
     */
    private boolean isSeeking = false;

    /**
     * Keeps one SurfaceTexture across view detach and reattach, so the player's Surface stays
     * valid.
     */
    TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
        @RequiresApi(api = android.os.Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // On the first availability a Surface is wrapped around the texture and given to the
            // player. On later ones the saved texture is put back into the view, so the player
            // keeps drawing into the same Surface.
            if (surfaceTexture == null) {
                surfaceTexture = surface;
                VideoPlayerController.this.surface = new Surface(surfaceTexture);
                if (player != null) {
                    player.setSurface(VideoPlayerController.this.surface);
                }
            } else {
                textureView.setSurfaceTexture(surfaceTexture);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            LogUtil.d("smallVideo","surfaceChanged>>>>> width="+width+", height="+height);
            if (null != player) {
                player.surfaceChanged();
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Returning false tells the TextureView not to release the texture, which is what lets
            // onSurfaceTextureAvailable reattach it later.
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    private SurfaceTexture surfaceTexture;
    private Surface surface;

    /**
     * Registers with EventBus at once. Only onDestory unregisters, so it must run for each
     * instance, through bindLifecycle or a direct call. The controller starts inline.
     */
    public VideoPlayerController(Activity activity, FrameLayout parentContainer, ViewGroup floatingView) {
        this.activity = activity;
        this.floatingView = floatingView;
        this.parentContainer = parentContainer;
        player = new VideoPlayer();
        EventBus.getDefault().register(this);
        isInline = true;
    }
    
    public void setVideoInfo(GoodsDetailVideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    /**
     * Lifecycle pause, resume and destroy reach the annotated methods only after this call.
     */
    public void bindLifecycle(@NonNull LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
        this.lifecycleOwner.getLifecycle().addObserver(this);
    }

    /**
     * Skipped while in error or buffering, so the refresh icon or the loading view is not replaced
     * by the paused icon.
     */
    public void pausePlayback() {
        if (isError || buffering) return;
        player.onPause();
        showPausedState();
    }

    private final String requestTag = "" + hashCode();

    public void pauseIfOffscreen() {
        // Returns while the owner's state is below CREATED, that is destroyed or not yet created.
        if (lifecycleOwner != null && !lifecycleOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
            return;
        }
        if (videoContainer == null) {
            return;
        }
        // For a 400 px tall container, a top of -150 keeps playing since -150 > -200, while a top
        // of -250 falls through to the pause.
        RectF rect = getViewRect(videoContainer);
        // keep playing while at least half of the video is on screen and attached
        if ((int)rect.top > -rect.height() / 2f && ViewCompat.isAttachedToWindow(videoContainer)) {
            return;
        }
        if (player == null || isError || buffering) {
            return;
        }
        player.onPause();
        showPausedState();
    }

    /**
     * Builds the view's bounds in screen coordinates from its on-screen origin and its size.
     */
    public RectF getViewRect(View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        return new RectF(location[0], location[1], location[0] + v.getWidth(), location[1] + v.getHeight());
    }

    /**
     * Needs videoInfo with a non-empty video id; the reply reaches videoInfoCallback, and only
     * task id 1913 goes on to handleVideoInfo.
     */
    public void requestVideoInfo() {
        if (videoInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(videoInfo.getAliyunVideoId())) {
            return;
        }
        // The api is created once with requestTag, and onDestory cancels its requests.
        if (api == null) {
            api = new GoodsApi(activity, requestTag);
        }
        api.getVideoPlayInfo(videoInfo.getAliyunVideoId(), videoInfoCallback);
    }

    /**
     * Returns null when no video id is set, so callers must treat the video as absent.
     */
    public View getSmallView() {
        if (videoInfo == null) {
            return null;
        }
        if (TextUtils.isEmpty(videoInfo.getAliyunVideoId())) {
            return null;
        }
        return createSmallView(videoInfo.getCover());
    }

    /**
     * Built once: later calls return the same rootView, and nothing is built for a destroyed
     * activity.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public View createSmallView(String cover) {
        if (rootView != null) {
            return rootView;
        }
        if (CommonUtil.isDestroyed(activity)) {
            return null;
        }
        rootView = (FrameLayout) View.inflate(activity, R.layout.goods_small_video, null);
        rootView.findViewById(R.id.iv_close_video).setOnClickListener(this);
        progressView = rootView.findViewById(R.id.v_progress);
        videoContainer = (FrameLayout) rootView.findViewById(R.id.v_container);
        videoContainer.setOnClickListener(this);
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        textureView = new TextureView(activity);
        // The TextureView goes in at index 0, so any children already in the container stay drawn
        // above it.
        videoContainer.addView(textureView,0, param);
        textureView.setSurfaceTextureListener(surfaceListener);
        loadingView = rootView.findViewById(R.id.v_video_loading);
        coverImage = (ImageView) rootView.findViewById(R.id.iv_cover);
        // The cover starts visible until a VideoStartEvent hides it.
        setCoverVisible(true);
        coverLayout = rootView.findViewById(R.id.v_show_cover);
        playStateView = (ImageView) rootView.findViewById(R.id.iv_video_state);
        playStateView.setOnClickListener(this);
        rootView.findViewById(R.id.iv_full_screen).setOnClickListener(this);
        seekBar = (SeekBar) rootView.findViewById(R.id.sb_progress);
        startTimeView = (TextView) rootView.findViewById(R.id.tv_start_time);
        endTimeView= (TextView) rootView.findViewById(R.id.tv_end_time);
        ImageLoaderHelper.getInstance().displayImage(cover, coverImage, ImageLoaderHelper.buildOptions(R.drawable.icon_default_image_small));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(startTimeView!=null) {
                    // Updates the start time on every progress change, whether from the user's
                    // drag or from progress events.
                    startTimeView.setText(JXSGUtil.formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The bar's progress is multiplied by 1000 for seekTo, so a progress of 12 seeks
                // to 12000.
                player.seekTo(seekBar.getProgress()*1000);
                // Stamping the seek time drops progress events for the next 500 ms, so a stale
                // position does not pull the thumb back.
                lastSeekTime = System.currentTimeMillis();
                isSeeking = false;
            }
        });
        return rootView;
    }

    /**
     * Same guard as pausePlayback: a player in error or buffering is left alone.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        if (player != null){
            if (isError || buffering) return;
            player.onPause();
            showPausedState();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // A detached container means the video is not on screen, so resuming is skipped; before
        // createSmallView the container is null and the player resumes.
        if (videoContainer != null && !ViewCompat.isAttachedToWindow(videoContainer)) {
            return;
        }
        if (player != null) {
            player.onResume();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Object obj = v.getTag();
        // A view tagged with any String toggles full screen, and this check runs before the id
        // branches.
        if (obj instanceof String) {
            if (TextUtils.equals("bigImage", obj.toString())) {

            }
            toggleFullScreen();
        } else if (id == R.id.iv_video_state) {
            // Retry after failure: a fresh TextureView replaces the old one, then playback
            // restarts with the stored play info and the retry count resets.
            if (isError) {
                if (fetchedVideo == null) {
                    return;
                }
                recreateTextureView();
                player.play(fetchedVideo.getAliyunVideoId(), fetchedVideo.getPlayAuth(), surface);
                playStateView.setVisibility(View.GONE);
                setLoadingVisible(true);
                retryCount = 0;
            } else if (notStarted) {
                if (fetchedVideo == null) {
                    return;
                }
                player.play(fetchedVideo.getAliyunVideoId(), fetchedVideo.getPlayAuth(), surface);
                notStarted = false;
                retryCount = 0;
                playStateView.setVisibility(View.GONE);
                setLoadingVisible(true);
            } else {
                // Toggling pause clears pending hides first; pausing shows the play icon and hides
                // it after 3 s, while resuming shows the pause icon.
                handler.removeCallbacksAndMessages(null);
                LogUtil.d("test", "isplaying--------"+player.isPlaying());
                if (player.isPlaying()) {
                    player.pause();
                    playStateView.setImageResource(R.drawable.icon_video_ply);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playStateView.setVisibility(View.GONE);
                        }
                    },3000);
                } else {
                    player.start();
                    playStateView.setImageResource(R.drawable.icon_video_pasue);
                }
            }
        } else if (id == R.id.v_container) {
            // Taps on the video area are ignored before the first play, in error and while
            // loading. Otherwise a visible icon is hidden, or the icon appears: pause while
            // playing with no auto-hide, or play while paused, hidden after 3 s.
            if (isError || notStarted) return;
            if (loadingView.getVisibility() == View.VISIBLE) return;
            if (playStateView.getVisibility() == View.VISIBLE) {
                playStateView.setVisibility(View.GONE);
                return;
            }
            handler.removeCallbacksAndMessages(null);
            if (player.isPlaying()) {
                playStateView.setImageResource(R.drawable.icon_video_pasue);
            } else {
                playStateView.setImageResource(R.drawable.icon_video_ply);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playStateView.setVisibility(View.GONE);
                    }
                },3000);
            }
            playStateView.setVisibility(View.VISIBLE);
        }else if (id == R.id.iv_full_screen) {
            toggleFullScreen();
        } else if (id == R.id.iv_close_video) {
            toggleFullScreen();
        }
    }

    /**
     * Ignored while dragging and within 500 ms of the last seek or accepted event. With a seek at
     * 1000 ms, an event at 1300 ms is dropped, and one at 1600 ms is shown and becomes the new
     * mark.
     */
    @Subscribe
    public void onEvent(final VideoProgressEvent event) {
        LogUtil.d("test", "position-----------"+event.position);
        if (isSeeking) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        if (Math.abs(currentTime - lastSeekTime) < 500) {
            return;
        }
        lastSeekTime = currentTime;
        if (seekBar != null) {
            seekBar.setProgress(event.position);
        }
        if (startTimeView != null) {
            startTimeView.setText(JXSGUtil.formatTime(event.position));
        }
        if (endTimeView != null) {
            endTimeView.setText(JXSGUtil.formatTime(event.duration));
        }
        if (seekBar != null) {
            seekBar.setMax(event.duration);
        }
    }

    @Subscribe
    public void onEvent(final VideoLoadingEvent event) {
        // The buffering state stored here also blocks pause requests.
        buffering = event.loading;
        setLoadingVisible(event.loading);
    }

    public void setLoadingVisible(boolean visible) {
        ViewUtil.setVisible(loadingView,visible);
    }

    /**
     * Events one to three fetch the play info again and reset to not started, and with autoPlay
     * set the reply starts playback. The fourth sets the error state and shows the refresh icon,
     * unless the icon view does not exist yet, in which case it keeps refetching.
     */
    @Subscribe
    public void onEvent(final VideoRetryEvent event) {
        autoPlay = event.autoPlay;
        retryCount ++;
        if (retryCount > 3 && playStateView != null) {
            isError = true;
            playStateView.setImageResource(R.drawable.icon_video_refresh);
            playStateView.setVisibility(View.VISIBLE);
        } else {
            requestVideoInfo();
            isError = false;
            notStarted = true;
        }
    }

    @Subscribe
    public void onEvent(final VideoBufferEvent event) {
        if (seekBar != null) {
            seekBar.setSecondaryProgress(event.bufferProgress);
        }
    }

    /**
     * Failure hides the progress bar, shows the refresh icon, cover and cover layout, and cancels
     * pending hides so the refresh icon stays.
     */
    @Subscribe
    public void onEvent(final VideoFailedEvent event) {
        if (progressView != null){
            progressView.setVisibility(View.GONE);
        }
        isError = true;
        if (playStateView != null) {
            playStateView.setImageResource(R.drawable.icon_video_refresh);
            playStateView.setVisibility(View.VISIBLE);
        }
        setCoverVisible(true);
        if (coverLayout != null) {
            coverLayout.setVisibility(View.VISIBLE);
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * A successful start resets the retry count and error flag, hides the cover, and clears
     * autoPlay so later fetches wait for a tap.
     */
    @Subscribe
    public void onEvent(final VideoStartEvent event) {
        if (progressView != null){
            progressView.setVisibility(View.VISIBLE);
        }
        retryCount = 0;
        isError = false;
        setCoverVisible(false);
        if (coverLayout != null) {
            coverLayout.setVisibility(View.GONE);
        }
        autoPlay = false;
    }

    /**
     * Changes visibility only when it differs from the requested state, and does nothing before
     * createSmallView.
     */
    public void setCoverVisible(boolean visible) {
        if (coverImage != null) {
            int visibility = coverImage.getVisibility();
            if (visibility != View.VISIBLE && visible) {
                coverImage.setVisibility(View.VISIBLE);
            } else if (visibility == View.VISIBLE && !visible) {
                coverImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Both pause paths show the icon without an auto-hide, so it stays until it is tapped.
     */
    private void showPausedState() {
        if (playStateView != null) {
            playStateView.setVisibility(View.VISIBLE);
            playStateView.setImageResource(R.drawable.icon_video_pasue);
        }
    }

    /**
     * Keeps the old layout params and clears surfaceTexture, so the new view's first availability
     * wraps a new Surface and hands it to the player. Does nothing before createSmallView.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void recreateTextureView() {
        if (videoContainer == null || textureView == null) {
            return;
        }
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) textureView.getLayoutParams();
        videoContainer.removeView(textureView);
        textureView = new TextureView(activity);
        videoContainer.addView(textureView, param);
        textureView.setSurfaceTextureListener(surfaceListener);
        surfaceTexture = null;
    }

    /**
     * Ignores replies without data; otherwise it keeps the play info for later taps and starts
     * playback at once only when a retry event asked for autoPlay.
     */
    private void handleVideoInfo(OKResponseResult result) {
        if (result == null) {
            return;
        }
        GoodsDetailVideoResult data = (GoodsDetailVideoResult) result.resultObj;
        if (data == null || data.getData() == null) {
            return;
        }
        fetchedVideo = data.getData();
        if (autoPlay) {
            player.play(fetchedVideo.getAliyunVideoId(), fetchedVideo.getPlayAuth(), surface);
            notStarted = false;
            if (playStateView != null) {
                playStateView.setVisibility(View.GONE);
            }
            setLoadingVisible(true);
        }
    }

    private OKHttpCallback videoInfoCallback = NetHelper.wrap(new OKHttpCallback() {
        @Override
        public void onSuccess(OKHttpTask task, OKResponseResult result) {
            super.onSuccess(task, result);
            if (task == null) {
                return;
            }
            // id of the video info request
            if (task.getId() == 1913) {
                handleVideoInfo(result);
            }
        }

        @Override
        public void onFailure(OKHttpTask task, OKResponseResult result) {
            super.onFailure(task, result);
            // Request failures and the no-network case only show a toast; the state icon and flags
            // stay as they were.
            ToastUtil.show(activity, ResUtil.getString(R.string.request_err));
        }

        @Override
        public void onNetUnavailable(boolean bool, OKHttpTask task) {
            super.onNetUnavailable(bool, task);
            ToastUtil.show(activity, ResUtil.getString(R.string.no_net_tip));
        }

        @Override
        public void onFinish(OKHttpTask task, OKResponseResult result) {
            super.onFinish(task, result);
        }
    });

    /**
     * Undoes the constructor and bindLifecycle: it removes this observer, releases the player,
     * cancels requests, drops pending icon hides and unregisters from EventBus.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestory() {
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(this);
        }
        if (player != null) {
            player.release();
        }
        if (api != null) {
            api.cancelAll();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Needs floatingView to contain tv_ad_dot with FrameLayout params. Entering moves floatingView
     * from its parent to the content root, sets the fullscreen and layout-no-limits window flags,
     * lifts tv_ad_dot by 20 dp plus the navigation bar height, paints it black and posts
     * FullScreenEvent(true). Leaving clears the flags, puts floatingView back at index 0 of
     * parentContainer and sets the margin to 10 dp, without posting an event.
     */
    public void toggleFullScreen() {
        if (activity == null) {
            return;
        }
        View tv = floatingView.findViewById(R.id.tv_ad_dot);
        FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) tv.getLayoutParams();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        ViewGroup parent;
        FrameLayout.LayoutParams params;
        WindowManager.LayoutParams attrs;
        if (isInline) {
            parent = (ViewGroup) floatingView.getParent();
            if (parent != null) {
                parent.removeView(floatingView);
            }
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            content.addView(floatingView, params);
            attrs = activity.getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(attrs);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            lp1.setMargins(0, 0, 0, CommonUtil.dp2px(20.0F) + getNavigationBarHeight());
            isInline = false;
            EventBus.getDefault().post(new FullScreenEvent(!isInline));
            floatingView.setBackgroundResource(R.color.black);
        } else {
            content.removeView(floatingView);
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            parentContainer.addView(floatingView, 0, params);
            attrs = activity.getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().setAttributes(attrs);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            isInline = true;
            lp1.setMargins(0, 0, 0, CommonUtil.dp2px(10.0F));
        }
        tv.setLayoutParams(lp1);
    }

    /**
     * Looks up the system dimen once; if the lookup throws, 0 is cached, so the full-screen margin
     * is just 20 dp.
     */
    public int getNavigationBarHeight() {
        if (navigationBarHeight == -1) {
            int result = 0;
            try {
                Resources resources = activity.getResources();
                int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
                result = resources.getDimensionPixelSize(resourceId);
            } catch (Exception e) {
                result = 0;
            }
            navigationBarHeight = result;
        }
        return navigationBarHeight;
    }

    private GoodsApi api;

    /**
     * A BusinessSchoolEvent leaves full screen when it is active and is ignored while inline.
     */
    @Subscribe
    public void onEvent(BusinessSchoolEvent businessSchoolEvent) {
        if (!isInline) {
            toggleFullScreen();
        }
    }
}
