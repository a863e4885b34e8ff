/*
 * Full-screen player for one short video: either a local file given in the "path" extra, or a
 * cloud video identified by videoId that first needs a play-auth token fetched through GoodsApi.
 * onCreate adds a TextureView whose surface is stored and handed to the AliyunVideoPlayer once
 * available. A local file starts 500ms later, while a cloud video starts when the auth response
 * reaches handleVideoInfo. Player callbacks drive a cover image, a loading spinner and a play
 * button: cover and spinner stay until loading ends or the first frame shows, and completion
 * brings the play button back. Tapping the video pauses it; the play button resumes or replays on
 * a fresh TextureView.
 */
package com.melrifen.app.business.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.goodsdetail.api.GoodsApi;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.video.player.AliyunVideoPlayer;
import com.melrifen.app.common.video.player.VideoPlayerListener;
import com.melrifen.app.model.goodsdetail.GoodsDetailVideoInfo;
import com.melrifen.app.model.goodsdetail.GoodsDetailVideoResult;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

public class SmallVideoPlayActivity extends BaseActivity implements VideoPlayerListener,
        TextureView.SurfaceTextureListener, View.OnClickListener {

    private FrameLayout videoContainer;
    private AliyunVideoPlayer player;
    private ImageView coverView;
    private View loadingView;
    private ImageView loadingIcon;
    private String videoId;
    private String videoPath;
    /**
     * Token from the last successful auth response; startPlayback reuses it for replays.
     */
    private String playAuth;
    private ImageView playButton;
    private ImageView closeButton;
    private String coverUrl;
    /**
     * Built from the current TextureView's texture; null until the first onSurfaceTextureAvailable
     * and replaced on each later one.
     */
    private Surface surface;
    private TextureView textureView;
    private GoodsApi goodsApi;
    /**
     * Errors since the last first frame; onFirstFrameStart resets it.
     */
    private int retryCount = 0;

    /**
     * Keys must match those read in onCreate; no "path" is set here, so this intent gives cloud
     * playback.
     */
    public static Intent newIntent(Context context, String videoId, String coverUrl) {
        Intent intent = new Intent(context, SmallVideoPlayActivity.class);
        intent.putExtra("aliyunvideoid", videoId);
        intent.putExtra("conver_url", coverUrl);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_small_video_play);
        if (player == null) {
            player = new AliyunVideoPlayer();
            player.setListener(this);
        }
        videoId = getIntent().getStringExtra("aliyunvideoid");
        videoPath = getIntent().getStringExtra("path");
        coverUrl = getIntent().getStringExtra("conver_url");
        // With neither an id nor a local path there is nothing to play, so the user is told and
        // the screen closes.
        if (TextUtils.isEmpty(videoId) && TextUtils.isEmpty(videoPath)) {
            toast("视频不存在");
            finish();
            return;
        }
        initView();
        setCoverVisible(true);
        setLoadingVisible(true);
        initTextureView();
        // Only cloud videos need the auth request; local files are started by initTextureView's
        // delayed task.
        if (TextUtils.isEmpty(videoPath)) {
            initData();
        }
    }


    private void initTextureView() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        textureView = new TextureView(this);
        // Index 0 puts the texture under the cover, spinner and buttons from the layout.
        videoContainer.addView(textureView, 0, layoutParams);
        textureView.setSurfaceTextureListener(this);

        setCoverVisible(true);
        setLoadingVisible(true);
        //有本地视频优先播放本地视频，否则播放云视频
        textureView.postDelayed(new Runnable() {
            // The surface field is read when this runs, 500ms after posting, not when it is
            // posted.
            @Override
            public void run() {
                if (!TextUtils.isEmpty(videoPath)) {
                    player.playLocalFile(videoPath, surface);
                }
            }
        }, 500);
    }

    /**
     * Swaps in a new TextureView with the same layout params; surface keeps the old value until
     * the new texture reports itself available.
     */
    private void recreateTextureView() {
        if (videoContainer != null && textureView != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) textureView.getLayoutParams();
            videoContainer.removeView(textureView);
            textureView = new TextureView(this);
            videoContainer.addView(textureView, 0, layoutParams);
            textureView.setSurfaceTextureListener(this);
        }
    }

    /**
     * A local file is played again; otherwise the stored playAuth is reused without a new request,
     * and with no auth yet nothing starts.
     */
    private void startPlayback() {
        setLoadingVisible(true);
        recreateTextureView();
        if (!TextUtils.isEmpty(videoPath)) {
            player.playLocalFile(videoPath, surface);
        } else {
            playWithAuth(playAuth);
        }
    }

    private void playWithAuth(String auth) {
        // Empty auth returns quietly and leaves the spinner on.
        if (TextUtils.isEmpty(auth)) {
            return;
        }
        player.playByAuth(videoId, auth, surface);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.destroy();
        }
    }

    /**
     * One GoodsApi is reused; its response arrives through onSuccess.
     */
    private void initData() {
        if (goodsApi == null) {
            goodsApi = new GoodsApi(this, instanceTag);
        }
        goodsApi.getVideoPlayAuth(videoId,httpCallback);
    }

    private void initView() {
        if (getTopBar() != null) {
            getTopBar().hide();
        }
        View mPlayerView = this.findViewById(android.R.id.content);
        mPlayerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        videoContainer = (FrameLayout) findViewById(R.id.v_container);
        coverView = (ImageView) findViewById(R.id.iv_cover);
        playButton = findViewById(R.id.iv_video);
        closeButton = findViewById(R.id.iv_close);
        loadingView = findViewById(R.id.v_video_loading);
        closeButton.setOnClickListener(this);
        videoContainer.setOnClickListener(this);
        playButton.setOnClickListener(this);
        playButton.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(coverUrl)) {
            ImageLoaderUtil.getInitializedLoader().displayImage(coverUrl, coverView,
                    ImageLoaderUtil.createFadeInOptions(R.drawable.icon_default_image_small));
        }
    }

    @Override
    public void onProgress(int currentPosition, int duration) {

    }

    @Override
    public void onError(int errorCode, int extra) {
        // The first three errors fetch auth again, which restarts playback when the response
        // arrives; from the fourth error the cover and spinner stay up.
        retryCount++;
        if (retryCount <=3) {
            initData();
        }else {
            setCoverVisible(true);
            setLoadingVisible(true);
        }

    }

    @Override
    public void onLoadingStart() {
        setLoadingVisible(true);
    }

    @Override
    public void onLoadingProgress(int progress) {

    }

    /**
     * When the view is already in the requested state, this returns without touching the
     * animation; a null loadingView skips straight to the animation.
     */
    public void setLoadingVisible(boolean visibility) {
        if (loadingView != null) {
            if (visibility && loadingView.getVisibility() == View.VISIBLE) {
                return;
            }
            if (!visibility && loadingView.getVisibility() == View.GONE) {
                return;
            }
            loadingView.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
        setLoadingAnimation(visibility);
    }

    @Override
    public void onLoadingEnd() {
        setCoverVisible(false);
        setLoadingVisible(false);
    }

    @Override
    public void onBufferingUpdate(int percent) {

    }

    /**
     * A new TextureView is ready for the next start, and the play button and cover come back.
     */
    @Override
    public void onCompletion() {
        recreateTextureView();
        if (playButton != null) {
            playButton.setVisibility(View.VISIBLE);
        }
        setCoverVisible(true);


    }

    @Override
    public void onFirstFrameStart() {
        // Later errors get a fresh set of retries.
        retryCount = 0;
        setCoverVisible(false);
        setLoadingVisible(false);

    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult result) {
        super.onFinish(task, result);

    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        super.onFailure(task, result);
        toast(getString(R.string.request_err));
    }

    @Override
    public void onNetUnavailable(boolean preFailure, OKHttpTask task) {
        super.onNetUnavailable(preFailure, task);
        toast(getString(R.string.no_net_tip));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            // Tapping the video pauses it and shows the play button.
            case R.id.v_container:
                if (player != null) {
                    player.pause();
                    if (playButton != null) {
                        playButton.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // Resumes a paused player; in any other state, such as after completion, it starts
            // over through startPlayback.
            case R.id.iv_video:
                if (player != null) {
                    if (player.isPaused()) {
                        player.resume();
                    } else {
                        startPlayback();
                    }
                }
                if (playButton != null) {
                    playButton.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        if (task == null) {
            return;
        }
        // handleVideoInfo runs only for task id 1913; other tasks are ignored.
        if (task.getId() == 1913) {
            handleVideoInfo(result);
        }
    }

    /**
     * Each null or empty level ends quietly, leaving the spinner running.
     */
    private void handleVideoInfo(OKResponseResult result) {
        if (result == null) {
            return;
        }
        // For a resultObj of another type this cast throws ClassCastException.
        GoodsDetailVideoResult videoResult = (GoodsDetailVideoResult) result.resultObj;
        if (videoResult == null) {
            return;
        }
        GoodsDetailVideoInfo info = videoResult.getData();
        if (info == null) {
            return;
        }
        if (TextUtils.isEmpty(info.getPlayAuth())) {
            return;
        }
        playAuth = info.getPlayAuth();
        //至此，播放器才真正拿到了playauth鉴权信息，并开始首次播放
        playWithAuth(playAuth);

    }

    /**
     * Fires for every new TextureView, including those from recreateTextureView, so surface
     * follows the newest texture.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        //当显示此TextureView的时候调用这个方法获取相应的Surface
        this.surface = new Surface(surface);
        if (null != player) {
            //设置好画布，主要用来显示视频图像
            player.setSurface(this.surface);
        }
        if (null != player) {
            player.onSurfaceChanged();
        }

    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        LogUtil.error("smallvideo", "surfaceChanged>>>>> width=" + width + ", height=" + height);
        if (null != player) {
            player.onSurfaceChanged();
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true tells the TextureView to release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * Only two changes happen: VISIBLE to GONE when hiding, and any other state to VISIBLE when
     * showing; an already hidden cover is left as it is.
     */
    public void setCoverVisible(boolean visibility) {
        if (coverView != null) {
            int old = coverView.getVisibility();
            if (old == View.VISIBLE || !visibility) {
                if (old == View.VISIBLE && !visibility) {
                    coverView.setVisibility(View.GONE);
                }
            } else {
                coverView.setVisibility(View.VISIBLE);
            }
        }
    }

    //播放加载
    private void setLoadingAnimation(boolean visibility) {
        // The spinner icon is looked up once inside loadingView and cached.
        if (loadingIcon == null && loadingView != null) {
            loadingIcon = (ImageView) loadingView.findViewById(R.id.loading);
        }
        if (loadingIcon == null) {
            return;
        }
        Drawable drawable = loadingIcon.getDrawable();
        if (drawable != null) {
            // The icon drawable is cast to AnimationDrawable, and it is only started when not
            // already running.
            AnimationDrawable animation = (AnimationDrawable) drawable;
            if (visibility) {
                if (!animation.isRunning()) {
                    animation.start();
                }
            } else {
                animation.stop();
            }
        }
    }
}
