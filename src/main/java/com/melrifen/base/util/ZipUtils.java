/*
 * Extracts every entry of a ZIP file into a target folder, creating directories for directory
 * entries and copying file entries through a 1 KB buffer. Each entry's target is resolved against
 * the folder and skipped when its canonical path lands outside it, as isInsideFolder decides. An
 * EOFException from a truncated archive ends extraction quietly after logging. Any other
 * IOException is logged through CrashReporter and rethrown. Both streams are closed quietly in
 * finally blocks.
 */
package com.melrifen.base.util;

import android.util.Log;

import com.melrifen.watchman.CrashReporter;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * * ZIP文件压缩解压
 */
public final class ZipUtils
{

    /**
     * 解压缩一个文件
     * @param zipPath 压缩文件的路径
     * @param folderPath 解压缩的目标目录
     * @throws IOException 当解压缩过程出错时抛出
     */
    public static void unzip(String zipPath, String folderPath) throws IOException {
        Log.e("XZip", "UnZipFolder(String, String)");
        ZipInputStream zis = null;
        try {
            zis = new ZipInputStream(new FileInputStream(zipPath));
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                String zipEntryName = entry.getName();
                if (entry.isDirectory()) {
                    // Directory entry names end with a slash, which is dropped before building the
                    // path; e.g. "img/" becomes "img".
                    zipEntryName = zipEntryName.substring(0, zipEntryName.length() - 1);

                    File folder = new File(folderPath + File.separator + zipEntryName);
                    // 跳过指向目标目录之外的条目
                    if (!isInsideFolder(folderPath, folder)) {
                        continue;
                    }
                    folder.mkdirs();

                } else {
                    File file = new File(folderPath + File.separator + zipEntryName);
                    // 跳过指向目标目录之外的条目
                    if (!isInsideFolder(folderPath, file)) {
                        continue;
                    }
                    if (!file.exists()) {
                        // If a file entry's parent directory has not been created yet,
                        // createNewFile throws an IOException, which propagates after logging.
                        // Directory entries therefore need to come before the files inside them.
                        file.createNewFile();
                    }
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(file);
                        int len;
                        byte[] buf = new byte[1024];
                        // read returns -1 at the end of the current entry, not the whole archive,
                        // so each file receives only its own bytes.
                        while ((len = zis.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            fos.flush();
                        }
                        fos.close();

                        CrashReporter.log("HomeTabImageView.UnZipFolder - file: " + file.getAbsolutePath() + ", file length:" + file.length());

                    } catch (EOFException eofe) {
                        CrashReporter.log("HomeTabImageView.UnZipFolder - EOFException: " + file.getAbsolutePath());
                    } catch (IOException ioe) {
                        CrashReporter.log("HomeTabImageView.UnZipFolder - IOException: " + file.getAbsolutePath());
                        throw ioe;
                    } finally {
                        IoUtil.closeQuietly(fos);
                    }
                }
            }
            zis.close();
        } catch (EOFException eofe) {
            CrashReporter.log("HomeTabImageView.UnZipFolder - EOFException");
        } catch (IOException ioe) {
            CrashReporter.log("HomeTabImageView.UnZipFolder - IOException");
            throw ioe;
        } finally {
            IoUtil.closeQuietly(zis);
        }
    }

    /**
     * 判断文件是否位于目标目录之内
     */
    private static boolean isInsideFolder(String folderPath, File file) throws IOException {
        String base = new File(folderPath).getCanonicalPath();
        String path = file.getCanonicalPath();
        // Appending the separator keeps a sibling such as /data/out2 from passing as inside
        // /data/out; the folder itself also counts as inside.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }

}
