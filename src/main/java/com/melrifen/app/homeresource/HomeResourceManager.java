/*
 * Downloads a zipped home-screen resource pack whose URL comes from IndexSettingData, unpacks it
 * into a cache directory, and asks a HomeTabGenerator to build from that directory, whose LiveData
 * getLiveData hands out. refresh moves the work to a background thread. downloadResource either
 * reuses a zip already stored under the same file name, or on an RxJava io thread downloads into
 * homeResourceZipTemp, copies the file into homeResourceZip and then unzips it into homeResource.
 * The unzip runs under readWriteLock's write lock and ends by posting generateResource, which
 * builds under the read lock, the same lock getJsonStr reads under. tempLock separately orders the
 * download into the temp directory (write side) against copying out of it (read side).
 */
package com.melrifen.app.homeresource;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.MutableLiveData;

import com.melrifen.app.common.util.CacheDirManager;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.home.IndexSettingData;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.FileUtil;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.ZipUtils;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.FileCallBack;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.melrifen.watchman.CrashReporter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class HomeResourceManager {
    private static final String TAG = "e";
    /**
     * Fair lock. Readers (getJsonStr, generateResourceInner) can share it. Writers (copy into
     * homeResourceZip, unzip) exclude them, so nothing is read while homeResource is being emptied
     * and refilled.
     */
    private final ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock(true);
    /**
     * Fair lock for homeResourceZipTemp. downloadFileWithLock holds the write side while a file is
     * fetched and the temp directory is trimmed, and moveTempFileToNormal holds the read side
     * while copying out, so a copy cannot start on a half-written download.
     */
    private final ReentrantReadWriteLock tempLock = new ReentrantReadWriteLock(true);
    /**
     * Builds the tab configuration from the unpacked resource directory; its LiveData is the one
     * getLiveData returns.
     */
    private final HomeTabGenerator store = new HomeTabGenerator();

    public MutableLiveData<HomeTabConfig> getLiveData() {
        return store.getLiveData();
    }

    /**
     * A null setting is ignored. The whole download-and-unpack chain runs off the caller's thread,
     * and any exception escaping downloadResource is reported rather than thrown.
     */
    public void refresh(final IndexSettingData data) {
        if (data == null) {
            return;
        }

        AppGlobal.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    HomeResourceManager.this.downloadResource(data);
                } catch (Exception e) {
                    ErrorReporter.reportThrowableIfNotNull(e);
                }
            }
        });
    }

    /**
     * Holding the read lock keeps this read from overlapping an unzip or a copy into
     * homeResourceZip. It returns "" rather than null when the name is empty or the read fails.
     */
    @WorkerThread
    public String getJsonStr(String fileName) {
        logLockOp(" home_resource_data getJsonStr() readLock.lock()");
        readWriteLock.readLock().lock();
        try {
            return getJsonStrInner(fileName);
        } finally {
            readWriteLock.readLock().unlock();
            logLockOp(" home_resource_data getJsonStr() readLock.unlock()");
        }
    }

    /**
     * Returns without doing anything when data, url or fileName is missing. Otherwise the
     * download, copy and unzip all run on io-scheduler threads; the emitted Boolean is the copy
     * result, and only true leads on to unzipping.
     */
    private void startDownloadFileTask(final IndexSettingData data, final String url, final String fileName) {
        if (data == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(fileName)) {
            return;
        }

        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                // fileName is the last URL segment, so the temp file and the later copy in
                // homeResourceZip share one name.
                File f = downloadFileWithLock(url, new File(getZipTempDir(), fileName));
                boolean result = moveTempFileToNormal(f, fileName);
                if (emitter != null) {
                    emitter.onNext(result);
                    emitter.onComplete();
                }
            }
        })
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .doOnNext(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean isSuccess) {
                    if (isSuccess == null) {
                        return;
                    }
                    // A failed download or copy only logs. The resources unpacked earlier in
                    // homeResource stay in place because nothing has cleared them at this point.
                    if (!isSuccess) {
                        LogUtil.error("test", TAG, " home_resource_data startDownloadFileTask() download file fail:", url);
                        return;
                    }
                    // 下载成功后解压文件
                    onDownloadFileCompletedWithLock(data, fileName);
                }
            })
            .subscribe();
    }

    /**
     * The file name serves as the cache key. When homeResourceZip already holds a file with that
     * name, no request is made and the stored zip is unpacked again. For example, a URL ending in
     * .../pack/home_v3.zip maps to home_v3.zip, so a later URL with the same last segment counts
     * as already downloaded even if its path differs.
     */
    @WorkerThread
    private void downloadResource(final IndexSettingData data) {
        LogUtil.error("test", TAG, " home_resource_data downloadFile() start");

        if (data == null) {
            LogUtil.error("test", TAG, " home_resource_data downloadFile(): data is null");
            return;
        }
        try {
            final String downloadUrl = data.getTagDownloadUrl();
            String fileName = getFileNameFromUrl(downloadUrl);
            if (TextUtils.isEmpty(fileName)) {
                LogUtil.error("test", TAG, " home_resource_data downloadFile(): fileName is null");
                return;
            }
            // 这里先判断文件是否已存在，如果不存在再下载
            File f = new File(getResourceZipDir(), fileName);
            if (!f.exists()) {
                startDownloadFileTask(data, downloadUrl, fileName);
            } else {
                LogUtil.error("test", TAG, " home_resource_data downloadFile() file is exists:", f);
                // 如果文件已经存在，则直接回调下载成功
                onDownloadFileCompletedWithLock(data, fileName);
            }
        } catch (Exception e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
    }

    /**
     * Runs on the background thread that generateResource posts to. It waits for any unzip holding
     * the write lock and then lets the generator read homeResource. Generator failures are
     * reported, not rethrown.
     */
    private void generateResourceInner(@NonNull IndexSettingData data) {
        logLockOp(" home_resource_data generateResourceInnerWithLock() readLock.lock()");
        readWriteLock.readLock().lock();
        try {
            store.generateResource(data, getResourceDir());
        } catch (Exception e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        } finally {
            readWriteLock.readLock().unlock();
            logLockOp(" home_resource_data generateResourceInnerWithLock() readLock.unlock()");
        }
    }

    /**
     * Posting to the background means that, when called from onDownloadFileCompleted, the task
     * waits on the read lock until that unzip's write lock is released.
     */
    public void generateResource(@NonNull final IndexSettingData data) {
        if (data == null) {
            return;
        }
        AppGlobal.runInBackground(new Runnable() {
            @Override
            public void run() {
                generateResourceInner(data);
            }
        });
    }

    /**
     * Used both after a fresh download and for a zip already on disk. The write lock is held
     * across the whole clear-and-unzip, including the check of the archive's entries.
     */
    @WorkerThread
    private void onDownloadFileCompletedWithLock(IndexSettingData data, String fileName) {
        logLockOp(" home_resource_data onDownloadFileCompletedWithLock() writeLock.lock()");
        readWriteLock.writeLock().lock();
        try {
            onDownloadFileCompleted(data, fileName);
        } finally {
            readWriteLock.writeLock().unlock();
            logLockOp(" home_resource_data onDownloadFileCompletedWithLock() writeLock.unlock()");
        }
    }

    /**
     * 获取zip临时文件目录
     */
    @Nullable
    private String getZipTempDir() {
        // Each of the three directory getters creates its folder under CacheDirManager's resource
        // directory on first use and returns its absolute path, falling back to "" if resolving
        // the path throws.
        String dirPath = "";
        try {
            File f = new File(CacheDirManager.getInstance().getResourceDir(), "homeResourceZipTemp");
            if (!f.exists()) {
                f.mkdirs();
            }
            dirPath = f.getAbsolutePath();
        } catch (Exception e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
        return !TextUtils.isEmpty(dirPath) ? dirPath : "";
    }

    @Nullable
    private String getResourceZipDir() {
        String dirPath = "";
        try {
            File f = new File(CacheDirManager.getInstance().getResourceDir(), "homeResourceZip");
            if (!f.exists()) {
                f.mkdirs();
            }
            dirPath = f.getAbsolutePath();
        } catch (Exception e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
        return !TextUtils.isEmpty(dirPath) ? dirPath : "";
    }

    /**
     * This is the unzip target and the directory handed to the generator; onDownloadFileCompleted
     * empties it before each unpack.
     */
    @Nullable
    private String getResourceDir() {
        String dirPath = "";
        try {
            File f = new File(CacheDirManager.getInstance().getResourceDir(), "homeResource");
            if (!f.exists()) {
                f.mkdirs();
            }
            dirPath = f.getAbsolutePath();
        } catch (Exception e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
        return !TextUtils.isEmpty(dirPath) ? dirPath : "";
    }

    /**
     * Never returns null: an empty name, a read exception, or empty or null file content all yield
     * "". fileName is passed straight to FileUtil.readTextFile as the path to read.
     */
    @NonNull
    private String getJsonStrInner(String fileName) {
        CrashReporter.log("HomeTabImageView.getJsonStrInner - start");
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        System.currentTimeMillis();
        String jsonStr = "";
        try {
            jsonStr = FileUtil.readTextFile(fileName);
        } catch (Exception e) {
            CrashReporter.log("HomeTabImageView.getJsonStrInner - Exception");
            ErrorReporter.reportThrowableIfNotNull(e);
        }
        CrashReporter.log("HomeTabImageView.getJsonStrInner - end, content length: " + (TextUtils.isEmpty(jsonStr) ? 0 : jsonStr.length()));
        return !TextUtils.isEmpty(jsonStr) ? jsonStr : "";
    }

    /**
     * Takes everything after the last '/', so "a/b/home.zip" gives "home.zip". A string without
     * '/' comes back whole, because lastIndexOf yields -1 and substring then starts at 0. A
     * trailing '/' gives "", which downloadResource treats as no file name.
     */
    @Nullable
    private static String getFileNameFromUrl(String downloadUrl) {
        if (TextUtils.isEmpty(downloadUrl)) {
            return "";
        }
        String fileName = "";
        try {
            fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
        } catch (Exception e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
        return !TextUtils.isEmpty(fileName) ? fileName : "";
    }

    /**
     * Blocking download, written into objectFile's parent directory under objectFile's name.
     * Returns null when the URL is empty, the target is null, the network check fails or the
     * request throws; otherwise it returns whatever downloadFileSynGET returns.
     */
    @Nullable
    @WorkerThread
    private File downloadFileFromServer(final String url, final File objectFile) {
        if (TextUtils.isEmpty(url) || objectFile == null) {
            return null;
        }

        if (!AndroidUtil.isNetworkAvailable(AppGlobal.getApplication())) {
            LogUtil.error("test", TAG, " home_resource_data downloadFileFromServer() no net ");
            return null;
        }

        File returnFile = null;
        try {
            OKHttpTask task = new OKHttpTask(66);
            task.setUrl(url);
            task.setTag(url);
            task.setCallback(new FileCallBack(objectFile.getParent(), objectFile.getName()));

            returnFile = OkHttpUtils.getInstance(AppGlobal.getApplication()).downloadFileSynGET(task);
        } catch (Exception e) {
            // 下载失败时返回 null
        }

        return returnFile;
    }

    /**
     * Order matters here. The zip must exist and pass areZipEntriesInside before homeResource is
     * touched, so a missing or rejected archive leaves the previous resources intact. Only then is
     * the directory emptied or created, unpacked, and generation scheduled.
     */
    @WorkerThread
    private void onDownloadFileCompleted(IndexSettingData data, String fileName) {
        if (TextUtils.isEmpty(fileName) || data == null) {
            return;
        }
        try {
            CrashReporter.log("HomeTabImageView.onDownloadFileCompleted - start");
            LogUtil.error("test", TAG, " home_resource_data onDownloadFileCompleted() fileName:", fileName);
            File zipFile = new File(getResourceZipDir(), fileName);

            if (!zipFile.exists()) {
                LogUtil.error("test", TAG, " home_resource_data onDownloadFileCompleted() file is not exists:", fileName);
                return;
            }

            LogUtil.error("test", TAG, " home_resource_data onDownloadFileCompleted() unzip fileName:", fileName);

            File zipDirFile = new File(getResourceDir());
            if (!areZipEntriesInside(zipFile, zipDirFile)) {
                LogUtil.error("test", TAG, " home_resource_data onDownloadFileCompleted() invalid zip entry:", fileName);
                return;
            }
            // Clearing first keeps files from an earlier pack that the new zip no longer contains
            // from surviving the unzip.
            if (!zipDirFile.exists()) {
                zipDirFile.mkdirs();
            } else {
                // 移除旧的
                FileUtil.deleteDirectoryContents(zipDirFile.getAbsolutePath(), false);
            }

            CrashReporter.log("HomeTabImageView.onDownloadFileCompleted - UnZipFolder start");
            ZipUtils.unzip(zipFile.getAbsolutePath(), zipDirFile.getAbsolutePath());
            CrashReporter.log("HomeTabImageView.onDownloadFileCompleted - UnZipFolder end");
            LogUtil.error("test", TAG, " home_resource_data onDownloadFileCompleted() unzip finished fileName:", fileName);

            // 解压完成后生成资源
            generateResource(data);
        } catch (Exception e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
    }

    /**
     * Checks, without extracting, that every entry resolves inside destDir. Each entry name is
     * joined to destDir and canonicalized, so '..' segments are resolved; an entry passes if it
     * equals the destination or starts with the destination plus a separator. With destDir
     * /cache/homeResource, "img/a.png" passes, "../x" becomes /cache/x and fails, and the added
     * separator stops /cache/homeResource2/y from matching. An unreadable archive throws
     * IOException to the caller.
     */
    private static boolean areZipEntriesInside(File zip, File destDir) throws IOException {
        String destPath = destDir.getCanonicalPath();
        String destPrefix = destPath.endsWith(File.separator) ? destPath : destPath + File.separator;
        ZipFile zf = new ZipFile(zip);
        try {
            Enumeration<? extends ZipEntry> entries = zf.entries();
            while (entries.hasMoreElements()) {
                String path = new File(destDir, entries.nextElement().getName()).getCanonicalPath();
                if (!path.equals(destPath) && !path.startsWith(destPrefix)) {
                    return false;
                }
            }
        } finally {
            zf.close();
        }
        return true;
    }

    /**
     * Hands the directory and the file just written there to FileUtil.cleanDirExcluding. An empty
     * path does nothing, and any Throwable is reported instead of propagating, so callers carry on
     * after a failed clean.
     */
    @WorkerThread
    private void copyZipFile(String targetFilePath, File zipFile) {
        try {
            if (TextUtils.isEmpty(targetFilePath)) {
                return;
            }
            FileUtil.cleanDirExcluding(new File(targetFilePath), zipFile);
        } catch (Throwable throwable) {
            ErrorReporter.reportThrowableIfNotNull(throwable);
        }
    }

    /**
     * Locks are taken in this order: readWriteLock's write side, then tempLock's read side. The
     * first keeps readers away from homeResourceZip during the copy; the second waits until no
     * download is writing into the temp directory. Both are released in finally even if the copy
     * throws.
     */
    private boolean moveTempFileToNormal(File file, String fileName) {
        logLockOp(" home_resource_data moveTempFile2NormalWithLock() writeLock.lock()");
        readWriteLock.writeLock().lock();
        logLockOp(" home_resource_data moveTempFile2NormalWithLock() temp readLock.lock()");
        tempLock.readLock().lock();
        try {
            return moveTempFile(file, fileName);
        } finally {
            readWriteLock.writeLock().unlock();
            logLockOp(" home_resource_data moveTempFile2NormalWithLock() writeLock.unlock()");
            tempLock.readLock().unlock();
            logLockOp(" home_resource_data moveTempFile2NormalWithLock() temp readLock.lock()");
        }
    }

    /**
     * Copies the downloaded file into homeResourceZip under fileName. Only if that copy succeeds
     * does it run copyZipFile on the directory with the new copy. A null file, from a failed
     * download, returns false without touching anything.
     */
    private boolean moveTempFile(File file, String fileName) {
        if (file == null) {
            return false;
        }
        boolean result = false;
        try {
            CrashReporter.log("HomeTabImageView.moveTempFile2Normal - start");
            String zipDir = getResourceZipDir();
            File to = new File(zipDir, fileName);

            result = FileUtil.copyFile(file, to);
            if (result) {
                copyZipFile(zipDir, to);
            }
        } catch (Throwable throwable) {
            ErrorReporter.reportThrowableIfNotNull(throwable);
        }
        CrashReporter.log("HomeTabImageView.moveTempFile2Normal - end, result:" + result);
        return result;
    }

    /**
     * Holds the temp write lock for the whole network call and for the follow-up copyZipFile on
     * the temp directory. That clean runs only when a file came back and exists, and the returned
     * file may be null.
     */
    @Nullable
    @WorkerThread
    private File downloadFileWithLock(String url, File file) {
        logLockOp(" home_resource_data downloadFileFromServerWithLock() temp writeLock.lock()");
        tempLock.writeLock().lock();
        File downloaded;
        try {
            downloaded = downloadFileFromServer(url, file);
            if (downloaded != null && downloaded.exists()) {
                copyZipFile(getZipTempDir(), downloaded);
            }
        } finally {
            tempLock.writeLock().unlock();
            logLockOp(" home_resource_data downloadFileFromServerWithLock() temp writeLock.unlock()");
        }
        return downloaded;
    }

    private void logLockOp(String info) {
    }
}
