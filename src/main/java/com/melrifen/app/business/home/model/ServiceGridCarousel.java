/*
 * An Epoxy carousel laid out as a horizontal single-row grid. It has no item spacing, reports a
 * fixed 10dp left and right padding, and does not snap.
 */
package com.melrifen.app.business.home.model;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.airbnb.epoxy.Carousel;
import com.melrifen.base.util.AndroidUtil;

public class ServiceGridCarousel extends Carousel {

    public ServiceGridCarousel(Context context) {
        super(context);
    }

    @Override
    protected int getDefaultSpacingBetweenItemsDp() {
        return 0;
    }

    @Override
    public int getPaddingLeft() {
        // The getter always returns 10dp converted to pixels, whatever setPadding set. The right
        // side matches.
        return AndroidUtil.dpToPxSystem(10.0F);
    }

    @Override
    public int getPaddingRight() {
        return AndroidUtil.dpToPxSystem(10.0F);
    }

    @NonNull
    @Override
    protected LayoutManager createLayoutManager() {
        // With span count 1 and horizontal orientation, items form one scrolling row.
        return new GridLayoutManager(getContext(), 1, HORIZONTAL, false);
    }

    @Nullable
    @Override
    protected SnapHelperFactory getSnapHelperFactory() {
        // Returning null attaches no snap helper, so scrolling stops wherever the fling ends.
        return null;
    }
}
