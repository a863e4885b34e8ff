/*
 * Decodes an image file at a reduced size, writes the bitmap to a named file in the image temp
 * directory, then recycles the bitmap. Before recycling, it builds an AspectJ join point for the
 * Bitmap.recycle call from the static part made in the static initializer, and passes it to
 * BitmapRecycleTracker.
 */
package com.melrifen.app.file;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrifen.app.fix.BitmapRecycleTracker;
import com.melrifen.app.common.util.CacheDirManager;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.FileUtil;
import com.melrifen.base.util.ImageUtil;
import com.melrifen.watchman.CrashReporter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.io.File;

public final class AppFileUtil {

    public static File getImageDir() {
        return CacheDirManager.getInstance().getImageTempDir();
    }

    /**
     * 压缩图片并保存
     * @param srcPath   图片原有地址
     * @param destFileName  待保存图片名称
     * @return  保存成功后的待保存图的地址
     */
    @Nullable
    public static File saveCompressImage(@Nullable String srcPath,@NonNull String destFileName){
        // Uses 1024 as the requested height.
        return saveCompressImage(srcPath, destFileName, 1024);
    }

    @Nullable
    public static File saveCompressImage(@Nullable String srcPath,@NonNull String destFileName, int size){
        CrashReporter.log("AppFileUtil.saveCompressImage - srcPath: " + srcPath + ", destFileName: "
                + destFileName + ", src isFile: " + (srcPath != null && new File(srcPath).isFile()));
        // An empty source path or file name returns null before any decoding.
        if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(destFileName)) {
            return null;
        }
        File d = null;
        Bitmap result = null;
        try {
            // size goes to ImageUtil.decodeSampled as its height argument.
            result = decodeBitmap(srcPath, size);
            if (result != null) {
                d = FileUtil.saveBitmapToFile(AppGlobal.getApplication(), result, new File(getImageDir(), destFileName));
                // Recycling comes after the save call, which reads the bitmap; the isRecycled
                // check skips it if the bitmap is already recycled.
                if (!result.isRecycled()) {
                    JoinPoint jp = Factory.makeJP(recycleTrace, null, result);
                    BitmapRecycleTracker.getInstance().trackRecycle(jp);
                    result.recycle();
                }
            } else {
                CrashReporter.log("AppFileUtil.saveCompressImage - compressed bitmap is null");
            }
        } catch (Throwable e) {
            // Any throwable is reported and swallowed; the result is whatever the save assigned
            // before the failure, so null if decoding or saving threw.
            ErrorReporter.reportThrowableIfNotNull(e);
        }
        return d;
    }

    private static Bitmap decodeBitmap(String absolutePath, int reqHeight) {
        return ImageUtil.decodeSampled(absolutePath, reqHeight);
    }

    // 切点：Bitmap.recycle() 的调用
    private static final JoinPoint.StaticPart recycleTrace;

    static {
        Factory factory = new Factory("AppFileUtil.java", AppFileUtil.class);
        recycleTrace = factory.makeSJP(JoinPoint.METHOD_CALL,
                factory.makeMethodSig("1",
                        "recycle", "android.graphics.Bitmap", "", "", "", "void"), 65);
    }
}
