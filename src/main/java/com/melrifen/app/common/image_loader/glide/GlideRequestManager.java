/*
 * RequestManager subclass whose as() creates GlideRequestBuilder instances and whose stored
 * request options are always GlideRequestOptions, so the builders and options it hands out chain
 * with narrowed types. The typed entry points cast the superclass results, and those casts hold
 * when the builders were made by the as override below.
 */
package com.melrifen.app.common.image_loader.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * RequestManager that hands out {@link GlideRequestBuilder} instances and keeps its request
 * options as {@link GlideRequestOptions}.
 */
public class GlideRequestManager extends RequestManager {

    /**
     * Only forwards to RequestManager; the shown code adds no state of its own.
     */
    public GlideRequestManager(@androidx.annotation.NonNull Glide glide,
                               @androidx.annotation.NonNull Lifecycle lifecycle,
                               @androidx.annotation.NonNull RequestManagerTreeNode treeNode,
                               @androidx.annotation.NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @java.lang.Override
    @CheckResult
    @androidx.annotation.NonNull
    public GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder<Drawable>) super.asDrawable();

    }

    @java.lang.Override
    @CheckResult
    @androidx.annotation.NonNull
    public GlideRequestBuilder<File> c() {
        return (GlideRequestBuilder<File>) super.c();

    }

    @java.lang.Override
    @CheckResult
    @androidx.annotation.NonNull
    public GlideRequestBuilder<GifDrawable> asGif() {
        return (GlideRequestBuilder<GifDrawable>) super.asGif();

    }

    @java.lang.Override
    @CheckResult
    @androidx.annotation.NonNull
    public <ResourceType> GlideRequestBuilder<ResourceType> as(
            @androidx.annotation.NonNull Class<ResourceType> resourceClass) {
        // Builds from the glide and context fields inherited from RequestManager and passes this
        // as the owning manager, so requests follow this manager's lifecycle.
        return new GlideRequestBuilder<>(glide, this, resourceClass, context);
    }

    @java.lang.Override
    @CheckResult
    @androidx.annotation.NonNull
    public GlideRequestBuilder<Bitmap> asBitmap() {
        return (GlideRequestBuilder<Bitmap>) super.asBitmap();

    }

    @java.lang.Override
    @CheckResult
    @androidx.annotation.NonNull
    public GlideRequestBuilder<Drawable> load(@Nullable String string) {
        return (GlideRequestBuilder<Drawable>) super.load(string);
    }

    @java.lang.Override
    @CheckResult
    @androidx.annotation.NonNull
    public GlideRequestBuilder<Drawable> load(@Nullable Uri uri) {
        return (GlideRequestBuilder<Drawable>) super.load(uri);
    }

    /**
     * Whatever is passed in, a GlideRequestOptions is stored: one is kept as given, and anything
     * else is copied into a fresh GlideRequestOptions through apply. For example, a plain
     * RequestOptions with override(100, 100) is stored as a GlideRequestOptions with the same
     * override.
     */
    @java.lang.Override
    protected void setRequestOptions(
            @androidx.annotation.NonNull RequestOptions toSet) {
        if (toSet instanceof GlideRequestOptions) {
            super.setRequestOptions(toSet);
        } else {
            super.setRequestOptions(new GlideRequestOptions().apply(toSet));
        }
    }
}
