/*
 * Prepares picked images and video frames as compressed files in the image temp directory, and
 * reads basic video facts. Image paths go through processPaths or compressImagePath. Those check
 * the extension against the type decoded from the file header, and compressToFile re-encodes the
 * file only when the two disagree or the type is not PNG or JPEG. Video thumbnails and bitmaps are
 * saved to the cache first, then shrunk with Luban through compressWithLuban. saveCompressedBitmap
 * then copies the result to DCIM, and when any step fails it writes the bitmap straight to DCIM
 * instead. Cache file names come from formatFileName, so the same source and module always map to
 * the same name.
 */
package com.melrifen.app.business.material.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.util.CacheDirManager;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.FileUtil;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.ParseUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import top.zibin.luban.Luban;
import top.zibin.luban.OnRenameListener;

/**
 * <pre>
 *     desc  : 素材图片相关工具类
 * </pre>
 */
public class MaterialImageUtils {
    /**
     * Pixel limit for either side of an image; isOversizeImage treats anything wider or taller
     * than this as oversize.
     */
    private static final int BIG_SIZE = 3000;

    /**
     * Returns a JSON array of usable paths, or null when the input is empty or every entry failed
     * to compress.
     */
    public static String processPaths(ArrayList<String> paths, @NonNull String module) {
        if (CollectionUtil.isEmpty(paths)) {
            return null;
        }
        List<String> resultList = new ArrayList<>();
        for (String path : paths) {
            // Each path is both the seed for the cache file name and the source file. Paths that
            // already match their type come back unchanged.
            String result = compressImagePath(module, path, path);
            if (!TextUtils.isEmpty(result)) {
                resultList.add(result);
            }
        }

        if (resultList.isEmpty()) {
            return null;
        }

        return GsonUtil2.toJson(resultList);
    }

    /**
     * 格式化拼接文件名
     *
     * @param formatStr 组合名字
     * @param src       原始数据
     * @param needHash  文件后缀
     * @return 组合后字符串
     */
    private static String formatFileName(@NonNull String formatStr, @NonNull String src, String needHash) {
        // The module is the format string and gets two arguments: the source's hashCode (or the
        // current time when src is empty) and the suffix. For example, a module like "pick_%s%s"
        // with suffix ".jpeg" yields "pick_<hash>.jpeg".
        return String.format(Locale.getDefault(), formatStr, String.valueOf(TextUtils.isEmpty(src) ? System.currentTimeMillis() : src.hashCode()), needHash);
    }

    /**
     * 获取视频时长 ms
     *
     * @param videoPath 视频路径
     * @return 视频时长
     */
    public static long getVideoDuration(String videoPath) {
        // Returns 0 when the path is empty, the file is missing or the metadata can't be read or
        // parsed.
        if (TextUtils.isEmpty(videoPath)) {
            return 0L;
        }
        File file = new File(videoPath);
        if (!file.exists()) {
            return 0L;
        }
        MediaMetadataRetriever mmr = null;
        long value = 0L;
        try {
            mmr = new MediaMetadataRetriever();
            mmr.setDataSource(videoPath);
            String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration metadata is a millisecond string; ParseUtil falls back to 0 if it is
            // null or not a number.
            return ParseUtil.parseLong(durationStr, 0L);
        } catch (IllegalArgumentException ex) {
        } catch (Exception ex) {
        } finally {
            try {
                if (mmr != null) {
                    // Release runs on every path out of the try, including after the return above.
                    // A failure while releasing is swallowed.
                    mmr.release();
                }
            } catch (Exception ex) {
            }
        }
        return value;
    }

    /**
     * 判断两个时间是否是同一秒
     *
     * @param time1 时间1
     * @param time2 时间2
     * @return true 表示是同一秒（虽然有误差，但较准确）
     */
    public static boolean isSameSecond(long time1, long time2) {
        // Integer division truncates each value to whole seconds. So 1000 and 1999 match, but 999
        // and 1000 do not, even though they are 1 ms apart.
        return time1 / 1000L == time2 / 1000L;
    }

    /**
     * 判断图片是否是超长图、超宽图
     *
     * @param filePath 文件路径
     * @return true 表示是超高图
     */
    public static boolean isOversizeImage(String filePath) {
        try {
            if (TextUtils.isEmpty(filePath)) {
                return false;
            }
            File sourceFile = new File(filePath);
            if (!sourceFile.exists()) {
                return false;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the header is read, so no pixel memory is allocated; outWidth and outHeight are
            // -1 if decoding fails.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            int outWidth = options.outWidth;
            int outHeight = options.outHeight;
            if (outWidth <= 0 || outHeight <= 0) {
                return false;
            }
            // Example: 800x2500 is oversize because 2500 > 3×800, and 4000x100 is oversize because
            // 4000 > BIG_SIZE.
            if (outHeight > outWidth * 3 || outHeight > BIG_SIZE || outWidth > BIG_SIZE) {
                return true;
            }
        } catch (Exception ex) {
            ErrorReporter.report(ex);
        }
        return false;
    }

    /**
     * 是否是jpg或jpeg后缀的文件名
     *
     * @param path 文件路径
     * @return true 表示是jpg
     */
    public static boolean isJpgName(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        // Example: "a.JPG" lowercases to "a.jpg" of length 5, and ".jpg" is found at index 1 =
        // 5-4, so it counts as a JPEG name. A name like "x.jpg.png" does not.
        String endWithStr = path.toLowerCase();
        int pathLen = endWithStr.length();
        return endWithStr.lastIndexOf(".jpg") == (pathLen - 4) ||
                endWithStr.lastIndexOf(".jpeg") == (pathLen - 5);
    }

    /**
     * 是否真的是jpeg文件
     *
     * @param path 文件路径
     * @return true 表示是jpg
     */
    public static boolean isJpegFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds-only decode; outMimeType stays null for files BitmapFactory cannot read, which
        // yields false below.
        BitmapFactory.decodeFile(path, options);

        String mimeType = options.outMimeType;
        if (TextUtils.isEmpty(mimeType)) {
            return false;
        }

        return mimeType.equalsIgnoreCase("image/jpeg");
    }

    /**
     * 是否是png文件
     *
     * @param path 文件路径
     * @return true 表示是png
     */
    public static boolean isPngName(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        String endWithStr = path.toLowerCase();
        int pathLen = endWithStr.length();
        // Same last-suffix test as isJpgName, but for ".png" only.
        return endWithStr.lastIndexOf(".png") == (pathLen - 4);
    }

    /**
     * 是否真的是png文件
     *
     * @param path 文件路径
     * @return true 是
     */
    public static boolean isPngFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Same header-only decode as isJpegFile, comparing against the PNG MIME type.
        BitmapFactory.decodeFile(path, options);

        String mimeType = options.outMimeType;
        if (TextUtils.isEmpty(mimeType)) {
            return false;
        }

        return mimeType.equalsIgnoreCase("image/png");
    }

    /**
     * 获取视频第一帧
     *
     * @param videoPath 视频路径
     * @return 文件路径
     */
    @WorkerThread
    public static String getVideoThumbnail(String videoPath) {
        // Returns an empty string, never null, when no thumbnail can be made.
        if (TextUtils.isEmpty(videoPath)) {
            return "";
        }
        File file = new File(videoPath);
        if (!file.exists()) {
            return "";
        }

        try {
            // The name depends only on the video path's hashCode, so a finished thumbnail from an
            // earlier call is reused without decoding again.
            String compressImgName = String.format(Locale.getDefault(), "video_thumbnail_%d.jpg", videoPath.hashCode());
            // 检测文件是否生成
            File compressImgFile = new File(getCacheDir(), compressImgName);
            if (compressImgFile.exists()) {
                return compressImgFile.getAbsolutePath();
            }

            // Tries the shared image loader first; MediaMetadataRetriever below is used only when
            // it returns null.
            Bitmap thumb = ImageLoaderUtil.getInitializedLoader().loadImageSync(FileUtil.getFileUri(file));
            if (thumb == null) {
                // 图片加载器取不到时，用 MediaMetadataRetriever 提取第一帧
                MediaMetadataRetriever retriever = null;
                try {
                    retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(videoPath);
                    // getScaledFrameAtTime exists from API 27. It bounds the frame to 1080x1920;
                    // older devices get the full-size frame at time 0.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                        thumb = retriever.getScaledFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST,
                                1080, 1920);
                    } else {
                        thumb = retriever.getFrameAtTime(0);
                    }
                } catch (IllegalArgumentException ex) {
                } catch (Exception ex) {
                } finally {
                    try {
                        if (retriever != null) {
                            retriever.release();
                        }
                    } catch (Exception ex) {
                    }
                }
            }

            if (thumb == null) {
                return "";
            } else {
                // 首帧视频提取成功，则处理缓存文件，将bitmap保存到本地
                String originImgName = String.format(Locale.getDefault(), "video_thumbnail_origin_%d.jpg", videoPath.hashCode());
                File originImgFile = new File(getCacheDir(), originImgName);
                // The uncompressed frame gets its own "origin" name so it does not take the cached
                // name checked above.
                File file0 = FileUtil.saveBitmapToFile(AppGlobal.getApplication(), thumb, originImgFile);
                if (file0 != null) {
                    // Luban writes its output under compressImgName, the name the cache check
                    // looks for on later calls.
                    File resultFile = compressWithLuban(file0, compressImgName);
                    String result = null;
                    if (resultFile != null && resultFile.exists()) {
                        result = resultFile.getAbsolutePath();
                        // If Luban hands back the source file itself, deleting it would lose the
                        // only copy, so it is removed only when the two differ.
                        if (!resultFile.equals(file0)) {
                            // 删除原始文件
                            FileUtil.deleteFile(file0.getAbsolutePath());
                        }
                    } else {
                        // When compression fails the uncompressed frame is returned. The next call
                        // will not find compressImgName and will extract the frame again.
                        result = file0.getAbsolutePath();
                    }
                    return result;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * 根据本地文件路径压缩（用于选择图片的压缩，带了模块，防文件名重复）
     *
     * @param compressModule 缓存文件名的格式
     * @param fileName       用于生成缓存文件名的名字
     * @param cacheName      待压缩的源文件路径
     * @return 压缩后的图片路径
     */
    @Nullable
    public static String compressImagePath(@NonNull String compressModule, String fileName, String cacheName) {
        // Returns the source path itself when its extension already matches its decoded type,
        // otherwise a new cache path, or null.
        if (TextUtils.isEmpty(cacheName)) {
            return null;
        }

        // 后缀与真实类型一致时直接使用源文件
        boolean isPngName = isPngName(cacheName);
        boolean isJpgName = isJpgName(cacheName);
        // Each type check decodes the file header separately, so the file is read twice here.
        boolean isPngFile = isPngFile(cacheName);
        boolean isJpegFile = isJpegFile(cacheName);

        if ((isJpgName && isJpegFile) || (isPngName && isPngFile)) {
            return cacheName;
        }

        // isNeedToJpeg is true when the name ends in .png/.jpg/.jpeg. Reaching this line means
        // that suffix disagreed with the real type.
        String resultFilePath = compressToFile(compressModule, fileName, cacheName, isPngName || isJpgName,
                isPngFile, isJpegFile);

        if (!TextUtils.isEmpty(resultFilePath)) {
            return resultFilePath;
        }

        return null;
    }

    /**
     * 根据文件真实类型转化成文件然后压缩到本地
     *
     * @param fileName     用于生成缓存文件名的名字
     * @param cacheName    待压缩的源文件路径
     * @param isNeedToJpeg png or jpg后缀名称
     * @param isPngFile    是否是PngFile
     * @param isJpegFile   是否是JpegFile
     * @return 返回压缩文件
     */
    @NonNull
    private static String compressToFile(@NonNull String compressModule, String fileName, @NonNull String cacheName, boolean isNeedToJpeg, boolean isPngFile, boolean isJpegFile) {
        if (TextUtils.isEmpty(cacheName)) {
            return "";
        }
        File file;
        // 源文件既不是Png也不是Jpeg，或后缀与真实类型不符，统一转换成Jpeg再压缩
        if ((!isPngFile && !isJpegFile) || isNeedToJpeg) {
            file = FileUtil.compressImageFile(AppGlobal.getApplication(), new File(cacheName), new File(getCacheDir(), formatFileName(compressModule, fileName, ".jpeg")), false);
        } else {
            // Here the data is PNG or JPEG under another extension, so the output suffix follows
            // the real type.
            file = FileUtil.compressImageFile(AppGlobal.getApplication(), new File(cacheName), new File(getCacheDir(), formatFileName(compressModule, fileName, isPngFile ? ".png" : ".jpeg")));
        }
        if (file != null) {
            return file.getAbsolutePath();
        }
        return "";
    }

    /**
     * 图片缓存目录
     *
     * @return 缓存目录
     */
    private static File getCacheDir() {
        return CacheDirManager.getInstance().getImageTempDir();
    }

    /**
     * 获取缓存目录下的 jpeg 文件
     *
     * @param module   缓存文件使用的模块
     * @param fileName 缓存文件名称
     * @return 缓存文件
     */
    @NonNull
    public static File buildJpegFile(@NonNull String module, @NonNull String fileName) {
        // Uses the same name scheme as the JPEG branch of compressToFile, so the same module and
        // name give the same path.
        return new File(getCacheDir(), formatFileName(module, fileName, ".jpeg"));
    }

    // 第三方图片压缩库
    @Nullable
    @WorkerThread
    private static File compressWithLuban(@NonNull File file, final String fileName) {
        if (file == null) {
            return null;
        }
        List<File> resultList = null;
        try {
            // In Luban, ignoreBy sets a size in KB; files below it are returned without
            // compressing.
            Luban.Builder builder = Luban.with(AppGlobal.getApplication()).ignoreBy(100);
            File cacheDir = getCacheDir();
            String cacheDirPath = cacheDir == null ? null : cacheDir.getAbsolutePath();
            if (!TextUtils.isEmpty(cacheDirPath)) {
                // The target directory is set only when the cache directory resolves to a path;
                // otherwise Luban's default location is used.
                builder = builder.setTargetDir(cacheDirPath);
            }
            if (!TextUtils.isEmpty(fileName)) {
                builder = builder.setRenameListener(new OnRenameListener() {
                    @Override
                    public String rename(String filePath) {
                        // Every output gets the given fixed name, so repeated calls with one name
                        // overwrite the same file.
                        return fileName;
                    }
                });
            }
            // get() runs the compression synchronously on the calling thread, which is why this
            // method must stay off the main thread.
            resultList = builder.load(file).get();
            // Only the first file is used because exactly one source was loaded.
            return CollectionUtil.getFirst(resultList);
        } catch (IOException ex) {
            ex.printStackTrace();
            ErrorReporter.report(ex);
        }
        return null;
    }

    /**
     * 把 Bitmap 压缩保存到本地。压缩后一般是 jpeg 格式
     *
     * @param bitmap   bitmap
     * @param fileName 本地的文件名。不传时默认使用"${System.currentTimeMillis()}.jpg"
     * @return 压缩后的 File 对象。报错时为 null
     */
    @WorkerThread
    public static File saveCompressedBitmap(Bitmap bitmap, String fileName) {
        if (bitmap == null) {
            return null;
        }

        File bmRawFile = null;
        try {
            if (TextUtils.isEmpty(fileName)) {
                // Gives the bitmap a time-based JPEG name. Every later step reuses this name,
                // including the DCIM fallbacks.
                fileName = String.format(Locale.getDefault(), "%d.jpg", System.currentTimeMillis());
            }

            bmRawFile = new File(getCacheDir(), fileName);
            bmRawFile = FileUtil.saveBitmapToFile(AppGlobal.getApplication(), bitmap, bmRawFile);

            if (bmRawFile == null) {
                // Each failure from here on falls back to writing the raw bitmap directly to DCIM
                // under the same name.
                return FileUtil.saveBitmapToDcim(AppGlobal.getApplication(), bitmap, fileName);
            }

            // fileName was filled in above, so the name taken here is "compress_" plus fileName.
            String luFileName = TextUtils.isEmpty(fileName) ?
                    String.format(Locale.getDefault(), "compress_%d.jpg", System.currentTimeMillis()) :
                    String.format(Locale.getDefault(), "compress_%s", fileName);
            File bmFile = compressWithLuban(bmRawFile, luFileName);

            if (bmFile == null) {
                FileUtil.deleteFile(bmRawFile.getAbsolutePath());
                return FileUtil.saveBitmapToDcim(AppGlobal.getApplication(), bitmap, fileName);
            }

            File file = FileUtil.copyFileToDcim(AppGlobal.getApplication(), bmFile, fileName);

            if (file == null || !file.exists()) {
                return FileUtil.saveBitmapToDcim(AppGlobal.getApplication(), bitmap, fileName);
            }

            // Both cache copies are deleted only after the DCIM copy is confirmed to exist.
            FileUtil.deleteFile(bmRawFile.getAbsolutePath());
            FileUtil.deleteFile(bmFile.getAbsolutePath());
            return file;
        } catch (Exception ex) {
            ex.printStackTrace();
            // Returns null only when an exception escapes; each earlier failure takes a DCIM
            // fallback instead.
            ErrorReporter.report(ex);
        }
        return null;
    }

}
