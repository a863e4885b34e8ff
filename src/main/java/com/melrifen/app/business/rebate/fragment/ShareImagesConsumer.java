package com.melrifen.app.business.rebate.fragment;

import android.net.Uri;

import d.a.t.e_2;

import java.util.ArrayList;

/**
 * Passes the prepared URIs, the text-only marker list or an empty list to shareImages, together
 * with the target chosen at click time.
 */
class ShareImagesConsumer implements e_2<ArrayList<Uri>> {

    final StoragePermissionCallback callback;

    ShareImagesConsumer(StoragePermissionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void accept(ArrayList<Uri> uris) {
        callback.fragment.shareImages(callback.shareTarget, uris);
    }
}
