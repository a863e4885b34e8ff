/*
 * Gives two entry points to the same initialised image loader; both ignore their Context argument
 * and delegate to ImageLoaderUtil.
 */
package com.melrifen.image.loader;

import android.content.Context;

import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 返回已初始化的图片加载器，同 {@link ImageLoaderUtil#getInitializedLoader()}
 */
public class ImageLoaderHelper {

    /**
     * 加载器在首次使用时用 Application 初始化，context 不使用
     */
    public static ImageLoader getInstance(Context context) {
        return ImageLoaderUtil.getInitializedLoader();
    }

    public static ImageLoader with(Context context) {
        // Same result as getInstance under a shorter name.
        return ImageLoaderUtil.getInitializedLoader();
    }
}
