/*
 * Scan screen built entirely in code. Once the preview surface exists, the camera opens and
 * preview frames are requested one at a time. Each frame is decoded with ZXing on a background
 * HandlerThread, and the outcome is posted back to the main thread. There the code either calls
 * handleDecode or requests the next frame. The loop ends when decoding is cleared, when a frame's
 * size cannot be read, or when the camera is released on surface loss or destroy.
 */
package com.zbar.lib;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 扫码界面：相机预览，框内的条形码或二维码被识别后交给 handleDecode。子类可改提示文字
 * (setupHintViews)、标题 (getTitleBar().setTitle) 和识别方式 (isQrCodeMode)。
 */
@SuppressWarnings("deprecation")
public class CaptureActivity extends Activity implements SurfaceHolder.Callback {
    /**
     * Lets the decode thread hand results and retries back to the main thread, where the camera
     * and the views are used.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Background thread for decoding, with its handler below; started in onCreate and quit in
     * onDestroy.
     */
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    /**
     * One reader serves every frame. After onCreate only the decode thread uses it, and it is
     * reset after each attempt.
     */
    private MultiFormatReader reader;
    private Camera camera;
    /**
     * Starts true. handleDecode sets it false, after which requestFrame returns at once and any
     * later result is ignored.
     */
    private boolean decoding = true;
    /**
     * Last torch state applied; set back to false if changing the flash mode fails.
     */
    private boolean torchOn;
    private TitleBar titleBar;
    private TextView hintView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        float density = getResources().getDisplayMetrics().density;
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        SurfaceView preview = new SurfaceView(this);
        // The camera is opened only in surfaceCreated, once this holder's surface exists.
        preview.getHolder().addCallback(this);
        root.addView(preview, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        View frame = new View(this);
        GradientDrawable frameBorder = new GradientDrawable();
        frameBorder.setStroke((int) (2 * density), Color.GREEN);
        frame.setBackground(frameBorder);
        // A 240dp square, for example 720px at density 3. It is only drawn; decoding uses its own
        // centre crop of the frame.
        int frameSize = (int) (240 * density);
        root.addView(frame, new FrameLayout.LayoutParams(frameSize, frameSize, Gravity.CENTER));

        LinearLayout bottom = new LinearLayout(this);
        bottom.setOrientation(LinearLayout.VERTICAL);
        bottom.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) (24 * density);
        bottom.setPadding(pad, pad, pad, pad);
        hintView = new TextView(this);
        hintView.setTextColor(Color.WHITE);
        hintView.setText(isQrCodeMode() ? "将二维码放入框内，即可自动扫描" : "将条形码放入框内，即可自动扫描");
        bottom.addView(hintView);
        TextView flashView = new TextView(this);
        flashView.setTextColor(Color.WHITE);
        flashView.setText("开启闪光灯");
        flashView.setPadding(0, pad / 2, 0, 0);
        flashView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleTorch((TextView) v);
            }
        });
        bottom.addView(flashView);
        root.addView(bottom, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        titleBar = new TitleBar(this);
        root.addView(titleBar.view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        setContentView(root);

        // Called after both text views exist and before the reader is set up, so a subclass can
        // change both texts.
        setupHintViews(hintView, flashView);

        reader = new MultiFormatReader();
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        List<BarcodeFormat> formats = new ArrayList<>();
        // QR mode looks only for QR codes; otherwise the listed one-dimensional formats are
        // accepted.
        if (isQrCodeMode()) {
            formats.add(BarcodeFormat.QR_CODE);
        } else {
            formats.add(BarcodeFormat.EAN_13);
            formats.add(BarcodeFormat.EAN_8);
            formats.add(BarcodeFormat.UPC_A);
            formats.add(BarcodeFormat.UPC_E);
            formats.add(BarcodeFormat.CODE_128);
            formats.add(BarcodeFormat.CODE_39);
            formats.add(BarcodeFormat.ITF);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        // TRY_HARDER spends more time on each frame in exchange for better accuracy.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
        decodeThread = new HandlerThread("capture-decode");
        decodeThread.start();
        // getLooper is usable only after start() above.
        decodeHandler = new Handler(decodeThread.getLooper());
    }

    /** Lets a subclass change the hint under the frame and the flash label. */
    protected void setupHintViews(TextView hintView, TextView flashView) {
    }

    /** true: looks for QR codes; false: for product barcodes. */
    protected boolean isQrCodeMode() {
        // Default is QR; both the hint text and the reader's formats follow this value.
        return true;
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    /** A code was read; subclasses take the text. Scanning stops here. */
    public void handleDecode(String result) {
        // No new frame is requested after handleDecode. Clearing the flag also keeps a recreated
        // surface from restarting the loop.
        decoding = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Camera.open() opens the first back-facing camera and returns null if there is none;
            // a missing permission or a busy camera throws a RuntimeException.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            hintView.setText("无法打开相机，请检查相机权限");
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            // Turns only the on-screen preview 90° for portrait. Frames handed to the preview
            // callback stay landscape, which is why decodeFrame rotates them.
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            // Continuous focus is set only when the camera lists it; otherwise the camera's
            // default mode stays.
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            camera.startPreview();
            // Starts the one-frame-at-a-time decode loop.
            requestFrame();
        } catch (Exception e) {
            hintView.setText("无法打开相机，请检查相机权限");
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is released whenever the surface goes away; surfaceCreated opens it again
        // when the surface returns.
        releaseCamera();
    }

    /**
     * Asks for exactly one preview frame. The next one is requested only after this frame's decode
     * has finished, so at most one frame is being decoded at any time.
     */
    private void requestFrame() {
        if (camera == null || !decoding) {
            return;
        }
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(final byte[] data, Camera cam) {
                final Camera.Size size;
                try {
                    // The size is read before handing off, because decodeFrame needs it and the
                    // camera may already be released when decoding runs.
                    size = cam.getParameters().getPreviewSize();
                } catch (RuntimeException e) {
                    // If the parameters cannot be read, nothing is decoded and no new frame is
                    // requested, so the loop ends.
                    return;
                }
                decodeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        decodeFrame(data, size.width, size.height);
                    }
                });
            }
        });
    }

    /** Decodes the centre of a (landscape) preview frame, turned upright first. */
    private void decodeFrame(byte[] data, int width, int height) {
        // The buffer is too short for a width×height luminance plane, so it is skipped and another
        // frame is requested on the main thread.
        if (data == null || data.length < width * height) {
            mainHandler.post(this::requestFrame);
            return;
        }
        // Only the first width×height bytes, the luminance plane, are used; any colour data after
        // them is ignored.
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Rotates 90° clockwise: pixel (x, y) lands at row x, column height-1-y of a
                // height-wide image. For a 4×2 frame, (0,0) goes to index 1 and (3,1) to index 6.
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        // After the rotation, width and height swap.
        int w = height;
        int h = width;
        // Only a centred square is decoded, three quarters of the shorter edge. A 1280×720 frame
        // becomes 720×1280, giving a 540-pixel square at offset (90, 370).
        int side = Math.min(w, h) * 3 / 4;
        String text = null;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, w, h,
                    (w - side) / 2, (h - side) / 2, side, side, false);
            // decodeWithState uses the hints set once in onCreate instead of taking new ones on
            // every call.
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            text = result.getText();
        } catch (ReaderException | IllegalArgumentException e) {
            // No code found, or a crop outside the frame, counts as no result, so another frame is
            // requested.
            text = null;
        } finally {
            // Clears the reader's per-decode state whether or not this frame succeeded, so the
            // next frame starts fresh.
            reader.reset();
        }
        final String found = text;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The flag is checked on the main thread. A result that arrives after handleDecode
                // falls through to requestFrame, which then returns at once.
                if (found != null && decoding) {
                    handleDecode(found);
                } else {
                    requestFrame();
                }
            }
        });
    }

    /**
     * Flips torchOn before applying it. Any failure sets the state back to off and leaves the
     * label unchanged.
     */
    private void toggleTorch(TextView flashView) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            torchOn = !torchOn;
            parameters.setFlashMode(torchOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
            flashView.setText(torchOn ? "关闭闪光灯" : "开启闪光灯");
        } catch (RuntimeException e) {
            torchOn = false;
        }
    }

    /**
     * The one-shot callback is cleared before release. Calling this twice does nothing the second
     * time, because camera is set to null.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onDestroy() {
        releaseCamera();
        // Quitting the decode looper also drops any frame still queued for decoding.
        if (decodeThread != null) {
            decodeThread.quit();
        }
        super.onDestroy();
    }

    /** The bar at the top: a back button and the title. */
    public class TitleBar {
        /**
         * Root view of the bar; onCreate adds it at the top of the screen.
         */
        final LinearLayout view;
        private final TextView titleView;

        TitleBar(Activity activity) {
            float density = activity.getResources().getDisplayMetrics().density;
            view = new LinearLayout(activity);
            view.setGravity(Gravity.CENTER_VERTICAL);
            // Black at alpha 0x99 of 0xFF, about 60%, so the preview shows through.
            view.setBackgroundColor(Color.argb(0x99, 0, 0, 0));
            int pad = (int) (12 * density);
            view.setPadding(pad, pad, pad, pad);
            TextView back = new TextView(activity);
            back.setText("返回");
            back.setTextColor(Color.WHITE);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finish() here belongs to the enclosing CaptureActivity, since TitleBar is an
                    // inner class.
                    finish();
                }
            });
            view.addView(back);
            titleView = new TextView(activity);
            titleView.setTextColor(Color.WHITE);
            titleView.setTextSize(17);
            titleView.setGravity(Gravity.CENTER);
            titleView.setText("扫一扫");
            // Zero width with weight 1 gives the title all the space between the back label and
            // the spacer.
            view.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            View spacer = new View(activity);
            // The 32dp spacer on the right offsets the back label, so the centred title sits near
            // the middle of the bar.
            view.addView(spacer, new LinearLayout.LayoutParams((int) (32 * density), 1));
        }

        public void setTitle(String title) {
            titleView.setText(title);
        }
    }
}
