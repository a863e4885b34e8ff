/*
 * Downloads the region JSON file into the cache's region directory and reports the outcome to one
 * DownloadCallback. download() asks JxFileApi for the "region" descriptor, whose WeexData gives a
 * URL and an MD5 in verify. A background task skips the fetch when the stored file already has
 * that MD5, otherwise downloads to a ".temp" file; another background step checks the temp file's
 * MD5 against the stored weexData, moves it to the final name and reports the path. Outcomes after
 * the background steps are posted to the main thread, and cancel() drops the API and the listener.
 */
package com.melrifen.app.repository.region;

import android.text.TextUtils;

import androidx.core.util.ObjectsCompat;
import androidx.lifecycle.LifecycleObserver;

import com.melrifen.app.business.weex.common.ImageMd5Util;
import com.melrifen.app.common.api.JxFileApi;
import com.melrifen.app.common.util.CacheDirManager;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.weex.WeexData;
import com.melrifen.app.model.weex.WeexDataResult;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.FileCallBack;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.io.File;

public class RegionDataSource implements LifecycleObserver {

    public static final String TAG = RegionCache.TAG;
    private WeexData weexData;

    /**
     * Returns "" for null or empty, otherwise appends ".temp": "region.json" becomes
     * "region.json.temp".
     */
    public static String getTempFileName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        return String.format("%s.temp", fileName);
    }

    /**
     * A name containing ".json" anywhere is returned as is, so "region" becomes "region.json" and
     * "region.json" stays; null or empty gives "".
     */
    public static String getJsonFileName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        if (fileName.contains(".json")) {
            return fileName;
        }
        return String.format("%s.json", fileName);
    }

    /**
     * Creates the directory on first use; every path in this class is built from the absolute path
     * returned here.
     */
    public static String getRegionDir() {
        File file = new File(CacheDirManager.getInstance().getResourceDir(), "region");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    private JxFileApi jxFileApi;

    /**
     * Cancels this instance's requests and clears the listener, so later results reach nobody; the
     * next download() builds a new API object.
     */
    public void cancel() {
        if (jxFileApi != null) {
            jxFileApi.cancelAll();
            jxFileApi = null;
        }
        callback = null;
    }

    /**
     * The same path ZipDownloadTask builds for the name "region", so callers can read the stored
     * file without downloading.
     */
    public String getRegionFilePath() {
        String filePath = RegionDataSource.getJsonFileName("region");
        filePath = RegionDataSource.getRegionDir() + File.separator + filePath;
        return filePath;
    }

    public interface DownloadCallback {
        void onComplete(boolean success, String filePath);
    }

    /**
     * One listener only; download() and setCallback replace it, so only the latest one hears the
     * result.
     */
    private DownloadCallback callback;

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    public void download(DownloadCallback callback) {
        this.callback = callback;
        if (jxFileApi == null) {
            // Tagged with this object's hash code, giving each instance its own tag.
            jxFileApi = new JxFileApi(AppGlobal.getApplication(), String.valueOf(hashCode()));
        }
        jxFileApi.fetchFile("region", downloadCallback);
    }

    /**
     * Failure and network loss report at once, on the thread the HTTP layer calls back on; a
     * success for task id 220 passes the task's local object on as the file name.
     */
    private OKHttpCallback downloadCallback = new OKHttpCallback() {
        @Override
        public void onFailure(OKHttpTask task, OKResponseResult result) {
            super.onFailure(task, result);
            notifyFailure();
        }

        @Override
        public void onFinish(OKHttpTask task, OKResponseResult result) {
            super.onFinish(task, result);
        }

        @Override
        public void onNetUnavailable(boolean flag, OKHttpTask task) {
            super.onNetUnavailable(flag, task);
            notifyFailure();
        }

        @Override
        public void onSuccess(OKHttpTask task, OKResponseResult result) {
            super.onSuccess(task, result);
            if (task == null) {
                return;
            }

            final int taskId = task.getId();
            switch (taskId) {
                case 220:
                    String fileName = (String) task.getLocalObj();
                    onRegionResult(result, fileName);
                    break;
            }
        }
    };

    /**
     * Reports false with an empty path, and does nothing once cancel() has cleared the listener.
     */
    final void notifyFailure() {
        if (callback != null) {
            callback.onComplete(false, "");
        }
    }

    /**
     * Fails on a null response, a null or unsuccessful result, or missing data; otherwise keeps
     * the data in weexData, where onFileDownloaded later reads the expected MD5.
     */
    private void onRegionResult(OKResponseResult object, String fileName) {
        if (object == null) {
            notifyFailure();
            return;
        }

        WeexDataResult result = (WeexDataResult) object.resultObj;
        if (result == null) {
            notifyFailure();
            return;
        }

        if (!result.isSuccess()) {
            notifyFailure();
            return;
        }

        if (result.getData() == null) {
            notifyFailure();
            return;
        }
        weexData = result.getData();
        downloadZip(result.getData(), fileName);
    }

    /**
     * Public, so a caller holding WeexData can start here; it still needs a non-empty verify and
     * url, and then hands the work to a background thread.
     */
    public void downloadZip(WeexData data, String fileName) {
        if (data == null) {
            notifyFailure();
            return;
        }

        LogUtil.error(TAG, "region_data : url:", data.getUrl(), ", verify:", data.getVerify());
        if (TextUtils.isEmpty(data.getVerify())) {
            LogUtil.error(TAG,  "region_data : hashMD5 is null");
            notifyFailure();
            return;
        }

        if (TextUtils.isEmpty(data.getUrl())) {
            LogUtil.error(TAG,"region_data : url is null");
            notifyFailure();
            return;
        }

        //文件下载
        AppGlobal.runInBackground(new ZipDownloadTask(this, fileName, data));
    }

    /**
     * Carries the source, the requested name and the descriptor to the background thread; later
     * callbacks reach the source through this object.
     */
    static class ZipDownloadTask implements Runnable {

        final RegionDataSource regionDataSource;
        final String fileName;
        final WeexData weexData;

        ZipDownloadTask(RegionDataSource regionDataSource, String fileName, WeexData weexData) {
            this.regionDataSource = regionDataSource;
            this.fileName = fileName;
            this.weexData = weexData;
        }

        @Override
        public void run() {
            LogUtil.error(TAG, "region_data :start download zip task !!!!!");

            // The name "region" resolves to region.json inside the region directory.
            String name = getJsonFileName(fileName);
            String path = RegionDataSource.getRegionDir() + File.separator + name;

            File existFile = new File(path);
            if (existFile.exists()) {
                String serverMd5 = weexData.getVerify();
                String localMD5 = null;
                try {
                    // If hashing fails, localMD5 stays null, the comparison fails and the file is
                    // downloaded again; serverMd5 is non-empty because downloadZip checked it.
                    localMD5 = ImageMd5Util.md5OfFile(path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogUtil.error(TAG, "region_data : fileName:", name, " is exists, serverMD5:", serverMd5, ", localMD5:", localMD5);
                //相同，证明是最新的数据，不需要下载zip包
                if (serverMd5.equals(localMD5)) {
                    LogUtil.error(TAG, "region_data : not need download!!!!! >>>", path);
                    // A matching file is not fetched again, and the listener then receives
                    // onComplete(false, "") on the main thread, the same call as a failure.
                    AppGlobal.runOnMainThread(new ReportFailureTask(this));
                    return;
                }
            }

            String url = weexData.getUrl();
            if (TextUtils.isEmpty(url)) {
                LogUtil.error(TAG, "region_data : download url is null !!!!!");
                return;
            }
            LogUtil.error(TAG, "region_data :start download zip list !!!!! ", path);
            LogUtil.error(TAG, "region_data :start download zip list !!!!! ", url);

            OKHttpTask task = new OKHttpTask(68);
            task.setUrl(url);

            // Downloads under the temp name in the region directory, e.g. "region.json.temp", so a
            // partial download never takes the final name.
            String cacheFilePath = RegionDataSource.getRegionDir();
            String tempFileName = RegionDataSource.getTempFileName(name);
            task.setCallback(new ZipFileCallback(this, cacheFilePath, tempFileName, name));

            OkHttpUtils.getInstance(AppGlobal.getApplication()).downloadFileGET(task);
        }

    }

    static class ReportFailureTask implements Runnable {

        final ZipDownloadTask zipDownloadTask;

        ReportFailureTask(ZipDownloadTask zipDownloadTask) {
            this.zipDownloadTask = zipDownloadTask;
        }

        @Override
        public void run() {
            this.zipDownloadTask.regionDataSource.notifyFailure();
        }

    }

    /**
     * Moves each outcome off the HTTP callback: success goes to a background thread for checking
     * and renaming, failure and network loss go to the main thread; fileName is the final name,
     * not the temp one.
     */
    static class ZipFileCallback extends FileCallBack {

        final ZipDownloadTask zipDownloadTask;
        final String fileName;

        ZipFileCallback(ZipDownloadTask zipDownloadTask, String cacheFilePath, String tempFileName, String fileName) {
            super(cacheFilePath, tempFileName);
            this.zipDownloadTask = zipDownloadTask;
            this.fileName = fileName;
        }

        @Override
        public void onSuccess(OKHttpTask task, OKResponseResult result) {
            super.onSuccess(task, result);
            AppGlobal.runInBackground(new FileCompletedTask(this));
        }

        @Override
        public void onFailure(OKHttpTask task, OKResponseResult result) {
            super.onFailure(task, result);
            AppGlobal.runOnMainThread(new FileFailureTask(this));
        }

        @Override
        public void onNetUnavailable(boolean flag, OKHttpTask task) {
            super.onNetUnavailable(flag, task);
            AppGlobal.runOnMainThread(new NetUnavailableTask(this));
        }

    }

    /**
     * Only forwards to notifyFailure on the main thread, reaching the source through the callback
     * chain; FileFailureTask does the same.
     */
    static class NetUnavailableTask implements Runnable {

        final ZipFileCallback zipFileCallback;

        NetUnavailableTask(ZipFileCallback zipFileCallback) {
            this.zipFileCallback = zipFileCallback;
        }

        @Override
        public void run() {
            this.zipFileCallback.zipDownloadTask.regionDataSource.notifyFailure();
        }

    }

    static class FileFailureTask implements Runnable {

        final ZipFileCallback zipFileCallback;

        FileFailureTask(ZipFileCallback zipFileCallback) {
            this.zipFileCallback = zipFileCallback;
        }

        @Override
        public void run() {
            this.zipFileCallback.zipDownloadTask.regionDataSource.notifyFailure();
        }

    }

    /**
     * Runs on a background thread and passes the final name, such as "region.json", to
     * onFileDownloaded.
     */
    static class FileCompletedTask implements Runnable {

        final ZipFileCallback zipFileCallback;

        FileCompletedTask(ZipFileCallback zipFileCallback) {
            this.zipFileCallback = zipFileCallback;
        }

        @Override
        public void run() {
            this.zipFileCallback.zipDownloadTask.regionDataSource.onFileDownloaded(zipFileCallback.fileName);
        }

    }

    /**
     * Static, so verification and renaming are serialized across every instance of this class.
     */
    public static final Object lock = new Object();

    /**
     * Rebuilds the temp name from fileName, checks its MD5, renames it over the final file and
     * posts the absolute path to the main thread; each failed step instead posts notifyFailure
     * there and returns.
     */
    private void onFileDownloaded(String fileName) {

        synchronized (lock) {

            if (TextUtils.isEmpty(fileName)) {
                AppGlobal.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyFailure();
                    }
                });
                return;
            }
            LogUtil.error(TAG, "region_data :doDownloadFileCompleted fileName=", fileName);
            String tempFileName = getTempFileName(fileName);
            File tempFile = new File(getRegionDir(), tempFileName);
            if (!tempFile.exists()) {
                LogUtil.error(TAG, "region_data :doDownloadFileCompleted fileName is not exists!");
                AppGlobal.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyFailure();
                    }
                });
                return;
            }
            String serverMD5 = null;
            String localMD5 = null;
            try {
                // The expected hash comes from the weexData that onRegionResult stored, not from
                // the descriptor the download task carried.
                if (weexData != null) {
                    serverMD5 = weexData.getVerify();
                }
                LogUtil.error(TAG, "FileMD5Util.md5HashCode32() file:", tempFile.getAbsolutePath());
                localMD5 = ImageMd5Util.md5OfFile(tempFile.getAbsolutePath());
            } catch (Exception throwable) {
                LogUtil.error(TAG, "FileMD5Util.md5HashCode32() , error: ", throwable);
            }
            LogUtil.error(TAG, "region_data doDownloadFileCompleted(): fileName:", fileName, " , serverMD5:", serverMD5, ", localMD5:", localMD5);
            // ObjectsCompat.equals accepts nulls, so a failed hash here counts as a mismatch
            // whenever serverMD5 is set.
            if (!ObjectsCompat.equals(serverMD5, localMD5)) {
                LogUtil.error(TAG, "region_data doDownloadFileCompleted(): MD5 is not the same!");
                AppGlobal.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyFailure();
                    }
                });
                return;
            }

            // The old final file is deleted before the rename, so if the rename fails no final
            // file remains and the exists check below reports failure.
            File zipFile = new File(getRegionDir(), fileName);
            try {
                if (zipFile.exists()) {
                    zipFile.delete();
                }
                if (tempFile.renameTo(zipFile)) {
                    tempFile.delete();
                }
            } catch (Throwable error) {
                LogUtil.error(TAG, "Fail to rename rules.json, error: ", error);
            }

            if (!zipFile.exists()) {
                LogUtil.error(TAG, "region_data doDownloadFileCompleted(): lastFile is not exists !!!");
                AppGlobal.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyFailure();
                    }
                });
                return;
            }

            final String path = zipFile.getAbsolutePath();
            // The listener is read on the main thread when this runs, so a cancel() before then
            // suppresses the success report.
            AppGlobal.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onComplete(true, path);
                    }
                }
            });
        }
    }

}
