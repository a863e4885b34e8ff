/*
 * RequestBuilder subclass whose overrides only narrow return types to GlideRequestBuilder, so
 * calls chained on a builder made by GlideRequestManager keep this type. No override adds
 * behaviour. Each one either casts the superclass result or calls the superclass and returns this
 * instance.
 */
package com.melrifen.app.common.image_loader.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.TransitionOptions;

/**
 * RequestBuilder whose overrides return this type so that calls can be chained.
 */
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Package-private, so only code in this package can create builders; GlideRequestManager.as is
     * the shown caller. transcodeClass fixes TranscodeType for the builder's life; for example,
     * as(Bitmap.class) gives a GlideRequestBuilder<Bitmap>.
     */
    GlideRequestBuilder(
            @androidx.annotation.NonNull Glide glide,
            @androidx.annotation.NonNull RequestManager requestManager,
            @androidx.annotation.NonNull Class<TranscodeType> transcodeClass,
            @androidx.annotation.NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * The cast succeeds only when the superclass returns a GlideRequestBuilder, such as this
     * instance; a plain RequestBuilder result would throw ClassCastException here. The same holds
     * for every casting override below.
     */
    @java.lang.Override
    @CheckResult
    @androidx.annotation.NonNull
    public GlideRequestBuilder<TranscodeType> F() {
        return (GlideRequestBuilder<TranscodeType>) super.F();
    }

    @java.lang.Override
    @CheckResult
    @androidx.annotation.NonNull
    public GlideRequestBuilder<TranscodeType> G() {
        return (GlideRequestBuilder<TranscodeType>) super.G();
    }

    @java.lang.Override
    @CheckResult
    @androidx.annotation.NonNull
    public GlideRequestBuilder<TranscodeType> H() {
        return (GlideRequestBuilder<TranscodeType>) super.H();
    }

    @java.lang.Override
    @CheckResult
    @androidx.annotation.NonNull
    public GlideRequestBuilder<TranscodeType> c() {
        return (GlideRequestBuilder<TranscodeType>) super.c();
    }

    @java.lang.Override
    @CheckResult
    @androidx.annotation.NonNull
    public GlideRequestBuilder<TranscodeType> d() {
        return (GlideRequestBuilder<TranscodeType>) super.d();
    }

    /**
     * The copy is cast back to this type, so changes chained on it keep the narrowed return types.
     */
    @java.lang.Override
    @CheckResult
    public GlideRequestBuilder<TranscodeType> clone() {
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

    @java.lang.Override
    @CheckResult
    @androidx.annotation.NonNull
    public GlideRequestBuilder<TranscodeType> b(boolean value) {
        return (GlideRequestBuilder<TranscodeType>) super.b(value);
    }

    @java.lang.Override
    @CheckResult
    @androidx.annotation.NonNull
    public GlideRequestBuilder<TranscodeType> b(@DrawableRes int resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.b(resourceId);
    }

    @java.lang.Override
    @CheckResult
    @androidx.annotation.NonNull
    public GlideRequestBuilder<TranscodeType> b() {
        return (GlideRequestBuilder<TranscodeType>) super.b();
    }

    @java.lang.Override
    @CheckResult
    @androidx.annotation.NonNull
    public GlideRequestBuilder<TranscodeType> b(@Nullable RequestListener<TranscodeType> requestListener) {
        return (GlideRequestBuilder<TranscodeType>) super.b(requestListener);
    }

    /**
     * Returns this rather than the superclass result, so the chain continues on this builder.
     * sizeMultiplier is forwarded unchanged; for example, 0.5f asks for a thumbnail at half the
     * target width and height.
     */
    @java.lang.Override
    @CheckResult
    @androidx.annotation.NonNull
    public GlideRequestBuilder<TranscodeType> thumbnail(float sizeMultiplier) {
        super.thumbnail(sizeMultiplier);
        return this;
    }

    /**
     * The FloatRange annotation documents the 0 to 1 range for lint; the code itself performs no
     * range check.
     */
    @java.lang.Override
    @CheckResult
    @androidx.annotation.NonNull
    public GlideRequestBuilder<TranscodeType> sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (GlideRequestBuilder<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
    }

    /**
     * Whichever strategy is set last in a chain takes effect, as in loadImageInternal, where
     * CUSTOM_DISK_CACHE_STRATEGY is applied after the caller's options.
     */
    @java.lang.Override
    @CheckResult
    @androidx.annotation.NonNull
    public GlideRequestBuilder<TranscodeType> diskCacheStrategy(@androidx.annotation.NonNull DiskCacheStrategy diskCacheStrategy) {
        return (GlideRequestBuilder<TranscodeType>) super.diskCacheStrategy(diskCacheStrategy);
    }

    @java.lang.Override
    @CheckResult
    @androidx.annotation.NonNull
    public GlideRequestBuilder<TranscodeType> priority(@androidx.annotation.NonNull com.bumptech.glide.Priority priority) {
        return (GlideRequestBuilder<TranscodeType>) super.priority(priority);
    }

    @java.lang.Override
    @CheckResult
    @androidx.annotation.NonNull
    public GlideRequestBuilder<TranscodeType> a(@DrawableRes int resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.a(resourceId);
    }

    @java.lang.Override
    @CheckResult
    @androidx.annotation.NonNull
    public GlideRequestBuilder<TranscodeType> a(boolean value) {
        return (GlideRequestBuilder<TranscodeType>) super.a(value);
    }

    /**
     * Width and height pass through unchanged. There is no positivity check here, unlike
     * buildRequestOptions, which skips override unless both sizes are positive.
     */
    @java.lang.Override
    @CheckResult
    @androidx.annotation.NonNull
    public GlideRequestBuilder<TranscodeType> override(int width, int height) {
        return (GlideRequestBuilder<TranscodeType>) super.override(width, height);
    }

    @java.lang.Override
    @CheckResult
    @androidx.annotation.NonNull
    public GlideRequestBuilder<TranscodeType> signature(@androidx.annotation.NonNull com.bumptech.glide.load.Key signature) {
        return (GlideRequestBuilder<TranscodeType>) super.signature(signature);
    }

    /**
     * Y ties the value type to the Option key, so a mismatched value fails at compile time.
     */
    @java.lang.Override
    @CheckResult
    @androidx.annotation.NonNull
    public <Y> GlideRequestBuilder<TranscodeType> set(@androidx.annotation.NonNull Option<Y> option, @androidx.annotation.NonNull Y y) {
        return (GlideRequestBuilder<TranscodeType>) super.set(option, y);
    }

    @java.lang.Override
    @CheckResult
    @androidx.annotation.NonNull
    public GlideRequestBuilder<TranscodeType> decode(@androidx.annotation.NonNull Class<?> resourceClass) {
        return (GlideRequestBuilder<TranscodeType>) super.decode(resourceClass);
    }

    @java.lang.Override
    @CheckResult
    @androidx.annotation.NonNull
    public GlideRequestBuilder<TranscodeType> format(@androidx.annotation.NonNull com.bumptech.glide.load.DecodeFormat format) {
        return (GlideRequestBuilder<TranscodeType>) super.format(format);
    }

    @java.lang.Override
    @CheckResult
    @androidx.annotation.NonNull
    public GlideRequestBuilder<TranscodeType> downsample(@androidx.annotation.NonNull DownsampleStrategy strategy) {
        return (GlideRequestBuilder<TranscodeType>) super.downsample(strategy);
    }

    @java.lang.Override
    @CheckResult
    @androidx.annotation.NonNull
    public GlideRequestBuilder<TranscodeType> a(@androidx.annotation.NonNull Transformation<Bitmap> transformation) {
        return (GlideRequestBuilder<TranscodeType>) super.a(transformation);
    }

    /**
     * Marked deprecated; it forwards the whole array to the superclass and casts the result like
     * the single Transformation overload above.
     */
    @java.lang.Deprecated
    @java.lang.Override
    @CheckResult
    @androidx.annotation.NonNull
    public GlideRequestBuilder<TranscodeType> a(@androidx.annotation.NonNull Transformation<Bitmap>... transformations) {
        return (GlideRequestBuilder<TranscodeType>) super.a(transformations);
    }

    /**
     * Accepts any BaseRequestOptions, so GlideRequestOptions, plain RequestOptions and the output
     * of GlideOptions can all be applied to a builder of this type.
     */
    @java.lang.Override
    @CheckResult
    @androidx.annotation.NonNull
    public GlideRequestBuilder<TranscodeType> apply(@androidx.annotation.NonNull BaseRequestOptions<?> o) {
        return (GlideRequestBuilder<TranscodeType>) super.apply(o);
    }

    /**
     * Returns this after the superclass call, the same pattern as thumbnail, the listener overload
     * below and the load overloads other than load(Integer).
     */
    @java.lang.Override
    @CheckResult
    @androidx.annotation.NonNull
    public GlideRequestBuilder<TranscodeType> transition(
            @androidx.annotation.NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        super.transition(transitionOptions);
        return this;
    }

    /**
     * Like thumbnail, it discards the superclass return value and keeps chaining on this instance.
     */
    @java.lang.Override
    @CheckResult
    @androidx.annotation.NonNull
    public GlideRequestBuilder<TranscodeType> a(@Nullable RequestListener<TranscodeType> requestListener) {
        super.a(requestListener);
        return this;
    }

    /**
     * The model overloads for Object, String and Uri each return this after the superclass call,
     * so a builder from GlideRequestManager.load(String) keeps its type through later calls.
     */
    @java.lang.Override
    @CheckResult
    @androidx.annotation.NonNull
    public GlideRequestBuilder<TranscodeType> load(@Nullable Object model) {
        super.load(model);
        return this;
    }

    @java.lang.Override
    @CheckResult
    @androidx.annotation.NonNull
    public GlideRequestBuilder<TranscodeType> load(@Nullable String model) {
        super.load(model);
        return this;
    }

    @java.lang.Override
    @CheckResult
    @androidx.annotation.NonNull
    public GlideRequestBuilder<TranscodeType> load(@Nullable Uri model) {
        super.load(model);
        return this;
    }

    /**
     * Unlike the other load overloads, this one casts the superclass result instead of returning
     * this. The annotations allow a drawable id, a raw resource id, or null.
     */
    @java.lang.Override
    @CheckResult
    @androidx.annotation.NonNull
    public GlideRequestBuilder<TranscodeType> load(
            @androidx.annotation.DrawableRes @Nullable @RawRes Integer model) {
        return (GlideRequestBuilder<TranscodeType>) super.load(model);
    }
}
