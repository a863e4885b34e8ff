package com.melrifen.app.common.share.view;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.melrifen.app.model.share.ShareImageData;

import d.a.e_2;
import d.a.i;

/**
 * Hands a controller's outcome to the emitter. Success sends one ShareImageData and then
 * completes; failure sends an error.
 */
class PosterLoadCallback implements ZeroYuanGoodsPosterViewController.PosterCallback {
    final PosterSourceEmitter source;
    final ZeroYuanGoodsPosterViewController mPosterViewController;
    final i emitter;

    PosterLoadCallback(PosterSourceEmitter source, ZeroYuanGoodsPosterViewController mPosterViewController, i emitter) {
        this.source = source;
        this.mPosterViewController = mPosterViewController;
        this.emitter = emitter;
    }

    @Override
    public void onPosterReady(Bitmap poster) {
        e_2 observer = emitter;
        if (observer != null) {
            // The alternate flag picks the same URL variant the poster was bound with.
            observer.onNext(new ShareImageData(poster, source.info.getImageUrl(source.alternate), source.info.getQrCodeUrl(source.alternate), source.alternate));
            observer.onComplete();
        }
    }

    @Override
    public void onPosterFailed(String message, @NonNull Exception e) {
        // The controller is stopped before the error is reported.
        mPosterViewController.stop();
        e_2 observer = emitter;
        if (observer != null) {
            observer.onError(e);
        }
    }
}
