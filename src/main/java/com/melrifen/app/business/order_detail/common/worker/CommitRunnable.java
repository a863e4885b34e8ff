/*
 * Completes the video worker on a background thread, using the material whose cId CommitCallback
 * just stored.
 */
package com.melrifen.app.business.order_detail.common.worker;

class CommitRunnable implements Runnable {
    private final CommitCallback callback;
    CommitRunnable(CommitCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.worker.finishUpload(callback.material);
    }

}
