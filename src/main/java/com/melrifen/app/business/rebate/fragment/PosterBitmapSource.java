/*
 * Emits the fragment's poster bitmap into a share stream, building it with createPosterBitmap on
 * first use and caching it in the fragment's posterBitmap field so later subscriptions reuse it.
 */
package com.melrifen.app.business.rebate.fragment;

import android.graphics.Bitmap;

import com.melrifen.app.context.AppGlobal;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class PosterBitmapSource implements ObservableOnSubscribe<Bitmap> {
    final SharePermissionCallback callback;

    PosterBitmapSource(SharePermissionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void subscribe(ObservableEmitter<Bitmap> e) {
        if (callback.fragment.posterBitmap == null) {
            callback.fragment.posterBitmap = callback.fragment.createPosterBitmap(AppGlobal.getApplication());
        }
        if (e != null) {
            // RxJava 2 rejects a null item, so a failed build reaches the subscriber as an error.
            e.onNext(callback.fragment.posterBitmap);
            e.onComplete();
        }
    }
}
