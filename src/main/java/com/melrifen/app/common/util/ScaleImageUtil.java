/*
 * Displays an image from a url in one of two paired views. A plain ImageView takes GIFs and
 * ordinary-sized images; a SubsamplingScaleImageView takes oversize ones that need zoom. showImage
 * shows a placeholder, then either shows an existing local copy or starts a Universal Image Loader
 * request whose listener passes the bitmap to onBitmapLoaded. That step uses the loader's disk
 * cache file to pick the view. The big path fills the big view from a file, with an initial scale
 * fitted to screen width. sLatestUrls ties each small view to its newest request, so late results
 * for older urls are dropped.
 */
package com.melrifen.app.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.exifinterface.media.ExifInterface;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.melrifen.app.R;
import com.melrifen.app.business.material.common.MaterialImageUtils;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.image_loader.glide.GlideImageLoader;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.FileUtil;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.ViewUtils;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

public class ScaleImageUtil {
    // The url most recently requested for each small view, so an older load that finishes late is ignored.
    private static final Map<ImageView, String> sLatestUrls = new WeakHashMap<>();
    /**
     * Maps the EXIF orientation tag to a clockwise rotation of 0, 90, 180 or 270. Mirrored
     * orientations, a missing tag, an empty path or any read error all give 0.
     */
    public static int getImageDegree(String path) {
        int degree = 0;
        try {
            if (!TextUtils.isEmpty(path)) {
                ExifInterface exifInterface = new ExifInterface(path);
                int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                LogUtil.error("test ", "getImageDegree() orientation: ", orientation);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                }
            }
        } catch (Exception e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
        return degree;
    }

    /**
     * Reads only the image bounds, with no pixels decoded, and swaps them for a 90 or 270 rotation
     * so the scale matches the displayed shape. Example on a 1080x1920 screen: an 800x2000 file
     * tagged rotate-90 is treated as 2000x800, giving a scale of 1080/2000 = 0.54. An unreadable
     * file leaves the bounds at -1, which computeScale turns into 1.
     */
    public static float computeScaleForPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return 1f;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int width = opts.outWidth;
        int height = opts.outHeight;
        int degree = getImageDegree(path);
        if (degree == 90 || degree == 270) {
            // 因为图片被旋转，不是正常80:200, 被旋转后是200:80,所以要交换一下高度和宽度
            int tmpWidth = width;
            width = height;
            height = tmpWidth;
        }
        return computeScale(width, height);
    }

    @NonNull
    private static File getBigImageFile(@NonNull String url) {
        // Names the local copy by the url's hashCode in the temp image dir, so the same url always
        // maps to the same file; a negative hash simply puts a minus sign in the name. An empty
        // url gets a timestamp name instead.
        return new File(CacheDirManager.getInstance().getImageTempDir(),
                String.format(Locale.getDefault(), "scale_big_image_%d.jpg", TextUtils.isEmpty(url) ? System.currentTimeMillis() : url.hashCode()));
    }

    /**
     * 该方法建议放在线程中使用
     */
    private static File getDiskCacheFile(@NonNull String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            // The loader's disk cache holds the file downloaded for this url; a returned file that
            // does not exist counts as a miss.
            DiskCache diskCache = ImageLoaderUtil.getInitializedLoader().getDiskCache();
            File file = diskCache == null ? null : diskCache.get(url);
            return isFileReady(file) ? file : null;
        } catch (Exception e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
        return null;
    }

    /**
     * 该方法只判断文件是否存在
     */
    private static boolean hasDiskCache(@NonNull String url) {
        File file = getDiskCacheFile(url);
        return isFileReady(file);
    }

    /**
     * 是否存在大图缓存
     */
    private static boolean hasBigImageCache(@NonNull String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            // Only checks existence; the file is neither created nor validated here.
            File file = getBigImageFile(url);
            return isFileReady(file);
        } catch (Exception e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
        return false;
    }

    private static boolean isFileReady(File file) {
        return file != null && file.exists();
    }

    private static void setBitmapOrResource(@NonNull ImageView view, Bitmap bitmap, @DrawableRes int resource) {
        if (view == null) {
            return;
        }
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else {
            view.setImageResource(resource);
        }
    }

    private static void onBitmapLoaded(@NonNull final SubsamplingScaleImageView bigImageView,
                                       @NonNull final ImageView smallImageView,
                                       final String url,
                                       Bitmap bitmap,
                                       @DrawableRes final int defaultResId,
                                       final boolean shortImgPhotoViewZoomEnabled) {
        if (bigImageView == null || smallImageView == null || bitmap == null) {
            return;
        }
        try {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            // The bitmap passed in is used only as a fallback when the disk cache has no file.
            // Otherwise the cached file decides which view is used and what it shows.
            File file = getDiskCacheFile(url);
            if (!isFileReady(file)) {
                ViewUtils.setVisibleOrGone(bigImageView, false);
                ViewUtils.setVisibleOrGone(smallImageView, true);
                setBitmapOrResource(smallImageView, bitmap, defaultResId);
            } else {
                // 只有当需要显示的网页图片超过一定尺寸时才显示大图，否则显示小图
                if (MaterialImageUtils.isOversizeImage(file.getAbsolutePath())) {
                    // Passing true installs the retry-on-error listener on the big view.
                    showFileImage(bigImageView, smallImageView, url, file, shortImgPhotoViewZoomEnabled,
                            defaultResId, true);
                } else {
                    ViewUtils.setVisibleOrGone(bigImageView, false);
                    ViewUtils.setVisibleOrGone(smallImageView, true);
                    // The small path reloads by url through the loader into the ImageView instead
                    // of reusing the bitmap passed in.
                    showSmallImage(smallImageView, url, defaultResId);
                }
            }
        } catch (Exception e) {
            // Failures are wrapped with the url so the report says which image failed;
            // OutOfMemoryError is not an Exception, so it needs its own catch.
            ErrorReporter.reportThrowableIfNotNull(new RuntimeException("showImageOnLoadComplete url:" + url, e));
        } catch (OutOfMemoryError e) {
            //内存还是不够
            ErrorReporter.reportThrowableIfNotNull(new OutOfMemoryError("showImageOnLoadComplete url:" + url + ", " + e.getMessage()));
        }
    }

    public static void showImage(@NonNull SubsamplingScaleImageView bigImageView,
                                 @NonNull ImageView smallImageView,
                                 String url) {
        // Defaults: the big placeholder drawable, with zoom disabled.
        showImage(bigImageView, smallImageView, url, R.drawable.icon_default_image_big, false);
    }

    public static void showImage(@NonNull SubsamplingScaleImageView bigImageView,
                                 @NonNull ImageView smallImageView,
                                 String url,
                                 @DrawableRes int defaultResId,
                                 boolean shortImgPhotoViewZoomEnabled) {
        if (bigImageView == null || smallImageView == null) {
            return;
        }
        // Dropping any earlier entry first means a load still pending for this view is ignored
        // when it completes. This holds even if the call ends on the GIF, empty-url or local-copy
        // path without starting a new load.
        sLatestUrls.remove(smallImageView);
        if (GlideImageLoader.isGifUrl(url)) {
            ViewUtils.setVisibleOrGone(bigImageView, false);
            ViewUtils.setVisibleOrGone(smallImageView, true);
            loadWithGlide(smallImageView, url, defaultResId);
            return;
        }

        // The placeholder goes to whichever view is currently visible, the small one first; if
        // neither is visible, nothing is reset.
        if (smallImageView.getVisibility() == View.VISIBLE) {
            smallImageView.setImageResource(defaultResId);
        } else if (bigImageView.getVisibility() == View.VISIBLE) {
            showResourceImage(bigImageView, defaultResId);
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Normalised before lookup so that the local-copy hash, the loader request and the later
        // staleness check all use the same string.
        url = ImageLoaderUtil.ensureUriScheme(url);
        // An existing local copy skips both the network load and the oversize check, and is shown
        // in the big view.
        if (hasBigImageCache(url)) {
            //存在大图缓存文件时
            showLocalImage(bigImageView, smallImageView, url, shortImgPhotoViewZoomEnabled, defaultResId, true);
            return;
        }
        //无大图缓存时,通过ImageLoader加载
        sLatestUrls.put(smallImageView, url);
        // The listener is bound to the big view's context; if that context is a LifecycleOwner,
        // the listener lets go of both views on destroy.
        ImageLoaderUtil.getInitializedLoader().loadImage(url, ImageLoaderUtil.createFadeInOptions(0),
                new LifecycleImageLoadingListener(bigImageView.getContext(),
                        bigImageView, smallImageView, defaultResId, shortImgPhotoViewZoomEnabled));
    }

    @SuppressLint("CheckResult")
    private static void showLocalImage(@NonNull final SubsamplingScaleImageView bigImageView,
                                       final ImageView smallImageView,
                                       @NonNull final String url, final boolean shortImgPhotoViewZoomEnabled,
                                       final int defaultResId, final boolean setupListener) {
        if (bigImageView == null || TextUtils.isEmpty(url)) {
            return;
        }
        //在子线程中先把大图复制到本地文件,再从磁盘文件显示到imageView
        Observable.create(new ObservableOnSubscribe<File>() {
                    @Override
                    public void subscribe(ObservableEmitter<File> emitter) {
                        // An existing local copy is emitted as it is. Otherwise the loader's
                        // cached file is decoded and saved again under the local name, and a file
                        // that is still missing is emitted as null.
                        File file = getBigImageFile(url);
                        if (!isFileReady(file)) {
                            File cacheFile = getDiskCacheFile(url);
                            if (isFileReady(cacheFile)) {
                                Bitmap bitmap;
                                try {
                                    // A decode that runs out of memory is reported and leaves
                                    // bitmap null instead of failing the stream.
                                    bitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
                                } catch (OutOfMemoryError e) {
                                    ErrorReporter.reportThrowableIfNotNull(e);
                                    bitmap = null;
                                }
                                file = FileUtil.saveBitmapToFile(AppGlobal.getApplication(), bitmap, file);
                                // The bitmap exists only to write the file, so it is recycled at
                                // once to free its pixel memory; any error from recycling is
                                // ignored.
                                if (bitmap != null && !bitmap.isRecycled()) {
                                    try {
                                        bitmap.recycle();
                                    } catch (Throwable throwable) {

                                    }
                                }
                            }
                            if (!isFileReady(file)) {
                                file = null;
                            }
                        }
                        emitter.onNext(file);
                        emitter.onComplete();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                            @Override
                            public void accept(File file) {
                                // With no usable file, the big view falls back to the placeholder
                                // and loses its listener, so no retry follows.
                                if (!isFileReady(file)) {
                                    if (bigImageView != null) {
                                        showResourceImage(bigImageView, defaultResId);
                                        bigImageView.setOnImageEventListener(null);
                                    }
                                    return;
                                }
                                try {
                                    showFileImage(bigImageView, smallImageView, url, file, shortImgPhotoViewZoomEnabled,
                                            defaultResId, setupListener);
                                } catch (Exception e) {
                                    ErrorReporter.reportThrowableIfNotNull(
                                            new RuntimeException("showLocalImage() showImageOnLoadComplete url:"
                                                    + url + ", file:" + file, e));
                                } catch (OutOfMemoryError e) {
                                    //内存还是不够
                                    ErrorReporter.reportThrowableIfNotNull(
                                            new OutOfMemoryError("showLocalImage() showImageOnLoadComplete url:"
                                                    + url + ", file:" + file + ", " + e.getMessage()));
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                ErrorReporter.reportThrowableIfNotNull(new RuntimeException(" showLocalImage() show big image, url:" + url, throwable));
                                if (bigImageView != null) {
                                    showResourceImage(bigImageView, defaultResId);
                                    bigImageView.setOnImageEventListener(null);
                                }
                            }
                        });
    }

    private static void showFileImage(@NonNull SubsamplingScaleImageView bigImageView, ImageView smallImageView,
                                      @NonNull final String url, @NonNull File file, boolean shortImgPhotoViewZoomEnabled,
                                      final int defaultResId, boolean setupListener) {
        if (bigImageView == null || !isFileReady(file)) {
            return;
        }
        ViewUtils.setVisibleOrGone(bigImageView, true);
        ViewUtils.setVisibleOrGone(smallImageView, false);

        final Uri uri = Uri.fromFile(file);

        // Retry calls pass false so that the listener already on the view, with its retry count,
        // stays in place. A fresh listener would reset the count and let errors retry again and
        // again.
        if (setupListener) {
            setupBigImageView(bigImageView, smallImageView, url, shortImgPhotoViewZoomEnabled, defaultResId);
        }
        // The initial state uses the fitted scale from computeScaleForPath, with the centre at the
        // source origin.
        bigImageView.setImage(ImageSource.uri(uri),
                new ImageViewState(computeScaleForPath(file.getAbsolutePath()), new PointF(0, 0), -1));
    }

    private static void setupBigImageView(@NonNull SubsamplingScaleImageView bigImageView, final ImageView smallImageView,
                                          final String url, final boolean shortImgPhotoViewZoomEnabled, final int defaultResId) {
        if (bigImageView == null) {
            return;
        }
        // A custom minimum scale type lets the 0.3 minimum below apply, so zoom ranges from 30% to
        // 8x; zoom gestures follow the caller's flag.
        bigImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM);
        bigImageView.setMinScale(0.3f);
        bigImageView.setMaxScale(8f);
        bigImageView.setZoomEnabled(shortImgPhotoViewZoomEnabled);
        bigImageView.setOnImageEventListener(new SubsamplingScaleImageView.DefaultOnImageEventListener() {
            // Counts retries for this view until a new listener replaces this one.
            private int retryCount = 0;

            @Override
            public void onImageLoadError(Exception e) {
                //加载失败时,若磁盘缓存存在则重试一次,否则显示默认图
                if (retryCount < 1 && hasDiskCache(url)) {
                    retryCount++;
                    // Retries through the local-copy path without installing a new listener, so a
                    // second failure lands in the else branch.
                    showLocalImage(bigImageView, smallImageView, url, shortImgPhotoViewZoomEnabled, defaultResId, false);
                } else {
                    ErrorReporter.reportThrowableIfNotNull(new RuntimeException("show big image, url:" + url, e));
                    showResourceImage(bigImageView, defaultResId);
                    bigImageView.setOnImageEventListener(null);
                }
            }
        });
    }

    private static void showSmallImage(ImageView imageView, String url, @DrawableRes int defaultResId) {
        if (imageView == null) {
            return;
        }
        ImageLoaderUtil.getInitializedLoader().displayImage(ImageLoaderUtil.ensureUriScheme(url), imageView,
                ImageLoaderUtil.createFadeInOptions(defaultResId));
    }

    private static void showResourceImage(SubsamplingScaleImageView imageView, @DrawableRes int resId) {
        if (imageView == null) {
            return;
        }
        try {
            // The big view needs a bitmap ImageSource. A drawable that BitmapFactory cannot
            // decode, such as a vector, gives null and is skipped, leaving the view as it was.
            Bitmap bitmap = BitmapFactory.decodeResource(AppGlobal.getResources(), resId);
            if (bitmap == null) {
                return;
            }
            imageView.setImage(ImageSource.bitmap(bitmap), new ImageViewState(computeScale(bitmap), new PointF(0, 0), -1));
        } catch (Exception e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        } catch (OutOfMemoryError e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
    }

    private static void loadWithGlide(ImageView imageView, String url, @DrawableRes int placeholderResId) {
        if (imageView == null) {
            return;
        }
        GlideImageLoader.loadImage(imageView, AndroidUtil.getScreenWidth(AppGlobal.getApplication()),
                AndroidUtil.getScreenHeight(AppGlobal.getApplication()), url, placeholderResId);
    }

    public static float computeScale(Bitmap bitmap) {
        if (bitmap == null) {
            return 1f;
        }
        return computeScale(bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * Returns the factor that makes the image width equal the screen width, enlarging narrow
     * images and shrinking wide ones; height only picks the branch. Examples on a 1080x1920
     * screen: 540x800 gives 2.0, and 2160x3840 gives 0.5. An image exactly as wide as the screen
     * and not taller falls through every branch and keeps 1. Any non-positive image or screen size
     * returns 1.
     */
    public static float computeScale(int w, int h) {
        float scale = 1;
        int screenWidth = AndroidUtil.getScreenWidth(AppGlobal.getApplication());
        int screenHeight = AndroidUtil.getScreenHeight(AppGlobal.getApplication());
        if (w <= 0 || h <= 0 || screenWidth <= 0 || screenHeight <= 0) {
            return scale;
        }
        // 小图在SubsamplingScaleImageView中会变大
        if (w > screenWidth && h > screenHeight) {
            scale = screenWidth * 1.f / w;
        } else if (w < screenWidth && h < screenHeight) {
            scale = screenWidth * 1.f / w;
        } else if (w <= screenWidth && h > screenHeight) {
            scale = screenWidth * 1.f / w;
        } else if (w > screenWidth && h <= screenHeight) {
            scale = screenWidth * 1.f / w;
        }
        return scale;
    }

    /**
     * Load listener that carries the views for one request. When built with a LifecycleOwner
     * context, it drops them on destroy, so a load that finishes after that does nothing.
     */
    public static class LifecycleImageLoadingListener extends SimpleImageLoadingListener implements LifecycleObserver {
        private SubsamplingScaleImageView bigView;
        private ImageView smallView;
        private int placeholder;
        private boolean zoomEnabled;
        private LifecycleOwner owner;

        public LifecycleImageLoadingListener(Context context, SubsamplingScaleImageView bigView, ImageView smallView,
                                             @DrawableRes int placeholder, boolean zoomEnabled) {
            // Contexts that are not LifecycleOwners get no cleanup, and the views stay referenced
            // for as long as the listener lives.
            if (context instanceof LifecycleOwner) {
                owner = (LifecycleOwner) context;
                owner.getLifecycle().addObserver(this);
            }
            this.bigView = bigView;
            this.smallView = smallView;
            this.placeholder = placeholder;
            this.zoomEnabled = zoomEnabled;
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void clear() {
            if (owner != null) {
                owner.getLifecycle().removeObserver(this);
                owner = null;
            }
            // Once smallView is null, onLoadingComplete returns early for any later result.
            bigView = null;
            smallView = null;
        }

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            // s is the url the loader finished; the result is used only if it is still the newest
            // url recorded for this small view.
            if (smallView == null || !TextUtils.equals(s, sLatestUrls.get(smallView))) {
                return;
            }
            onBitmapLoaded(bigView, smallView, s, bitmap, placeholder, zoomEnabled);
        }
    }
}
