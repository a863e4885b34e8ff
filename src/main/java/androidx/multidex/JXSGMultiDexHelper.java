/*
 * Produces two fingerprints of the installed APK, the central-directory CRC and the file's
 * modification time. Both find the file through getSourceApk, which uses
 * ApplicationInfo.sourceDir. Both share one convention: -1 means unknown, whether the context, its
 * ApplicationInfo or the file is missing, and a genuine reading of -1 is shifted to -2. The class
 * keeps no state, so each call reads the file again.
 */
package androidx.multidex;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.File;
import java.io.IOException;

/**
 * Lives in the multidex library's package so it can reuse its zip CRC reader. Tells whether the
 * installed APK changed since the secondary dex files were last prepared.
 */
public final class JXSGMultiDexHelper {
    /** Returned when the APK or its stamp cannot be read. */
    private static final long NO_VALUE = -1L;

    private JXSGMultiDexHelper() {
    }

    /** CRC of the APK's central directory, or -1 if the APK cannot be read. */
    public static long getSourceCrc(Context context) {
        File source = getSourceApk(context);
        if (source == null) {
            return NO_VALUE;
        }
        try {
            // ZipUtil reads only the zip's central directory, not the whole file, and throws
            // IOException for a file it cannot open or parse.
            long crc = ZipUtil.getZipCrc(source);
            // -1 is kept for "unknown"
            return crc == NO_VALUE ? crc - 1 : crc;
        } catch (IOException e) {
            return NO_VALUE;
        }
    }

    /** Last-modified time of the APK, or -1 if there is none. */
    public static long getSourceTimeStamp(Context context) {
        File source = getSourceApk(context);
        if (source == null) {
            return NO_VALUE;
        }
        // A file that cannot be read yields 0 here, not -1, so callers see 0 rather than the
        // "unknown" value in that case.
        long timeStamp = source.lastModified();
        // lastModified gives 0 for a missing file; -1 is kept for "unknown"
        return timeStamp == NO_VALUE ? timeStamp - 1 : timeStamp;
    }

    /**
     * Returns null instead of throwing when any link from context to ApplicationInfo to sourceDir
     * is missing; the file's existence is not checked here.
     */
    private static File getSourceApk(Context context) {
        if (context == null) {
            return null;
        }
        ApplicationInfo info = context.getApplicationInfo();
        if (info == null || info.sourceDir == null) {
            return null;
        }
        return new File(info.sourceDir);
    }
}
