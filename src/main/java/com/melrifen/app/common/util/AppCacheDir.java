/*
 * Resolves the app's cache directories, one per CacheDirType, under a shared base directory and
 * creates each one on demand. Every lookup runs getDir, then getDirForType, then buildDirFile
 * (which asks getBaseDir), then createDirIfMissing and onDirCreated. Because of this, a folder
 * deleted while the app runs is made again on its next request. The base directory is kept in a
 * static field that reset clears along with the instance.
 */
package com.melrifen.app.common.util;

import android.os.Environment;
import android.text.TextUtils;

import com.melrifen.app.JXSGApplication;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.CollectionUtils;
import com.melrifen.base.util.DebugLog;

import java.io.File;

public class AppCacheDir {

	private static AppCacheDir instance;
	
	private AppCacheDir() {
	}
	
	/**
	 * Lazily builds the single instance on first call; after reset the next call creates a fresh
	 * one.
	 */
	public static AppCacheDir getInstance() {
		if (instance == null) {
			instance = new AppCacheDir();
		}
		return instance;
	}
	
	
	/**
	 * Looks up every constant only so that all cache folders exist up front; the returned Files
	 * are discarded.
	 */
	public void ensureAllDirs() {
		CacheDirType[] dirTypes = CacheDirType.values();
		if (CollectionUtils.isEmpty(dirTypes)) {
			return;
		}
		
		for (CacheDirType dirType : dirTypes) {
			if (dirType != null) {
				getDirForType(dirType);
			}
		}
	}




	public enum CacheDirType {
	    IMAGE_LOADER(formatDirPath("imageCache")),
	    IMAGE_GLIDE(formatDirPath("imageGlideCache")),
		IMAGE_TEMP(formatDirPath("tempImageCache")),
		VIDEO_TEMP(formatDirPath("tempVideoCache"));

		private String dirName;

		CacheDirType(String dirName) {
			this.dirName = dirName;
		}

		public String getDirName() {
			return dirName;
		}

		/**
		 * With '/' as separator, "imageCache" becomes "/jxsgapp/imageCache/", which buildDirFile
		 * resolves below the base directory.
		 */
		private static String formatDirPath(String dirName) {
			return String.format("%s%s%s%s%s", File.separator, "jxsgapp", File.separator, dirName, File.separator);
		}
	}


	/**
	 * Returns null for a null type or when buildDirFile fails; createDirIfMissing skips a null
	 * file, so callers of getDir must handle null.
	 */
	private File getDirForType(CacheDirType dirType) {
		if (dirType == null) {
			return null;
		}

		File dir = buildDirFile(dirType.getDirName());
        createDirIfMissing(dir);
        onDirCreated(dirType, dir);
        return dir;
	}

	private static File buildDirFile(String dirPath) {
		if (TextUtils.isEmpty(dirPath)) {
			return null;
		}

		try {
			return new File(getBaseDir(), dirPath);
		} catch (Exception e) {
			ErrorReporter.reportIfNotNull(e);
		}

		return null;
	}

	private void onDirCreated(CacheDirType dirType, File dir) {

	}

	private static File baseDir;
	/**
	 * 基础目录，若有SD卡挂载，优先使用SD卡目录，否则使用内部存储目录
	 */
	private static File getBaseDir() {
		// When external storage is mounted its root is returned without being stored in baseDir,
		// so the mount state is checked again on each call; only the internal files directory is
		// cached.
		try {
			if (baseDir == null) {
				if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					return Environment.getExternalStorageDirectory();
				}
				baseDir = JXSGApplication.getApplication().getFilesDir();
			}
		} catch (Exception e) {
			ErrorReporter.reportIfNotNull(e);
		}

		// 获取失败时使用内部存储
		if (baseDir == null) {
			baseDir = JXSGApplication.getApplication().getFilesDir();
		}
		return baseDir;
	}
	
	private void createDirIfMissing(File dir) {
		try {
			if (dir == null || dir.exists()) {
				return;
			}
				
			boolean isSuc = dir.mkdirs();
			DebugLog.logError("test", "APP_DIR ", "createDir:", dir, " >>file.mkdirs():", isSuc);
		} catch (Exception e) {
			ErrorReporter.reportIfNotNull(e);
		}
	}
	
	public File getDir(CacheDirType dirType) {
		return getDirForType(dirType);
	}

	public File getImageLoaderDir() {
		return getDir(CacheDirType.IMAGE_LOADER);
	}

	public File getImageGlideDir() {
		return getDir(CacheDirType.IMAGE_GLIDE);
	}

	public File getImageTempDir() {
		return getDir(CacheDirType.IMAGE_TEMP);
	}

	public File getVideoTempDir() {
		return getDir(CacheDirType.VIDEO_TEMP);
	}
	
	/**
	 * Always under the internal files directory, and it only builds the File: unlike getDir it
	 * does not create the folder.
	 */
	public File getAppResourceDir() {
		try {
			String appResourceDirName = "app_resource";
			return new File(JXSGApplication.getApplication().getFilesDir(), appResourceDirName);
		} catch (Exception e) {
			ErrorReporter.reportIfNotNull(e);
		}
		return null;
	}

	public void reset() {
		baseDir = null;
		instance = null;
	}
}
