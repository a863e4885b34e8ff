/*
 * Fetches a Weex bundle's metadata, then fetches or reuses the bundle's .js file and hands its
 * text to a BundleCallback. requestData asks JxFileApi for the metadata, and downloadCallback
 * passes a good response through handleResponse into downloadBundle. downloadBundle checks the
 * data on the caller's thread, stores it in currentData and moves to a background thread. There it
 * either reuses a cached file whose MD5 matches or downloads a new one. onDownloadCompleted checks
 * the file against currentData's MD5, reads it and posts the result to the main thread. cancel
 * clears the listener, so callbacks that arrive after it are dropped.
 */
package com.melrifen.app.business.weex.common;

import androidx.core.util.ObjectsCompat;
import android.text.TextUtils;

import com.melrifen.app.JXSGApplication;
import com.melrifen.app.business.weex.WXSDKManager;
import com.melrifen.app.common.api.JxFileApi;
import com.melrifen.app.common.util.AppCacheDir;
import com.melrifen.app.model.weex.WeexData;
import com.melrifen.app.model.weex.WeexDataResult;
import com.melrifen.base.util.DebugLog;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.FileCallBack;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.taobao.weex.utils.WXFileUtils;

import java.io.File;

/**
 * 下载bundle
 */

public class WeexBundleDownloader {
    /**
     * The metadata of the bundle being loaded, set by downloadBundle once it passes its checks.
     * onDownloadCompleted reads it for the expected MD5, and it is passed back in onLoadSuccess
     * and onLoadFailed; cancel clears it.
     */
    private WeexData currentData;
    /**
     * Created on first use in requestData, tagged with this instance's hash code. cancel cancels
     * its requests and drops it, so the next requestData builds a new one.
     */
    private JxFileApi fileApi;
    private BundleCallback listener;
    /**
     * Receives the metadata request. Failure and no-network are passed straight to the listener,
     * and success goes on to handleResponse.
     */
    private OKHttpCallback downloadCallback = new OKHttpCallback() {
        @Override
        public void onFinish(OKHttpTask currentTask, OKResponseResult result) {
            super.onFinish(currentTask, result);
        }

        @Override
        public void onFailure(OKHttpTask currentTask, OKResponseResult result) {
            super.onFailure(currentTask, result);
            if (WeexBundleDownloader.this.listener != null) {
                WeexBundleDownloader.this.listener.onRequestFailed();
            }
        }

        @Override
        public void onNetUnavailable(boolean cache, OKHttpTask currentTask) {
            super.onNetUnavailable(cache, currentTask);
            if (WeexBundleDownloader.this.listener != null) {
                WeexBundleDownloader.this.listener.onNetUnavailable();
            }
        }

        @Override
        public void onSuccess(OKHttpTask currentTask, OKResponseResult result) {
            super.onSuccess(currentTask, result);
            if (currentTask == null) {
                return;
            }

            // Only a task whose id is 220 is handled; its local object is taken as the bundle file
            // name.
            switch (currentTask.getId()) {
                case 220: {
                    WeexBundleDownloader.this.handleResponse(result, (String) currentTask.getLocalObj());
                    break;
                }
            }
        }
    };

    public WeexBundleDownloader(BundleCallback listener) {
        this.listener = listener;
    }

    /**
     * Stops pending metadata requests and clears the listener and data, after which every listener
     * call in this class is skipped by its null check.
     */
    public void cancel() {
        if (fileApi != null) {
            fileApi.cancelAll();
            fileApi = null;
        }
        currentData = null;
        listener = null;
    }

    /**
     * Starts the whole chain; the result comes back later through downloadCallback, not as a
     * return value.
     */
    public void requestData(String bundle) {
        if (fileApi == null) {
            fileApi = new JxFileApi(JXSGApplication.getApplication(), String.valueOf(hashCode()));
        }
        fileApi.fetchFile(bundle, downloadCallback);
    }

    /**
     * Separates two kinds of failure: a missing or unsuccessful response gives onRequestFailed,
     * while a successful response with no data gives onDataEmpty.
     */
    private void handleResponse(OKResponseResult result, String fileName) {
        if (result == null) {
            if (listener != null) {
                listener.onRequestFailed();
            }
            return;
        }
        WeexDataResult weexResult = (WeexDataResult) result.resultObj;
        if (weexResult == null) {
            if (listener != null) {
                listener.onRequestFailed();
            }
            return;
        }

        if (!weexResult.isSuccess()) {
            if (listener != null) {
                listener.onRequestFailed();
            }
            return;
        }

        if (weexResult.getData() == null) {
            if (listener != null) {
                listener.onDataEmpty();
            }
            return;
        }

        downloadBundle(weexResult.getData(), fileName);
    }

    /**
     * Public, so callers that already have the metadata can skip requestData. The checks up to
     * currentData run on the calling thread, so onDataEmpty fires synchronously there; all later
     * results come from background work.
     */
    public void downloadBundle(final WeexData data, final String fileName) {
        if (data == null) {
            if (listener != null) {
                listener.onDataEmpty();
            }
            return;
        }
        DebugLog.logError(WXSDKManager.TAG, "weex_data : url:", data.getUrl(), ", verify:", data.getVerify());
        if (TextUtils.isEmpty(data.getVerify())) {
            DebugLog.logError(WXSDKManager.TAG, "weex_data : hashMD5 is null");
            if (listener != null) {
                listener.onDataEmpty();
            }
            return;
        }
        if (TextUtils.isEmpty(data.getUrl())) {
            DebugLog.logError(WXSDKManager.TAG, "weex_data : url is null");
            if (listener != null) {
                listener.onDataEmpty();
            }
            return;
        }

        // Stored before the background step because onDownloadCompleted takes the expected MD5
        // from this field, not from the data parameter.
        currentData = data;

        JXSGApplication.runInBackground(new Runnable() {
            @Override
            public void run() {
                DebugLog.logError(WXSDKManager.TAG, "weex_data :start download zip task !!!!!");
                // For example, a fileName of "home" is stored and checked as "home.js" in the
                // bundle directory.
                final String bundleName = toBundleFileName(fileName);
                String bundlePath = getBundleDir() + File.separator + bundleName;
                // A file already on disk is reused only if its MD5 equals the server's verify
                // value; otherwise it is downloaded again. If hashing throws, localMd5 stays null
                // and the file is downloaded again.
                boolean bundleExists = new File(bundlePath).exists();

                if (bundleExists) {
                    String serverMd5 = data.getVerify();
                    String localMd5 = null;
                    try {
                        localMd5 = Md5Utils.fileMd5(bundlePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    DebugLog.logError(WXSDKManager.TAG, "weex_data : fileName:", bundleName, " is exists, serverMD5:", serverMd5, ", localMD5:", localMd5);
                    // verify was checked non-empty in downloadBundle, so serverMd5 is not null
                    // here.
                    if (serverMd5.equals(localMd5)) {
                        DebugLog.logError(WXSDKManager.TAG, "weex_data : not need download!!!!! >>>", bundlePath);
                        // 当前的zip文件存在，且md5值一样，那么不需要再下载了
                        onDownloadCompleted(bundleName);
                        return;
                    }
                }

                String url = data.getUrl();
                if (TextUtils.isEmpty(url)) {
                    DebugLog.logError(WXSDKManager.TAG, "weex_data : download url is null !!!!!");
                    return;
                }

                DebugLog.logError(WXSDKManager.TAG, "weex_data :start download zip list !!!!! ", bundlePath);
                DebugLog.logError(WXSDKManager.TAG, "weex_data :start download zip list !!!!! ", url);
                OKHttpTask downloadTask = new OKHttpTask(66);
                downloadTask.setUrl(url);
                // FileCallBack is given the same bundle directory and bundle name, the place
                // onDownloadCompleted later looks for the file.
                downloadTask.setCallback(new FileCallBack(getBundleDir(), bundleName) {
                    @Override
                    public void onSuccess(OKHttpTask currentTask, OKResponseResult result) {
                        super.onSuccess(currentTask, result);
                        // onDownloadCompleted hashes and reads the whole file, so it is handed to
                        // runInBackground; it posts its own results to the main thread.
                        JXSGApplication.runInBackground(new Runnable() {
                            @Override
                            public void run() {
                                onDownloadCompleted(bundleName);
                            }
                        });
                    }

                    @Override
                    public void onFailure(OKHttpTask currentTask, OKResponseResult result) {
                        super.onFailure(currentTask, result);
                        // A failed download reports onLoadFailed on the main thread with the
                        // current data, so the caller can fall back.
                        JXSGApplication.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onLoadFailed(currentData, bundleName);
                                }
                            }
                        });
                    }

                    @Override
                    public void onNetUnavailable(boolean cache, OKHttpTask currentTask) {
                        super.onNetUnavailable(cache, currentTask);
                        JXSGApplication.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onNetUnavailable();
                                }
                            }
                        });
                    }
                });
                OkHttpUtils.getInstance(JXSGApplication.getApplication()).downloadFileGET(downloadTask);
            }
        });
    }

    /**
     * Reached from both the cached path and the download path, so even a reused file is hashed a
     * second time. Every outcome is posted to the main thread.
     */
    private void onDownloadCompleted(final String fileName) {
        // Given an empty name (toBundleFileName's result for an empty input), it reports failure
        // without touching the disk.
        if (TextUtils.isEmpty(fileName)) {
            JXSGApplication.runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onLoadFailed(currentData, fileName);
                    }
                }
            });
            return;
        }
        DebugLog.logError(WXSDKManager.TAG, "weex_data :doDownloadFileCompleted fileName=", fileName);
        File file = new File(getBundleDir(), fileName);
        if (!file.exists()) {
            DebugLog.logError(WXSDKManager.TAG, "weex_data :doDownloadFileCompleted fileName is not exists!");
            JXSGApplication.runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onLoadFailed(currentData, fileName);
                    }
                }
            });
            return;
        }
        String cacheMd5 = null;
        String localMd5 = null;
        try {
            cacheMd5 = currentData != null ? currentData.getVerify() : null;
            localMd5 = Md5Utils.fileMd5(file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        DebugLog.logError(WXSDKManager.TAG, "weex_data doDownloadFileCompleted(): fileName:", fileName, " is exists, serverMD5:", cacheMd5, ", localMD5:", localMd5);
        // ObjectsCompat.equals handles null, so a null expected or local hash does not throw here.
        if (!ObjectsCompat.equals(cacheMd5, localMd5)) {
            DebugLog.logError(WXSDKManager.TAG, "weex_data doDownloadFileCompleted(): MD5 is not the same!");
            JXSGApplication.runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onLoadFailed(currentData, fileName);
                    }
                }
            });
            return;
        }

        // Loads the whole verified bundle as a string, which is passed to onLoadSuccess as
        // fileContent.
        final String fileContent = WXFileUtils.loadFileOrAsset(file.getAbsolutePath(), JXSGApplication.getApplication());

        JXSGApplication.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLoadSuccess(currentData, fileName, fileContent);
                }
            }
        });
    }

    /**
     * 文件名转js
     */
    public static String toBundleFileName(String fileName) {
        // The check is contains, not endsWith: "home" gives "home.js", while "home.js" and
        // "x.json" come back unchanged. An empty or null name gives "".
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        if (fileName.contains(".js")) {
            return fileName;
        }
        return String.format("%s.js", fileName);
    }

    /**
     * 获取bundle目录
     */
    public static String getBundleDir() {
        // Bundles live in a "weex" folder under the app resource directory, created on demand so
        // callers get a path they can write into.
        File file = new File(AppCacheDir.getInstance().getAppResourceDir(), "weex");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * onDataEmpty means the metadata was missing or lacked a verify value or URL, and
     * onRequestFailed means the metadata request failed. onLoadFailed covers a failed download, a
     * missing file or an MD5 mismatch. onLoadSuccess carries the verified bundle text.
     */
    public interface BundleCallback {
        void onDataEmpty();

        void onRequestFailed();

        void onNetUnavailable();

        void onLoadSuccess(WeexData data, String fileName, String fileContent);

        void onLoadFailed(WeexData data, String fileName);
    }
}
