/*
 * An Epoxy Carousel backed by a horizontal GridLayoutManager with one span, so its items scroll in
 * a single row. It returns no snap helper, so scrolling stops freely without snapping to an item,
 * and its default spacing between items is 0dp.
 */
package com.melrifen.app.business.home.model;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.epoxy.Carousel;

/**
 * Description: 多行网格的Carousel
 */

public class GridCarousel extends Carousel {

    public GridCarousel(Context context) {
        super(context);
    }

    @NonNull
    @Override
    protected LayoutManager createLayoutManager() {
        return new GridLayoutManager(getContext(), 1, RecyclerView.HORIZONTAL, false);
    }

    @Nullable
    @Override
    protected Carousel.SnapHelperFactory getSnapHelperFactory() {
        return null;
    }

    @Override
    protected int getDefaultSpacingBetweenItemsDp() {
        return 0;
    }
}
