/*
 * Loads a weex bundle in two steps: requestFile asks the file API for bundle info, handleResult
 * validates the reply, and startDownload stores the data and posts a DownloadTask to a background
 * thread. That task, or the ZipDownloadCallback it registers, ends in doDownloadFileCompleted.
 * There the local file's MD5 is verified and the outcome is posted to the listener on the main
 * thread. release clears the listener and data, and every listener call checks for null, so
 * notifications after release reach nobody.
 */
package com.melrifen.app.business.weex.common;

import android.text.TextUtils;

import androidx.core.util.ObjectsCompat;

import com.melrifen.app.business.weex.WXSDKManager;
import com.melrifen.app.common.api.JxFileApi;
import com.melrifen.app.common.util.CacheDirManager;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.weex.WeexData;
import com.melrifen.app.model.weex.WeexDataResult;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.taobao.weex.utils.WXFileUtils;

import java.io.File;

/**
 * Requests weex bundle info, downloads the bundle file and checks it against the server MD5.
 */
public class WeexFileDownloader {

    /**
     * Created lazily by requestFile and dropped by release, so a request after release gets a
     * fresh instance.
     */
    private JxFileApi fileApi;
    /**
     * Read directly by DownloadFailedTask and NetUnavailableTask; cleared by release.
     */
    DownloadListener listener;
    /**
     * Set by startDownload before the background task is posted. doDownloadFileCompleted reads
     * its verify value as the expected MD5.
     */
    WeexData weexData;

    public WeexFileDownloader(DownloadListener listener) {
        this.listener = listener;
    }

    public interface DownloadListener {
        void onError();

        void onDataEmpty();

        void onFileMissing(WeexData weexData, String fileName);

        void onDownloadSuccess(WeexData weexData, String fileName, String content);

        void onNetUnavailable();
    }

    private OKHttpCallback callback = new OKHttpCallback() {

        @Override
        public void onFinish(OKHttpTask task, OKResponseResult responseResult) {
            super.onFinish(task, responseResult);
        }

        @Override
        public void onFailure(OKHttpTask task, OKResponseResult responseResult) {
            super.onFailure(task, responseResult);
            if (listener != null) {
                listener.onError();
            }
        }

        @Override
        public void onSuccess(OKHttpTask task, OKResponseResult responseResult) {
            super.onSuccess(task, responseResult);
            if (task == null) {
                return;
            }
            // Only replies whose task id is 220 are handled, and the task's local object is taken
            // as the requested file name.
            if (task.getId() == 220) {
                handleResult(responseResult, (String) task.getLocalObj());
            }
        }

        @Override
        public void onNetUnavailable(boolean confirm, OKHttpTask task) {
            super.onNetUnavailable(confirm, task);
            if (listener != null) {
                listener.onNetUnavailable();
            }
        }
    };

    /**
     * Only the file API's requests are cancelled here; a DownloadTask already posted still runs,
     * and its later results reach no listener because this clears it.
     */
    public void release() {
        if (fileApi != null) {
            fileApi.cancelAll();
            fileApi = null;
        }
        weexData = null;
        listener = null;
    }

    /**
     * The API is tagged with this object's hash code as a string; its reply arrives in callback.
     */
    public void requestFile(String fileName) {
        if (fileApi == null) {
            fileApi = new JxFileApi(AppGlobal.getApplication(), String.valueOf(hashCode()));
        }
        fileApi.fetchFile(fileName, callback);
    }

    /**
     * A missing response, a missing result or an unsuccessful result is reported as onError, and a
     * null data payload as onDataEmpty; only a complete result moves on to startDownload.
     */
    private void handleResult(OKResponseResult responseResult, String fileName) {
        if (responseResult == null) {
            if (listener != null) {
                listener.onError();
            }
            return;
        }
        WeexDataResult result = (WeexDataResult) responseResult.resultObj;
        if (result == null) {
            if (listener != null) {
                listener.onError();
            }
            return;
        }
        if (!result.isSuccess()) {
            if (listener != null) {
                listener.onError();
            }
            return;
        }
        if (result.getData() == null) {
            if (listener != null) {
                listener.onDataEmpty();
            }
            return;
        }
        startDownload(result.getData(), fileName);
    }

    public static String toJsFileName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        // contains matches anywhere, so "home" becomes "home.js" while "home.js" and "home.json"
        // are returned unchanged; null or empty input gives an empty string.
        return fileName.contains(".js") ? fileName : String.format("%s.js", fileName);
    }

    /**
     * Null data or an empty verify or url is reported as onDataEmpty, so each DownloadTask posted
     * here has both values.
     */
    public void startDownload(WeexData data, String fileName) {
        if (data == null) {
            if (listener != null) {
                listener.onDataEmpty();
            }
            return;
        }
        LogUtil.error(WXSDKManager.TAG, "weex_data : url:", data.getUrl(), ", verify:", data.getVerify());
        if (TextUtils.isEmpty(data.getVerify())) {
            LogUtil.error(WXSDKManager.TAG, "weex_data : hashMD5 is null");
            if (listener != null) {
                listener.onDataEmpty();
            }
            return;
        }
        if (TextUtils.isEmpty(data.getUrl())) {
            LogUtil.error(WXSDKManager.TAG, "weex_data : url is null");
            if (listener != null) {
                listener.onDataEmpty();
            }
            return;
        }
        this.weexData = data;
        AppGlobal.runInBackground(new DownloadTask(this, fileName, data));
    }

    public static String getWeexDir() {
        File weexDir = new File(CacheDirManager.getInstance().getResourceDir(), "weex");
        if (!weexDir.exists()) {
            weexDir.mkdirs();
        }
        return weexDir.getAbsolutePath();
    }

    /**
     * Runs on a background thread when called from DownloadTask or FileCompletedTask, so hashing
     * and reading the file stay off the main thread. An empty name, an absent file or an MD5
     * mismatch gives onFileMissing; a match gives onDownloadSuccess with the file content.
     */
    final void doDownloadFileCompleted(final String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            AppGlobal.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        // listener and weexData are read when the runnable runs, not when it is
                        // posted, so a release in between is seen here.
                        listener.onFileMissing(weexData, fileName);
                    }
                }
            });
            return;
        }
        LogUtil.error(WXSDKManager.TAG, "weex_data :doDownloadFileCompleted fileName=", fileName);
        File file = new File(WeexFileDownloader.getWeexDir(), fileName);
        if (!file.exists()) {
            LogUtil.error(WXSDKManager.TAG, "weex_data :doDownloadFileCompleted fileName is not exists!");
            AppGlobal.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onFileMissing(weexData, fileName);
                    }
                }
            });
            return;
        }
        String targetMd5 = null;
        String md5 = null;
        try {
            if (weexData != null) {
                md5 = weexData.getVerify();
            }
            targetMd5 = ImageMd5Util.md5OfFile(file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.error(WXSDKManager.TAG, "weex_data doDownloadFileCompleted(): fileName:", fileName,
                " is exists, serverMD5:", md5, ", localMD5:", targetMd5);
        // A failed hash leaves targetMd5 null, which differs from any non-null expected value and
        // so is reported as missing.
        if (!ObjectsCompat.equals(md5, targetMd5)) {
            LogUtil.error(WXSDKManager.TAG, "weex_data doDownloadFileCompleted(): MD5 is not the same!");
            AppGlobal.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onFileMissing(weexData, fileName);
                    }
                }
            });
            return;
        }
        // The content is loaded on the calling thread, so the main-thread runnable only delivers
        // the string.
        final String content = WXFileUtils.loadFileOrAsset(file.getAbsolutePath(), AppGlobal.getApplication());
        AppGlobal.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDownloadSuccess(weexData, fileName, content);
                }
            }
        });
    }
}
