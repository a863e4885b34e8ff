/*
 * Static helpers for Android file work: path and size queries, recursive deletion, stream copies
 * into app or public DCIM storage, encoding bitmaps and Base64 data into image files,
 * media-scanner broadcasts, asset lookups and cache directory paths. Most entry points check their
 * own arguments and the external storage state, and report failure by returning null or false;
 * copyFile(File, File) is the exception and lets IOException escape. Each copy opens a
 * FileInputStream and FileOutputStream pair, passes them to StreamUtil.copy, and closes both with
 * IoUtil.closeQuietly in finally. The short methods near the end delegate to the fuller ones, and
 * the only field is a constant path.
 */
package com.melrifen.base.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.core.util.ObjectsCompat;

import com.melrifen.watchman.CrashReporter;
import com.melrifen.watchman.report.ErrorReporter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

import okio.BufferedSource;
import okio.Okio;

/**
 * Util for file
 */
public class FileUtil {
    /**
     * Computed once, when the class loads, from the external storage root plus a fixed subfolder;
     * being static final, it does not follow later changes to storage.
     */
    private final static String FILE_PATH = Environment.getExternalStorageDirectory().toString() + "/jxsg/images";

    /**
     * get the uri of a file
     *
     * @param file
     */
    public static String getFileUri(File file) {
        // Uri.fromFile percent-encodes characters such as spaces, and Uri.decode reverses that, so
        // a file named "a b.jpg" yields a string ending in "a b.jpg" rather than "a%20b.jpg".
        String uri = Uri.fromFile(file).toString();
        uri = Uri.decode(uri);
        return uri;
    }

    /**
     * @param file 文件
     */
    public static boolean isExistingFile(File file) {
        // Null-safe existence check; directories count as existing too.
        if (file == null || !file.exists()) {
            return false;
        }
        return true;
    }

    /**
     * @param path
     * @return 文件的扩展名(不含点)如 txt jpg之类的 成功非空,否则为空
     */
    public static String getFileExtension(String path) {
        // Uses the last dot, so "x.tar.gz" gives "gz"; "name." (dot is the final character) and
        // "readme" (no dot) both fall through to the empty string.
        if (path != null && path.length() > 0) {
            int i = path.lastIndexOf('.');
            if (i > -1 && i < path.length() - 1) {
                return path.substring(i + 1);
            }
        }
        return "";
    }

    /**
     * A result of 0 covers an empty path, a missing path, a directory and a real zero-length file
     * alike.
     */
    public static long getFileSize(String filePath) {
        long result = 0;
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists() && file.isFile()) {
                result = file.length();
            }
        }
        return result;
    }

    //删除文件或文件夹
    public static boolean deleteRecursively(File filePath) {
        // A null argument is logged and reported as false; nothing is touched.
        if (filePath == null) {
            LogUtil.error("FileUtil", "Invalid param. filePath: ", filePath);
            return false;
        }
        // Only a missing path returns false; once the path exists, true is returned whatever the
        // individual delete() calls report, because their results are ignored.
        if (filePath.exists()) {
            if (filePath.isDirectory()) {
                File[] files = filePath.listFiles();
                // An empty or unlistable directory skips the loop and still reaches the delete of
                // the directory itself below.
                if (files == null || files.length <= 0) {
                    // 文件夹为空, 结束循环.
                } else {
                    for (int i = 0; i < files.length; i++) {
                        final File next = files[i];
                        if (next == null) {
                            continue;
                        }
                        LogUtil.error("FileUtil", "delete filePath: ", next.getAbsolutePath());
                        // Each recursive call empties and then deletes its own subdirectory before
                        // this level deletes itself, which is the order needed because File.delete
                        // fails on a non-empty directory.
                        if (next.isDirectory()) {
                            deleteRecursively(next);
                        } else {
                            next.delete();
                        }
                    }
                }
            }
        } else {
            return false;
        }
        // A plain file passed in directly also arrives here and is deleted as the single item.
        LogUtil.error("FileUtil", "delete filePath: ", filePath.getAbsolutePath());
        filePath.delete();

        return true;
    }

    /**
     * Copies a file to a new location.
     *
     * @param srcFile an existing file to copy
     * @param destFile  the new file
     * @return false if the source does not exist or a parameter is {@code null}
     * @throws IOException if an IO error occurs during copying
     */
    public static boolean copyFile(File srcFile, File destFile) throws IOException {
        // Missing source or a null argument returns false without throwing; I/O problems after
        // this point propagate as IOException.
        if (srcFile != null && srcFile.exists() && destFile != null) {
            FileInputStream fis = null;
            FileOutputStream fos = null;
            try {
                // ensure parent exist
                File parentFile = destFile.getParentFile();
                // The mkdirs result is not checked; if the folders cannot be created, the
                // FileOutputStream constructor throws instead.
                if (parentFile != null && !parentFile.exists()) {
                    parentFile.mkdirs();
                }

                fis = new FileInputStream(srcFile);
                fos = new FileOutputStream(destFile);
                StreamUtil.copy(fis, fos);

                // Comparing lengths after the copy turns a short write into an IOException that
                // carries both sizes, instead of returning true.
                long srcLen = srcFile.length();
                long dstLen = destFile.length();
                if (srcLen != dstLen) {
                    throw new IOException("Failed to copy full contents from '" +
                            srcFile + "' to '" + destFile + "' Expected length: " + srcLen + " Actual: " +
                            dstLen);
                }
                return true;
            } finally {
                // Both streams are closed here whether the copy succeeded, threw, or failed the
                // length check.
                IoUtil.closeQuietly(fis);
                IoUtil.closeQuietly(fos);
            }
        }
        return false;
    }

    /**
     * 读取文件为字符串(UTF-8)
     * @param filePath 文件路径
     */
    public static String readTextFile(String filePath) {
        // Returns null for an empty path, a missing file or any read error, and the error is
        // printed.
        if (TextUtils.isEmpty(filePath)) return null;
        BufferedSource source = null;
        try {
            final File file = new File(filePath);
            if (file.exists()) {
                source = Okio.buffer(Okio.source(file));
                // readString with a byte count needs exactly that many bytes; if the file is
                // shorter than the length read just before, Okio throws EOFException, which is
                // caught below and gives null.
                return source.readString(file.length(), Charset.forName("UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtil.closeQuietly(source);
        }
        return null;
    }

    public static File copyToExternalStorage(Context context, File src, File destFile) {
        // The context is only null-checked here. The literal "mounted" is the value of
        // Environment.MEDIA_MOUNTED, so the copy runs only while external storage is mounted for
        // reading and writing.
        if (context == null || src == null || !src.exists()
                || destFile == null || !Environment.getExternalStorageState().equals("mounted")) {
            return null;
        }
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            // ensure parent exist
            File parentFile = destFile.getParentFile();
            if (parentFile != null && !parentFile.exists()) {
                parentFile.mkdirs();
            }

            fis = new FileInputStream(src);
            fos = new FileOutputStream(destFile);
            // An empty source copies 0 bytes and so returns null, even though the destination file
            // has already been created.
            long count = StreamUtil.copy(fis, fos);
            if (count > 0) {
                return destFile;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtil.closeQuietly(fis);
            IoUtil.closeQuietly(fos);
        }

        return null;
    }

    public static File copyFileToDcim(Context context, File src, String dstFileName) {
        if (context == null || src == null || !src.exists() || TextUtils.isEmpty(dstFileName)
                || !Environment.getExternalStorageState().equals("mounted")) {
            return null;
        }
        // Destination is the root of the public DCIM directory with the caller's file name,
        // created if absent.
        File copyDstFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File destFile = new File(copyDstFile, dstFileName);
        if (!copyDstFile.exists()) {
            copyDstFile.mkdirs();
        }
        // A file already at the destination is removed first, so the copy always starts from a new
        // file.
        if (destFile.exists()) {
            destFile.delete();
        }

        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(src);
            fos = new FileOutputStream(destFile);
            long count = StreamUtil.copy(fis, fos);
            if (count > 0) {
                return destFile;
            }
        } catch (IOException e) {
            // Copy failures go to ErrorReporter here, while the sibling methods only print them.
            ErrorReporter.report(e);
        } finally {
            IoUtil.closeQuietly(fis);
            IoUtil.closeQuietly(fos);
        }

        return null;
    }

    /**
     * Unlike copyFileToDcim, the destination is not deleted first; FileOutputStream truncates an
     * existing file on open, so old content is still replaced. Failures are printed, not reported.
     */
    public static File copyFileToDcimNamed(Context context, File src, String dstFileName) {
        if (context == null || src == null || !src.exists() || TextUtils.isEmpty(dstFileName)
                || !Environment.getExternalStorageState().equals("mounted")) {
            return null;
        }
        File copyDstFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File destFile = new File(copyDstFile, dstFileName);
        if (!copyDstFile.exists()) {
            copyDstFile.mkdirs();
        }

        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(src);
            fos = new FileOutputStream(destFile);
            long count = StreamUtil.copy(fis, fos);
            if (count > 0) {
                return destFile;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtil.closeQuietly(fis);
            IoUtil.closeQuietly(fos);
        }

        return null;
    }

    /**
     *
     * @param context Context
     * @param srcFile 原文件
     * @param destFile 保存文件
     * @param isPng 是否为png
     */
    public static File compressImageFile(Context context, File srcFile, File destFile, boolean isPng) {
        if (context == null || srcFile == null || !srcFile.exists()
                || destFile == null || !Environment.getExternalStorageState().equals("mounted")) {
            return null;
        }
        FileOutputStream out = null;
        try {
            // ensure parent exist
            File parentFile = destFile.getParentFile();
            if (parentFile != null && !parentFile.exists()) {
                parentFile.mkdirs();
            }

            // The output file is opened before decoding, so a source that BitmapFactory cannot
            // decode leaves an empty destination file behind and returns null.
            out = new FileOutputStream(destFile);
            Bitmap bitmap = BitmapFactory.decodeFile(srcFile.getAbsolutePath(), null);
            if (bitmap == null) {
                return null;
            }
            Bitmap.CompressFormat format;
            if (isPng) {
                format = Bitmap.CompressFormat.PNG;
            } else {
                format = Bitmap.CompressFormat.JPEG;
            }
            // Quality 100 keeps JPEG at its highest setting; PNG is lossless and ignores the
            // quality argument.
            bitmap.compress(format, 100, out);
            // Flushing and closing before the return makes sure the bytes are written; the
            // closeQuietly call in finally then closes an already closed stream, which has no
            // effect.
            out.flush();
            out.close();
            return destFile;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtil.closeQuietly(out);
        }

        return null;
    }

    /***
     * 保存图片
     */
    public static File saveBase64ToDcim(Context context, String base64, String dstFileName) {
        if (context == null || TextUtils.isEmpty(base64) || TextUtils.isEmpty(dstFileName)
                || !Environment.getExternalStorageState().equals("mounted")) {
            return null;
        }
        File copyDstFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File destFile = new File(copyDstFile, dstFileName);
        if (!copyDstFile.exists()) {
            copyDstFile.mkdirs();
        }
        // The old file is deleted before decoding, so Base64 input that cannot be decoded leaves
        // no file at all.
        if (destFile.exists()) {
            destFile.delete();
        }
        FileOutputStream fos = null;
        try {
            // Base64.decode throws IllegalArgumentException on malformed input, which the
            // Throwable catch reports and turns into null.
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            fos = new FileOutputStream(destFile);
            fos.write(bytes);
            fos.close();
        } catch (Throwable e) {
            ErrorReporter.report(e);
            return null;
        } finally {
            IoUtil.closeQuietly(fos);
        }

        return destFile;
    }

    /**
     * Only regular files are deleted; directories, missing paths and empty paths return false.
     */
    public static boolean deleteFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File f = new File(filePath);
        if (f.exists() && f.isFile()) {
            return f.delete();
        }
        return false;
    }

    /**
     * 保存图片到 DCIM 目录
     * @param context Context
     * @param bitmap Bitmap
     * @param dstFileName 保存的文件名
     * @return 保存的文件
     */
    public static File saveBitmapToDcim(Context context, Bitmap bitmap, String dstFileName) {
        if (context == null || bitmap == null || TextUtils.isEmpty(dstFileName)
                || !Environment.getExternalStorageState().equals("mounted")) {
            return null;
        }
        File copyDstFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File destFile = new File(copyDstFile, dstFileName);
        if (!copyDstFile.exists()) {
            copyDstFile.mkdirs();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(destFile);
            // JPEG is chosen when ".jpg" appears anywhere in the lowercased name, so "IMG.JPG"
            // gives JPEG while "photo.jpeg" and "photo.png" give PNG. An existing file is
            // truncated, not deleted first.
            bitmap.compress(dstFileName.toLowerCase().contains(".jpg".toLowerCase()) ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            // An I/O failure is printed and yields null; finally still closes the stream.
            return null;
        } finally {
            IoUtil.closeQuietly(fos);
        }

        return destFile;
    }

    /**
     * 通过 ContentResolver 保存图片到指定文件。比如 Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) 下的文件
     * @param context Context
     * @param bitmap Bitmap
     * @param destFile 保存文件
     */
    public static File saveBitmapToFile(Context context, Bitmap bitmap, File destFile) {
        if (context == null || bitmap == null || destFile == null
                || !Environment.getExternalStorageState().equals("mounted")) {
            return null;
        }
        FileOutputStream fos = null;
        try {
            // ensure parent exist
            File parentFile = destFile.getParentFile();

            Uri parentUri = Uri.fromFile(parentFile);
            Uri destFileUri = Uri.fromFile(destFile);
            String pkgName = context.getPackageName();
            final ContentResolver contentResolver = context.getContentResolver();
            // Read and write grants on both the parent and the file are given to this app's own
            // package before the file is opened through the ContentResolver.
            context.grantUriPermission(pkgName, parentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            context.grantUriPermission(pkgName, destFileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            if (parentFile != null && !parentFile.exists()) {
                parentFile.mkdirs();
            }
            // Opening in mode "w" through the resolver gives a descriptor for the file Uri; a null
            // descriptor ends the save with null.
            ParcelFileDescriptor parcelFileDescriptor = contentResolver.openFileDescriptor(destFileUri, "w");
            if (parcelFileDescriptor == null) {
                return null;
            }
            fos = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());
            String lowerCasePath = destFile.getAbsolutePath().toLowerCase();
            // The extension is matched anywhere in the lowercased absolute path, so "Photo.JPEG"
            // and "a.jpg" give JPEG and any other name gives PNG.
            boolean isJpg = lowerCasePath.contains(".jpg") || lowerCasePath.contains(".jpeg");
            bitmap.compress(isJpg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            // 进行关闭操作
            parcelFileDescriptor.close();
            // The grants are revoked only on this success path and only on Android O and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.revokeUriPermission(pkgName, parentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                context.revokeUriPermission(pkgName, destFileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        } catch (Throwable e) {
            // Any Throwable, including SecurityException from the grants or the resolver, is
            // reported and turned into null.
            CrashReporter.report(e);
            return null;
        } finally {
            IoUtil.closeQuietly(fos);
        }
        return destFile;
    }

    /**
     * 更新系统图库，Android 10(Q) 及以上附加读写 Uri 权限
     * @param context
     * @param uri
     */
    public static void scanMediaFile(Context context, Uri uri) {
        // A null context or uri does nothing, and a failing broadcast is reported instead of
        // thrown.
        try {
            if (context != null && uri != null) {
                Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                scannerIntent.setData(uri);
                // From Android Q on, the broadcast also carries read and write grant flags for the
                // Uri.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    scannerIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    scannerIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                context.sendBroadcast(scannerIntent);
            }
        } catch (Throwable t) {
            CrashReporter.report(t);
        }
    }

    /**
     * 删除目录
     * @param dirPath
     */
    public static void deleteDirectory(String dirPath) {
        // Removes the whole tree, including the directory itself.
        deleteDirectoryContents(dirPath, true);
    }

    /**
     * 删除目录下的文件，可选是否删除目录本身
     * @param dirPath 目录路径
     * @param deleteSelf 是否删除目录
     */
    public static void deleteDirectoryContents(String dirPath, boolean deleteSelf) {
        if (TextUtils.isEmpty(dirPath)) {
            return;
        }

        try {
            File dir = new File(dirPath);
            if (dir.exists() && dir.isDirectory()) {
                // listFiles returns null when the directory cannot be read.
                File[] files = dir.listFiles();
                // An empty or unlistable directory returns here, after the deleteSelf step.
                if (files == null || files.length < 1) {
                    if (deleteSelf) {
                        dir.delete();
                    }
                    return;
                }

                for (File f : files) {
                    if (f != null) {
                        if (f.isDirectory()) {
                            // Subdirectories are always removed completely, even when deleteSelf
                            // is false; only the top directory is kept. With deleteSelf false and
                            // /a/b/c.txt, c.txt and b go and /a stays.
                            deleteDirectory(f.getAbsolutePath());
                        } else {
                            f.delete();
                        }
                    }
                }

                if (deleteSelf) {
                    dir.delete();
                }
            }
        } catch (Exception e) {/* ignore */ }
    }

    /**
     * 同 {@link Context#getExternalFilesDirs(String)}
     * @param context Context
     * @param type The type of files directory to return. May be null for the root of the files directory or one of the following Environment constants for a subdirectory: {@link android.os.Environment#DIRECTORY_MUSIC}, {@link android.os.Environment#DIRECTORY_PODCASTS}, {@link android.os.Environment#DIRECTORY_RINGTONES}, {@link android.os.Environment#DIRECTORY_ALARMS}, {@link android.os.Environment#DIRECTORY_NOTIFICATIONS}, {@link android.os.Environment#DIRECTORY_PICTURES}, {@link android.os.Environment#DIRECTORY_MOVIES}, {@link android.os.Environment#DIRECTORY_DOWNLOADS},  {@link android.os.Environment#DIRECTORY_DCIM}, or {@link android.os.Environment#DIRECTORY_DOCUMENTS}.
     * @return {@link File} 列表
     */
    @Nullable
    public static File[] getExternalFilesDirs(@NonNull Context context, String type) {
        // A null context returns null despite the @NonNull annotation.
        if (context == null) {
            return null;
        }

        // From KitKat the platform array is returned; before it, a one-element array wraps
        // getExternalFilesDir, whose element may be null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return context.getExternalFilesDirs(type);
        } else {
            File file = context.getExternalFilesDir(type);
            return new File[] {file};
        }
    }

    /**
     * 清除指定目录的文件<br>
     * <b>注意：建议在子线程中处理这个方法，可能会耗时</b>
     * @param dir 要清楚的目录
     * @param excludeFile 需要排除的文件、目录。null则是全部清除。
     */
    @WorkerThread
    public static void cleanDirExcluding(File dir, File excludeFile) {
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            return;
        }

        // An empty or unlistable directory returns here without logging.
        File[] files = dir.listFiles();
        if (files == null || files.length < 1) {
            return;
        }

        // The log call is skipped entirely when logging is off, so its arguments are not built.
        if (LogUtil.enabled) {
            LogUtil.error("FileUtil", "cleanDir() dir: ", dir
                    , ", excludeFile:", excludeFile);
        }

        for (int i = 0; i < files.length; i++) {
            File f = files[i];
            if (f == null) {
                continue;
            }

            // 检查是否为要排除的目录，若是，跳过
            if (f.equals(excludeFile)) {
                if (LogUtil.enabled) {
                    LogUtil.error("FileUtil", "cleanDir(): find exclude file:", f);
                }
                continue;
            }

            if (f.isDirectory()) {
                // excludeFile is passed down, so it is protected at any depth. A subdirectory that
                // holds it stays non-empty, so the delete below returns false and every directory
                // above the excluded file is kept.
                cleanDirExcluding(f, excludeFile);
                boolean deleted = f.delete();
                if (LogUtil.enabled) {
                    LogUtil.error("FileUtil", "cleanDir(): delete dir:", f, " , result:", deleted);
                }
            } else {
                boolean deleted = f.delete();
                if (LogUtil.enabled) {
                    LogUtil.error("FileUtil", "cleanDir(): delete file:", f, " , result:", deleted);
                }
            }
        }
    }

    /**
     * 判断 asset 里指定的文件是否存在，需要提供完整的文件语义：如 "path/fileName"、"fileName"
     * @param context Context
     * @param assetsPath
     * @param fileName 完整的文件语义：如 "path/fileName"、"fileName"
     */
    public static boolean assetExists(Context context, String assetsPath, String fileName) {
        // A null context or empty file name returns false before the asset manager is queried.
        if (context == null || TextUtils.isEmpty(fileName)) {
            return false;
        }

        String[] list = null;
        try {
            // AssetManager.list gives only the names directly inside assetsPath; failures are
            // ignored and an empty or unknown folder gives false.
            list = context.getAssets().list(assetsPath);
        } catch (Throwable t) {/* ignore */}
        if (list == null || list.length <= 0) {
            return false;
        }

        // 提取一个协议的公共、相似条件
        final String tempPath = assetsPath + "/";
        final String tempFileName = fileName.trim();
        final int assetsPathLength = tempPath.length();

        // A name that already starts with the folder prefix is cut down to its bare name: with
        // assetsPath "fonts" and fileName "fonts/a.ttf", tempPath is "fonts/" (length 6) and
        // fileName becomes "a.ttf". Deeper names such as "fonts/sub/a.ttf" become "sub/a.ttf",
        // which is never among the listed names.
        if (tempFileName.indexOf(tempPath) == 0) {
            fileName = fileName.substring(assetsPathLength);
        }

        for (String f : list) {
            // The match is exact and case-sensitive.
            if (ObjectsCompat.equals(f, fileName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 同 {@link #isExistingFile(File)}
     */
    public static boolean exists(File file) {
        return isExistingFile(file);
    }

    /**
     * 同 {@link #getFileUri(File)}
     */
    public static String getUriString(File file) {
        return getFileUri(file);
    }

    /**
     * 外部缓存目录下的子目录路径，没有外部缓存目录时返回 null
     */
    @Nullable
    public static String getExternalCacheDir(Context context, String subPath) {
        if (context == null) {
            return null;
        }
        File dir = context.getExternalCacheDir();
        // subPath is appended with no separator, so it should start with "/": "/img" gives
        // ".../cache/img". A null context or an unavailable external cache directory gives null.
        return dir != null ? dir.getAbsolutePath() + subPath : null;
    }

    /**
     * 内部缓存目录下的子目录路径
     */
    public static String getInternalCacheDir(Context context, String subPath) {
        // Unlike the external variant, there is no null check on context, and subPath is appended
        // as it is.
        return context.getCacheDir().getAbsolutePath() + subPath;
    }

    public static String getExternalDirPath(Context context, String subPath) {
        // Delegates to getExternalCacheDir, so it can return null.
        return getExternalCacheDir(context, subPath);
    }

    public static String getInternalDirPath(Context context, String subPath) {
        // Delegates to getInternalCacheDir, so the path is under the internal cache directory.
        return getInternalCacheDir(context, subPath);
    }

    /**
     * 同 {@link #scanMediaFile(Context, Uri)}
     */
    public static void scanFile(Context context, Uri uri) {
        scanMediaFile(context, uri);
    }

    /**
     * 同 {@link #saveBitmapToDcim(Context, Bitmap, String)}
     */
    public static File saveBitmap(Context context, Bitmap bitmap, String dstFileName) {
        return saveBitmapToDcim(context, bitmap, dstFileName);
    }

    /**
     * 同 {@link #copyFileToDcim(Context, File, String)}
     */
    public static File copyFile(Context context, File src, String dstFileName) {
        return copyFileToDcim(context, src, dstFileName);
    }

    /**
     * 同 {@link #compressImageFile(Context, File, File, boolean)}，目标文件名以 .png 结尾时按 PNG 压缩
     */
    public static File compressImageFile(Context context, File srcFile, File destFile) {
        // PNG is chosen only for names ending in lowercase ".png", so "A.PNG" is written as JPEG;
        // a null destFile passes false and the four-argument overload then returns null.
        return compressImageFile(context, srcFile, destFile, destFile != null && destFile.getName().endsWith(".png"));
    }
}
