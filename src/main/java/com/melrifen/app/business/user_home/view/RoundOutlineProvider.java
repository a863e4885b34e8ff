/*
 * Supplies a rounded-rectangle outline sized from the view at the moment the outline is requested.
 */
package com.melrifen.app.business.user_home.view;

import android.graphics.Outline;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.RequiresApi;

/**
 * Gives a view a rounded-rectangle outline over its full bounds, with the radius in px. Callers
 * pair it with setClipToOutline(true) to round the corners.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class RoundOutlineProvider extends ViewOutlineProvider {
    private final float radius;

    public RoundOutlineProvider(float radius) {
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // Reads the current size on each call, so after a resize the outline matches the new
        // bounds once the view invalidates its outline.
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
