/*
 * Configures Glide at startup so images are stored in a 50 MB disk cache in the app's image cache
 * directory and are decoded preferring full 32-bit ARGB_8888. No extra components are registered.
 */
package com.melrifen.app.common.image_loader;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.GlideModule;
import com.melrifen.app.common.util.CacheStorage;
import com.melrifen.base.util.LogUtil;

public class JXSGGlideModule implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        LogUtil.log("test", "JXSGGlideModule applyOptions()");
        if (builder != null) {
            // 50 * 1024 * 1024 is 52,428,800 bytes; if the cache directory cannot be resolved the
            // error is logged, and the decode format is still applied.
            try {
                builder.setDiskCache(new DiskLruCacheFactory(CacheStorage.getInstance().getImageCacheDir().getAbsolutePath(),
                        50 * 1024 * 1024));
            } catch (Exception e) {
                LogUtil.log("test", "JXSGGlideModule error:", e);
            }
            builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
        }
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        //Do nothing;
    }
}
