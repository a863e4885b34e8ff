/*
 * Drives the legacy android.hardware.Camera preview and a MediaRecorder video capture onto a
 * SurfaceHolder, plus autofocus, metering, flash and front/back switching. The preview starts only
 * once both prepare() has been called and the surface exists, whichever of the two happens last,
 * and it opens a fresh camera instance each time. startRecord lazily builds and prepares the
 * recorder on top of that open camera, and stopRecord tears the recorder down again. A
 * SensorController callback triggers centre-area focus, throttled by isFocusing and cleared one
 * second after each focus result via a main-thread Handler. release() must run last: it stops
 * recording, frees the camera, and drops the context, sensor and handler.
 */
package com.luck.picture.lib.video_record.common;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MediaRecorderBase implements SurfaceHolder.Callback,
        MediaRecorder.OnErrorListener, Camera.AutoFocusCallback, MediaRecorder.OnInfoListener {
    /**
     * Error codes passed to OnErrorListener.onVideoError; onError forwards MediaRecorder's own
     * what/extra values through the same callback, so a listener sees both kinds.
     */
    public static final int MEDIA_ERROR_UNKNOWN = 1;
    public static final int MEDIA_ERROR_CAMERA_SET_PREVIEW_DISPLAY = 101;
    public static final int MEDIA_ERROR_CAMERA_PREVIEW = 102;
    public static final int MEDIA_ERROR_CAMERA_AUTO_FOCUS = 103;
    private static final String TAG = "Video_Recorder";

    protected boolean mPrepared;
    /**
     * Volatile so that a write from one thread, such as startRecord or stopRecord, is seen by
     * isRecording() called on another.
     */
    protected volatile boolean mRecording;
    protected Camera mCamera;
    protected int mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * Guards startPreview against opening the camera a second time while a preview is already
     * running; cleared by stopPreview and surfaceDestroyed.
     */
    protected boolean mStartPreview;
    protected SurfaceHolder mSurfaceHolder;
    protected boolean mSurfaceCreated;
    protected OnErrorListener mOnErrorListener;
    protected OnPreparedListener mOnPreparedListener;
    protected java.util.List<Camera.Size> mSupportedPreviewSizes;
    /**
     * Parameters of the currently open camera, cached by startCameraPreview and then mutated in
     * place by the focus, metering and flash methods before each setParameters call.
     */
    protected Camera.Parameters mParameters = null;
    private MediaRecorder mMediaRecorder;
    private int mMaxDuration;
    private CamcorderProfile mProfile;
    private String mOutputPath;
    private Context mContext;
    private Handler mHandler;
    /**
     * isFocusing blocks overlapping newFocus calls until one second after onAutoFocus;
     * isChangeCamera forces startRecord to rebuild the recorder for the newly opened camera.
     */
    private boolean isFocusing, isChangeCamera;

    private SensorController mSensorController;

    public MediaRecorderBase(Context context) {
        mContext = context;
        // Bound to the main looper, so the delayed focus unlock posted from onAutoFocus runs on
        // the UI thread regardless of the thread the camera callback arrives on.
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static boolean isSupportFrontCamera() {
        boolean supportFrontCamera = false;
        if (!DeviceUtils.hasGingerbread()) {
            return supportFrontCamera;
        }
        int numCameras = Camera.getNumberOfCameras();
        // Reports front-camera support only when exactly two cameras exist; one camera or three
        // and more both give false, as does any device failing the Gingerbread check.
        supportFrontCamera = (2 == numCameras);
        return supportFrontCamera;
    }

    public static int getScreenHeight(Context context) {
        if (context == null) {
            // Returns -1 for a null context, which happens after release() has cleared mContext.
            return -1;
        }
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        if (context == null) {
            return -1;
        }
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public boolean autoFocus(Camera.AutoFocusCallback cb) {
        if (mCamera != null) {
            try {
                // Any running focus cycle is cancelled before the mode changes, and the mode is
                // written only when getAutoFocusMode found a supported one, otherwise the current
                // mode is kept.
                mCamera.cancelAutoFocus();
                if (mParameters != null) {
                    final String focusMode = getAutoFocusMode();
                    if (StringUtils.isNotEmpty(focusMode)) {
                        mParameters.setFocusMode(focusMode);
                        mCamera.setParameters(mParameters);
                    }
                }
                mCamera.autoFocus(cb);
                return true;
            } catch (Exception e) {
                if (mOnErrorListener != null) {
                    mOnErrorListener.onVideoError(MEDIA_ERROR_CAMERA_AUTO_FOCUS, 0);
                }
                Log.e("jianxi", "autoFocus", e);
            }
        }
        return false;
    }

    public String getOutputPath() {
        return mOutputPath;
    }

    public boolean isFrontCamera() {
        return mCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public boolean isRecording() {
        return mRecording;
    }

    public boolean manualFocus(Camera.AutoFocusCallback cb, List<Camera.Area> areas) {
        if (mCamera != null && areas != null && mParameters != null) {
            // Below Ice Cream Sandwich focus and metering areas are not offered, so the call gives
            // up and returns false.
            if (!DeviceUtils.hasICS()) {
                return false;
            }
            try {
                mCamera.cancelAutoFocus();
                // Areas are applied only when the device reports at least one supported area of
                // that kind; the macro focus mode is set either way.
                if (mParameters.getMaxNumFocusAreas() > 0) {
                    mParameters.setFocusAreas(areas);
                }
                if (mParameters.getMaxNumMeteringAreas() > 0) {
                    mParameters.setMeteringAreas(areas);
                }
                mParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);
                mCamera.setParameters(mParameters);
                mCamera.autoFocus(cb);
                return true;
            } catch (Exception e) {
                if (mOnErrorListener != null) {
                    mOnErrorListener.onVideoError(MEDIA_ERROR_CAMERA_AUTO_FOCUS, 0);
                }
                Log.e("jianxi", "autoFocus", e);
            }
        }
        return false;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        AppLog.e("test", TAG, " MediaRecorderBase onAutoFocus() success:", success);
        if (mHandler != null) {
            // Waits one second before clearing isFocusing and unlocking the sensor, so a burst of
            // motion events cannot restart focus right after it finishes; the null check covers
            // callbacks that arrive after release() dropped the handler.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MediaRecorderBase.this.isFocusing = false;
                    if (mSensorController != null) {
                        mSensorController.unlockFocus();
                    }
                }
            }, 1000);
        }
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        if (mOnErrorListener != null) {
            mOnErrorListener.onVideoError(what, extra);
        }
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        // Only the max-duration event is acted on; stopping here releases the recorder and relocks
        // the camera just as a manual stop does.
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            AppLog.e("test", TAG, " MediaRecorderBase onInfo() MEDIA_RECORDER_INFO_MAX_DURATION_REACHED time:", mMaxDuration, "ms");
            stopRecord();

        }
    }

    public boolean prepare() {
        AppLog.e("test", TAG, " MediaRecorderBase prepare() ");
        // Marks the recorder as wanted even if the surface is not ready yet; surfaceCreated later
        // starts the preview when it sees this flag.
        mPrepared = true;
        if (mSurfaceCreated) {
            return startPreview();
        }
        return false;
    }

    public void release() {
        AppLog.e("test", TAG, " MediaRecorderBase release() ");
        // Recording must end before the camera goes away, because stopRecord relocks the camera
        // that stopPreview then releases.
        stopAllRecord();
        stopPreview();
        mSurfaceHolder = null;
        mPrepared = false;
        mSurfaceCreated = false;
        mContext = null;
        if (mSensorController != null) {
            mSensorController.stop();
            mSensorController.clear();
            mSensorController = null;
        }
        if (mHandler != null) {
            // Passing null removes every pending message, including a focus unlock posted by
            // onAutoFocus, so no runnable outlives release().
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        AppLog.e("test", TAG, " MediaRecorderBase release() end");
    }

    public void setMaxDuration(int ms) {
        // Stores the limit 200 ms shorter than requested, e.g. 10000 becomes 9800; a request of
        // 200 or less yields a value initMediaRecorder skips, leaving no limit.
        mMaxDuration = ms - 200;
    }

    public void setOnErrorListener(OnErrorListener lis) {
        mOnErrorListener = lis;
    }

    public void setOnPreparedListener(OnPreparedListener lis) {
        mOnPreparedListener = lis;
    }

    public void setOutputPath(String path) {
        mOutputPath = path;
    }

    public void setProfile(CamcorderProfile profile) {
        mProfile = profile;
    }

    public void setRecording(boolean b) {
        mRecording = b;
    }

    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        if (surfaceHolder != null) {
            // Only registers this object for surface callbacks; mSurfaceHolder itself is filled in
            // by surfaceCreated and surfaceChanged, not here.
            surfaceHolder.addCallback(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }
        }
        // Builds the sensor focus hookup from mContext, so this must be called before release()
        // clears the context.
        initFocus(mContext);
    }

    public synchronized boolean startPreview() {
        // All three conditions are needed: no running preview, a surface from surfaceCreated, and
        // prepare() already called.
        if (!mStartPreview && mSurfaceHolder != null && mPrepared) {
            try {
                AppLog.e("test", TAG, " MediaRecorderBase startPreview()");
                // Set before opening so a reentrant call is rejected; on failure the catch block's
                // stopPreview clears it again.
                mStartPreview = true;
                return startCameraPreview();
            } catch (Exception e) {
                e.printStackTrace();
                if (mOnErrorListener != null) {
                    mOnErrorListener.onVideoError(MEDIA_ERROR_CAMERA_PREVIEW, 0);
                }
                stopPreview();
                AppLog.e("test", TAG, " MediaRecorderBase startPreview() error:", e.getMessage());
            }
        }
        return false;
    }

    public void startRecord() {
        AppLog.e("test", TAG, " MediaRecorderBase startRecord() ");
        try {
            // A recorder bound to the old camera instance cannot be reused after a switch, so one
            // is built for the camera now open.
            if (mMediaRecorder == null || isChangeCamera) {       //是否切换过摄像头
                initMediaRecorder();
                isChangeCamera = false;
            }
            // initMediaRecorder may have released the recorder on a prepare failure or never
            // created it without a camera, so start is called only on a live instance.
            if (mMediaRecorder != null) {
                // Set before start() so that a max-duration or stop arriving during start sees an
                // active recording.
                mRecording = true;
                mMediaRecorder.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.e("test", TAG, " MediaRecorderBase startRecord() error:", e.getMessage());
        }
        AppLog.e("test", TAG, " MediaRecorderBase startRecord() end");
    }

    public void stopPreview() {
        AppLog.e("test", TAG, " MediaRecorderBase stopPreview() ");
        try {
            if (mCamera != null) {
                // The camera is both stopped and released, so the next startPreview reopens it
                // through CameraHelper.
                mCamera.stopPreview();
                mCamera.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.e("test", TAG, " MediaRecorderBase stopPreview() error:", e.getMessage());
        } finally {
            // Cleared in finally so a failed release still leaves no stale handle behind for the
            // null checks elsewhere.
            mCamera = null;
        }
        mStartPreview = false;
        AppLog.e("test", TAG, " MediaRecorderBase stopPreview() end");
    }

    public void stopRecord() {
        AppLog.e("test", TAG, " MediaRecorderBase stopRecord() ");
        try {
            // MediaRecorder.stop is only valid on a started recorder, hence the mRecording check;
            // stop throws if no data was recorded, which is caught and logged.
            if (mRecording && mMediaRecorder != null) {
                AppLog.e("test", TAG, " MediaRecorderBase stopRecord() stop");
                mMediaRecorder.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.e("test", TAG, " MediaRecorderBase stopRecord() error:", e.getMessage());
        } finally {
            // Runs even when stop fails, so every stop leaves the recorder released and the camera
            // relocked for preview use.
            mRecording = false;
            releaseMediaRecorder();
        }
        AppLog.e("test", TAG, " MediaRecorderBase stopRecord() end");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        AppLog.e("test", TAG, " MediaRecorderBase surfaceChanged() ");
        mSurfaceHolder = holder;
        // Before the camera exists there is nothing to rebind; startPreview will pick up the
        // stored holder later.
        if (mSurfaceHolder.getSurface() == null || mCamera == null) {
            AppLog.e("test", TAG, " MediaRecorderBase surfaceChanged() preview surface does not exist or camera is null");
            return;
        }
        try {
            // Stopping may fail if no preview is running yet, and that failure is deliberately
            // ignored.
            mCamera.stopPreview();
        } catch (Exception e) {
        }
        try {
            // Reapplies the cached parameters and rebinds the preview to the possibly resized
            // surface.
            mCamera.setParameters(mParameters);
            mCamera.setPreviewDisplay(mSurfaceHolder);
            mCamera.startPreview();
        } catch (Exception e) {
            AppLog.e("test", TAG, " MediaRecorderBase surfaceChanged() error:", e.getMessage());
        }

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        AppLog.e("test", TAG, " MediaRecorderBase surfaceCreated() ");
        mSurfaceHolder = holder;
        mSurfaceCreated = true;
        // Starts the preview here when prepare() ran first; if the surface came first, prepare()
        // starts it instead.
        if (mPrepared && !mStartPreview) {
            startPreview();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        AppLog.e("test", TAG, " MediaRecorderBase surfaceDestroyed() ");
        mSurfaceHolder = null;
        mSurfaceCreated = false;
        // Cleared before stopPreview so a later surfaceCreated can start a new preview.
        mStartPreview = false;
        stopPreview();
    }

    public void switchCamera(int id) {
        AppLog.e("test", TAG, " MediaRecorderBase switchCamera()  id:", id);
        // Set even for an id that is not back or front, in which case the camera stays as it was
        // but the next startRecord still rebuilds the recorder.
        isChangeCamera = true;
        if (id == Camera.CameraInfo.CAMERA_FACING_BACK || id == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            mCameraId = id;
            // Closing and reopening is how the facing changes, since startCameraPreview picks the
            // camera from mCameraId.
            stopPreview();
            startPreview();
        }
        AppLog.e("test", TAG, " MediaRecorderBase switchCamera()  end");
    }

    public boolean toggleFlashMode() {
        AppLog.e("test", TAG, " MediaRecorderBase toggleFlashMode() ");
        if (mParameters != null) {
            try {
                String modes = mParameters.getFlashMode();
                // Any mode other than off, or missing, decides the direction: torch becomes off,
                // while null, empty or off becomes torch.
                if (!TextUtils.isEmpty(modes) && !Camera.Parameters.FLASH_MODE_OFF.equals(modes)) {
                    setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                } else {
                    setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                }
                // Returns true whenever nothing threw, even if setFlashMode declined because no
                // camera is open.
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.e("test", TAG, " MediaRecorderBase toggleFlashMode() error:", e.getMessage());
            }
        }
        AppLog.e("test", TAG, " MediaRecorderBase toggleFlashMode() end ");
        return false;
    }

    private void stopAllRecord() {
        AppLog.e("test", TAG, " MediaRecorderBase stopAllRecord()");
        stopRecord();
        AppLog.e("test", TAG, " MediaRecorderBase stopAllRecord() end");
    }

    public void switchCamera() {
        AppLog.e("test", TAG, " MediaRecorderBase switchCamera() lastId:", mCameraId);
        // Toggles between the two facings; any id other than back counts as front, so the switch
        // goes to back.
        if (mCameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
            switchCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
        } else {
            switchCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
        }

    }

    private String getAutoFocusMode() {
        return getAutoFocusMode(mParameters);
    }

    private String getAutoFocusMode(Camera.Parameters params) {
        if (params != null) {
            final List<String> supportedFocusModes = params.getSupportedFocusModes();
            // On the listed models continuous-picture is preferred when supported; otherwise the
            // order is continuous-video, then auto, then null when none is supported.
            if ((Build.MODEL.startsWith("GT-I950") || Build.MODEL.endsWith("SCH-I959") || Build.MODEL
                    .endsWith("MEIZU MX3")) && isSupported(supportedFocusModes, Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                return Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
            }
            if (isSupported(supportedFocusModes, Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                return Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
            }
            if (isSupported(supportedFocusModes, Camera.Parameters.FOCUS_MODE_AUTO)) {
                return Camera.Parameters.FOCUS_MODE_AUTO;
            }
        }
        return null;
    }

    private void initFocus(final Context context) {
        AppLog.e("test", TAG, " MediaRecorderBase initFocus() ");
        // The focus listener reads mContext, mCamera and mSensorController at call time, so after
        // release() the null checks make it return without focusing.
        mSensorController = SensorController.getInstance(mContext);
        mSensorController.setCameraFocusListener(new SensorController.CameraFocusListener() {
            @Override
            public void onFocus() {
                if (mCamera == null || mContext == null || mSensorController == null) {
                    return;
                }
                try {
                    final int screenWidth = getScreenWidth(mContext);
                    // While focus is locked, further sensor triggers are ignored; the lock is
                    // taken only after a successful newFocus and lifted one second after
                    // onAutoFocus.
                    if (mSensorController.isFocusLocked()) {
                        return;
                    }
                    // Uses half the screen width for both coordinates, e.g. a 1080-pixel-wide
                    // screen focuses around (540, 540).
                    boolean focusSuccess = newFocus(screenWidth / 2, screenWidth / 2);
                    if (focusSuccess) {
                        mSensorController.lockFocus();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        AppLog.e("test", TAG, " MediaRecorderBase initFocus() end");
    }

    private boolean initMediaRecorder() {
        AppLog.e("test", TAG, " MediaRecorderBase initMediaRecorder() ");
        if (mCamera == null) {
            return false;
        }
        if (mMediaRecorder == null) {
            // Listeners and the max duration are set only on a new instance; reset() below keeps
            // the instance but returns it to its initial state for reconfiguration.
            mMediaRecorder = new MediaRecorder();
            mMediaRecorder.setOnErrorListener(this);
            mMediaRecorder.setOnInfoListener(this);
            if (mMaxDuration > 0) {
                mMediaRecorder.setMaxDuration(mMaxDuration);
            }
        } else {
            mMediaRecorder.reset();
        }
        // The camera must be unlocked before MediaRecorder.setCamera so the recorder can take it;
        // releaseMediaRecorder locks it again afterwards.
        mCamera.unlock();

        mMediaRecorder.setCamera(mCamera);

        // MediaRecorder requires the sources before setProfile, and setProfile before
        // setOutputFile and prepare; reordering these calls throws IllegalStateException.
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mMediaRecorder.setProfile(mProfile);
        // Without a path set by setOutputPath a new file is created, and its path is kept so
        // getOutputPath returns it after recording.
        if (TextUtils.isEmpty(mOutputPath)) {
            // 2: video media type
            File videoFile = CameraHelper.getOutputMediaFile(2);
            if (videoFile == null) {
                return false;
            }
            mOutputPath = videoFile.getAbsolutePath();
        }
        mMediaRecorder.setOutputFile(mOutputPath);

        // Tags the output with 270 degrees for the front camera and 90 for the back, matching the
        // portrait preview set in startCameraPreview.
        mMediaRecorder.setOrientationHint(isFrontCamera() ? 270 : 90);

        try {
            AppLog.e("test", TAG, " MediaRecorderBase initMediaRecorder() prepare() ");
            mMediaRecorder.prepare();
            return true;
        } catch (IllegalStateException e) {
            AppLog.e("test", TAG, " MediaRecorderBase initMediaRecorder() IllegalStateException preparing MediaRecorder: ", e.getMessage());
            // On prepare failure the recorder is released and the camera relocked, leaving
            // mMediaRecorder null so startRecord does not start it.
            releaseMediaRecorder();
            return false;
        } catch (IOException e) {
            AppLog.e("test", TAG, " MediaRecorderBase initMediaRecorder() IOException preparing MediaRecorder: ", e.getMessage());
            releaseMediaRecorder();
            return false;
        }
    }

    private boolean isSupported(List<String> list, String value) {
        return list != null && list.contains(value);
    }

    /**
     * 以给定坐标为中心的区域对焦
     *
     * @param x 横坐标
     * @param y 纵坐标
     */
    private boolean newFocus(int x, int y) {
        AppLog.e("test", TAG, " MediaRecorderBase newFocus()");
        if (mParameters == null) {
            return false;
        }
        // isFocusing stays true from here until one second after onAutoFocus, so calls in between
        // return false and do not lock the sensor focus.
        if (mCamera != null && !isFocusing) {
            try {
                isFocusing = true;
                setMeteringRect(x, y);
                // Auto mode gives a single focus pass whose result comes back through onAutoFocus
                // on this object.
                mParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                mCamera.cancelAutoFocus();
                mCamera.setParameters(mParameters);
                mCamera.autoFocus(this);
                AppLog.e("test", TAG, " MediaRecorderBase newFocus() end");
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.e("test", TAG, " MediaRecorderBase newFocus() error:", e.getMessage());
            }
        }
        return false;
    }

    private void releaseMediaRecorder() {
        AppLog.e("test", TAG, " MediaRecorderBase releaseMediaRecorder() ");
        try {
            if (mMediaRecorder != null) {
                // reset before release returns the recorder to its idle state; nulling it makes
                // the next startRecord build a new one.
                mMediaRecorder.reset();
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
            if (mCamera != null) {
                // Retakes the camera that initMediaRecorder unlocked, so preview, focus and flash
                // calls work again after recording.
                mCamera.lock();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.e("test", TAG, " MediaRecorderBase releaseMediaRecorder() error:", e.getMessage());
        }
        AppLog.e("test", TAG, " MediaRecorderBase releaseMediaRecorder() end");
    }

    private boolean setFlashMode(final String flashMode) {
        AppLog.e("test", TAG, " MediaRecorderBase setFlashMode() value:", flashMode);
        if (mParameters != null && mCamera != null) {
            try {
                if (Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode) || Camera.Parameters.FLASH_MODE_OFF
                        .equals(flashMode)) {
                    mParameters.setFlashMode(flashMode);
                    mCamera.setParameters(mParameters);
                }
                return true;

            } catch (Exception e) {
                AppLog.e("test", TAG, " MediaRecorderBase setFlashMode() error:", e.getMessage());
            }
        }
        AppLog.e("test", TAG, " MediaRecorderBase setFlashMode() end ");
        return false;
    }

    private void setMeteringRect(int x, int y) {
        AppLog.e("test", TAG, " MediaRecorderBase setMeteringRect()");
        if (mParameters == null) {
            return;
        }
        try {
            // Devices reporting no metering areas are left unchanged.
            if (mParameters.getMaxNumMeteringAreas() > 0) {
                List<Camera.Area> meteringAreas = new ArrayList<Camera.Area>();
                Rect tfocusRect = new Rect(x - 100, y - 100, x + 100, y
                        + 100); // 根据坐标点算出要聚焦的矩形坐标
                int screenWidth = getScreenWidth(mContext);
                int screenHeight = getScreenHeight(mContext);

                // Maps screen pixels to camera area coordinates from -1000 to 1000 with
                // v*2000/size-1000. On a 1080x1920 screen at (540, 540) the 440..640 box gives
                // left -186, right 185, top -542, bottom -334 after integer division.
                int left = tfocusRect.left * 2000 / screenWidth - 1000;
                int top = tfocusRect.top * 2000 / screenHeight - 1000;
                int right = tfocusRect.right * 2000 / screenWidth - 1000;
                int bottom = tfocusRect.bottom * 2000 / screenHeight - 1000;
                // Only the outer edges are clamped, covering boxes that spill past the screen
                // edge.
                if (left < -1000) {
                    left = -1000;
                }
                if (top < -1000) {
                    top = -1000;
                }
                if (right > 1000) {
                    right = 1000;
                }
                if (bottom > 1000) {
                    bottom = 1000;
                }
                Rect area1 = new Rect(left, top, right, bottom);
                // A single area with weight 1000, the top of the camera API's 1 to 1000 weight
                // range.
                meteringAreas.add(new Camera.Area(area1, 1000));// 设置测光区域
                mParameters.setMeteringAreas(meteringAreas);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.e("test", TAG, " MediaRecorderBase setMeteringRect() error:", e.getMessage());
        }

        AppLog.e("test", TAG, " MediaRecorderBase setMeteringRect() end");
    }

    private boolean startCameraPreview() {
        AppLog.e("test", TAG, " MediaRecorderBase startCameraPreview()");
        if (mCameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
            // The camera is chosen by mCameraId at each open, which is what makes switchCamera
            // take effect.
            mCamera = CameraHelper.getDefaultBackFacingCameraInstance();
        } else {
            mCamera = CameraHelper.getDefaultFrontFacingCameraInstance();
        }
        // Rotates the preview 90 degrees for a portrait screen.
        mCamera.setDisplayOrientation(90);
        Camera.Parameters parameters = mCamera.getParameters();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        // Screen height is passed before width, matching the preview rotated by 90 degrees.
        Camera.Size optimalSize = CameraHelper.getOptimalVideoSize(
                parameters.getSupportedVideoSizes(), sizes,
                getScreenHeight(mContext), getScreenWidth(mContext));
        // This profile only carries the chosen size into the preview; recording uses mProfile from
        // setProfile, not this object.
        CamcorderProfile profile = CamcorderProfile
                .get(CamcorderProfile.QUALITY_HIGH);
        profile.videoFrameWidth = optimalSize.width;
        profile.videoFrameHeight = optimalSize.height;

        parameters.setPreviewSize(profile.videoFrameWidth,
                profile.videoFrameHeight);
        parameters.setPreviewFormat(ImageFormat.YV12);
        String focusMode = getAutoFocusMode(parameters);
        if (StringUtils.isNotEmpty(focusMode)) {
            parameters.setFocusMode(focusMode);
        }
        final List<String> supportedWhiteBalance = parameters.getSupportedWhiteBalance();
        if (isSupported(supportedWhiteBalance, Camera.Parameters.WHITE_BALANCE_AUTO)) {
            parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
        }
        // Stabilization is turned on only when the camera reports the string "true" for support.
        if ("true".equals(parameters.get("video-stabilization-supported"))) {
            parameters.set("video-stabilization", "true");
        }
        // These two keys are set on every model except the three listed.
        if (!DeviceUtils.isDevice("GT-N7100", "GT-I9308", "GT-I9300")) {
            parameters.set("cam_mode", 1);
            parameters.set("cam-mode", 1);
        }

        mCamera.setParameters(parameters);
        // Cached so later focus, flash and surfaceChanged calls reuse and extend these settings.
        mParameters = parameters;

        try {
            mCamera.setPreviewDisplay(mSurfaceHolder);
            mCamera.startPreview();
            // Starts an initial focus pass whose callback runs onAutoFocus, which schedules the
            // one-second focus unlock.
            mCamera.autoFocus(this);
        } catch (Exception e) {
            // Preview or focus errors are only logged here, so startPreview's error listener is
            // not told of them and mStartPreview stays set.
            e.printStackTrace();
            AppLog.e("test", TAG, " MediaRecorderBase startCameraPreview() error:", e.getMessage());
        }

        AppLog.e("test", TAG, " MediaRecorderBase startCameraPreview() end");
        return false;
    }

    /**
     * Receives either a MEDIA_ERROR_* code from this class with extra 0, or MediaRecorder's own
     * what and extra values from onError.
     */
    public static interface OnErrorListener {
        public void onVideoError(int what, int extra);
    }

    public static interface OnPreparedListener {
        public void onPrepared();
    }
}
