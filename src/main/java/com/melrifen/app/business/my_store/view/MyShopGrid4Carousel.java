/*
 * Epoxy carousel that lays out its items in a vertical grid of four columns instead of a
 * horizontal row. Nested scrolling is turned off, so it does not send nested scroll events to a
 * scrolling parent.
 */
package com.melrifen.app.business.my_store.view;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.epoxy.Carousel;

/**
 * GridLayout for my shop
 *
 */
public class MyShopGrid4Carousel extends Carousel {


    public MyShopGrid4Carousel(Context context) {
        super(context);

        setNestedScrollingEnabled(false);
    }

    @NonNull
    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(getContext(), 4, RecyclerView.VERTICAL, false);
    }
}
