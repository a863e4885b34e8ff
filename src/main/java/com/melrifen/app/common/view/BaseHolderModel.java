/*
 * Epoxy holder model that decorates its own item. getItemOffsets reserves the bottom divider space
 * and onDraw paints it. Both delegate to DividerModel's static helpers with the same fields, so
 * holder models, model groups and DividerModel subclasses draw matching dividers.
 */
package com.melrifen.app.common.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Px;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;

/**
 * Holder model with the same bottom divider fields as {@link DividerModel}; the builder names are
 * showBottomSpace=defaultDivider, bottomSpace=dividerHeight, fillBottomSpace=showInset,
 * bottomSpaceFillStyle=insetType, showBottomDivider=useHalfPixel, dividerLeftMargin=insetStart,
 * dividerRightMargin=insetEnd.
 */
public abstract class BaseHolderModel<T extends EpoxyHolder> extends EpoxyModelWithHolder<T> implements ItemOffsetDecorator, ItemDrawDecorator {
    protected boolean defaultDivider;
    @Px
    protected int dividerHeight;
    protected int insetType;
    protected boolean showInset;
    @Px
    protected int insetStart;
    @Px
    protected int insetEnd;
    /**
     * Passed to both bottomOffset and drawBottom, so the half-pixel choice affects space and
     * drawing together.
     */
    protected boolean useHalfPixel;

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Resets offsets from an earlier call; only bottom is set afterwards.
        outRect.setEmpty();
        // No adapter position means the view is on its way out, so it keeps an empty offset.
        if (parent.getChildAdapterPosition(view) == RecyclerView.NO_POSITION) {
            return;
        }
        outRect.bottom = DividerModel.bottomOffset(defaultDivider, dividerHeight, useHalfPixel);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull View childView, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        DividerModel.drawBottom(canvas, childView, parent, defaultDivider, dividerHeight, insetType, showInset,
                insetStart, insetEnd, useHalfPixel);
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull View childView, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
    }
}
