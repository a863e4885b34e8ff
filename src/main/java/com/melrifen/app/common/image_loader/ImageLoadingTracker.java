/*
 * Counts image-loading lifecycle events and turns them into one Completable outcome. Each started
 * load bumps startCount, and each failed, completed or cancelled callback bumps its own counter
 * and then re-checks the totals. The subject is created lazily by getObservable, and checkFinished
 * does nothing until it exists. Once a result is emitted, finished stays set, so later callbacks
 * emit nothing more.
 */
package com.melrifen.app.common.image_loader;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import io.reactivex.Completable;

public class ImageLoadingTracker extends SimpleImageLoadingListener {

    private FailReason failReason;

    private int startCount;
    private int cancelCount;
    private int failCount;
    private int completeCount;

    private boolean finished;
    private io.reactivex.subjects.CompletableSubject subject;

    public Completable getObservable() {
        if (subject == null) {
            subject = io.reactivex.subjects.CompletableSubject.create();
        }
        // Checking right away lets a caller that subscribes after loads have ended still get the
        // result; with nothing started yet, 0 == 0 + 0 + 0, so it completes at once.
        checkFinished();
        return subject;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        startCount++;
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        failCount++;
        // Only the latest failure is kept for the error message.
        this.failReason = failReason;
        checkFinished();
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        completeCount++;
        checkFinished();
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        cancelCount++;
        checkFinished();
    }

    private void checkFinished() {
        if (finished) {
            return;
        }
        if (subject == null) {
            return;
        }
        // Example: 3 started, 2 completed and 1 cancelled makes allFinished true but allSucc
        // false, so it errors; with no failReason set, the plain message is used.
        boolean allFinished = startCount == completeCount + failCount + cancelCount;
        boolean allSucc = startCount == completeCount;
        if (allFinished && allSucc) { // 全部成功
            finished = true;
            subject.onComplete();
        } else if (allFinished || failCount > 0) { // 全部完成但是有失败 or 有失败
            finished = true;
            if (null != failReason) {
                RuntimeException exception = new RuntimeException("图片加载失败：" + failReason.getType(), failReason.getCause());
                subject.onError(exception);
            } else {
                subject.onError(new RuntimeException("图片加载失败"));
            }
        }
    }
}
