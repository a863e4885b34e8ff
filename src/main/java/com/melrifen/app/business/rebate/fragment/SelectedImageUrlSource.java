/*
 * Emits the urls of the images ticked in the fragment's grid as one list, then completes; it is
 * the source of the share chain.
 */
package com.melrifen.app.business.rebate.fragment;

import android.text.TextUtils;

import com.melrifen.app.model.rebate.RebateSelectImage;
import com.melrifen.base.util.ListUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;

class SelectedImageUrlSource implements ObservableOnSubscribe<ArrayList<String>> {

    final StoragePermissionCallback callback;

    SelectedImageUrlSource(StoragePermissionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void subscribe(ObservableEmitter<ArrayList<String>> emitter) {
        ArrayList<String> urls = null;
        if (callback.fragment.selectImages != null && !ListUtils.isEmpty(callback.fragment.selectImages.getValue())) {
            urls = new ArrayList<>();
            for (RebateSelectImage selectImage : callback.fragment.selectImages.getValue()) {
                // Skips null items, unticked images and blank urls, so a grid with nothing ticked
                // still yields an empty list.
                if (selectImage == null || !selectImage.isSelect() || TextUtils.isEmpty(selectImage.getImageUrl())) {
                    continue;
                }
                urls.add(selectImage.getImageUrl());
            }
        }

        if (emitter != null) {
            // An empty list is sent instead of null, since RxJava refuses null values; the mapper
            // turns that empty list into the text-only marker.
            emitter.onNext(urls == null ? new ArrayList<String>() : urls);
            emitter.onComplete();
        }
    }
}
