/*
 * Displays images in SubsamplingScaleImageView with a placeholder, zoom limits and a fade-in.
 * showImageWithPlaceholder first sets the limits and a placeholder bitmap. If a disk-cached file
 * exists for the URL it shows that file at once; otherwise it starts an asynchronous load, whose
 * completion calls showImageOnLoadComplete. That method checks the disk cache again and prefers
 * the cached file over the decoded bitmap. Each path sets a matching double-tap zoom scale and,
 * when asked, an initial view state, then fades the view in.
 */
package com.melrifen.app.common.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.util.ScaleImageUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.base.util.FileUtil;
import com.melrifen.watchman.reporter.ErrorReporter;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 图片加载工类（使用 subsampling-scale-image-view）
 */
public final class ImageViewerUtil {

    /**
     * 当图片加载完成时，可在此方法显示图片
     *
     * @param imageView             需要显示图片的view
     * @param imageUri              图片的uri
     * @param needStartAlphaAnim    是否设置初始缩放状态
     */
    private static void showImageOnLoadComplete(@Nullable SubsamplingScaleImageView imageView,
                                                String imageUri, Bitmap bitmap, boolean needStartAlphaAnim) {
        // The view can be null here because the loader callback passes the result of a weak
        // reference that may already have been cleared.
        if (imageView == null || bitmap == null) {
            return;
        }

        try {
            String imageUrl = imageUri;

            if (TextUtils.isEmpty(imageUrl)) {
                return;
            }

            // A scale of -1 with a null state means no initial state is forced on the view.
            float defaultScale = -1;
            ImageViewState imageViewState = null;
            if (needStartAlphaAnim) {
                defaultScale = ScaleImageUtil.computeScale(bitmap);
                imageView.setDoubleTapZoomScale(defaultScale);
                imageViewState = new ImageViewState(defaultScale, new PointF(0, 0), -1);
            }

            File file = ImageLoaderUtil.getDiskCachedFile(imageUrl);
            // With no cached file, the in-memory bitmap is shown. Otherwise the file is given by
            // URI, which lets the view decode from disk rather than hold the loaded bitmap.
            if (!FileUtil.isExistingFile(file)) {
                imageView.setImage(ImageSource.bitmap(bitmap), imageViewState);
                fadeIn(imageView);
                return;
            }

            // The scale is recomputed from the file, so double-tap zoom follows the file's
            // dimensions and not those of the loaded bitmap. It is set even when no initial state
            // is requested.
            defaultScale = ScaleImageUtil.computeScaleForPath(file.getAbsolutePath());
            imageView.setDoubleTapZoomScale(defaultScale);
            imageViewState = (needStartAlphaAnim) ? new ImageViewState(defaultScale, new PointF(0, 0), -1) : null;
            imageView.setImage(ImageSource.uri(Uri.fromFile(file)), imageViewState);
            fadeIn(imageView);
        } catch (OutOfMemoryError e) {
            ErrorReporter.report(new OutOfMemoryError("ImageViewerUtil.showImageOnLoadComplete(), "
                    + " imageUri:" + imageUri + ", " + e.getMessage()));
        } catch (Throwable e) {
            ErrorReporter.report(new Throwable("ImageViewerUtil.showImageOnLoadComplete(), "
                    + " imageUri:" + imageUri + ", " + e.getMessage()));
        }
    }

    /**
     * 显示网络图片
     */
    public static void showImage(@NonNull final SubsamplingScaleImageView imageView, final String imageUri) {
        showImageWithPlaceholder(imageView, imageUri, R.drawable.icon_default_image_big);
    }

    /**
     * 显示网络图片
     */
    public static void showImageWithPlaceholder(@NonNull final SubsamplingScaleImageView imageView,
                                                final String imageUri, @DrawableRes int placeHolderResId) {
        if (imageView == null) {
            return;
        }
        imageView.setMinimumScaleType(3);
        // Zoom is limited to between 0.8x and 4x.
        imageView.setMinScale(0.8f);
        imageView.setMaxScale(4f);

        // Resource id 0 is never a valid Android resource, so it falls back to the default
        // placeholder.
        if (placeHolderResId == 0) {
            placeHolderResId = R.drawable.icon_default_image_big;
        }

        // The placeholder is set before the empty-URI check. An empty URI therefore leaves the
        // placeholder showing.
        setPlaceholderImage(imageView, placeHolderResId);

        if (TextUtils.isEmpty(imageUri)) {
            return;
        }

        // The normalized URL is used both for the cache lookup and for the network load, so both
        // use the same key.
        String imageUrl = ImageLoaderUtil.ensureUriScheme(imageUri);
        File file = ImageLoaderUtil.getDiskCachedFile(imageUrl);
        // Cache hit: the image is shown synchronously from the file with an initial state, and no
        // load is started.
        if (FileUtil.isExistingFile(file)) {
            float defaultScale = ScaleImageUtil.computeScaleForPath(file.getAbsolutePath());
            imageView.setDoubleTapZoomScale(defaultScale);
            ImageViewState imageViewState = new ImageViewState(defaultScale, new PointF(0, 0), -1);
            imageView.setImage(ImageSource.uri(Uri.fromFile(file)), imageViewState);
            fadeIn(imageView);
            return;
        }

        ImageLoaderUtil.getInitializedLoader().loadImage(imageUrl,
                ImageLoaderUtil.createFadeInOptions(0),
                new SimpleImageLoadingListener() {

                    // The weak reference keeps a pending load from holding on to the view. By
                    // completion the view may be gone, which showImageOnLoadComplete handles.
                    private WeakReference<SubsamplingScaleImageView> imageViewRef = new WeakReference<>(imageView);

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (imageViewRef != null) {
                            // Passing true applies an initial scale state to the loaded image.
                            showImageOnLoadComplete(imageViewRef.get(), imageUri, loadedImage, true);
                        }
                    }
                });
    }

    private static void fadeIn(SubsamplingScaleImageView imageView) {
        if (imageView == null) {
            return;
        }
        // Alpha is reset to 0 first, so the fade is visible even when the view was already
        // showing. It then fades in over 400 ms after a 100 ms delay.
        imageView.setAlpha(0.f);
        imageView.animate().alpha(1f).setStartDelay(100).setDuration(400).start();
    }

    //region private method
    private static void setPlaceholderImage(@NonNull SubsamplingScaleImageView imageView, @DrawableRes int resId) {
        if (imageView == null) {
            return;
        }

        try {
            Bitmap bitmap = BitmapFactory.decodeResource(AppGlobal.getAppResources(), resId);
            // The placeholder starts at 90% of the scale computed for its bitmap, and double-tap
            // zoom uses that same value.
            float defaultScale = ScaleImageUtil.computeScale(bitmap) * 0.9f;
            imageView.setDoubleTapZoomScale(defaultScale);
            imageView.setImage(ImageSource.bitmap(bitmap),
                    new ImageViewState(defaultScale, new PointF(0, 0), -1));
        } catch (Throwable e) {
            // Failures are only reported, so a broken placeholder does not stop the caller from
            // going on to load the real image.
            ErrorReporter.report(e);
        }
    }
    //endregion
}
