/*
 * Sets up the Universal Image Loader singleton and builds the display options, display calls and
 * cache clearing that surround it. init configures threads, the memory and disk caches, the
 * HTTPS-handling downloader and the EXIF-reading decoder. getInitializedLoader runs init lazily
 * with the application context, so most helpers work before explicit setup. The option builders
 * share one base: the same placeholder for loading, empty URI and failure, memory and disk
 * caching, and exact scaling. They differ in bitmap config, displayer and memory caching.
 * displayImage swaps in a cached variant bitmap as the placeholder when the exact URL is not yet
 * in memory.
 */
package com.melrifen.app.common.image_loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrifen.app.common.image_loader.glide.GlideImageLoader;
import com.melrifen.app.common.util.CacheDirManager;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.net.ImageUrlHelper;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.FileUtil;
import com.melrifen.imageloader.cache.ImageUrlRegistry;
import com.melrifen.imageloader.util.CacheSizeUtil;
import com.melrifen.imageloader.util.ImageLoaderLog;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.List;

/**
 * 图片加载工具类
 */
public final class ImageLoaderUtil {

    /**
     * Read by most option builders: while true they decode to ARGB_8888 (4 bytes per pixel),
     * otherwise to RGB_565 (2 bytes per pixel, no alpha).
     */
    private static boolean preferArgb8888 = true;

    /**
     * 初始化
     */
    public static void init(Context context, boolean isDebug) {
        // getInitializedLoader reaches this point with AppGlobal.getApplication(), so the
        // application must be set before the first lazy load or this exception is thrown.
        if (context == null) {
            throw new RuntimeException("ImageloaderUtil->init(): context is null");
        }

        // The memory cache holds 5 * 1024 * 1024 = 5,242,880 bytes in LRU order and keeps one size
        // per image. Five threads run just below normal priority, and LIFO starts the most recent
        // request first.
        ImageLoaderConfiguration.Builder build = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .threadPoolSize(5)
                .memoryCache(new LRULimitedMemoryCache(5 * 1024 * 1024))
                .imageDownloader(new JxsgImageDownloader(context))
                // 根据EXIF信息处理图片方向
                .imageDecoder(new ExifAwareImageDecoder(isDebug))
                .tasksProcessingOrder(QueueProcessingType.LIFO);

        File diskCacheDir = CacheDirManager.getInstance().getImageLoaderDir();
        // Files older than 14 * 24 * 60 * 60 = 1,209,600 seconds count as expired; when the
        // directory is unavailable, no disk cache is set here and the library's default applies.
        if (diskCacheDir != null) {
            // 缓存14天
            build.diskCache(new LimitedAgeDiskCache(diskCacheDir, null,
                    new HashCodeFileNameGenerator(), 14 * 24 * 60 * 60L));
        }

        ImageLoaderConfiguration config = isDebug ?
                build.writeDebugLogs().build() : build.build();

        ImageLoaderLog.log("test", "image load isMaxMemory=" + preferArgb8888);
        // A second init on an already initialised singleton keeps the first configuration; the
        // library only applies a new one after destroy().
        ImageLoader.getInstance().init(config);
    }

    /**
     * 公用的构建图片设置
     *
     * @param needDatabase 为true时使用RGB_565
     */
    public static DisplayImageOptions createOptions(int defaultImgResId, boolean needDatabase) {
        // A negative id becomes 0, which the library reads as no placeholder image for loading,
        // empty URI or failure.
        if (defaultImgResId < 0) {
            defaultImgResId = 0;
        }

        // needDatabase true selects RGB_565 and false selects ARGB_8888, whatever preferArgb8888
        // holds; SimpleBitmapDisplayer shows the bitmap without animation.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultImgResId)
                .showImageForEmptyUri(defaultImgResId)
                .showImageOnFail(defaultImgResId)
                .resetViewBeforeLoading(true)
                .considerExifParams(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(needDatabase ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    /**
     * 使用RGB_565的公用图片设置
     */
    public static DisplayImageOptions createRgb565Options(int defaultImgResId) {
        // Gives the same result as createOptions(id, true): RGB_565 with a plain displayer.
        return createOptions(defaultImgResId < 0 ? 0 : defaultImgResId, true);
    }

    /**
     * Unlike createOptions(int, boolean), this sets no displayer, and its bitmap config follows
     * preferArgb8888.
     */
    public static DisplayImageOptions createDefaultOptions(int defaultImgResId) {
        if (defaultImgResId < 0) {
            defaultImgResId = 0;
        }
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultImgResId)
                .showImageForEmptyUri(defaultImgResId)
                .showImageOnFail(defaultImgResId)
                .resetViewBeforeLoading(true)
                .considerExifParams(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(preferArgb8888 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * 带是否需要缓存参数
     */
    public static DisplayImageOptions createDefaultOptions(int defaultImgResId, boolean isCacheInMemory) {
        // Same as the one-argument form except that memory caching follows isCacheInMemory; disk
        // caching stays on.
        if (defaultImgResId < 0) {
            defaultImgResId = 0;
        }
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultImgResId)
                .showImageForEmptyUri(defaultImgResId)
                .showImageOnFail(defaultImgResId)
                .resetViewBeforeLoading(true)
                .considerExifParams(true)
                .cacheInMemory(isCacheInMemory)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(preferArgb8888 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Delegates to createDefaultOptions(int), not to the two-argument createOptions, so no
     * explicit displayer is set; the two aliases below behave the same.
     */
    public static DisplayImageOptions createOptions(int defaultImgResId) {
        return createDefaultOptions(defaultImgResId);
    }

    public static DisplayImageOptions getDisplayOptions(int defaultImgResId) {
        return createDefaultOptions(defaultImgResId);
    }

    public static DisplayImageOptions buildDisplayImageOptions(int defaultImgResId) {
        return createDefaultOptions(defaultImgResId);
    }

    public static DisplayImageOptions createCacheOptions(int defaultImgResId, boolean isCacheInMemory) {
        return createDefaultOptions(defaultImgResId, isCacheInMemory);
    }

    public static DisplayImageOptions getDisplayImageOptions(int defaultImgResId, boolean isCacheInMemory) {
        return createDefaultOptions(defaultImgResId, isCacheInMemory);
    }

    /**
     * 海报图片设置：ARGB_8888，不渐变
     */
    public static DisplayImageOptions createPosterOptions(int defaultImgResId) {
        return createOptions(defaultImgResId, false);
    }

    public static ImageLoader getImageLoader() {
        return getInitializedLoader();
    }

    public static ImageLoader getLoader() {
        return getInitializedLoader();
    }

    /**
     * 获取图片loader
     */
    public static ImageLoader getInitializedLoader() {
        // On first use, initialises the singleton with the application context and debug logging
        // off; later calls return the same configured instance.
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            init(AppGlobal.getApplication(), false);
        }
        return loader;
    }

    /**
     * 清理内存缓存
     */
    public static void clearCaches() {
        // Going through getInitializedLoader also initialises the loader if needed. The Glide
        // memory cache is cleared too, and failures are reported, not thrown. Unlike
        // clearMemoryCaches, this leaves ImageUrlRegistry entries in place.
        try {
            ImageLoader loader = getInitializedLoader();
            loader.clearMemoryCache();
            GlideImageLoader.clearMemory();
        } catch (Exception e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
    }

    /**
     * 获取图片文件，如果没有加载过会返回null
     */
    @Nullable
    public static File getDiskCachedFile(@NonNull String url) {
        // Returns null for an empty URL, a loader without a disk cache, a file not on disk or any
        // reported exception; a non-null result is an existing file.
        try {
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            ImageLoader loader = getInitializedLoader();
            DiskCache diskCache = loader.getDiskCache();
            File file = diskCache == null ? null : diskCache.get(url);
            return FileUtil.isExistingFile(file) ? file : null;
        } catch (Exception e) {
            ErrorReporter.reportThrowableIfNotNull(e);
            return null;
        }
    }

    /**
     * 样式选择：带渐变效果的图片
     */
    public static DisplayImageOptions createFadeCacheOptions(int defaultImgResId, boolean isCacheInMemory) {
        if (defaultImgResId < 0) {
            defaultImgResId = 0;
        }

        // The fade lasts 400 ms; apart from the displayer this matches createDefaultOptions(int,
        // boolean).
        int delayTime = 400;
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultImgResId)
                .showImageForEmptyUri(defaultImgResId)
                .showImageOnFail(defaultImgResId)
                .resetViewBeforeLoading(true)
                .considerExifParams(true)
                .cacheInMemory(isCacheInMemory)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(preferArgb8888 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(delayTime)) // 渐变
                .build();
    }

    /**
     * 样式选择：带渐变效果的图片
     */
    public static DisplayImageOptions createFadeInOptions(int defaultImgResId) {
        if (defaultImgResId < 0) {
            defaultImgResId = 0;
        }

        int delayTime = 400;
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultImgResId)
                .showImageForEmptyUri(defaultImgResId)
                .showImageOnFail(defaultImgResId)
                .resetViewBeforeLoading(true)
                .considerExifParams(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(preferArgb8888 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(delayTime)) // 渐变
                .build();
    }

    /**
     * 样式选择：带渐变效果
     */
    public static DisplayImageOptions createFadeArgbOptions(int defaultImgResId) {
        if (defaultImgResId < 0) {
            defaultImgResId = 0;
        }

        // Same fade, but the bitmap config is fixed at ARGB_8888 whatever preferArgb8888 holds.
        int delayTime = 400;
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultImgResId)
                .showImageForEmptyUri(defaultImgResId)
                .showImageOnFail(defaultImgResId)
                .resetViewBeforeLoading(true)
                .considerExifParams(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new FadeInBitmapDisplayer(delayTime)) // 渐变
                .build();
    }

    /**
     * 样式选择：带圆角
     */
    public static DisplayImageOptions createRoundedOptions(int radiusPixels, int defaultImgResId, boolean needDatabase) {
        // Takes the radius first and the placeholder id second, the reverse of
        // createRoundedArgbOptions. The corner radius is in pixels, and needDatabase chooses
        // RGB_565 as in createOptions.
        if (defaultImgResId < 0) {
            defaultImgResId = 0;
        }

        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultImgResId)
                .showImageForEmptyUri(defaultImgResId)
                .showImageOnFail(defaultImgResId)
                .resetViewBeforeLoading(true)
                .considerExifParams(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(needDatabase ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888)
                .displayer(new RoundedBitmapDisplayer(radiusPixels)) // 圆角
                .build();
    }

    /**
     * 样式选择：带圆角
     */
    public static DisplayImageOptions createRoundedArgbOptions(int defaultImgResId, int radiusPixels) {
        // Takes the placeholder id first; the bitmap config follows preferArgb8888 and is not
        // fixed.
        if (defaultImgResId < 0) {
            defaultImgResId = 0;
        }

        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultImgResId)
                .showImageForEmptyUri(defaultImgResId)
                .showImageOnFail(defaultImgResId)
                .resetViewBeforeLoading(true)
                .considerExifParams(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new RoundedBitmapDisplayer(radiusPixels)) // 圆角
                .bitmapConfig(preferArgb8888 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * 展示图片
     */
    public static void displayImage(@Nullable String url, @NonNull ImageView imageView, @NonNull DisplayImageOptions options) {
        // Before the request is queued, the placeholder may be replaced by a cached variant
        // bitmap; the loader is initialised on demand.
        options = resolvePlaceholderOptions(url, options);
        ImageLoader imageLoader = ImageLoaderUtil.getInitializedLoader();
        imageLoader.displayImage(url, imageView, options);
    }

    @NonNull
    static DisplayImageOptions resolvePlaceholderOptions(@Nullable String url,
                                                         @NonNull DisplayImageOptions options) {
        // The candidate URLs come from ImageUrlHelper; the loader is initialised before the empty
        // check, so its memory cache exists when it is read below.
        List<String> variantCandidates = ImageUrlHelper.resolveVariantUrls(url);
        ImageLoader imageLoader = ImageLoaderUtil.getInitializedLoader();
        if (variantCandidates == null || variantCandidates.isEmpty()) {
            return options;
        }

        MemoryCache memoryCache = imageLoader.getMemoryCache();
        // If the exact URL is already in memory, the loader shows it directly, so the options stay
        // as given.
        List<Bitmap> exactMatches = MemoryCacheUtils.findCachedBitmapsForImageUri(url, memoryCache);
        if (!exactMatches.isEmpty()) {
            return options;
        }

        Bitmap fallbackBitmap = findCachedBitmap(variantCandidates, memoryCache);
        if (fallbackBitmap == null) {
            return options;
        }

        // An alpha of 230 out of 255 draws the fallback at about 90% opacity.
        Drawable fallbackDrawable = new BitmapDrawable(fallbackBitmap);
        fallbackDrawable.setAlpha(230);
        // The resource ids are zeroed before the drawables are set because the library shows a
        // non-zero resource id in preference to a drawable; the empty-URI image stays as in the
        // given options.
        return new DisplayImageOptions.Builder()
                .cloneFrom(options)
                .showImageOnLoading(0)
                .showImageOnLoading(fallbackDrawable)
                .showImageOnFail(0)
                .showImageOnFail(fallbackDrawable)
                .build();
    }

    @Nullable
    private static Bitmap findCachedBitmap(@Nullable List<String> variantCandidates,
                                           @NonNull MemoryCache memoryCache) {
        // Candidates are checked in list order, and the first non-null, unrecycled bitmap wins; a
        // recycled bitmap cannot be drawn, so it is skipped.
        if (variantCandidates == null) {
            return null;
        }

            for (int i = 0, n = variantCandidates.size(); i < n; i++) {
                String candidate = variantCandidates.get(i);
                List<Bitmap> cachedBitmaps = MemoryCacheUtils.findCachedBitmapsForImageUri(candidate, memoryCache);
                for (int j = 0, size = cachedBitmaps.size(); j < size; j++) {
                    Bitmap candidateBitmap = cachedBitmaps.get(j);
                    if (candidateBitmap != null && !candidateBitmap.isRecycled()) {
                        return candidateBitmap;
                    }
                }
            }

        return null;
    }

    // 清理内存
    public static void clearMemoryCaches() {
        try {
            // Does nothing until the loader is initialised, unlike clearCaches, which would
            // initialise it; failures are only printed.
            if (ImageLoader.getInstance().isInited()) {
                ImageUrlRegistry.entries.clear();
                ImageLoader.getInstance().clearMemoryCache();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 清理所有缓存
    public static void clearAllCaches() {
        try {
            // The loader's caches are cleared only after initialisation, but the Glide caches are
            // cleared either way.
            if (ImageLoader.getInstance().isInited()) {
                ImageUrlRegistry.entries.clear();
                ImageLoader.getInstance().clearMemoryCache();
                ImageLoader.getInstance().clearDiskCache();
            }
            GlideImageLoader.clearAllCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 清理
    public static void removeFromMemoryCache(String imageUrl) {
        try {
            if (ImageLoader.getInstance().isInited()) {
                // MemoryCacheUtils.removeFromCache drops every memory entry whose key starts with
                // this URL, whatever size it was decoded at; the disk copy remains.
                ImageUrlRegistry.entries.remove(imageUrl);
                MemoryCacheUtils.removeFromCache(imageUrl, ImageLoader.getInstance().getMemoryCache());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void removeFromAllCaches(String imageUrl) {
        try {
            if (ImageLoader.getInstance().isInited()) {
                ImageUrlRegistry.entries.remove(imageUrl);
                MemoryCacheUtils.removeFromCache(imageUrl, ImageLoader.getInstance().getMemoryCache());
                // The disk file for this URL is deleted too, so the next load has to fetch it
                // again.
                DiskCacheUtils.removeFromCache(imageUrl, ImageLoader.getInstance().getDiskCache());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前图片缓存大小
     */
    public static long getCacheSize(Context context) {
        // Measures the app cache directory from StorageUtils, not the directory given to the disk
        // cache in init.
        return CacheSizeUtil.getFolderSize(StorageUtils.getCacheDirectory(context), true);
    }

    /**
     * 确认 image loader uri scheme，避免loader 出错
     */
    public static String ensureUriScheme(String uri) {
        // Null or empty input comes back unchanged.
        if (TextUtils.isEmpty(uri)) return uri;
        ImageDownloader.Scheme scheme = ImageDownloader.Scheme.ofUri(uri);
        boolean isSuccess = scheme == ImageDownloader.Scheme.HTTP || scheme == ImageDownloader.Scheme.HTTPS;
        if (!isSuccess && scheme == ImageDownloader.Scheme.UNKNOWN) {
            uri = ImageDownloader.Scheme.FILE.wrap(uri);
        }

        return uri;
    }
}
