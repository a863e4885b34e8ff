/*
 * Static entry points that turn a URL or drawable resource, plus size and placeholder settings,
 * into Glide requests for an ImageView; they also preload bitmaps or GIFs without a view and clear
 * or trim Glide's caches. View loads first call getRequestManager, which picks a RequestManager
 * tied to the most specific live owner. They then go through loadImageInternal, which branches on
 * whether the URL looks like a GIF. The GIF path stores the loaded URL in a view tag so that a
 * repeat call with the same URL is skipped while a drawable is shown; the non-GIF path clears that
 * tag. The cache methods move memory work onto the main thread and disk clearing off it, and
 * report exceptions instead of throwing them.
 */
package com.melrifen.app.common.image_loader.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.ObjectsCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.util.Util;
import com.melrifen.app.R;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.AndroidUtil;

public final class GlideImageLoader {

    /**
     * Disk strategy placed on every GIF load in loadImageInternal. It is applied after the
     * caller's options there, so it replaces any strategy they set. It never stores the undecoded
     * source, stores the decoded resource only when it was freshly produced, and allows reads from
     * both disk caches.
     */
    public static final DiskCacheStrategy CUSTOM_DISK_CACHE_STRATEGY = new DiskCacheStrategy() {
        @Override
        public boolean isDataCacheable(DataSource dataSource) {
            // false for every DataSource, so the raw downloaded bytes are never written to disk
            // under this strategy.
            return false;
        }

        @Override
        public boolean isResourceCacheable(boolean isFromAlternateCacheKey, DataSource dataSource, EncodeStrategy encodeStrategy) {
            // Resources that already came from the resource disk cache or the memory cache are not cached again
            return dataSource != DataSource.RESOURCE_DISK_CACHE && dataSource != DataSource.MEMORY_CACHE;
        }

        // Both decode flags are true, so a request may be served from a cached resource or cached
        // source data when a matching entry already exists.
        @Override
        public boolean decodeCachedResource() {
            return true;
        }

        @Override
        public boolean decodeCachedData() {
            return true;
        }
    };

    /**
     * Plain sized load. createSizedOptions keeps memory caching on, uses DATA disk caching, sets
     * an override only when both sizes are positive, and uses placeholder as both the loading and
     * the error drawable. For example, loadImage(v, 0, 0, url, p) leaves the size to Glide because
     * 0 fails the > 0 check.
     */
    public static void loadImage(ImageView imageView, int overrideWidth, int overrideHeight, String imageUrl, int placeholder) {
        // The application-context fallback only reaches getRequestManager's input; loadImageInto
        // still returns at once on a null imageView, so nothing is loaded in that case.
        Context context = imageView != null ? imageView.getContext() : AppGlobal.getApplication();
        RequestOptions options = GlideOptions.createSizedOptions(overrideWidth, overrideHeight, placeholder);
        loadImageInto(context, imageView, imageUrl, options, null, null);
    }

    /**
     * Same as loadImage, with CenterCrop and RoundedCorners(radius) passed to transform on top of the sized options. radius goes
     * to RoundedCorners unchanged.
     */
    public static void loadRoundedImage(ImageView imageView, int overrideWidth, int overrideHeight, String imageUrl, int placeholder, int radius) {
        Context context = imageView != null ? imageView.getContext() : AppGlobal.getApplication();
        RequestOptions options = GlideOptions.createSizedOptions(overrideWidth, overrideHeight, placeholder)
                .transform(new CenterCrop(), new RoundedCorners(radius));
        loadImageInto(context, imageView, imageUrl, options, null, null);
    }

    /**
     * Loads a drawable resource (e.g. a gif) with the sized options of {@link #loadImage}.
     */
    public static void loadImageResource(ImageView imageView, int overrideWidth, int overrideHeight, @DrawableRes int resId, int placeholder) {
        // This path never reaches loadImageInternal, so no GIF URL tag is read or cleared and no
        // custom disk strategy is applied.
        if (imageView == null) {
            return;
        }
        RequestManager manager = getRequestManager(imageView.getContext(), null, imageView);
        if (manager == null) {
            return;
        }
        manager.load(resId).apply(GlideOptions.createSizedOptions(overrideWidth, overrideHeight, placeholder)).into(imageView);
    }

    /**
     * listener is attached only on the non-GIF path and gifListener only on the GIF path, so a
     * listener of the wrong kind for the URL is never called.
     */
    public static void loadImageInto(Context context, ImageView imageView, String imageUrl, RequestOptions options, RequestListener<Drawable> listener, RequestListener<GifDrawable> gifListener) {
        if (imageView == null) {
            return;
        }
        // The given context is tried before the view's own context; a finishing or destroyed
        // context falls through to the view's.
        RequestManager manager = getRequestManager(context, null, imageView);
        if (manager == null) {
            return;
        }
        loadImageInternal(imageView, imageUrl, manager, options, listener, gifListener);
    }

    /**
     * @param imageView imageView
     * @param url       url
     * @param options   options
     */
    public static void loadImageWithOptions(ImageView imageView, String url, RequestOptions options) {
        if (imageView == null) {
            return;
        }
        // With no context, getRequestManager skips its Activity and context steps and resolves
        // from the view's context, then from the application.
        RequestManager manager = getRequestManager(null, null, imageView);
        if (manager == null) {
            return;
        }
        loadImageInternal(imageView, url, manager, options, null, null);
    }

    /**
     * No extra options are passed, so Glide's defaults apply to this preload.
     */
    public static void preloadBitmap(Context context, String url, RequestListener<Bitmap> listener) {
        preloadBitmapForContext(context, url, null, listener);
    }

    public static void preloadBitmapForContext(Context context, String url, RequestOptions requestOptions, RequestListener<Bitmap> listener) {
        // Returns before building anything when the context is destroyed or the URL is null or
        // empty; TextUtils.isEmpty covers both cases.
        if (AndroidUtil.isContextDestroyed(context)) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        RequestBuilder<Bitmap> builder = Glide.with(context)
                .asBitmap()
                .load(url);
        if (requestOptions != null) {
            builder = builder.apply(requestOptions);
        }
        if (listener != null) {
            builder = builder.listener(listener);
        }
        // preload fetches and decodes into Glide's caches without a view target, so the listener,
        // if any, is the only way to learn the outcome.
        builder.preload();
    }

    public static void preloadBitmapForFragment(Fragment fragment, String url, RequestOptions requestOptions, RequestListener<Bitmap> listener) {
        // Glide.with(fragment) ties the preload to that fragment's lifecycle; a null fragment or a
        // finishing host activity skips it.
        if (fragment == null || AndroidUtil.isActivityFinishing(fragment.getActivity())) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        RequestBuilder<Bitmap> builder = Glide.with(fragment)
                .asBitmap()
                .load(url);
        if (requestOptions != null) {
            builder = builder.apply(requestOptions);
        }
        if (listener != null) {
            builder = builder.listener(listener);
        }
        builder.preload();
    }

    /**
     * Same guards and flow as preloadBitmapForFragment but decodes to GifDrawable. It neither
     * applies CUSTOM_DISK_CACHE_STRATEGY nor writes the URL tag that loadImageInternal uses.
     */
    public static void preloadGifForFragment(Fragment fragment, String url, RequestOptions requestOptions, RequestListener<GifDrawable> listener) {
        if (fragment == null || AndroidUtil.isActivityFinishing(fragment.getActivity())) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        RequestBuilder<GifDrawable> builder = Glide.with(fragment)
                .asGif()
                .load(url);
        if (requestOptions != null) {
            builder = builder.apply(requestOptions);
        }
        if (listener != null) {
            builder = builder.listener(listener);
        }
        builder.preload();
    }

    public static void clearRequest(@Nullable View view) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        // A destroyed view context is swapped for the application context, so the clear still runs
        // instead of being dropped by clearRequestForContext's own destroyed check.
        clearRequestForContext(AndroidUtil.isContextDestroyed(context) ? AppGlobal.getApplication() : context, view);
    }

    public static void clearRequestForContext(@Nullable Context context, View view) {
        if (AndroidUtil.isContextDestroyed(context)) {
            return;
        }
        if (view == null) {
            return;
        }
        // Any exception from Glide.with or clear is reported and swallowed, so the caller never
        // sees it.
        try {
            Glide.with(context).clear(view);
        } catch (Exception e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
    }

    /**
     * A substring test on the lower-cased URL: "a/photo.GIF?x=1" becomes "a/photo.gif?x=1" and
     * matches, "a/photo.png" does not, and null or "" returns false before toLowerCase runs.
     */
    public static boolean isGifUrl(String url) {
        return !TextUtils.isEmpty(url) && url.toLowerCase().contains(".gif");
    }

    private static void loadImageInternal(@NonNull final ImageView imageView, final String url, @NonNull RequestManager requestManager, RequestOptions requestOptions, RequestListener<Drawable> listener, RequestListener<GifDrawable> gifListener) {
        if (isGifUrl(url)) {
            // The tag is written only in onResourceReady below. A view that shows this same URL
            // keeps its GIF without a new request, while a view with no drawable reloads even with
            // a matching tag.
            Object urlTag = imageView.getTag(R.id.common_glide_image_url_tag);
            if (urlTag instanceof String && ObjectsCompat.equals(url, ((String) urlTag))) {
                if (imageView.getDrawable() != null) {
                    return;
                }
            }
            RequestBuilder<GifDrawable> builder = requestManager
                    .asGif()
                    .load(url);
            if (requestOptions != null) {
                builder = builder.apply(requestOptions);
            }
            if (gifListener != null) {
                // The caller's GIF listener is attached through addListener before the internal one below.
                builder = builder.addListener(gifListener);
            }
            // The internal listener returns false from both callbacks, so Glide still delivers the
            // resource or the error drawable to the ImageView. The chained apply comes after the
            // caller's options, so CUSTOM_DISK_CACHE_STRATEGY replaces their disk strategy.
            // thumbnail(0.5f) also requests a half-size version that is shown until the full one
            // is ready.
            builder.addListener(new RequestListener<GifDrawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                    // 添加缓存tag
                    if (imageView != null) {
                        imageView.setTag(R.id.common_glide_image_url_tag, url);
                    }
                    return false;
                }
            })
                    .apply(new RequestOptions().diskCacheStrategy(CUSTOM_DISK_CACHE_STRATEGY))
                    .thumbnail(0.5f)
                    .into(imageView);
        } else {
            // Non-GIF URLs load as Drawable, keep the caller's disk cache setting and clear any URL
            // tag.
            imageView.setTag(R.id.common_glide_image_url_tag, null);
            // Unlike the GIF path there is no early return for a repeated URL, so each call starts
            // a new request for the view.
            RequestBuilder<Drawable> builder = requestManager.load(url);
            if (requestOptions != null) {
                builder = builder.apply(requestOptions);
            }
            if (listener != null) {
                builder = builder.addListener(listener);
            }
            builder.into(imageView);
        }
    }

    /**
     * Picks the first usable owner in this order: a fragment whose activity is not finishing, an
     * Activity context that is not finishing, any context that is not destroyed, the view's
     * context if it is not destroyed, then the application. Every shown caller passes null for
     * fragment, so resolution starts at the Activity step. For example, loadImageWithOptions
     * passes only the view, so a live activity's view resolves at the view step.
     */
    @Nullable
    private static RequestManager getRequestManager(@Nullable Context context, @Nullable Fragment fragment, @Nullable View view) {
        RequestManager manager = null;
        if (fragment != null && !AndroidUtil.isActivityFinishing(fragment.getActivity())) {
            manager = Glide.with(fragment);
        }

        if (manager == null && context instanceof Activity) {
            Activity activity = (Activity) context;
            // A finishing Activity is not used here, but the next step can still pick the same
            // context if isContextDestroyed reports it as alive.
            if (!AndroidUtil.isActivityFinishing(activity)) {
                manager = Glide.with((Activity) context);
            }
        }

        if (manager == null && context != null) {
            if (!AndroidUtil.isContextDestroyed(context)) {
                manager = Glide.with(context);
            }
        }

        if (manager == null && view != null) {
            Context viewContext = view.getContext();
            if (viewContext != null && !AndroidUtil.isContextDestroyed(viewContext)) {
                manager = Glide.with(viewContext);
            }
        }

        // Application-scoped requests follow no screen lifecycle, so they run until they finish or
        // are cleared.
        if (manager == null) {
            manager = Glide.with(AppGlobal.getApplication());
        }
        return manager;
    }


    /**
     * Returns until JXSGAppGlideModule reports its components registered, so an early call never
     * reaches Glide.get. Off the main thread it posts the clear through AppGlobal.runOnMainThread
     * and returns at once, so this try does not catch exceptions thrown inside the posted work.
     */
    @MainThread
    public static void clearMemory() {
        if (!JXSGAppGlideModule.isComponentsRegistered()) {
            return;
        }
        try {
            if (isOnMainThread()) {
                Glide.get(AppGlobal.getApplication()).clearMemory();
            } else {
                AppGlobal.runOnMainThread(() -> Glide.get(AppGlobal.getApplication()).clearMemory());
            }
        } catch (Exception e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
    }

    /**
     * The reverse of clearMemory's threading: on the main thread it posts the clear to
     * AppGlobal.runInBackground; off it, the clear runs and blocks on the calling thread. There is
     * no registration check, so Glide.get is reached even before JXSGAppGlideModule reports
     * registration.
     */
    public static void clearDiskCache() {
        try {
            if (isOnMainThread()) {
                AppGlobal.runInBackground(() -> Glide.get(AppGlobal.getApplication()).clearDiskCache());
            } else {
                Glide.get(AppGlobal.getApplication()).clearDiskCache();
            }
        } catch (Exception e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
    }

    /**
     * Memory is cleared before disk. Both calls catch their own exceptions, so the outer catch
     * only sees failures raised outside those try blocks, such as from the registration check.
     */
    public static void clearAllCache() {
        try {
            clearMemory();
            clearDiskCache();
        } catch (Exception e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
    }

    /**
     * level is passed to Glide unchanged, e.g. a ComponentCallbacks2 trim level. Same threading
     * and registration rule as clearMemory.
     */
    public static void trimMemory(final int level) {
        if (!JXSGAppGlideModule.isComponentsRegistered()) {
            return;
        }
        try {
            if (isOnMainThread()) {
                Glide.get(AppGlobal.getApplication()).trimMemory(level);
            } else {
                AppGlobal.runOnMainThread(() -> Glide.get(AppGlobal.getApplication()).trimMemory(level));
            }
        } catch (Exception e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
    }

    /**
     * Same threading and registration rule as clearMemory.
     */
    public static void onLowMemory() {
        if (!JXSGAppGlideModule.isComponentsRegistered()) {
            return;
        }
        try {
            if (isOnMainThread()) {
                Glide.get(AppGlobal.getApplication()).onLowMemory();
            } else {
                AppGlobal.runOnMainThread(() -> Glide.get(AppGlobal.getApplication()).onLowMemory());
            }
        } catch (Exception e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
    }

    /**
     * Wraps Glide's Util.isOnMainThread; the cache methods use it to choose between running now
     * and posting.
     */
    private static boolean isOnMainThread() {
        return Util.isOnMainThread();
    }
}
