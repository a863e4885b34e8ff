/*
 * File download callback for one bundle: success posts the completion check to a background
 * thread, while failure and loss of network are relayed to the listener on the main thread. It
 * keeps its DownloadTask so the relay tasks can reach the downloader.
 */
package com.melrifen.app.business.weex.common;

import com.melrifen.app.context.AppGlobal;
import com.melrifen.http.okhttp.callback.FileCallBack;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

class ZipDownloadCallback extends FileCallBack {

    final String fileName;
    final DownloadTask downloadTask;

    /**
     * filename is the save target given to FileCallBack; fileName is kept for the completion
     * check.
     */
    ZipDownloadCallback(DownloadTask downloadTask, String dir, String filename, String fileName) {
        super(dir, filename);
        this.downloadTask = downloadTask;
        this.fileName = fileName;
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult responseResult) {
        super.onSuccess(task, responseResult);
        AppGlobal.runInBackground(new FileCompletedTask(this));
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult responseResult) {
        super.onFailure(task, responseResult);
        AppGlobal.runOnMainThread(new DownloadFailedTask(this));
    }

    @Override
    public void onNetUnavailable(boolean confirm, OKHttpTask task) {
        super.onNetUnavailable(confirm, task);
        AppGlobal.runOnMainThread(new NetUnavailableTask(this));
    }
}
