/*
 * An Epoxy Carousel that lays out its items in a vertical grid of five per row instead of a
 * horizontal strip, with 12dp padding on each side. The padding comes from overriding the getters,
 * so these values are returned whatever padding is set on the view.
 */
package com.melrifen.app.business.home.model;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.epoxy.Carousel;
import com.melrifen.base.util.AndroidUtil;

/**
 * Description: 五个一排自定义间距的Carousel
 */

public class Grid5Carousel extends Carousel {

    public Grid5Carousel(Context context) {
        super(context);
    }

    @NonNull
    @Override
    protected LayoutManager createLayoutManager() {
        return new GridLayoutManager(getContext(), 5, RecyclerView.VERTICAL, false);
    }

    @Override
    public int getPaddingLeft() {
        return AndroidUtil.dpToPxSystem(12);
    }

    @Override
    public int getPaddingRight() {
        return AndroidUtil.dpToPxSystem(12);
    }
}
