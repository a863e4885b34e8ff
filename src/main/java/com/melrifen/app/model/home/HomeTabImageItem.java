/*
 * Groups the normal and selected drawables and JSON paths for one home tab as parallel arrays,
 * where index i of each array belongs together. The two factories build either single-slot or
 * three-slot arrays, and the fields are final once built.
 */
package com.melrifen.app.model.home;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

public class HomeTabImageItem {
    private final Drawable[] normalDrawables;
    private final Drawable[] selectedDrawables;
    private final String[] jsonPaths;

    /**
     * Private, so the factories are the only way to build one and the arrays always have equal
     * length.
     */
    private HomeTabImageItem(Drawable[] normalDrawables, Drawable[] selectedDrawables, String[] jsonPaths) {
        this.normalDrawables = normalDrawables;
        this.selectedDrawables = selectedDrawables;
        this.jsonPaths = jsonPaths;
    }

    /**
     * Builds one-element arrays; null arguments are stored as null elements, not dropped.
     */
    public static HomeTabImageItem create(@Nullable Drawable normalDrawable, @Nullable Drawable selectedDrawable, @Nullable String jsonPath) {
        return new HomeTabImageItem(new Drawable[]{normalDrawable}, new Drawable[]{selectedDrawable}, new String[]{jsonPath});
    }

    /**
     * Builds three-element arrays in argument order, so normalDrawable2, selectedDrawable2 and
     * path2 share index 1.
     */
    public static HomeTabImageItem create(@Nullable Drawable normalDrawable1, @Nullable Drawable normalDrawable2, @Nullable Drawable normalDrawable3, @Nullable Drawable selectedDrawable1, @Nullable Drawable selectedDrawable2, @Nullable Drawable selectedDrawable3, @Nullable String path1, @Nullable String path2, @Nullable String path3) {
        return new HomeTabImageItem(new Drawable[]{normalDrawable1, normalDrawable2, normalDrawable3}, new Drawable[]{selectedDrawable1, selectedDrawable2, selectedDrawable3}, new String[]{path1, path2, path3});
    }

    /**
     * Returns the internal array, so writes to its elements by a caller change this item.
     */
    public String[] getJsonPaths() {
        return this.jsonPaths;
    }

    public Drawable[] getNormalDrawables() {
        return this.normalDrawables;
    }

    public Drawable[] getSelectedDrawables() {
        return this.selectedDrawables;
    }
}
