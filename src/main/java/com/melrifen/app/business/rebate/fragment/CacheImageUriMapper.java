/*
 * Turns the ticked image urls into local file uris, as the map step of the share chain built in
 * StoragePermissionCallback. Each url is loaded, found in the image loader's disk cache, copied
 * under a name from buildImageFileName and scanned. One failure fails the whole batch. An empty
 * url list yields the fragment's own shareUris field, which shareImages recognises by identity as
 * a text-only share.
 */
package com.melrifen.app.business.rebate.fragment;

import android.graphics.Bitmap;
import android.net.Uri;

import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.base.util.FileUtil;
import com.melrifen.base.util.ListUtils;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;

class CacheImageUriMapper implements Function<ArrayList<String>, ArrayList<Uri>> {

    final StoragePermissionCallback callback;

    CacheImageUriMapper(StoragePermissionCallback callback) {
        this.callback = callback;
    }

    @Override
    public ArrayList<Uri> apply(ArrayList<String> list) {
        // Returns the field itself rather than a new list, because shareImages compares with == to
        // pick the text-only path.
        if (ListUtils.isEmpty(list)) {
            return callback.fragment.shareUris;
        }

        ArrayList<Uri> shareUris = null;
        // 任一图片处理失败时返回空列表
        ArrayList<Uri> emptyUris = new ArrayList<>();
        for (String imageUrl : list) {
            // Blocks the calling thread; the chain runs this step on the io scheduler.
            Bitmap bitmap = ImageLoaderHelper.getImageLoader().loadImageSync(imageUrl);
            if (bitmap == null) {
                return emptyUris;
            }

            File imageFile = DiskCacheUtils.findInCache(imageUrl, ImageLoaderHelper.getImageLoader().getDiskCache());
            if (imageFile == null) {
                return emptyUris;
            }

            File file = FileUtil.copyFile(AppGlobal.getContext(),
                    imageFile, callback.fragment.buildImageFileName(imageUrl));
            if (file == null) {
                return emptyUris;
            }

            // Uri.fromFile gives a file scheme uri, which is the form uriToFile in the fragment
            // can turn back into a File.
            Uri uri = Uri.fromFile(file);
            FileUtil.scanFile(AppGlobal.getContext(), uri);
            if (shareUris == null) {
                shareUris = new ArrayList<>();
            }
            shareUris.add(uri);
        }

        return shareUris != null ? shareUris : emptyUris;
    }
}
