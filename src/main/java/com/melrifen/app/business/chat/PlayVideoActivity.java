/*
 * Full-screen player for a chat video given by URL, with an optional cover image. onCreate reads
 * both values from the intent and closes at once if the URL is empty; otherwise it wires up the
 * views. startPlayback looks for a copy in the package folder on external storage. If none exists,
 * it downloads the video on a background thread, which reports back to the main thread through the
 * handler. Playback runs from a temporary copy of the local file when one can be made, and the
 * play button's visibility follows start, pause and completion.
 */
package com.melrifen.app.business.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.base.util.LogUtils;
import com.melrifen.base.util.ViewUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class PlayVideoActivity extends BaseActivity implements CustomVideoView.PlayPauseListener,
        View.OnClickListener {

    private static final String KEY_VIDEO_PATH = "path";
    private static final String KEY_VIDEO_COVER = "conver_url";

    /**
     * 视频播放view
     */
    private CustomVideoView videoView;
    /**
     * 视屏封面
     */
    private ImageView coverView;
    /**
     * 视频播放按钮
     */
    private ImageView playButton;
    /**
     * 视频加载等待view
     */
    private View loadingView;
    private ImageView loadingAnimView;

    private ImageView closeButton;

    /**
     * videoUrl is the remote source, localPath is its downloaded copy, and tempFile is the copy
     * that is actually played.
     */
    private String videoUrl;
    private String coverUrl;
    private String localPath;
    /**
     * Deleted in onDestroy and also marked for deletion when the VM exits.
     */
    private File tempFile = null;

    public static Intent newIntent(Context context, String videoUrl, String coverUrl) {
        Intent intent = new Intent(context, PlayVideoActivity.class);
        intent.putExtra(KEY_VIDEO_PATH, videoUrl);
        intent.putExtra(KEY_VIDEO_COVER, coverUrl);
        return intent;
    }

    /**
     * Runs on the thread that created the activity, so the download thread posts here instead of
     * touching views. Code 1 means the download was renamed into place; code 2 means it failed.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    setLoadingVisible(false);
                    File file = new File(localPath);
                    // Plays only if the renamed file is present; otherwise the loader is just
                    // hidden.
                    if (file.exists()) {
                        playLocalFile(localPath);
                    }
                    break;
                case 2:
                    setLoadingVisible(false);
                    showToastById(R.string.chat_page_video_play_failure);
                    break;
            }
        }
    };

    /**
     * Runs off the main thread. Streams the URL into localPath + ".tmp" in 1 KB chunks and renames
     * it only after the full read, so startPlayback's existence check does not see a half-written
     * file.
     */
    private void downloadVideo() {
        try {
            InputStream i = new URL(videoUrl).openConnection().getInputStream();
            byte[] buffer = new byte[1024];
            int length = 0;
            // 文件输出流
            OutputStream os = new FileOutputStream(localPath + ".tmp");
            // 循环读取流
            while ((length = i.read(buffer)) != -1) {
                os.write(buffer, 0, length);
            }
            LogUtils.debug("PlayVideoActivity", "download-finish");
            // 关闭流
            os.close();
            i.close();
            new File(localPath + ".tmp").renameTo(new File(localPath));
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
        } catch (Exception e) {
            // Any error removes the partial file and reports code 2.
            new File(localPath + ".tmp").delete();
            Message msg = new Message();
            msg.what = 2;
            handler.sendMessage(msg);
            LogUtils.debug("PlayVideoActivity", "e.getMessage() --- " + e.getMessage());
        }
    }

    /**
     * Shows the cover and loader before playback; the loader is hidden again once the file is
     * found or the download ends.
     */
    private void prepareVideo() {
        setCoverVisible(true);
        setLoadingVisible(true);
        startPlayback();
    }

    private void startPlayback() {
        if (TextUtils.isEmpty(videoUrl)) {
            showToastById(R.string.chat_page_video_play_failure);
            return;
        }
        // Example: a videoUrl ending in /clip.mp4 gives localPath <external storage>/<package
        // name>/clip.mp4, since the substring keeps the slash.
        String videoDir = Environment.getExternalStorageDirectory() + "/" + getPackageName();
        File file = new File(videoDir);
        if (!file.exists()) {
            file.mkdir();
        }
        int index = videoUrl.lastIndexOf("/");
        localPath = videoDir + videoUrl.substring(index, videoUrl.length());

        // 判断本地是否已经下载这个视频
        File videoFile = new File(localPath);
        // A cached file plays at once; this is also the path taken when the play button is tapped
        // after the video finishes.
        if (videoFile.exists()) {
            setLoadingVisible(false);
            // 播放本地视频
            playLocalFile(localPath);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    downloadVideo();
                }
            }).start();
        }
    }

    /**
     * Copies the file byte for byte into a new temp file; on any error the view is pointed
     * straight at the original path instead.
     */
    private void copyToTempFile(String path) {
        File file = new File(path);
        FileInputStream fis;
        try {
            tempFile = File.createTempFile("video", null);
            tempFile.deleteOnExit();
            fis = new FileInputStream(file);
            FileOutputStream fos = new FileOutputStream(tempFile);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = fis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fis.close();
            fos.close();
        } catch (Exception e) {
            videoView.setVideoURI(Uri.parse(path));
            return;
        }
    }

    /***
     * 播放本地视频
     */
    private void playLocalFile(String path) {
        copyToTempFile(path);
        if (videoView == null) {
            showToastById(R.string.chat_page_video_play_failure);
            return;
        }
        // Prefers the temp copy and falls back to the original path when no temp file was ever
        // created.
        if (tempFile != null && !TextUtils.isEmpty(tempFile.getAbsolutePath())) {
            videoView.setVideoPath(tempFile.getAbsolutePath());
        } else {
            videoView.setVideoURI(Uri.parse(path));
        }
        // Through CustomVideoView, start also calls onPlaying, which hides the play button.
        videoView.start();
    }

    private void initView() {
        if (getTitleBar() != null) {
            getTitleBar().hide();
        }
        // Hides the navigation bar for full-screen viewing.
        findViewById(android.R.id.content).setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        videoView = findViewById(R.id.v_video);
        coverView = findViewById(R.id.iv_cover);
        playButton = findViewById(R.id.iv_video);
        closeButton = findViewById(R.id.iv_close);
        loadingView = findViewById(R.id.v_video_loading);
        closeButton.setOnClickListener(this);
        videoView.setOnClickListener(this);
        playButton.setOnClickListener(this);
        // Stays hidden until playback pauses or completes.
        playButton.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(coverUrl)) {
            ImageLoaderHelper.getImageLoader().displayImage(coverUrl, coverView,
                    ImageLoaderHelper.getDisplayOptions(0));
        }
        videoView.setPlayPauseListener(this);
        videoView.setMediaController(new MediaController(this));
        // Starts as soon as the player is prepared, so a new source plays without a tap.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoView.start();
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                showToastById(R.string.chat_page_video_play_failure);
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own and does not call the completion listener.
                return true;
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Shows the button so the user can replay; tapping it runs startPlayback again.
                playButton.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onPaused() {
        if (playButton != null) {
            ViewUtils.setVisible(playButton, true);
        }
    }

    @Override
    public void onPlaying() {
        if (playButton != null) {
            ViewUtils.setVisible(playButton, false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_video) {
            startPlayback();
        } else if (id == R.id.iv_close) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        videoUrl = getIntent().getStringExtra(KEY_VIDEO_PATH);
        coverUrl = getIntent().getStringExtra(KEY_VIDEO_COVER);
        // onDestroy still runs after this finish, even though the views were never set up.
        if (TextUtils.isEmpty(videoUrl)) {
            showToastText("视频不存在");
            finish();
            return;
        }
        initView();
        prepareVideo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the loading animation before the view references are dropped; playLocalFile checks
        // videoView for null.
        setLoadingVisible(false);
        videoView = null;
        if (tempFile != null) {
            tempFile.delete();
        }
    }

    /***
     * 显示和隐藏视频封面.
     * @param isShow true 显示，false 隐藏.
     */
    public void setCoverVisible(boolean isShow) {
        if (coverView != null) {
            // Changes visibility only when it differs from the wanted state.
            int visibility = coverView.getVisibility();
            if (visibility != View.VISIBLE && isShow) {
                coverView.setVisibility(View.VISIBLE);
            }
            else if (visibility == View.VISIBLE && !isShow) {
                coverView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示和消失加载进度条
     *
     * @param isShow true 显示，false 隐藏.
     */
    public void setLoadingVisible(boolean isShow) {
        if (loadingView != null) {
            // Returns early when the loader is already in the wanted state, which also skips the
            // animation step; when loadingView is null, the animation step still runs.
            if (isShow && loadingView.getVisibility() == View.VISIBLE) {
                return;
            }
            if (!isShow && loadingView.getVisibility() == View.GONE) {
                return;
            }
            loadingView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
        setLoadingAnimation(isShow);
    }

    private void setLoadingAnimation(boolean isShow) {
        if (loadingAnimView == null && loadingView != null) {
            // Looked up once from the loading view and then cached.
            loadingAnimView = loadingView.findViewById(R.id.loading);
        }
        if (loadingAnimView == null) return;
        // The image's drawable must be an AnimationDrawable, or this cast throws.
        AnimationDrawable drawable = (AnimationDrawable) loadingAnimView.getDrawable();
        if (drawable != null) {
            if (isShow) {
                if (!drawable.isRunning()) {
                    drawable.start();
                }
            } else {
                drawable.stop();
            }
        }
    }
}
