/*
 * Factory helpers that build Glide RequestOptions for the image loader. Every public factory
 * funnels into buildRequestOptions and varies only the memory-cache flag, decode format, target
 * size and placeholder pair. The factories above createCachedOptions fix the disk strategy to
 * DATA, and createCachedOptions fixes priority to NORMAL. Size arguments of -1, or any other
 * non-positive value, mean no override.
 */
package com.melrifen.app.common.image_loader.glide;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

public class GlideOptions {

    /**
     * Goes through createArgbOptions and the DecodeFormat overload of createOptions, which passes
     * cache false, so the memory cache is skipped; -1 sizes leave the size to Glide.
     */
    public static RequestOptions createPlaceholderOptions(@DrawableRes int placeholder) {
        return createArgbOptions(-1, -1, placeholder, placeholder);
    }

    /**
     * Identical to createPlaceholderOptions except that memory caching stays on; both end with
     * PREFER_ARGB_8888.
     */
    public static RequestOptions createDefaultPlaceholderOptions(@DrawableRes int placeholder) {
        return createOptions(-1, -1, placeholder, placeholder);
    }

    public static RequestOptions createSizedArgbOptions(int overrideWidth, int overrideHeight, @DrawableRes int placeholder) {
        return createArgbOptions(overrideWidth, overrideHeight, placeholder, placeholder);
    }

    /**
     * Used by GlideImageLoader's sized loads: the memory cache is kept, and one drawable serves as
     * both placeholder and error.
     */
    public static RequestOptions createSizedOptions(int overrideWidth, int overrideHeight, @DrawableRes int placeholder) {
        return createOptions(overrideWidth, overrideHeight, placeholder, placeholder);
    }

    public static RequestOptions createArgbOptions(int overrideWidth, int overrideHeight,
                                                   @DrawableRes int placeholder, @DrawableRes int errorPlaceholder) {
        return createOptions(DecodeFormat.PREFER_ARGB_8888, overrideWidth, overrideHeight, placeholder, errorPlaceholder);
    }

    /**
     * Passes cache true, while the DecodeFormat overload below passes false. Both use
     * DiskCacheStrategy.DATA.
     */
    public static RequestOptions createOptions(int overrideWidth, int overrideHeight, @DrawableRes int placeholder, @DrawableRes int errorPlaceholder) {
        return createCachedOptions(true, DiskCacheStrategy.DATA, DecodeFormat.PREFER_ARGB_8888, overrideWidth, overrideHeight, placeholder, errorPlaceholder);
    }

    public static RequestOptions createOptions(DecodeFormat decodeFormat, int overrideWidth, int overrideHeight,
                                               @DrawableRes int placeholder, @DrawableRes int errorPlaceholder) {
        return createCachedOptions(false, DiskCacheStrategy.DATA, decodeFormat, overrideWidth, overrideHeight, placeholder, errorPlaceholder);
    }

    public static RequestOptions createCachedOptions(boolean cache, DiskCacheStrategy diskCacheStrategy,
                                                     DecodeFormat decodeFormat, int overrideWidth, int overrideHeight,
                                                     @DrawableRes int placeholder, @DrawableRes int errorPlaceholder) {
        return buildRequestOptions(Priority.NORMAL, cache, diskCacheStrategy, decodeFormat,
                overrideWidth, overrideHeight, placeholder, errorPlaceholder);
    }


    /**
     * A null priority, strategy or format leaves the RequestOptions default in place. skipMemoryCache receives
     * the negation of cache.
     */
    public static RequestOptions buildRequestOptions(Priority priority, boolean cache, DiskCacheStrategy diskCacheStrategy,
                                                     DecodeFormat decodeFormat, int overrideWidth, int overrideHeight,
                                                     @DrawableRes int placeholder, @DrawableRes int errorPlaceholder) {
        RequestOptions options = new RequestOptions();

        if (priority != null) {
            options = options.priority(priority);
        }
        // For example, createSizedArgbOptions ends here with cache false, so skipMemoryCache(true)
        // bypasses the memory cache.
        options = options.skipMemoryCache(!cache);

        if (diskCacheStrategy != null) {
            options = options.diskCacheStrategy(diskCacheStrategy);
        }

        if (decodeFormat != null) {
            options = options.format(decodeFormat);
        }

        // Both sizes must be positive: (300, 200) sets an override, while (300, -1) or (0, 0)
        // leave the size to Glide and the view.
        if (overrideWidth > 0 && overrideHeight > 0) {
            options = options.override(overrideWidth, overrideHeight);
        }

        // The first drawable goes through placeholder and the second through error. Swapping them swaps which
        // drawable is used where.
        return options
                .placeholder(placeholder)
                .error(errorPlaceholder);
    }
}
