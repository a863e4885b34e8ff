/*
 * Records a short video into a camera preview surface, then lets the user review, play, discard or
 * return it to the caller. Intent extras set the output path, the time limit in seconds and the
 * camera profile quality. onResume builds one MediaRecorderBase lazily and prepares it on the
 * surface on every resume. Clicks on the record button start or stop recording, while a
 * once-per-second Rx timer drives the progress ring and countdown and stops the recording itself
 * at the limit. Stopping swaps the controls for a cover, play and confirm view; going back to
 * preview deletes the file on a single background thread, and confirming returns the path with
 * RESULT_OK.
 */
package com.luck.picture.lib.video_record;

import android.content.Intent;
import android.media.CamcorderProfile;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.PictureBaseActivity;
import com.luck.picture.lib.PictureVideoPlayActivity;
import com.luck.picture.lib.R;
import com.luck.picture.lib.video_record.common.AppLog;
import com.luck.picture.lib.video_record.common.DeviceUtils;
import com.luck.picture.lib.video_record.common.MediaRecorderBase;
import com.luck.picture.lib.video_record.common.RecordedButton;
import com.luck.picture.lib.video_record.common.ViewUtil;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 视频录制
 *
 */
public class VideoRecordActivity extends PictureBaseActivity implements MediaRecorderBase.OnErrorListener
        , MediaRecorderBase.OnPreparedListener
        , View.OnClickListener {
    public static final String TAG = "Video_Recorder";
    // 最大录制时间（秒）
    public static final int MAX_VIDEO_DURATION = 15;

    private SurfaceView mSurfaceView;
    private RecordedButton captureButton;
    public ImageView mRecordBack, mRecordBack2, mRecordCameraSwitcher, mRecordOk;
    private TextView mTvRecordTime;
    /**
     * Created while the activity is constructed, so posts run on the main thread; it carries the
     * 3-second button re-enable and the 400 ms delayed review screen, and onDestroy clears it.
     */
    private Handler mHandler = new Handler();
    private CheckBox mRecordLed;
    private ImageView mIvCover;
    private View mIvPlay;
    /**
     * Set by startTimer(true) and nulled by startTimer(false); startTimer uses a non-null value to
     * refuse a second start.
     */
    private Disposable mDisposable;

    /**
     * Built on the first resume and reused on later resumes; released and nulled in onDestroy.
     */
    private MediaRecorderBase mMediaRecorder;

    // 视频录制的最大时长限制
    private int maxVideoDuration = MAX_VIDEO_DURATION;//s
    /**
     * This initializer only holds the default 15000; onCreate recomputes it once the limit from
     * the intent is read.
     */
    private int maxVideoDurationMs = maxVideoDuration * 1000;//ms

    // 视频输出文件
    private String outputPath = null;
    // 视频质量  ->EXTRA_VIDEO_QUALITY
    // 0-low resolution,1-high resolution
    private int videoQuality = 1;//CamcorderProfile.QUALITY_HIGH

    /**
     * Glide options for the cover frame: no disk cache and a screen-size override.
     */
    private RequestOptions mRequestOptions;
    /**
     * Created lazily by getThreadPool and used only for file deletion.
     */
    private ExecutorService mExecutorService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_media_recorder);
        // May be null when the caller gave no path; getVideoPath then falls back to the recorder's
        // own path.
        outputPath = getIntent().getStringExtra(MediaStore.EXTRA_OUTPUT);
        // A missing, zero or negative limit falls back to 15 seconds, e.g. an extra of 0 gives 15
        // s and 15000 ms.
        maxVideoDuration = getIntent().getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, MAX_VIDEO_DURATION);
        if (maxVideoDuration <= 0) {
            maxVideoDuration = MAX_VIDEO_DURATION;
        }
        // API的录制时长是以秒为单位，内部实现需要转成毫秒
        maxVideoDurationMs = maxVideoDuration * 1000;
        // Passed unchanged to CamcorderProfile.get, so 0 and 1 match QUALITY_LOW and QUALITY_HIGH.
        videoQuality = getIntent().getIntExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

        AppLog.e("test", TAG, " VideoRecordActivity onCreate() outputPath:", outputPath, ", maxVideoDuration:", maxVideoDuration, ", maxVideoDurationMs:", maxVideoDurationMs, ", videoQuality:", videoQuality);

        // Built once here and reused by every stopRecord to load the recorded file as a cover.
        mRequestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(MediaRecorderBase.getScreenWidth(this), MediaRecorderBase.getScreenHeight(this));
        initView();
    }

    private void initView() {
        mSurfaceView = (SurfaceView) findViewById(R.id.surface_view);
        mTvRecordTime = (TextView) findViewById(R.id.record_time);
        // The label starts at the full limit, e.g. 15 s shows as 00:15.
        mTvRecordTime.setText(getTimeStr(maxVideoDuration));
        captureButton = (RecordedButton) findViewById(R.id.v_record_button);
        // Progress is a 0–100 percentage, the same range updateProgressTimeView clamps to.
        captureButton.setMax(100);
        captureButton.setProgress(0);
        captureButton.setResponseLongTouch(false);
        captureButton.setOnClickListener(this);
        mRecordLed = (CheckBox) findViewById(R.id.record_camera_led);
        mRecordCameraSwitcher = (ImageView) findViewById(R.id.record_camera_switcher);
        mRecordBack = (ImageView) findViewById(R.id.record_back);
        mRecordBack2 = (ImageView) findViewById(R.id.record_back2);
        mRecordOk = (ImageView) findViewById(R.id.record_ok);

        mRecordCameraSwitcher.setOnClickListener(this);
        mRecordBack.setOnClickListener(this);
        mRecordBack2.setOnClickListener(this);
        mRecordOk.setOnClickListener(this);
        // The LED toggle is wired up only on devices that report a flash; otherwise it is hidden.
        if (DeviceUtils.isSupportCameraLedFlash(getPackageManager())) {
            mRecordLed.setOnClickListener(this);
        } else {
            mRecordLed.setVisibility(View.GONE);
        }

        mIvCover = (ImageView) findViewById(R.id.iv_cover);
        mIvPlay = findViewById(R.id.iv_play);
        mIvPlay.setOnClickListener(this);
    }

    @Override
    public void onPrepared() {
        AppLog.e("test", TAG, " onPrepared() ");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // prepare is called again on each resume, reusing the same recorder instance after the
        // first.
        startPrepare();
    }

    private void startPrepare() {
        AppLog.e("test", TAG, " startPrepare()");
        if (mSurfaceView == null) {
            return;
        }
        // init MediaRecorderBase
        if (mMediaRecorder == null) {
            mMediaRecorder = new MediaRecorderBase(getApplicationContext());
            mMediaRecorder.setOnErrorListener(this);
            mMediaRecorder.setOnPreparedListener(this);
            // init camera params
            CamcorderProfile profile = CamcorderProfile.get(videoQuality);
            // When the requested quality yields null, the profile falls back to QUALITY_HIGH.
            if (profile == null) {
                profile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
            }
            mMediaRecorder.setProfile(profile);
            // The limit goes in as milliseconds, while the Rx timer stops at the same limit in
            // seconds.
            mMediaRecorder.setMaxDuration(maxVideoDurationMs);
            mMediaRecorder.setOutputPath(outputPath);
        }
        // The holder is handed over before prepare on every call, including when an existing
        // recorder is reused.
        mMediaRecorder.setSurfaceHolder(mSurfaceView.getHolder());
        mMediaRecorder.prepare();
        AppLog.e("test", TAG, " startPrepare() end");
    }

    @Override
    public void onVideoError(int what, int extra) {
        // Any recorder error shows a tip and resets to preview, which also deletes the output
        // file.
        Toast.makeText(this, R.string.video_record_error_tip, Toast.LENGTH_SHORT).show();
        AppLog.e("test", TAG, " onVideoError() what:", what, ", extra:", extra);
        doBackPreview();
    }

    public void onCaptureClick(View v) {
        // Clicks are ignored while the button is disabled, i.e. during the 3 seconds after a
        // start.
        if (captureButton != null && !captureButton.isEnabled()) {
            return;
        }
        // A click while recording stops it manually; false means the review screen appears at
        // once, with no delay.
        if (isRecording()) {
            stopRecord(false);
        } else {
            // The button is disabled before the start, so a quick second click cannot stop a
            // recording that has just begun.
            enableRecordBtn();
            startRecord();
        }
    }

    /**
     * Disables the record button now and posts its re-enable 3000 ms later on the main handler;
     * onDestroy drops a pending post.
     */
    private void enableRecordBtn() {
        // 录制按钮暂时禁用，3秒后恢复
        if (captureButton != null) {
            captureButton.setEnabled(false);
        }

        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (captureButton != null) {
                        captureButton.setEnabled(true);
                    }
                }
            }, 3000);
        }
    }

    private void startRecord() {
        if (mMediaRecorder != null) {
            mMediaRecorder.startRecord();
            // The timer starts only if the recorder reports that it is recording, so a failed
            // start leaves no countdown running.
            if (mMediaRecorder.isRecording()) {
                startTimer(true);
            }
        }
        // The camera switcher is hidden even if the start failed; doBackPreview shows it again.
        ViewUtil.setVisibility(View.GONE, mRecordCameraSwitcher);
    }

    /**
     * isMaxVideoDurationCompleted is true when the timer reaches the limit; the review controls
     * then appear 400 ms later instead of at once.
     */
    private void stopRecord(boolean isMaxVideoDurationCompleted) {
        AppLog.e("test", TAG, " stopRecord() isMaxVideoDurationCompleted:", isMaxVideoDurationCompleted);
        // The timer is disposed first, so no further ticks call back into stopRecord.
        startTimer(false);
        if (mMediaRecorder != null) {
            mMediaRecorder.setRecording(false);
            mMediaRecorder.stopRecord();
        }
        // The cover is loaded from the caller's path as a URI; with no such path, no cover is
        // shown.
        if (mIvCover != null && !TextUtils.isEmpty(outputPath)) {
            Glide.with(this).load(Uri.parse(outputPath)).apply(mRequestOptions).into(mIvCover);
        }
        // Swaps the recording controls for the review controls and resets the progress and label
        // to the full limit, ready for a retake.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ViewUtil.setVisibility(View.GONE, captureButton, mTvRecordTime, mRecordBack, mRecordCameraSwitcher, mRecordLed);
                ViewUtil.setVisibility(View.VISIBLE, mRecordBack2, mRecordOk, mIvCover, mIvPlay);

                if (captureButton != null) {
                    captureButton.setProgress(0);
                }
                if (mTvRecordTime != null) {
                    mTvRecordTime.setText(getTimeStr(maxVideoDuration));
                }
            }
        };

        if (isMaxVideoDurationCompleted) {
            if (mHandler != null) {
                mHandler.postDelayed(runnable, 400);
            }
        } else {
            runnable.run();
        }
        AppLog.e("test", TAG, " stopRecord() end");
    }

    private void switchCamera() {
        AppLog.e("test", TAG, " switchCamera() ");
        if (mMediaRecorder == null) {
            return;
        }
        // A checked LED means the flash is on, so one toggle turns it off and the box is unchecked
        // to match before switching.
        if (mRecordLed.isChecked()) {
            mMediaRecorder.toggleFlashMode();
            mRecordLed.setChecked(false);
        }
        mMediaRecorder.switchCamera();
        // The LED toggle is disabled on the front camera, where switchLed returns early anyway.
        if (mMediaRecorder.isFrontCamera()) {
            mRecordLed.setEnabled(false);
        } else {
            mRecordLed.setEnabled(true);
        }
        AppLog.e("test", TAG, " switchCamera() end");
    }

    private void switchLed() {
        AppLog.e("test", TAG, " switchLed() ");
        if (mMediaRecorder == null) {
            return;
        }
        // There is no flash toggle on the front camera.
        if (mMediaRecorder.isFrontCamera()) {
            return;
        }
        mMediaRecorder.toggleFlashMode();
        AppLog.e("test", TAG, " switchLed() end");
    }

    /**
     * 切换到预览界面 重置状态
     */
    private void doBackPreview() {
        AppLog.e("test", TAG, " doBackPreview() ");
        startTimer(false);
        if (mMediaRecorder != null) {
            mMediaRecorder.setRecording(false);
            mMediaRecorder.stopRecord();
        }
        ViewUtil.setVisibility(View.VISIBLE, captureButton, mRecordBack, mRecordCameraSwitcher, mRecordLed);
        // The time label is hidden here; updateProgressTimeView makes it visible again on the next
        // tick.
        ViewUtil.setVisibility(View.GONE, mRecordBack2, mRecordOk, mTvRecordTime, mIvCover, mIvPlay);

        // Deletion runs on the single-thread pool, off the main thread; the pool is created on
        // first use.
        getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                deleteVideoFile();
            }
        });

        AppLog.e("test", TAG, " doBackPreview() end");
    }

    /**
     * Formats seconds as zero-padded mm:ss in the default locale, e.g. 75 gives 01:15 and 15 gives
     * 00:15; zero or negative gives 00:00.
     */
    private String getTimeStr(int second) {
        if (second <= 0) {
            return "00:00";
        }
        int min = second / 60;
        second = second % 60;
        return String.format(Locale.getDefault(), "%02d:%02d", min, second);
    }

    /**
     * value is elapsed seconds. Progress is elapsed over the limit as a percentage, e.g. 6 of 15 s
     * gives 40, clamped to 0–100. The label shows the time remaining, e.g. 15 − 6 = 9 shows as
     * 00:09.
     */
    private void updateProgressTimeView(@NonNull Long value) {
        if (value == null) {
            return;
        }
        if (captureButton != null) {
            float progress = value * 100f / maxVideoDuration;
            AppLog.e("Video_Recorder", "startTimer() progress: ", progress);
            if (progress < 0) {
                progress = 0;
            }
            if (progress > 100) {
                progress = 100;
            }
            AppLog.e("Video_Recorder", "startTimer() final progress: ", progress);
            // setProgress is skipped when the new value equals the current one.
            if (progress != captureButton.getCurrentPro()) {
                captureButton.setProgress(progress);//不一致时才设置
            }
        }
        if (mTvRecordTime != null) {
            // The label is made visible on every tick because doBackPreview hides it.
            ViewUtil.setVisibleGone(mTvRecordTime, true);
            mTvRecordTime.setText(getTimeStr((int) (maxVideoDuration - value.longValue())));
        }
    }

    /**
     * startTimer(true) emits 0 up to the limit, one value per second with the first at once; e.g.
     * a 15 s limit gives 16 values, 0 to 15, spanning 15 seconds, and the last one stops
     * recording.
     */
    private void startTimer(final boolean isStart) {
        AppLog.e("test", TAG, " startTimer() isStart:", isStart);
        if (isStart) {
            // A start while a timer already exists is ignored, so only one countdown runs.
            if (mDisposable != null) {
                return;
            }
            if (maxVideoDuration <= 0) {
                return;
            }
            // Draws 0% and the full limit immediately, before the first tick arrives on the main
            // thread.
            updateProgressTimeView(0L);
            // observeOn delivers ticks on the main thread, so views and stopRecord are touched
            // there.
            mDisposable = Flowable.intervalRange(0L, maxVideoDuration + 1, 0L, 1L, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Consumer<Long>() {
                        @Override
                        public void accept(Long value) {
                            if (value == null) {
                                return;
                            }
                            AppLog.e(TAG, "startTimer() value: ", value);
                            updateProgressTimeView(value);
                            // At the final tick, recording stops through the delayed path, which
                            // also disposes this timer.
                            if (value >= maxVideoDuration) {
                                stopRecord(true);
                            }
                        }
                    })
                    .subscribe();
        } else {
            if (mDisposable != null && !mDisposable.isDisposed()) {
                mDisposable.dispose();
            }
            // Nulling after dispose lets the next startTimer(true) create a fresh timer.
            mDisposable = null;
        }
        AppLog.e("test", TAG, " startTimer() end");
    }

    @Override
    protected void onDestroy() {
        // Releases the recorder, shuts down the deletion pool so queued deletions are dropped,
        // disposes the timer and removes pending handler posts so none run after destruction.
        super.onDestroy();

        if (mMediaRecorder != null) {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }

        try {
            if (mExecutorService != null) {
                mExecutorService.shutdownNow();
            }
        } catch (Exception e) {
        } finally {
            mExecutorService = null;
        }

        startTimer(false);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        outputPath = null;
    }

    @Override
    public void onClick(View v) {
        // A single dispatcher for every clickable view, keyed by view id.
        int id = v.getId();
        if (id == R.id.record_back) {
            // The top back button deletes any recorded file before leaving; no result is set, so
            // the caller gets the default canceled result.
            deleteVideoFile();
            onBackPressed();
        } else if (id == R.id.record_back2) {
            // record_back2 is the back button on the review screen: it discards the take and
            // returns to preview.
            doBackPreview();
        } else if (id == R.id.record_ok) {
            backResult();
        } else if (id == R.id.record_camera_switcher) {
            switchCamera();
        } else if (id == R.id.record_camera_led) {
            switchLed();
        } else if (id == R.id.iv_play) {
            // Playback needs a caller-supplied path, which PictureVideoPlayActivity receives under
            // the "video_path" key.
            if (TextUtils.isEmpty(outputPath)) {
                return;
            }
            Intent intent = new Intent(this, PictureVideoPlayActivity.class);
            intent.putExtra("video_path", outputPath);
            startActivity(intent);
        } else if (id == R.id.v_record_button) {
            onCaptureClick(v);
        }
    }

    /**
     * Runs on the main thread from the top back button and on the pool from doBackPreview; with no
     * path, nothing is deleted.
     */
    private void deleteVideoFile() {
        if (!TextUtils.isEmpty(outputPath)) {
            File file = new File(outputPath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Returns the path under EXTRA_OUTPUT with RESULT_OK and finishes; via getVideoPath this may
     * be the recorder's own path when the caller passed none.
     */
    private void backResult() {
        AppLog.e("test", TAG, " backResult()");
        Intent intent = new Intent();
        String videoPath = getVideoPath();
        AppLog.e("test", TAG, " backResult() file:", videoPath);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, videoPath);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * False until the first resume creates the recorder.
     */
    private boolean isRecording() {
        return mMediaRecorder != null && mMediaRecorder.isRecording();
    }

    /**
     * The caller's path wins whenever it is non-null, even if empty; otherwise the recorder's path
     * is used, or null if no recorder exists.
     */
    @Nullable
    private String getVideoPath() {
        String recorderPath = null;
        if (mMediaRecorder != null) {
            recorderPath = mMediaRecorder.getOutputPath();
        }
        String path;
        if (outputPath != null) {
            path = outputPath;
        } else {
            path = recorderPath;
        }
        return path;
    }

    /**
     * Synchronized lazy creation of a one-thread pool, so deletions run one at a time in
     * submission order; onDestroy shuts it down and nulls it.
     */
    private synchronized ExecutorService getThreadPool() {
        if (this.mExecutorService == null) {
            this.mExecutorService = Executors.newFixedThreadPool(1);
        }

        return this.mExecutorService;
    }
}
