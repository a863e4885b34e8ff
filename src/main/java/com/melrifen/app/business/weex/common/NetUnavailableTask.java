package com.melrifen.app.business.weex.common;

/**
 * Main-thread relay for onNetUnavailable. It does nothing once release has cleared the listener.
 */
class NetUnavailableTask implements Runnable {

    final ZipDownloadCallback zipCallback;

    NetUnavailableTask(ZipDownloadCallback zipCallback) {
        this.zipCallback = zipCallback;
    }

    @Override
    public void run() {
        if (zipCallback.downloadTask.downloader.listener != null) {
            zipCallback.downloadTask.downloader.listener.onNetUnavailable();
        }
    }
}
