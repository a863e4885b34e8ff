/*
 * Completes the text worker on a background thread, using the material whose cId UploadCallback
 * just stored.
 */
package com.melrifen.app.business.order_detail.common.worker;

class UploadSuccessRunnable implements Runnable {
    private final UploadCallback callback;
    UploadSuccessRunnable(UploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.worker.finishUpload(callback.material);
    }
}
