/*
 * RequestOptions subclass that narrows the return type of option methods to GlideRequestOptions;
 * GlideRequestManager converts any options it stores into this type. Each override either calls
 * the superclass and returns this, as E does, or casts the superclass result, which needs that
 * result to be a GlideRequestOptions. The class is final, so no further subclass can widen these
 * return types again.
 */
package com.melrifen.app.common.image_loader.glide;

import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;

import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * RequestOptions whose overrides return this type so that calls can be chained.
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {
    /**
     * Carries no CheckResult annotation, so lint raises no warning when the returned value is
     * ignored; it returns this, not the superclass result.
     */
    @java.lang.Override
    @androidx.annotation.NonNull
    public GlideRequestOptions E() {
        super.E();
        return this;
    }

    /**
     * This cast, like the others below, throws ClassCastException if the superclass returns an
     * object that is not a GlideRequestOptions.
     */
    @java.lang.Override
    @CheckResult
    @androidx.annotation.NonNull
    public GlideRequestOptions F() {
        return (GlideRequestOptions) super.F();

    }

    @java.lang.Override
    @CheckResult
    @androidx.annotation.NonNull
    public GlideRequestOptions G() {
        return (GlideRequestOptions) super.G();
    }

    @java.lang.Override
    @CheckResult
    @androidx.annotation.NonNull
    public GlideRequestOptions H() {
        return (GlideRequestOptions) super.H();
    }

    @java.lang.Override
    @CheckResult
    @androidx.annotation.NonNull
    public GlideRequestOptions c() {
        return (GlideRequestOptions) super.c();
    }

    @java.lang.Override
    @CheckResult
    @androidx.annotation.NonNull
    public GlideRequestOptions d() {
        return (GlideRequestOptions) super.d();
    }

    /**
     * The copy is cast back to GlideRequestOptions, so further changes on it keep the narrowed
     * setters and leave this instance alone.
     */
    @java.lang.Override
    @CheckResult
    public GlideRequestOptions clone() {
        return (GlideRequestOptions) super.clone();
    }

    @java.lang.Override
    @CheckResult
    @androidx.annotation.NonNull
    public GlideRequestOptions b(boolean value) {
        return (GlideRequestOptions) super.b(value);
    }

    @java.lang.Override
    @CheckResult
    @androidx.annotation.NonNull
    public GlideRequestOptions b(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.b(resourceId);
    }

    @java.lang.Override
    @CheckResult
    @androidx.annotation.NonNull
    public GlideRequestOptions b() {
        return (GlideRequestOptions) super.b();
    }

    @java.lang.Override
    @CheckResult
    @androidx.annotation.NonNull
    public GlideRequestOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        // The FloatRange annotation is a lint hint only; values outside 0 to 1 reach the
        // superclass unchecked.
        return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @java.lang.Override
    @CheckResult
    @androidx.annotation.NonNull
    public GlideRequestOptions diskCacheStrategy(@androidx.annotation.NonNull DiskCacheStrategy diskCacheStrategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @java.lang.Override
    @CheckResult
    @androidx.annotation.NonNull
    public GlideRequestOptions priority(@androidx.annotation.NonNull com.bumptech.glide.Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    @java.lang.Override
    @CheckResult
    @androidx.annotation.NonNull
    public GlideRequestOptions a(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.a(resourceId);
    }

    @java.lang.Override
    @CheckResult
    @androidx.annotation.NonNull
    public GlideRequestOptions a(boolean value) {
        return (GlideRequestOptions) super.a(value);
    }

    /**
     * No positivity check happens here; GlideOptions.buildRequestOptions applies override only
     * when both sizes are positive.
     */
    @java.lang.Override
    @CheckResult
    @androidx.annotation.NonNull
    public GlideRequestOptions override(int width, int height) {
        return (GlideRequestOptions) super.override(width, height);
    }

    @java.lang.Override
    @CheckResult
    @androidx.annotation.NonNull
    public GlideRequestOptions signature(@androidx.annotation.NonNull com.bumptech.glide.load.Key signature) {
        return (GlideRequestOptions) super.signature(signature);
    }

    @java.lang.Override
    @CheckResult
    @androidx.annotation.NonNull
    public <Y> GlideRequestOptions set(@androidx.annotation.NonNull Option<Y> option, @androidx.annotation.NonNull Y y) {
        return (GlideRequestOptions) super.set(option, y);
    }

    @java.lang.Override
    @CheckResult
    @androidx.annotation.NonNull
    public GlideRequestOptions decode(@androidx.annotation.NonNull Class<?> resourceClass) {
        return (GlideRequestOptions) super.decode(resourceClass);
    }

    @java.lang.Override
    @CheckResult
    @androidx.annotation.NonNull
    public GlideRequestOptions format(@androidx.annotation.NonNull com.bumptech.glide.load.DecodeFormat format) {
        return (GlideRequestOptions) super.format(format);
    }

    @java.lang.Override
    @CheckResult
    @androidx.annotation.NonNull
    public GlideRequestOptions downsample(@androidx.annotation.NonNull DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }

    @java.lang.Override
    @CheckResult
    @androidx.annotation.NonNull
    public GlideRequestOptions a(@androidx.annotation.NonNull Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.a(transformation);
    }

    @java.lang.Deprecated
    @java.lang.Override
    @CheckResult
    @SafeVarargs
    @androidx.annotation.NonNull
    public final GlideRequestOptions a(@androidx.annotation.NonNull Transformation<Bitmap>... transformations) {
        return (GlideRequestOptions) super.a(transformations);
    }

    /**
     * GlideRequestManager.setRequestOptions uses this method to copy plain options into a new
     * GlideRequestOptions; the argument is any BaseRequestOptions.
     */
    @java.lang.Override
    @CheckResult
    @androidx.annotation.NonNull
    public GlideRequestOptions apply(@androidx.annotation.NonNull BaseRequestOptions<?> o) {
        return (GlideRequestOptions) super.apply(o);
    }

    /**
     * Like E, it has no CheckResult annotation, and it casts the superclass result in the same way
     * as the setters above.
     */
    @java.lang.Override
    @androidx.annotation.NonNull
    public GlideRequestOptions a() {
        return (GlideRequestOptions) super.a();
    }
}
