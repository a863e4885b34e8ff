/*
 * Main-thread relay run after a failed bundle download: if the downloader still has a listener, it
 * reports the file as missing with the downloader's current weex data.
 */
package com.melrifen.app.business.weex.common;

class DownloadFailedTask implements Runnable {

    final ZipDownloadCallback zipCallback;

    DownloadFailedTask(ZipDownloadCallback zipCallback) {
        this.zipCallback = zipCallback;
    }

    @Override
    public void run() {
        if (zipCallback.downloadTask.downloader.listener != null) {
            zipCallback.downloadTask.downloader.listener.onFileMissing(zipCallback.downloadTask.downloader.weexData, zipCallback.fileName);
        }
    }
}
