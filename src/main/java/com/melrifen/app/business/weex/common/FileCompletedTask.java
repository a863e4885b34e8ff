package com.melrifen.app.business.weex.common;

/**
 * Background step that hands the downloaded name to doDownloadFileCompleted, which checks the MD5
 * again.
 */
class FileCompletedTask implements Runnable {

    final ZipDownloadCallback zipCallback;

    FileCompletedTask(ZipDownloadCallback zipCallback) {
        this.zipCallback = zipCallback;
    }

    @Override
    public void run() {
        zipCallback.downloadTask.downloader.doDownloadFileCompleted(zipCallback.fileName);
    }
}
