/*
 * Resolves one app storage root and hands out named cache subdirectories under it, creating each
 * one when it is asked for. The root is the external files directory when external storage is
 * mounted, and internal files storage otherwise. It is chosen once and kept until reset.
 * Subdirectory names come from the CacheDir enum. getDir and its shortcuts build the child path,
 * make it if absent and return it, or return null when the name is empty or an error occurs.
 */
package com.melrifen.app.common.util;

import android.os.Environment;
import android.text.TextUtils;

import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.LogUtil;

import java.io.File;

public class CacheDirManager {
    /**
     * Volatile so that the unlocked null check in getRootDir sees a root published by another
     * thread.
     */
    private volatile File baseDir = null;
    private static final Object lock = new Object();

    private static CacheDirManager instance;

    private CacheDirManager() {

    }

    public static CacheDirManager getInstance() {
        if (instance == null) {
            synchronized (CacheDirManager.class) {
                if (instance == null) {
                    instance = new CacheDirManager();
                }
            }
        }
        return instance;
    }

    public void reset() {
        baseDir = null;
        // Clearing the singleton too makes the next getInstance build a fresh manager. Callers
        // still holding this object keep using it, and its root is resolved again on next use.
        instance = null;
    }

    public File getImageLoaderDir() {
        return getDir(CacheDir.IMAGE_LOADER);
    }

    public File getGlideDir() {
        return getDir(CacheDir.IMAGE_GLIDE);
    }

    public File getRootDir() {
        if (baseDir == null) {
            synchronized (lock) {
                try {
                    if (baseDir == null) {
                        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                            baseDir = AppGlobal.getApplication().getExternalFilesDir(null);
                        } else {
                            baseDir = AppGlobal.getApplication().getFilesDir();
                        }
                    }
                } catch (Exception e) {
                    ErrorReporter.reportThrowableIfNotNull(e);
                }
                // Catches both a null from getExternalFilesDir and an exception above, so the root
                // falls back to internal storage instead of staying null.
                if (baseDir == null) {
                    baseDir = AppGlobal.getApplication().getFilesDir();
                }
            }
        }
        return baseDir;
    }

    public File getImageTempDir() {
        return getDir(CacheDir.IMAGE_TEMP);
    }

    public File getVideoTempDir() {
        return getDir(CacheDir.VIDEO_TEMP);
    }

    /**
     * 默认创建CacheDir中所有的缓存目录
     */
    public void createAllDirs() {
        CacheDir[] values = CacheDir.values();
        if (CollectionUtil.isEmpty(values)) {
            return;
        }
        for (CacheDir cacheDir : values) {
            if (cacheDir == null) {
                continue;
            }
            ensureDir(cacheDir);
        }
    }

    private File childDir(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        try {
            // CacheDir paths carry a leading and a trailing separator, and File joins them onto
            // the root, so IMAGE_TEMP resolves to the tempImageCache folder inside the root.
            return new File(getRootDir(), name);
        } catch (Exception e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
        return null;
    }

    private File ensureDir(CacheDir cacheDir) {
        if (cacheDir == null) {
            return null;
        }
        File file = childDir(cacheDir.getPath());
        mkdirsIfMissing(file);
        onDirReady(cacheDir, file);
        return file;
    }

    private void mkdirsIfMissing(File dir) {
        try {
            if (dir != null && !dir.exists()) {
                // mkdirs runs inside the log call's arguments, so removing this log line would
                // also stop the directory from being created; its boolean result is only logged.
                LogUtil.error("test", "APP_DIR ", "createDir:", dir, " >>file.mkdirs():", dir.mkdirs());
            }
        } catch (Exception e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
    }

    public File getResourceDir() {
    	try {
    		// Unlike the cache dirs, this always sits under internal files storage, ignores the
    		// resolved root, and is not created here.
    		return new File(AppGlobal.getApplication().getFilesDir(), "app_resource");
    	} catch (Exception e) {
			ErrorReporter.reportThrowableIfNotNull(e);
		}
    	return null;
    }

    public File getDir(CacheDir cacheDir) {
        return ensureDir(cacheDir);
    }

    private void onDirReady(CacheDir cacheDir, File dir) {

    }

    public enum CacheDir {
        IMAGE_LOADER(String.format("%s%s%s", File.separator, "imageCache", File.separator)),
        IMAGE_GLIDE(String.format("%s%s%s", File.separator, "imageGlideCache", File.separator)),
        IMAGE_TEMP(String.format("%s%s%s", File.separator, "tempImageCache", File.separator)),
        VIDEO_TEMP(String.format("%s%s%s", File.separator, "tempVideoCache", File.separator)),
        CRASH(String.format("%s%s%s", File.separator, "crash", File.separator))
        ;

        CacheDir(String path) {
            this.path = path;
        }

        private String path;

        public String getPath() {
            return path;
        }
    }
}
