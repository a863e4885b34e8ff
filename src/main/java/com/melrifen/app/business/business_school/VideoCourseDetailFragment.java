/*
 * Plays a course video inside a detail screen and keeps its overlay controls, seek bar and
 * orientation in step with an AliyunVideoPlayer. showCourseData fills the header and, on its first
 * call, creates the TextureView; the TextureView's surface listener hands a Surface to the player.
 * When hasCourseVideo is set, onDetailLoaded asks GoodsApi for a play auth, and onCourseResult
 * starts playback with the returned video id and auth. Player callbacks drive the loading view,
 * cover image and overlay, and a shared Handler hides the overlay three seconds after it appears
 * unless playback is paused. playError and retryCount decide whether a failure re-requests auth or
 * leaves a refresh button. toggleFullScreen moves the player container between the content layout
 * and the activity root, and it is also reached through EventBus events.
 */
package com.melrifen.app.business.business_school;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.business.business_school.request.BoolParam;
import com.melrifen.app.business.business_school.values.Placeholder;
import com.melrifen.app.business.business_school.view.ScreenOrientationMonitor;
import com.melrifen.app.business.goodsdetail.api.GoodsApi;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.util.AppTextCreator;
import com.melrifen.app.common.video.player.AliyunVideoPlayer;
import com.melrifen.app.common.video.player.VideoPlayerListener;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.goodsdetail.GoodsDetailVideoInfo;
import com.melrifen.app.model.goodsdetail.GoodsDetailVideoResult;
import com.melrifen.app.model.school.CourseDataInfo;
import com.melrifen.app.user.message.HomeMessageManager;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.TimeUtil;
import com.melrifen.http.okhttp.callback.OKResponseResult;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class VideoCourseDetailFragment extends BaseCourseDetailFragment implements VideoPlayerListener {
    /**
     * 播放控制栏隐藏延迟
     */
    private Handler handler = new Handler();
    private ImageView menuButton;
    private LinearLayout contentLayout;
    /**
     * True while the video sits in contentLayout, and false after toggleFullScreen has moved it to
     * the activity root in landscape. onClick, onEvent and refreshControls branch on it.
     */
    private boolean isPortrait = true;
    private Dialog netDialog;
    /**
     * Set when the user cancels the network dialog, so the next play-button tap loads the video
     * instead of toggling playback. That tap clears it.
     */
    private boolean cancelRequested = false;
    private View coverView;
    private TextView fullTitleView;
    private ImageView playButton;
    private ImageView coverImage;
    private View loadingView;
    private ImageView screenToggleButton;
    private View timeLayout;
    private FrameLayout videoContainer;
    private FrameLayout fullscreenContainer;
    private TextView titleView;
    private TextView sourceView;
    private TextView sourceTimeView;
    private SeekBar seekBar;
    private TextView startTimeView;
    private TextView endTimeView;
    private TextureView textureView;
    private GoodsApi goodsApi;
    private AliyunVideoPlayer player;
    private GoodsDetailVideoInfo videoInfo;
    /**
     * Gate for onDetailLoaded. It is read from the fragment arguments and set to true when the
     * user confirms the network dialog or taps play after cancelling it.
     */
    private boolean hasCourseVideo;
    /**
     * True after playback completes or after more than three consecutive errors. While it is set,
     * the play button restarts playback from scratch and container taps are ignored.
     * onFirstFrameStart and retried errors clear it.
     */
    private boolean playError;
    private CourseDataInfo courseData;
    /**
     * Posted by scheduleHide. It hides the overlay only while the player is still playing, so a
     * paused video keeps its controls visible.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (!player.isPaused()) {
                coverView.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Obtained in createCourseContentView, registered in onStart, unregistered in onStop and
     * released in onDestroy.
     */
    private ScreenOrientationMonitor lifecycleHelper;

    private void cancelHide() {
        if (handler != null) {
            // Passing null removes every pending callback and message on this handler, which here
            // means any queued hideRunnable.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Shows the overlay with a fresh three-second auto-hide, or hides it at once.
     */
    private void toggleControls() {
        if (coverView.getVisibility() == View.VISIBLE) {

            coverView.setVisibility(View.GONE);

        } else {
            coverView.setVisibility(View.VISIBLE);
            scheduleHide();
        }
    }

    private void scheduleHide() {
        // An earlier post that was not cancelled can still hide the overlay before the new delay
        // runs out, which is why most callers run cancelHide first.
        handler.postDelayed(hideRunnable, 3000L);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void rebuildTextureView() {
        if (videoContainer != null && textureView != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textureView.getLayoutParams();
            videoContainer.removeView(textureView);
            textureView = new TextureView(getContext());
            videoContainer.addView(textureView, 0, params);
            textureView.setSurfaceTextureListener(surfaceListener);
        }
    }

    private void togglePlayback() {
        //无教程时，不作操作
        if (courseData == null || TextUtils.isEmpty(courseData.getCourseVideo())) {
            return;
        }
        //网络弹窗上点击取消后，再次点击时直接加载视频
        if (cancelRequested) {
            // This path repeats the dialog's confirm action: it marks the video as allowed,
            // requests the play auth through onDetailLoaded, hides the overlay and shows loading.
            hasCourseVideo = true;
            onDetailLoaded();
            cancelRequested = false;
            coverView.setVisibility(View.GONE);
            setLoadingVisible(true);
            return;
        }
        //无视频信息时，不作操作
        if (videoInfo == null) {
            return;
        }
        // After completion or repeated errors, playback restarts on a rebuilt surface with the
        // stored auth. retryCount is reset so onError again gets three retries.
        if (playError) {
            cancelHide();
            rebuildTextureView();
            player.playByAuth(videoInfo.getAliyunVideoId(), videoInfo.getPlayAuth(), surface);
            coverView.setVisibility(View.GONE);
            setLoadingVisible(true);
            retryCount = 0;
            scheduleHide();
            return;
        }
        //在播放错误后，不执行暂停，播放，因为状态没变
        if (player.isPaused()) {
            player.resume();
            playButton.setImageResource(R.drawable.icon_video_ply);
        } else {
            player.pause();
            playButton.setImageResource(R.drawable.icon_video_pasue);
        }
    }

    private void onContainerClick() {
        // Taps are ignored while the replay/refresh state or the loading view is showing, so the
        // overlay cannot be hidden in those states.
        if (playError) {
            return;
        }
        if (loadingView.getVisibility() == View.VISIBLE) {
            return;
        }

        // Syncs the play-button icon with the paused state before the overlay appears.
        playButton.setImageResource(player.isPaused() ? R.drawable.icon_video_pasue : R.drawable.icon_video_ply);
        cancelHide();
        // Both branches toggle the overlay the same way, and a newly shown overlay gets a new
        // three-second auto-hide.
        if (!isPortrait) {
            toggleControls();
        } else {
            if (coverView.getVisibility() == View.VISIBLE) {
                coverView.setVisibility(View.GONE);
            } else {
                coverView.setVisibility(View.VISIBLE);
                scheduleHide();
            }
        }
    }

    /**
     * 弹出网络状态对话框
     */
    private void showNetDialog() {
        // The dialog needs an activity, and without one nothing is shown.
        if (getActivity() == null) {
            return;
        }
        netDialog = new Dialog(getActivity(), R.style.MyDialog);
        View dialogView = View.inflate(getActivity(), R.layout.dialog_net_state, null);
        netDialog.setContentView(dialogView);
        // Both buttons route to onClick: btn_ok loads the video and btn_cancel sets
        // cancelRequested.
        dialogView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        dialogView.findViewById(R.id.btn_ok).setOnClickListener(this);
        netDialog.setCanceledOnTouchOutside(false);
        AndroidUtil.showDialog(netDialog);
    }

    private void toggleFullScreen() {
        if (activity == null) {
            return;
        }
        if (isPortrait) {
            //切换横屏
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            ViewGroup contentView = activity.findViewById(android.R.id.content);
            // The container may still be attached to contentLayout, and Android allows a view only
            // one parent, so it is detached before being added to the root.
            ViewGroup parent = (ViewGroup) fullscreenContainer.getParent();
            if (parent != null) {
                parent.removeView(fullscreenContainer);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            contentView.addView(fullscreenContainer, params);
            //设置全屏
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            // FLAG_FULLSCREEN hides the status bar and FLAG_LAYOUT_NO_LIMITS lets the window
            // extend past the screen decorations. The portrait branch undoes both.
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(attrs);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            isPortrait = false;
            // In landscape the menu button shows a share icon, and onClick then shares instead of
            // opening the popup menu.
            menuButton.setImageResource(R.drawable.ic_appbar_share_black);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            ViewGroup rootView = activity.findViewById(android.R.id.content);
            rootView.removeView(fullscreenContainer);
            // In portrait the container returns as the first child of contentLayout, at full width
            // and a fixed height of 210 dp.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    AndroidUtil.dpToPxSystem(210.0F));
            contentLayout.addView(fullscreenContainer, 0, params);
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(attrs);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            isPortrait = true;
            // Resource 0 clears the icon.
            menuButton.setImageResource(0);
        }
        // isPortrait has already flipped at this point, so the controls are refreshed for the new
        // orientation. The toggle button's selected state flips on every call.
        refreshControls(isPortrait);
        screenToggleButton.setSelected(!screenToggleButton.isSelected());
    }

    private void refreshControls(boolean portrait) {
        cancelHide();
        // The overlay title is shown only in landscape.
        fullTitleView.setVisibility(portrait ? TextView.INVISIBLE : TextView.VISIBLE);
        if (playError) {
            return;
        }
        // A paused video gets its overlay back. The scheduleHide call below then leaves it
        // visible, because hideRunnable skips paused players.
        if (player.isPaused()) {
            coverView.setVisibility(View.VISIBLE);
        }
        scheduleHide();
    }

    @Override
    public void onLoadingStart() {
        // Buffering has started, so the cover image is hidden and the spinner shown. Both setters
        // skip changes that are already in effect.
        setCoverVisible(false);
        setLoadingVisible(true);
    }

    @Override
    protected void onDetailLoaded() {
        // No request is made until video loading is allowed by the arguments, the network dialog
        // or the play button.
        if (!hasCourseVideo) {
            return;
        }
        if (goodsApi == null) {
            // Created once and reused; onDestroy cancels all of its requests.
            goodsApi = new GoodsApi(getActivity(), tag);
        }
        if (courseData == null) {
            return;
        }
        if (TextUtils.isEmpty(courseData.getCourseVideo())) {
            return;
        }

        // Exchanges the course video id for a play auth; the response is handled by httpCallback.
        goodsApi.getVideoPlayAuth(courseData.getCourseVideo(), httpCallback);
    }

    @Override
    protected View createCourseContentView() {
        if (getTitleBar() != null) {
            getTitleBar().hide();
        }
        lifecycleHelper = ScreenOrientationMonitor.getInstance(AppGlobal.getApplication());
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        View view = View.inflate(getActivity(), R.layout.layout_course_detail_video, null);
        initDetailViews(view);

        // The player is created only once and reports back through this fragment's
        // VideoPlayerListener methods.
        if (player == null) {
            player = new AliyunVideoPlayer();
            player.setListener(this);
        }
        return view;
    }

    @Override
    public void onCompletion() {
        // Completion reuses the error flag, so the next play-button tap replays through the
        // rebuild path in togglePlayback.
        playError = true;
        if (playButton != null) {
            playButton.setImageResource(R.drawable.icon_video_pasue);
            playButton.setVisibility(View.VISIBLE);
        }
        setCoverVisible(true);
        if (coverView != null) {
            coverView.setVisibility(View.VISIBLE);
        }
        // Pending hides are dropped so the overlay with the play button stays up.
        cancelHide();
    }

    /**
     * Visibility changes only when it differs from the requested state.
     */
    public void setCoverVisible(boolean visible) {
        if (coverImage != null) {
            int v = coverImage.getVisibility();
            if (v != View.VISIBLE && visible) {
                coverImage.setVisibility(View.VISIBLE);
            } else if (v == View.VISIBLE && !visible) {
                coverImage.setVisibility(View.GONE);
            }
        }
    }

    public void setLoadingVisible(boolean visible) {
        if (loadingView != null) {
            // These early returns skip redundant changes. An INVISIBLE view matches neither check,
            // so it is always replaced by VISIBLE or GONE.
            if (visible && loadingView.getVisibility() == View.VISIBLE) {
                return;
            }
            if (!visible && loadingView.getVisibility() == View.GONE) {
                return;
            }
            loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class gets the click first.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.btn_ok:
                //点击确定，加载视频
                hasCourseVideo = true;
                // Confirming the dialog allows the video and requests its play auth at once.
                onDetailLoaded();
                AndroidUtil.dismissDialog(netDialog);
                break;
            case R.id.btn_cancel:
                //点击取消
                cancelRequested = true;
                AndroidUtil.dismissDialog(netDialog);
                break;
            case R.id.iv_back:
                if (getActivity() == null) {
                    return;
                }
                // Back leaves landscape first and finishes the activity only in portrait.
                if (isPortrait) {
                    getActivity().finish();
                } else {
                    toggleFullScreen();
                }
                break;
            case R.id.iv_toggle_screen:
                toggleFullScreen();
                break;
            case R.id.v_container:
                onContainerClick();
                break;
            case R.id.iv_video_state:
                togglePlayback();
                break;
            case R.id.iv_menu_video:
                if (activity == null) {
                    return;
                }
                // Portrait opens the host activity's popup menu anchored on the button, and
                // landscape shares directly. The cast requires the host to be
                // CourseDetailActivity.
                if (isPortrait) {
                    ((CourseDetailActivity) activity).showPopupMenu((CourseDetailActivity) activity, v);
                } else {
                    shareCourse();
                }
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only logs the current orientation; layout switching happens in toggleFullScreen.
        LogUtil.error("test", AppGlobal.getApplication().getResources().getConfiguration().orientation + "orientation");
    }

    @Override
    public void onDestroy() {
        // Tears down network requests, the player, the orientation monitor, the dialog, the
        // EventBus subscription and pending overlay hides.
        super.onDestroy();
        if (goodsApi != null) {
            goodsApi.cancelAll();
        }
        if (player != null) {
            player.destroy();
        }
        if (lifecycleHelper != null) {
            lifecycleHelper.release();
        }
        AndroidUtil.dismissDialog(netDialog);
        EventBus.getDefault().unregister(this);
        cancelHide();
    }

    @Subscribe
    public void onEvent(BoolParam param) {
        if (param == null) {
            return;
        }
        // enabled asks for landscape and disabled for portrait. Each branch toggles only when the
        // current orientation differs, so repeated events change nothing.
        if (param.enabled) {
            if (isPortrait) {
                toggleFullScreen();
            }
        } else {
            if (!isPortrait) {
                toggleFullScreen();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The menu button's selected state mirrors the notification setting and is refreshed on
        // every resume.
        boolean enable = HomeMessageManager.getInstance().isNotifyEnabled();
        menuButton.setSelected(enable);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Relies on createCourseContentView having already obtained the monitor.
        lifecycleHelper.register();
    }

    @Override
    public void onStop() {
        super.onStop();
        lifecycleHelper.unregister();
    }

    @Override
    public void onLoadingEnd() {
        // Loading has finished, so the cover and spinner are hidden and the overlay is set to
        // auto-hide.
        setCoverVisible(false);
        setLoadingVisible(false);
        scheduleHide();
    }


    /**
     * Binds only the header text views; the player views are bound in setupVideoLayout.
     */
    private void initDetailViews(View view) {
        titleView = view.findViewById(R.id.tv_title);
        sourceView = view.findViewById(R.id.tv_source);
        sourceTimeView = view.findViewById(R.id.tv_source_time);
    }

    /**
     * Clock time of the last applied progress update. onProgress uses it as a throttle, and
     * onStopTrackingTouch sets it after a seek.
     */
    private long lastProgressTime = 0;
    /**
     * True while the user is dragging the seek bar.
     */
    private boolean seeking = false;

    @Override
    public void onLoadingProgress(int percent) {
    }

    @Override
    public void onProgress(int currentPosition, int videoDuration) {
        // Player progress would fight the thumb during a drag, so updates are skipped.
        if (seeking) {
            return;
        }
        long now = System.currentTimeMillis();
        // Limits updates to one per 500 ms. For callbacks arriving 0, 200 and 600 ms after an
        // applied update, only the one at 600 ms is applied. Math.abs also holds back updates if
        // the clock moved backwards by less than 500 ms.
        if (Math.abs(now - lastProgressTime) < 500) {
            return;
        }
        lastProgressTime = now;
        if (seekBar != null) {
            seekBar.setProgress(currentPosition);
        }
        if (startTimeView != null) {
            // A duration above 3600 switches both labels to the hour:minute:second format. With
            // duration 4000, even position 10 uses the hour format, while with 3000 both labels
            // use minute:second.
            String start = videoDuration > 3600
                    ? AppTextCreator.formatHourMinuteSecond(currentPosition)
                    : AppTextCreator.formatMinuteSecond(currentPosition);
            startTimeView.setText(start);
        }
        if (endTimeView != null) {
            String end = videoDuration > 3600
                    ? AppTextCreator.formatHourMinuteSecond(videoDuration)
                    : AppTextCreator.formatMinuteSecond(videoDuration);
            endTimeView.setText(end);
        }
        if (seekBar != null) {
            seekBar.setMax(videoDuration);
        }
        // The time labels stay hidden until the first applied progress update.
        if (timeLayout.getVisibility() == View.GONE) {
            timeLayout.setVisibility(View.VISIBLE);
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void updateCourseState(CourseDataInfo model) {
        FrameLayout.LayoutParams videoLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        textureView = new TextureView(getContext());
        videoContainer.addView(textureView, 0, videoLayoutParams);
        textureView.setSurfaceTextureListener(surfaceListener);
        setCoverVisible(true);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (startTimeView != null) {
                    // The label follows the thumb during a drag, but here the 3600 threshold is
                    // tested against the progress value, not the duration.
                    if (progress > 3600) {
                        startTimeView.setText(AppTextCreator.formatHourMinuteSecond(progress));
                    } else {
                        startTimeView.setText(AppTextCreator.formatMinuteSecond(progress));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Blocks onProgress until the drag ends.
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks to the progress multiplied by 1000. Resetting lastProgressTime makes
                // onProgress wait another 500 ms before it moves the thumb again.
                player.seekTo(seekBar.getProgress() * 1000);
                lastProgressTime = System.currentTimeMillis();

                seeking = false;
            }
        });
    }

    @Override
    protected void setupVideoLayout(LinearLayout cl) {
        Bundle getBundle = getArguments();
        // This boolean argument decides whether the video may load without asking; when it is
        // false, showCourseData opens the network dialog. getArguments must not be null here.
        hasCourseVideo = getBundle.getBoolean(".isHave_wife");
        contentLayout = cl;
        contentLayout.setVisibility(View.VISIBLE);
        contentLayout.findViewById(R.id.iv_back).setOnClickListener(this);
        menuButton = contentLayout.findViewById(R.id.iv_menu_video);
        menuButton.setOnClickListener(this);
        coverView = contentLayout.findViewById(R.id.v_cover);

        // The container that toggleFullScreen moves between contentLayout and the activity root.
        fullscreenContainer = contentLayout.findViewById(R.id.fl_content);
        fullscreenContainer.setVisibility(View.VISIBLE);

        // Taps on the video area go to onContainerClick.
        videoContainer = contentLayout.findViewById(R.id.v_container);
        videoContainer.setOnClickListener(this);


        loadingView = contentLayout.findViewById(R.id.v_video_loading);

        coverImage = contentLayout.findViewById(R.id.iv_cover);

        playButton = contentLayout.findViewById(R.id.iv_video_state);
        playButton.setOnClickListener(this);
        seekBar = contentLayout.findViewById(R.id.sb_progress);
        startTimeView = contentLayout.findViewById(R.id.tv_start_time);
        endTimeView = contentLayout.findViewById(R.id.tv_end_time);
        fullTitleView = contentLayout.findViewById(R.id.tv_full_title);

        timeLayout = contentLayout.findViewById(R.id.v_time);

        screenToggleButton = contentLayout.findViewById(R.id.iv_toggle_screen);
        screenToggleButton.setOnClickListener(this);
    }

    /**
     * Number of consecutive player errors since the last good start. It is reset by
     * onFirstFrameStart and by a manual restart.
     */
    private int retryCount = 0;

    @Override
    public void onFirstFrameStart() {
        // A rendered frame means playback works, so the retry count and error state are reset.
        retryCount = 0;
        playError = false;
        setCoverVisible(false);
        setLoadingVisible(false);
        scheduleHide();
    }

    @Subscribe
    public void onEvent(Placeholder model) {
        // Any Placeholder event (posted by CourseDetailActivity on the back key) returns the video
        // to portrait.
        if (!isPortrait) {
            toggleFullScreen();
        }
    }

    @Override
    public void onBufferingUpdate(int percentage) {
        if (seekBar != null) {
            seekBar.setSecondaryProgress(percentage);
        }
    }

    @Override
    protected void showCourseData(CourseDataInfo result) {
        if (result == null) {
            return;
        }
        courseData = result;
        titleView.setText(result.getTitle());

        final String source = result.getCourseSource();
        sourceView.setText(source);
        // The source label is hidden when it is empty.
        sourceView.setVisibility(TextUtils.isEmpty(source) ? View.GONE : View.VISIBLE);
        sourceTimeView.setText(TimeUtil.formatTimeAgo(result.getAddTime()));

        fullTitleView.setText(result.getTitle());
        fullTitleView.setVisibility(isPortrait ? View.INVISIBLE : View.VISIBLE);
        ImageLoaderUtil.getInitializedLoader().displayImage(
                result.getCover(),
                coverImage,
                ImageLoaderUtil.createFadeInOptions(R.drawable.icon_default_image_small));
        // The first call builds the TextureView and seek listener. Later calls release the player,
        // rebuild the surface and replay when a play auth is already stored.
        if (firstLoad) {
            updateCourseState(result);
            firstLoad = false;
        } else {
            player.release();
            rebuildTextureView();
            if (videoInfo != null) {
                player.playByAuth(videoInfo.getAliyunVideoId(), videoInfo.getPlayAuth(), surface);
            }
        }
        // While loading is not allowed, every call shows the network dialog.
        if (!hasCourseVideo) {
            showNetDialog();
        }

    }

    /**
     * Cleared after the first showCourseData so the surface and seek listener are built only once.
     */
    boolean firstLoad = true;

    @Override
    protected void onCourseResult(OKResponseResult result) {
        if (result == null) {
            return;
        }
        // The cast requires the play-auth response to be a GoodsDetailVideoResult. A missing
        // result, object or data leaves the state unchanged.
        GoodsDetailVideoResult resultObj = (GoodsDetailVideoResult) result.resultObj;
        if (resultObj == null) {
            return;
        }
        if (resultObj.getData() == null) {
            return;
        }
        // Stored so the replay and reload paths can reuse the video id and auth.
        videoInfo = resultObj.getData();
        player.playByAuth(videoInfo.getAliyunVideoId(), videoInfo.getPlayAuth(), surface);
        // The spinner stays up until onFirstFrameStart or onLoadingEnd hides it.
        coverView.setVisibility(View.GONE);
        setLoadingVisible(true);

    }

    /**
     * Latest Surface from the TextureView, passed to playByAuth; it stays null until the first
     * texture becomes available.
     */
    private Surface surface;

    TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
            // Each new SurfaceTexture, including the one created after rebuildTextureView, gets a
            // new Surface that becomes the player's output.
            surface = new Surface(surfaceTexture);
            if (player != null) {
                player.setSurface(surface);
            }
            if (player != null) {
                player.onSurfaceChanged();
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {
            LogUtil.error("smallVideo", "surfaceChanged>>>>> width=" + i + ", height=" + i1);
            if (player != null) {
                player.onSurfaceChanged();
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            // Returning true lets the TextureView release the SurfaceTexture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

        }
    };

    @Override
    public void onError(int errorType, int errorExtra) {
        //连续出错超过3次时显示刷新按钮，否则重新请求播放
        retryCount++;
        // On errors one to three, onDetailLoaded requests a new auth, which happens only if
        // hasCourseVideo is set. The fourth error shows the refresh icon, and tapping it restarts
        // playback through togglePlayback, which resets the count.
        if (retryCount > 3 && playButton != null) {
            playError = true;
            playButton.setImageResource(R.drawable.icon_video_refresh);
            playButton.setVisibility(View.VISIBLE);
        } else {
            onDetailLoaded();
            playError = false;
        }
    }
}
