/*
 * A Resources built on the base's assets, display metrics and configuration. It overrides no
 * lookup itself, and getBase returns the wrapped instance for subclasses to delegate to.
 */
package com.melrifen.app.common.view;

import android.content.res.Resources;

import androidx.annotation.NonNull;

/**
 * Resources over the same assets, metrics and configuration as the given base, so subclasses can
 * override single lookups (e.g. remap dimension ids) and fall back to the base values.
 */
public class ResourcesWrapper extends Resources {
    @NonNull
    private final Resources base;

    public ResourcesWrapper(@NonNull Resources base) {
        super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
        this.base = base;
    }

    @NonNull
    public Resources getBase() {
        return base;
    }
}
