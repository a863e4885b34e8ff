/*
 * Bridges the poster controller's callback to an RxJava emitter. A ready poster becomes one
 * ShareImageData item followed by completion. A failure stops the controller and forwards the
 * exception as an error. The URLs are read using the same alternate flag that built the poster.
 */
package com.melrifen.app.common.share.view;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.melrifen.app.model.share.ShareImageData;

import io.reactivex.Emitter;
import io.reactivex.ObservableEmitter;

class PosterLoadCallback implements ZeroYuanGoodsPosterViewController.PosterCallback {
    final PosterSourceEmitter source;
    final ZeroYuanGoodsPosterViewController mPosterViewController;
    final ObservableEmitter emitter;

    PosterLoadCallback(PosterSourceEmitter source, ZeroYuanGoodsPosterViewController mPosterViewController, ObservableEmitter emitter) {
        this.source = source;
        this.mPosterViewController = mPosterViewController;
        this.emitter = emitter;
    }

    @Override
    public void onPosterReady(Bitmap poster) {
        Emitter observer = emitter;
        if (observer != null) {
            // Completing right after the item lets a concatenated stream move on to its next
            // source.
            observer.onNext(new ShareImageData(poster, source.info.getImageUrl(source.alternate), source.info.getQrCodeUrl(source.alternate), source.alternate));
            observer.onComplete();
        }
    }

    @Override
    public void onPosterFailed(String message, @NonNull Exception e) {
        mPosterViewController.stop();
        Emitter observer = emitter;
        if (observer != null) {
            observer.onError(e);
        }
    }
}
