/*
 * Sends the comment commit on a background thread once the cover URL is stored, using the
 * callback's material.
 */
package com.melrifen.app.business.order_detail.common.worker;

class CoverUploadRunnable implements Runnable {
    private final CoverUploadCallback callback;
    CoverUploadRunnable(CoverUploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.worker.commitUploadMaterial(callback.material);
    }

}
