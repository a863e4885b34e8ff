/*
 * Epoxy carousel that lays its items out in a vertical four-column grid instead of a scrolling
 * row. Its left and right padding is fixed at 17dp.
 */
package com.melrifen.app.business.order_detail.model;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.epoxy.Carousel;
import com.melrifen.base.util.AndroidUtil;

public class OrderCommentImageGrid4Carousel extends Carousel {

    public OrderCommentImageGrid4Carousel(Context context) {
        super(context);
    }

    @Override
    @NonNull
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false);
    }

    /**
     * The padding comes from these overridden getters, so padding set elsewhere on the left or
     * right is not what they report.
     */
    @Override
    public int getPaddingLeft() {
        return AndroidUtil.dpToPxSystem(17);
    }

    @Override
    public int getPaddingRight() {
        return AndroidUtil.dpToPxSystem(17);
    }

}
