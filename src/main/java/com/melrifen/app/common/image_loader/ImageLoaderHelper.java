/*
 * Static facade over ImageLoaderUtil for Universal Image Loader. Every loader getter returns
 * ImageLoaderUtil.getInitializedLoader(), so callers reach the same loader whichever name they
 * use. Every single-argument options method calls createDefaultOptions(defaultImgResId). Every
 * two-argument one calls createDefaultOptions(defaultImgResId, isCacheInMemory). Options therefore
 * come from one place for the same arguments. getDiskCacheFile looks a URL up in the disk cache.
 */
package com.melrifen.app.common.image_loader;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 图片加载工具类（调用 {@link ImageLoaderUtil}）
 */
public final class ImageLoaderHelper {

    /**
     * 获取图片loader
     */
    public static ImageLoader getInstance() {
        // The four loader getters below make this same call, so switching between the names
        // changes nothing.
        return ImageLoaderUtil.getInitializedLoader();
    }

    /**
     * Delegates exactly as the no-argument getInstance does; the context is not passed on to
     * ImageLoaderUtil.
     */
    public static ImageLoader getInstance(Context context) {
        return ImageLoaderUtil.getInitializedLoader();
    }

    public static ImageLoader with(Context context) {
        return ImageLoaderUtil.getInitializedLoader();
    }

    public static ImageLoader getImageLoader() {
        return ImageLoaderUtil.getInitializedLoader();
    }

    public static ImageLoader getLoader() {
        return ImageLoaderUtil.getInitializedLoader();
    }

    /**
     * 公用的图片设置
     */
    public static DisplayImageOptions getDisplayOptions(int defaultImgResId) {
        // defaultImgResId goes straight to ImageLoaderUtil.createDefaultOptions. Every other
        // single-argument options method below makes this identical call, so they are
        // interchangeable.
        return ImageLoaderUtil.createDefaultOptions(defaultImgResId);
    }

    public static DisplayImageOptions getDisplayImageOptions(int defaultImgResId) {
        return ImageLoaderUtil.createDefaultOptions(defaultImgResId);
    }

    public static DisplayImageOptions getDefaultDisplayOptions(int defaultImgResId) {
        return ImageLoaderUtil.createDefaultOptions(defaultImgResId);
    }

    public static DisplayImageOptions getDefaultOptions(int defaultImgResId) {
        return ImageLoaderUtil.createDefaultOptions(defaultImgResId);
    }

    public static DisplayImageOptions getOptions(int defaultImgResId) {
        return ImageLoaderUtil.createDefaultOptions(defaultImgResId);
    }

    public static DisplayImageOptions getImageOptions(int defaultImgResId) {
        return ImageLoaderUtil.createDefaultOptions(defaultImgResId);
    }

    public static DisplayImageOptions getLoadOptions(int defaultImgResId) {
        return ImageLoaderUtil.createDefaultOptions(defaultImgResId);
    }

    /**
     * Despite the name, no circle or avatar styling is added here; these are the same default
     * options as getDisplayOptions.
     */
    public static DisplayImageOptions getAvatarOptions(int defaultImgResId) {
        return ImageLoaderUtil.createDefaultOptions(defaultImgResId);
    }

    public static DisplayImageOptions createOptions(int defaultImgResId) {
        return ImageLoaderUtil.createDefaultOptions(defaultImgResId);
    }

    public static DisplayImageOptions createDisplayOptions(int defaultImgResId) {
        return ImageLoaderUtil.createDefaultOptions(defaultImgResId);
    }

    public static DisplayImageOptions createImageOptions(int defaultImgResId) {
        return ImageLoaderUtil.createDefaultOptions(defaultImgResId);
    }

    public static DisplayImageOptions buildOptions(int defaultImgResId) {
        return ImageLoaderUtil.createDefaultOptions(defaultImgResId);
    }

    public static DisplayImageOptions buildDisplayOptions(int defaultImgResId) {
        return ImageLoaderUtil.createDefaultOptions(defaultImgResId);
    }

    /**
     * Also the plain default options; the placeholder is only whatever createDefaultOptions does
     * with defaultImgResId.
     */
    public static DisplayImageOptions buildPlaceholderOptions(int defaultImgResId) {
        return ImageLoaderUtil.createDefaultOptions(defaultImgResId);
    }

    public static DisplayImageOptions optionsFor(int defaultImgResId) {
        return ImageLoaderUtil.createDefaultOptions(defaultImgResId);
    }

    /**
     * 带是否需要缓存参数
     */
    public static DisplayImageOptions getOptions(int defaultImgResId, boolean isCacheInMemory) {
        // Forwards isCacheInMemory to the two-argument createDefaultOptions. The three other
        // two-argument methods below make the identical call.
        return ImageLoaderUtil.createDefaultOptions(defaultImgResId, isCacheInMemory);
    }

    public static DisplayImageOptions getDefaultImageOptions(int defaultImgResId, boolean isCacheInMemory) {
        return ImageLoaderUtil.createDefaultOptions(defaultImgResId, isCacheInMemory);
    }

    public static DisplayImageOptions createDisplayOptions(int defaultImgResId, boolean isCacheInMemory) {
        return ImageLoaderUtil.createDefaultOptions(defaultImgResId, isCacheInMemory);
    }

    public static DisplayImageOptions buildOptions(int defaultImgResId, boolean isCacheInMemory) {
        return ImageLoaderUtil.createDefaultOptions(defaultImgResId, isCacheInMemory);
    }

    /**
     * 获取图片文件，如果没有加载过会返回null
     */
    @Nullable
    public static File getDiskCacheFile(@NonNull String url) {
        // Callers must null-check the result before reading the file; the lookup is done only by
        // ImageLoaderUtil.getDiskCachedFile.
        return ImageLoaderUtil.getDiskCachedFile(url);
    }
}
