/*
 * Passes the uris made by the share chain, on the main thread, to the fragment's shareImages along
 * with the chosen share target.
 */
package com.melrifen.app.business.rebate.fragment;

import android.net.Uri;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

class ShareImagesConsumer implements Consumer<ArrayList<Uri>> {

    final StoragePermissionCallback callback;

    ShareImagesConsumer(StoragePermissionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void accept(ArrayList<Uri> uris) {
        callback.fragment.shareImages(callback.shareTarget, uris);
    }
}
