/*
 * Turns text into QR code bitmaps with ZXing and can decorate them. The three create methods share
 * one pipeline: they encode with high error correction and UTF-8 into a BitMatrix, then map each
 * module to an ARGB pixel in a row-major array. They differ only in the quiet-zone margin and in
 * the colour of the dark modules. QrCodeTask runs that pipeline on a worker thread, may draw a
 * logo loaded by URL into the centre and may stack the code over a background bitmap. It may also
 * write a PNG, then reports on the main thread through one of the two listener interfaces. Before
 * each Bitmap.recycle call, a join point built from static parts set in the static initialisers is
 * passed to BitmapRecycleTracker.
 */
package com.melrifen.app.common.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.AsyncTask;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.CharacterSetECI;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.melrifen.app.fix.BitmapRecycleTracker;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.base.util.IoUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Hashtable;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class QrCodeUtil {

    /**
     * Draws black modules on white with no quiet zone, so the code fills the bitmap edge to edge.
     * High error correction leaves room for a centred logo to cover part of the modules.
     */
    public static Bitmap createQrBitmap(String content, int widthPixels, int heightPixels) throws WriterException {
        Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
        //纠错等级
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        //编码格式
        hints.put(EncodeHintType.CHARACTER_SET, CharacterSetECI.UTF8.name());
        //二维码内部区域留白
        hints.put(EncodeHintType.MARGIN, 0);
        //生成二维码矩阵信息
        BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, widthPixels, heightPixels, hints);
        // The size is read back from the matrix, not taken from the arguments, because the writer
        // returns a larger matrix when the requested size is too small for the code.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        //像素信息数组
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            // Row-major index: with width 200, module (3, 2) lands at 2*200+3 = 403, which matches
            // the stride of width passed to setPixels.
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    pixels[offset + x] = Color.BLACK;
                } else {
                    pixels[offset + x] = Color.WHITE;
                }
            }
        }

        // A bitmap created this way is mutable, so overlayLogo can draw on it without making a
        // copy.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;

    }

    /**
     * Dark modules become fully transparent and light ones white, with a two-module quiet zone.
     * When stackBitmaps puts this over a background, the background shows through wherever the
     * code is dark.
     */
    public static Bitmap createInvertedQrBitmap(String content, int widthPixels, int heightPixels) throws WriterException {
        Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
        //纠错等级
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        //编码格式
        hints.put(EncodeHintType.CHARACTER_SET, CharacterSetECI.UTF8.name());
        //二维码内部区域留白
        hints.put(EncodeHintType.MARGIN, 2);
        //生成二维码矩阵信息
        BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, widthPixels, heightPixels, hints);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        //像素信息数组
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    // Transparent instead of black is the only difference from
                    // createQrBitmapWithMargin.
                    pixels[offset + x] = Color.TRANSPARENT;
                } else {
                    pixels[offset + x] = Color.WHITE;
                }
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;

    }

    /**
     * Returns at once, and the result arrives later through callback on the main thread, from
     * onPostExecute. A new task is built for each call, because an AsyncTask instance can be
     * executed only once.
     */
    public static void generateQrAsync(String content, int size, String logoUrl, OnBitmapReadyListener callback) {
        new QrCodeTask(content, size, logoUrl, callback).execute();
    }

    /**
     * Same black-on-white output as createQrBitmap, but with a two-module white quiet zone around
     * the code.
     */
    public static Bitmap createQrBitmapWithMargin(String content, int widthPixels, int heightPixels)  throws WriterException {
        Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
        //纠错等级
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        //编码格式
        hints.put(EncodeHintType.CHARACTER_SET, CharacterSetECI.UTF8.name());
        //二维码内部区域留白
        hints.put(EncodeHintType.MARGIN, 2);
        //生成二维码矩阵信息
        BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, widthPixels, heightPixels, hints);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        //像素信息数组
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    pixels[offset + x] = Color.BLACK;
                } else {
                    pixels[offset + x] = Color.WHITE;
                }
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;

    }

    /**
     * A result code of 1 means success and -1 means failure. doInBackground fills qrBitmap and
     * possibly savedFile, and onPostExecute reads them afterwards on the main thread.
     */
    public static class QrCodeTask extends AsyncTask<Void, Void, Integer> {
        /**
         * Describes the Bitmap.recycle call in doInBackground. It is declared before the static
         * block, so its null initialiser runs first and is then overwritten by initJoinPoints.
         */
        private static JoinPoint.StaticPart recycleSite = null;

        private String content;
        private Bitmap qrBitmap;
        private Bitmap logo;
        private int size;
        /**
         * The PNG target path. Saving happens only when it is non-null and the callback is an
         * OnFileSavedListener.
         */
        private String filePath;
        private File savedFile;

        private String logoUrl;
        /**
         * Typed as the shared QrCallback so that onFailure can be called whichever listener kind
         * was given.
         */
        private QrCallback callback;

        static {
            initJoinPoints();
        }

        public QrCodeTask(String content, int size, String logoUrl, OnBitmapReadyListener callback) {
            this.content = content;
            this.size = size;
            this.logoUrl = logoUrl;
            this.callback = callback;
        }

        private static void initJoinPoints() {
            Factory factory = new Factory("QRCodeUtil.java", QrCodeTask.class);
            recycleSite = factory.makeSJP("method-call", factory.makeMethodSig("1", "recycle", "android.graphics.Bitmap", "", "", "", "void"), 375);
        }

        /**
         * Order matters here: the code is encoded first, the logo is drawn onto it, and only then
         * is it stacked over the background, so the logo stays above the modules.
         */
        @Override
        protected Integer doInBackground(Void... params) {
            try {
                // When a background bitmap is present, the transparent-module variant is used so
                // the background can show through after stackBitmaps.
                if (logo != null) {
                    qrBitmap = createInvertedQrBitmap(content, size, size);
                } else {
                    qrBitmap = createQrBitmap(content, size, size);
                }
            } catch (WriterException e) {
                e.printStackTrace();
                // An encoding failure, for example content too long for a QR code, skips every
                // later step and leads to onFailure.
                return -1;
            }

            boolean validUrl = false;
            // A null URL, or one without one of these scheme prefixes, means no logo is loaded.
            // The test is a plain case-sensitive prefix check.
            if (logoUrl != null) {
                validUrl = logoUrl.startsWith("http")
                        || logoUrl.startsWith("https")
                        || logoUrl.startsWith("file")
                        || logoUrl.startsWith("drawable");
            }
            if (validUrl) {
                // Loads synchronously and blocks this worker thread. A null result just leaves the
                // code without a logo.
                Bitmap logoBmp = ImageLoaderUtil.getInitializedLoader().loadImageSync(logoUrl);
                if (logoBmp != null) {
                    qrBitmap = overlayLogo(qrBitmap, logoBmp);
                    // The tracker is told before the recycle, with a join point naming this task
                    // and the logo. The logo can be recycled because overlayLogo has already drawn
                    // it into qrBitmap.
                    BitmapRecycleTracker.getInstance().trackRecycle(Factory.makeJP(recycleSite, this, logoBmp));
                    logoBmp.recycle();
                }
            }

            if (logo != null) {
                // stackBitmaps recycles both of its inputs, so after this call qrBitmap is the
                // only bitmap still usable and logo is recycled.
                qrBitmap = stackBitmaps(qrBitmap, logo);
            }

            if (callback instanceof OnFileSavedListener && filePath != null) {
                // Creates the parent directory first. The path is cut at its last separator, so
                // filePath must contain one, otherwise substring throws.
                File file = new File(filePath.substring(0, filePath.lastIndexOf(File.separator)));
                if (!file.exists()) {
                    file.mkdirs();
                }
                // A failed write makes the whole task a failure, even though the bitmap itself was
                // built.
                int result = saveBitmapTo(qrBitmap);
                if (result == -1) {
                    return -1;
                }
            }

            return 1;
        }

        /**
         * Writes target to filePath as a PNG and returns 1 or -1. PNG is lossless, so the quality
         * argument 0 is ignored. savedFile is set only after a successful flush, so on failure it
         * stays as it was. Any exception maps to -1, and the stream is closed on every path.
         */
        private int saveBitmapTo(Bitmap target) {
            BufferedOutputStream bufferedOutputStream = null;
            try {
                bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(filePath));
                target.compress(Bitmap.CompressFormat.PNG, 0, bufferedOutputStream);
                bufferedOutputStream.flush();
                savedFile = new File(filePath);
                return 1;
            } catch (Exception e) {
                return -1;
            } finally {
                IoUtil.closeQuietly(bufferedOutputStream);
            }
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // The Integer is unboxed here, and only 1 counts as success. OnBitmapReadyListener is
            // checked first, so a callback that implements both interfaces gets only
            // onBitmapReady.
            if (integer == 1) {
                if (callback instanceof OnBitmapReadyListener) {
                    OnBitmapReadyListener onBitmapReadyListener = (OnBitmapReadyListener) callback;
                    onBitmapReadyListener.onBitmapReady(qrBitmap);
                } else if (callback instanceof OnFileSavedListener) {
                    OnFileSavedListener onFileSavedListener = (OnFileSavedListener) callback;
                    onFileSavedListener.onFileSaved(savedFile);
                }
            } else {
                callback.onFailure();
            }
        }
    }

    /**
     * Draws logo centred onto qr, first shrinking it so it covers at most 9% of the code's area.
     * It returns qr itself when qr is mutable, otherwise a mutable copy, because a Canvas can only
     * draw into a mutable bitmap. The caller's logo bitmap is not modified.
     */
    public static Bitmap overlayLogo(Bitmap qr, Bitmap logo) {
        if (!qr.isMutable()) {
            qr = qr.copy(Bitmap.Config.ARGB_8888, true);
        }

        int qrWidth = qr.getWidth();
        int qrHeight = qr.getHeight();
        int width = logo.getWidth();
        int height = logo.getHeight();

        // Area ratio. For example, a 150x150 logo on a 300x300 code gives 22500 / 90000 = 0.25.
        double logoSize = width * height * 1.0 / (qrWidth * qrHeight);

        //如果logo所占比例大于qr面积的9%
        if (logoSize > 0.09) {
            // The square root is used because both sides scale: sqrt(0.09 / 0.25) = 0.6, which
            // gives a 90x90 logo, exactly 9% of the area.
            float ratio = (float) Math.sqrt(0.09/ logoSize);
            Matrix matrix = new Matrix();
            matrix.postScale(ratio, ratio);
            logo = Bitmap.createBitmap(logo, 0, 0, width, height, matrix, true);
            // Truncated to int, so these values can be a pixel smaller than the scaled bitmap.
            // Centring uses these values.
            width = (int) (ratio * width);
            height = (int) (ratio * height);
        }

        // Centre offset: (300 - 90) / 2 = 105 on both axes in the example above.
        int transX = (qrWidth - width) / 2;
        int transY = (qrHeight - height) / 2;

        Canvas canvas = new Canvas(qr);
        canvas.drawBitmap(logo, transX, transY, new Paint());
        canvas.save();
        canvas.restore();

        return qr;
    }

    /**
     * Returns a new bitmap the size of top, with bottom stretched to fill it and top drawn over
     * it. Every input is recycled afterwards, including top, so callers must use only the returned
     * bitmap.
     */
    public static Bitmap stackBitmaps(Bitmap top, Bitmap bottom) {
        int width = top.getWidth();
        int height = top.getHeight();

        final Bitmap result = Bitmap.createBitmap(width, height, top.getConfig());
        final Canvas canvas = new Canvas(result);

        // Scaled to exactly top's size, ignoring aspect ratio. When no scaling is needed this can
        // be bottom itself, and the isRecycled checks below keep it from being recycled twice.
        final Bitmap newBottom = Bitmap.createScaledBitmap(bottom, width, height, true);
        canvas.drawBitmap(newBottom, new Matrix(), null);
        canvas.drawBitmap(top, 0, 0, null);

        if (bottom != null && !bottom.isRecycled()) {
            BitmapRecycleTracker.getInstance().trackRecycle(Factory.makeJP(recycleSiteA, null, bottom));
            bottom.recycle();
        }
        if (newBottom != null && !newBottom.isRecycled()) {
            BitmapRecycleTracker.getInstance().trackRecycle(Factory.makeJP(recycleSiteB, null, newBottom));
            newBottom.recycle();
        }
        if (top != null && !top.isRecycled()) {
            BitmapRecycleTracker.getInstance().trackRecycle(Factory.makeJP(recycleSiteC, null, top));
            top.recycle();
        }
        return result;
    }

    /**
     * Descriptors for the three recycle calls in stackBitmaps. They are declared above the static
     * block, so their null initialisers run first and are then replaced; declared below it, they
     * would be reset to null.
     */
    private static JoinPoint.StaticPart recycleSiteA =  null;
    private static JoinPoint.StaticPart recycleSiteB =  null;
    private static JoinPoint.StaticPart recycleSiteC =  null;

    static {
        initJoinPoints();
    }

    /**
     * Each descriptor names Bitmap.recycle as a method-call site, labelled with this class for the
     * tracker.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("QRCodeUtil.java", QrCodeUtil.class);
        recycleSiteA = factory.makeSJP("method-call", factory.makeMethodSig("1", "recycle", "android.graphics.Bitmap", "", "", "", "void"), 277);
        recycleSiteB = factory.makeSJP("method-call", factory.makeMethodSig("1", "recycle", "android.graphics.Bitmap", "", "", "", "void"), 280);
        recycleSiteC = factory.makeSJP("method-call", factory.makeMethodSig("1", "recycle", "android.graphics.Bitmap", "", "", "", "void"), 283);
    }

    /**
     * A private base interface so the task can report failure to either listener. The public
     * interfaces each add one success method.
     */
    private interface QrCallback {
        void onFailure();
    }

    public interface OnBitmapReadyListener extends QrCallback {
        void onBitmapReady(Bitmap bitmap);
    }

    public interface OnFileSavedListener extends QrCallback {
        void onFileSaved(File file);
    }
}
