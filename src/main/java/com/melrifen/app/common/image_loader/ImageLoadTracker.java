/*
 * Counts image-loading callbacks and turns them into a single Completable outcome. Each callback
 * bumps its counter and calls notifyIfFinished. That completes the subject once every started load
 * has succeeded, and errors once any load fails or all loads end with some cancelled.
 * getObservable creates the subject lazily and checks the counters at once. The finished flag
 * keeps the subject from being signalled twice.
 */
package com.melrifen.app.common.image_loader;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ImageLoadTracker extends SimpleImageLoadingListener {

    private io.reactivex.subjects.CompletableSubject emitter;
    private int startedCount;
    private int completedCount;
    private int failedCount;
    private int cancelledCount;
    /**
     * Holds only the latest failure, since each onLoadingFailed call overwrites it.
     */
    private ImageLoadException failReason;
    private boolean finished;

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        cancelledCount++;
        notifyIfFinished();
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        completedCount++;
        notifyIfFinished();
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        failedCount++;
        this.failReason = new ImageLoadException(imageUri, failReason);
        notifyIfFinished();
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        startedCount++;
    }

    private void notifyIfFinished() {
        if (finished) return;
        if (emitter == null) return;
        // With 3 started, 2 completed and 1 failed, isAll is true but hasSuccess is false, so the
        // error branch runs; if getObservable runs before any start event, 0 == 0 and the subject
        // completes at once.
        boolean isAll = startedCount == completedCount + failedCount + cancelledCount;
        boolean hasSuccess = startedCount == completedCount;
        if (isAll && hasSuccess) {
            finished = true;
            emitter.onComplete();
        } else if (isAll || failedCount > 0) {
            finished = true;
            if (failReason != null) {
                emitter.onError(failReason);
            } else {
                emitter.onError(new RuntimeException("图片加载失败"));
            }
        }
    }

    public io.reactivex.Completable getObservable() {
        if (this.emitter == null) {
            this.emitter = io.reactivex.subjects.CompletableSubject.create();
        }
        notifyIfFinished();
        return emitter;
    }
}
